/*
 * Builds a settings screen with three parts: a main switch that asks for a daily maximum order
 * count and submits it, a receiver row whose controls depend on registration state and a stored
 * flag, and a list of add-on entries, each with its own switch or apply button. Most state is read
 * from SharedPreferences in onCreate. onResume asks ChangeMaxPresenter for the counters and the
 * add-on list, then posts UPDATE to redraw the receiver row. The presenter answers through the
 * IChangeMaxView callbacks, which fill the counters and attach MyOnsAdapter. Switch positions are
 * written back to SharedPreferences under fixed keys, and onDestroy cancels pending tagged
 * requests.
 */
package com.example.user.ddkd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.Presenter.ChangeMaxPresenter;
import com.example.user.ddkd.View.IChangeMaxView;
import com.example.user.ddkd.bean.FunctionInfo;
import com.example.user.ddkd.utils.ChangeMaxUtils;
import com.example.user.ddkd.utils.OutTimeUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.utils.UpdateUserInfoUtils;
import com.example.user.ddkd.utils.WiteUtils;

import java.util.List;

//切换"指定"状态
public class ChangeMaxActivity extends BaseActivity implements View.OnClickListener, IChangeMaxView {

    /**
     * Callback for the outcome of the apply dialog. SUCCESS runs when the user confirms. ERROR
     * runs when the user cancels or when the presenter reports a failed application, so the row
     * that opened the dialog can show or undo its pending state.
     */
    public interface becomeCourterImpl {
        public void SUCCESS();

        public void ERROR();
    }

    /**
     * Add-on entries delivered by GetAddonsInfo. This stays null until then, which is why the
     * adapter is attached only in that callback.
     */
    private List<FunctionInfo> functionList;
    /**
     * Callback of the most recent apply dialog. becomeCourierFAIL calls it, so createApplyDialog
     * must set it before a request can fail.
     */
    private becomeCourterImpl courter;
    /**
     * Loaded from the stored "isApplyCourier" flag. Together with isCourier it decides whether the
     * 寄快递 row shows the apply button or the pending label.
     */
    private boolean isApplyCourier;
    private ChangeMaxUtils changeMaxUtils;
    /**
     * Stored "ons:0" flag. It gates the main switch and picks the receiver row's layout in the
     * handler.
     */
    private boolean isAnswer;
    private AlertDialog maxAmountDialog;
    /**
     * Stored "receiver" flag, defaulting to true. It is applied to re_switch on each UPDATE.
     */
    private boolean receiverOpen;
    private boolean jkdOpen;
    private boolean zrsOpen;
    private boolean wnsOpen;
    /**
     * Id of the 寄快递 entry. It is captured when that row is bound in getView and sent by the apply
     * dialog's confirm button.
     */
    private String JKDOnsId;
    private String ZRSOnsId;
    private UpdateUserInfoUtils updateUserInfoUtils;






    /**
     * The handler has a case only for UPDATE; the other codes are not handled there.
     */
    private static final int UPDATE = 1;
    private static final int WNS_UPDATE = 2;
    private static final int JKD_UPDATE = 3;
    private static final int UPDATE_APPLYCOURIER = 4;
    //拿快递状态
    private Switch status;
    //"指定"界面
    private ImageView specman;
    //编辑框--最大订单量
    private EditText number;
    //详情界面的数据控件
    private TextView sumamount;
    private TextView todayamount;
    private TextView maxamount;
    private TextView cancelamount;
    private TextView receiver;
    private TextView receiver_quesition;
    private ImageView yz_result;
    private Switch re_switch;
    private ImageView exit;
    private ListView onsinfo;
    private MyOnsAdapter myOnsAdapter;
    /**
     * Stored "register_status", default 0. Per the switch listener, 2 unlocks the features, -1
     * gets a not-certified toast and any other value gets an under-review toast.
     */
    private int register_state;
    private boolean isCourier;



    private ChangeMaxPresenter changeMaxPresenter;

    /**
     * Created on the main thread, so its messages are handled there and may touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Picks which receiver-row control is visible from register_state and isAnswer.
                // For example, state 2 with the flag set shows the switch and the yz_result image.
                // State 1 with the flag set shows a disabled 审核中 label. State 2, 0 or 1 without
                // the flag shows the question link. Any other state shows the receiver label.
                case UPDATE:
                    if (register_state == 2 && isAnswer) {
                        re_switch.setVisibility(View.VISIBLE);
                        receiver_quesition.setVisibility(View.GONE);
                        receiver.setVisibility(View.GONE);
                        yz_result.setVisibility(View.VISIBLE);

                    } else if (register_state == 2 && !isAnswer) {
                        re_switch.setVisibility(View.GONE);
                        receiver.setVisibility(View.GONE);
                        receiver_quesition.setVisibility(View.VISIBLE);
                    } else if ((register_state == 0 || register_state == 1) && isAnswer) {
                        re_switch.setVisibility(View.GONE);
                        receiver.setVisibility(View.VISIBLE);
                        receiver_quesition.setVisibility(View.GONE);
                        receiver.setText("审核中");
                        receiver.setBackgroundResource(R.color.spacing);
                        receiver.setEnabled(false);
                    } else if ((register_state == 0 || register_state == 1) && !isAnswer) {
                        re_switch.setVisibility(View.GONE);
                        receiver.setVisibility(View.GONE);
                        receiver_quesition.setVisibility(View.VISIBLE);
                    } else {
                        re_switch.setVisibility(View.GONE);
                        receiver.setVisibility(View.VISIBLE);
                        receiver_quesition.setVisibility(View.GONE);
                    }
                    // Runs after every branch, so the switch mirrors the stored value even while
                    // it is hidden.
                    re_switch.setChecked(receiverOpen);
                    break;
            }
        }
    };

    //重写监听方法
    private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        // Handles both buttons of the max-amount dialog built by createDialog. It reads the
        // EditText that createDialog most recently created.
        public void onClick(DialogInterface dialog, int which) {

            switch (which) {

                case DialogInterface.BUTTON_POSITIVE:
                    String sum = number.getText().toString();
                    // Input is limited to digits and three characters, so valueOf stays within
                    // 0..999. Empty input, "0" or "000" is rejected here, and the dialog is
                    // rebuilt so the user can try again without the switch changing.
                    if ("".equals(sum) || Integer.valueOf(sum) <= 0) {

                        showToast("您输入的单量有误");
                        dialog.dismiss();
                        createDialog(ChangeMaxActivity.this);
                        break;
                    }
                    // Example: "250" passes the check above but is rejected here, while "35" goes
                    // on to the request. Turning the switch off here re-enters the switch
                    // listener's off branch, which sends the cancel request and clears
                    // Spec_status.
                    if (Integer.valueOf(sum) > 200) {
                        status.setChecked(false);
                        dialog.dismiss();
                        showToast("当天输入的最大接单量不得大于200!");
                        break;
                    }
                    WiteUtils.closeDialogAnyWhere();

                    // Submits the count. On success the counters are reloaded through the
                    // presenter, whose getAppointInfo callback redraws them, and "init" is stored
                    // as true.
                    changeMaxUtils.Volley_Max_Get(Integer.valueOf(sum), new ChangeMaxUtils.QuestResult() {
                        @Override
                        public void SetTrue() {

                            WiteUtils.closeDialogAnyWhere();
                            changeMaxPresenter.GetAppointInfo();
                            SharedPreferencesUtils.setParam(ChangeMaxActivity.this, "init", true);
                        }

                        @Override
                        public void SetFalse() {
                            WiteUtils.closeDialogAnyWhere();
                            // This re-enters the switch listener's off branch the same way, so a
                            // failed submit also sends the cancel request and clears Spec_status.
                            status.setChecked(false);
                            dialog.dismiss();
                            showToast("提交失败，请重试");
                        }
                    });
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    // Setting the switch off fires its listener with false, which already clears
                    // Spec_status; the explicit write below stores the same value again.
                    status.setChecked(false);
                    if (!status.isChecked()) {
                        SharedPreferencesUtils.setParam(ChangeMaxActivity.this, "Spec_status", false);
                    }
                    dialog.dismiss();
                    break;
            }
        }
    };
    /**
     * Confirm and cancel handler of the apply dialog. Confirm switches the row to its pending look
     * through courter.SUCCESS before the request is sent, so becomeCourierFAIL has to call
     * courter.ERROR to undo it.
     */
    private DialogInterface.OnClickListener applyJKD = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    courter.SUCCESS();
                    // Uses JKDOnsId, which is set only after the adapter has bound the 寄快递 row.
                    changeMaxPresenter.BecomeCourierRequest(JKDOnsId);
                    WiteUtils.showDialogAnyWhere(ChangeMaxActivity.this, "正在提交申请...");
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    courter.ERROR();
                    dialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_changemax);
        // This loading dialog is closed by showToast or GetAddonsInfo once the presenter answers.
        WiteUtils.showDialogAnyWhere(this, "正在加载...");
        updateUserInfoUtils = new UpdateUserInfoUtils(this);
        // These flags are read once per onCreate. The handler and the adapter's checks use the
        // fields, so later changes to the stored values are not seen until the activity is
        // recreated. The exception is isApplyCourier, which becomeCourierSUCCESS also sets in the
        // field.
        isCourier = (boolean) SharedPreferencesUtils.getParam(this, "isCourier", false);
        isApplyCourier = (boolean) SharedPreferencesUtils.getParam(this, "isApplyCourier", false);
        isAnswer = (boolean) SharedPreferencesUtils.getParam(this, "ons:0", false);
        register_state = (int) SharedPreferencesUtils.getParam(this, "register_status", 0);
        // The receiver switch defaults to on when nothing has been stored.
        receiverOpen = (boolean) SharedPreferencesUtils.getParam(this, "receiver", true);
        changeMaxPresenter = new ChangeMaxPresenter(this);
        changeMaxUtils = new ChangeMaxUtils(this);
        // Created here but attached to the ListView only when the add-on list arrives.
        myOnsAdapter = new MyOnsAdapter();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each visit reloads the counters, the add-on list and the user info. It then posts UPDATE
        // so the receiver row reflects the flags loaded in onCreate.
        changeMaxPresenter.GetAppointInfo();
        changeMaxPresenter.GetAddonsinfo();
        updateUserInfoUtils.UpdateUserInfo();
        handler.sendEmptyMessage(UPDATE);

    }

    private void initView() {

        status = (Switch) this.findViewById(R.id.status);
        specman = (ImageView) this.findViewById(R.id.specman);
        maxamount = (TextView) this.findViewById(R.id.maxamount);
        todayamount = (TextView) this.findViewById(R.id.todayamount);
        sumamount = (TextView) this.findViewById(R.id.sumamount);
        cancelamount = (TextView) this.findViewById(R.id.cancelamount);
        receiver = (TextView) this.findViewById(R.id.receiver);
        receiver_quesition = (TextView) this.findViewById(R.id.receiver_quesition);
        re_switch = (Switch) this.findViewById(R.id.receiver_switch);
        exit = (ImageView) this.findViewById(R.id.setExit);
        onsinfo = (ListView) findViewById(R.id.onsinfo);
        yz_result = (ImageView) this.findViewById(R.id.receiver_yz);





        //获得"指定"配置状态--true/false
        boolean spec_status = (boolean) SharedPreferencesUtils.getParam(ChangeMaxActivity.this, "Spec_status", false);
        // The stored state is restored before the listener is attached, so this setChecked does
        // not trigger the listener.
        status.setChecked(spec_status);
        //改变"指定"状态开关的方法 "指定"
        status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Only register_state 2 lets the switch move; in every other state it is forced
                // back off and a toast explains why.
                if (register_state == 2) {
                    if (!isAnswer) {
                        status.setChecked(false);
                        showToast("当前未进行拿快递功能的培训，培训后即可开启");
                    } else {
                        // Spec_status is stored as true as soon as the dialog opens. The cancel
                        // button, an amount above 200 or a failed submit turns the switch off,
                        // which stores false again through this listener.
                        if (isChecked) {
                            createDialog(ChangeMaxActivity.this);
                            SharedPreferencesUtils.setParam(ChangeMaxActivity.this, "Spec_status", true);
                        } else {
                            // The switch is forced off before the request. It is set back on only
                            // if the cancel fails (Volley_Max_Getone reports the resulting state),
                            // and the stored flag is cleared either way.
                            status.setChecked(false);
                            changeMaxUtils.Volley_Max_Getone(new ChangeMaxUtils.QuestResult() {
                                @Override
                                public void SetTrue() {
                                    status.setChecked(true);
                                }

                                @Override
                                public void SetFalse() {

                                    changeMaxPresenter.GetAppointInfo();
                                }
                            });


                            SharedPreferencesUtils.setParam(ChangeMaxActivity.this, "Spec_status", false);
                        }
                    }

                } else if (register_state == -1) {
                    status.setChecked(false);
                    showToast("您当前未进行认证,认证后即可开启");

                } else {
                    status.setChecked(false);
                    showToast("您的捎客资料正在审核中,审核通过后即可开启");
                }
            }
        });

        // All five views share this activity's onClick, which dispatches on the view id.
        receiver.setOnClickListener(ChangeMaxActivity.this);
        receiver_quesition.setOnClickListener(ChangeMaxActivity.this);
        re_switch.setOnClickListener(ChangeMaxActivity.this);
        exit.setOnClickListener(ChangeMaxActivity.this);
        specman.setOnClickListener(ChangeMaxActivity.this);


    }



    //"指定"状态设置--最大订单量对话框方法

    public void createDialog(Context context) {

        // A fresh EditText is built each time and stored in number, which the dialog listener
        // reads. The three-character filter caps input at 999.
        number = new EditText(context);
        number.setInputType(InputType.TYPE_CLASS_NUMBER);
        number.setGravity(Gravity.FILL_VERTICAL);
        number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        //创建对话框
        maxAmountDialog = new AlertDialog.Builder(context).create();
        maxAmountDialog.setTitle("请输入您的最大单量");
        maxAmountDialog.setMessage("温馨提示：您成为指定捎客后\n要时刻留意您的订单详情喔!");
        maxAmountDialog.setView(number);
        //对话框中设置按钮
        maxAmountDialog.setButton("确定", listener);
        // setButton maps to BUTTON_POSITIVE and setButton2 to BUTTON_NEGATIVE, the two cases the
        // listener handles.
        maxAmountDialog.setButton2("取消", listener);
        // The dialog is not cancelable, so it closes only through a button and the listener
        // settles the switch state.
        maxAmountDialog.setCancelable(false);
        //显示对话框
        maxAmountDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.setExit:
                // Finishes through AppManager rather than calling finish() directly.
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.specman:

                Intent intent = new Intent(ChangeMaxActivity.this, SpecialActivity.class);
                startActivity(intent);
                break;
            case R.id.receiver:

                // Opens the certification screen with no extras. The question link below passes
                // isStyle 0 and isProve true instead.
                Intent certifyIntent = new Intent(ChangeMaxActivity.this, SkProve_Activity.class);
                startActivity(certifyIntent);
                break;
            case R.id.receiver_quesition:

                Intent trainingIntent = new Intent(ChangeMaxActivity.this, SkProve_Activity.class);
                trainingIntent.putExtra("isStyle", 0);
                trainingIntent.putExtra("isProve", true);
                startActivity(trainingIntent);
                break;


            case R.id.receiver_switch:

                // Saves the receiver switch position under "receiver", the key read into
                // receiverOpen in onCreate.
                if (re_switch.isChecked()) {
                    SharedPreferencesUtils.setParam(this, "receiver", true);
                } else {
                    SharedPreferencesUtils.setParam(this, "receiver", false);
                }
                break;


        }

    }

    /*
    刷新详细信息数据的方法
     */
    private void UpdateAmount() {

        // Each counter defaults to 0 when absent and gets the 单 suffix; for example, a stored
        // MaxAmount of 35 shows as "35单".
        maxamount.setText(SharedPreferencesUtils.getParam(this, "MaxAmount", 0) + "单");
        todayamount.setText(SharedPreferencesUtils.getParam(this, "Todayamount", 0) + "单");
        sumamount.setText(SharedPreferencesUtils.getParam(this, "Sumamount", 0) + "单");
        cancelamount.setText(SharedPreferencesUtils.getParam(this, "Cancelamount", 0) + "单");
    }

    @Override
    public void showToast(String s) {
        // Every toast also closes the waiting dialog, so error paths need not close it themselves.
        WiteUtils.closeDialogAnyWhere();
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void GetAddonsInfo(List<FunctionInfo> fun_list) {
        WiteUtils.closeDialogAnyWhere();
        // The list is stored before the adapter is attached because getCount reads it as soon as
        // the adapter is set.
        functionList = fun_list;
        onsinfo.setAdapter(myOnsAdapter);
    }

    @Override
    public void getAppointInfo() {
        // Called by the presenter once the counter data is ready; it redraws the four counters
        // from SharedPreferences.
        UpdateAmount();
    }

    @Override
    public void loginOutTime() {
        // Hands an expired login to OutTimeUtils along with this activity.
        OutTimeUtils.getInstance(this).LoginOutTime(this, true);

    }

    /**
     * Shows the application confirmation and keeps the given callback in courter, where applyJKD
     * and becomeCourierFAIL both reach it. Each call overwrites the previous callback.
     */
    private void createApplyDialog(becomeCourterImpl becomeCourter) {

        courter = becomeCourter;
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("申请提示");
        alertDialog.setMessage("您确定要申请成为快捎--快递员吗？");
        alertDialog.setButton("确定", applyJKD);
        alertDialog.setButton2("取消", applyJKD);
        alertDialog.show();

    }

    @Override
    public void becomeCourierSUCCESS() {
        // Persisting the flag makes the 寄快递 row bind in its pending state on later redraws and
        // visits.
        SharedPreferencesUtils.setParam(this, "isApplyCourier", true);
        isApplyCourier = true;
        WiteUtils.closeDialogAnyWhere();
        showToast("您的申请已提交，请等待审核通过");
    }

    @Override
    public void becomeCourierFAIL() {
        // Reverts the row that SUCCESS switched to pending when the dialog was confirmed.
        courter.ERROR();
        showToast("申请失败，请检查您的身份资料是否审核中或未提交认证");
    }


    /**
     * Binds each FunctionInfo to a row. The entry's Chinese name selects one of three kinds
     * (onsType 1, 2 or 3), and each kind has its own stored flag, stored id key and stored on/off
     * key.
     */
    class MyOnsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // functionList is non-null here because the adapter is set only after GetAddonsInfo
            // assigns it.
            return functionList.size();
        }

        @Override
        public Object getItem(int position) {
            return functionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyOnsInfo myOnsInfo;
            // Holder reuse: a new row is inflated and its views are looked up once, then the
            // holder is kept as the view's tag for recycled rows.
            if (convertView == null) {
                myOnsInfo = new MyOnsInfo();
                convertView = View.inflate(ChangeMaxActivity.this, R.layout.layout_changemax_item, null);
                myOnsInfo.ons_image = (ImageView) convertView.findViewById(R.id.ons_image);
                myOnsInfo.ons_name = (TextView) convertView.findViewById(R.id.ons_name);
                myOnsInfo.ons_switch = (Switch) convertView.findViewById(R.id.ons_switch);
                myOnsInfo.ons_state = (TextView) convertView.findViewById(R.id.ons_state);
                myOnsInfo.ons_question = (TextView) convertView.findViewById(R.id.ons_question);
                myOnsInfo.apply_state = (TextView) convertView.findViewById(R.id.apply_state);
                myOnsInfo.yz_result_item = (ImageView) convertView.findViewById(R.id.ons_yz);
                convertView.setTag(myOnsInfo);
            } else {
                myOnsInfo = (MyOnsInfo) convertView.getTag();
            }

            FunctionInfo functionInfo = functionList.get(position);
            myOnsInfo.ons_name.setText(functionInfo.getCnName());
            // 万能捎 and 万能帮 are treated as the same kind. Both store their id as WnsId and use the
            // "ons:1" flag and the "wannengshao" switch key.
            if (functionInfo.getCnName().equals("万能捎") || functionInfo.getCnName().equals("万能帮")) {
                SharedPreferencesUtils.setParam(ChangeMaxActivity.this, "WnsId", functionInfo.get_id());
                boolean isWnser = (boolean) SharedPreferencesUtils.getParam(ChangeMaxActivity.this, "ons:1", false);

                myOnsInfo.onsType = 1;
                myOnsInfo.ons_image.setImageResource(R.drawable.funaction_wns);
                // Same five-way choice as the receiver row in the handler, with isWnser in place
                // of isAnswer.
                if (register_state == 2 && isWnser) {
                    myOnsInfo.apply_state.setVisibility(View.GONE);
                    myOnsInfo.yz_result_item.setVisibility(View.VISIBLE);
                    myOnsInfo.ons_switch.setVisibility(View.VISIBLE);
                    myOnsInfo.ons_state.setVisibility(View.GONE);
                    myOnsInfo.ons_question.setVisibility(View.GONE);

                } else if (register_state == 2 && !isWnser) {
                    myOnsInfo.apply_state.setVisibility(View.GONE);
                    myOnsInfo.yz_result_item.setVisibility(View.GONE);
                    myOnsInfo.ons_switch.setVisibility(View.GONE);
                    myOnsInfo.ons_state.setVisibility(View.GONE);
                    myOnsInfo.ons_question.setVisibility(View.VISIBLE);
                } else if ((register_state == 0 || register_state == 1) && isWnser) {
                    myOnsInfo.apply_state.setVisibility(View.GONE);
                    myOnsInfo.ons_switch.setVisibility(View.GONE);
                    myOnsInfo.yz_result_item.setVisibility(View.GONE);
                    myOnsInfo.ons_question.setVisibility(View.GONE);
                    myOnsInfo.ons_state.setVisibility(View.VISIBLE);
                    myOnsInfo.ons_state.setText("审核中");
                    myOnsInfo.ons_state.setBackgroundResource(R.color.spacing);
                    myOnsInfo.ons_state.setEnabled(false);

                } else if ((register_state == 0 || register_state == 1) && !isWnser) {
                    myOnsInfo.apply_state.setVisibility(View.GONE);
                    myOnsInfo.yz_result_item.setVisibility(View.GONE);
                    myOnsInfo.ons_switch.setVisibility(View.GONE);
                    myOnsInfo.ons_state.setVisibility(View.GONE);
                    myOnsInfo.ons_question.setVisibility(View.VISIBLE);

                } else {
                    myOnsInfo.apply_state.setVisibility(View.GONE);
                    myOnsInfo.ons_switch.setVisibility(View.GONE);
                    myOnsInfo.yz_result_item.setVisibility(View.GONE);
                    myOnsInfo.ons_state.setVisibility(View.VISIBLE);
                    myOnsInfo.ons_question.setVisibility(View.GONE);
                }
                // Loads the stored on/off state for this kind, default true, into the row's
                // switch.
                if(functionInfo.getCnName().equals("万能捎")||functionInfo.getCnName().equals("万能帮")) {
                    wnsOpen = (boolean) SharedPreferencesUtils.getParam(ChangeMaxActivity.this, "wannengshao", true);
                    myOnsInfo.ons_switch.setChecked(wnsOpen);
                }


            } else if (functionInfo.getCnName().equals("寄快递")) {

                // The id is also kept in JKDOnsId for the apply dialog's confirm button.
                JKDOnsId = functionInfo.get_id();
                SharedPreferencesUtils.setParam(ChangeMaxActivity.this, "JkdId", JKDOnsId);
                boolean isJkder = (boolean) SharedPreferencesUtils.getParam(ChangeMaxActivity.this, "ons:2", false);
                Log.i(">>>>>>>", "isJkder:" + isJkder);
                myOnsInfo.onsType = 2;
                myOnsInfo.ons_image.setImageResource(R.drawable.funaction_jkd);
                // Approved couriers see the switch when the "ons:2" flag is set, and the question
                // link otherwise. Non-couriers who never applied get the apply button, and those
                // with an application on record get a disabled 审核中 label.
                if (register_state == 2) {
                    if (isCourier) {
                        if (isJkder) {
                            myOnsInfo.yz_result_item.setVisibility(View.VISIBLE);
                            myOnsInfo.ons_switch.setVisibility(View.VISIBLE);
                            myOnsInfo.apply_state.setVisibility(View.GONE);
                            myOnsInfo.ons_state.setVisibility(View.GONE);
                            myOnsInfo.ons_question.setVisibility(View.GONE);
                            myOnsInfo.apply_state.setVisibility(View.GONE);
                        } else {
                            myOnsInfo.yz_result_item.setVisibility(View.GONE);
                            myOnsInfo.ons_switch.setVisibility(View.GONE);
                            myOnsInfo.ons_state.setVisibility(View.GONE);
                            myOnsInfo.ons_question.setVisibility(View.VISIBLE);
                            myOnsInfo.apply_state.setVisibility(View.GONE);
                        }
                    } else {
                        // Inside this else isCourier is already false, so the test depends only on
                        // whether an application was stored.
                        if (!isCourier && !isApplyCourier) {

                            myOnsInfo.ons_question.setVisibility(View.GONE);
                            myOnsInfo.ons_switch.setVisibility(View.GONE);
                            myOnsInfo.yz_result_item.setVisibility(View.GONE);
                            myOnsInfo.ons_state.setVisibility(View.GONE);
                            myOnsInfo.apply_state.setVisibility(View.VISIBLE);
                        } else {
                            myOnsInfo.ons_state.setVisibility(View.VISIBLE);
                            myOnsInfo.ons_switch.setVisibility(View.GONE);
                            myOnsInfo.yz_result_item.setVisibility(View.GONE);
                            myOnsInfo.ons_state.setBackgroundResource(R.color.spacing);
                            myOnsInfo.ons_state.setEnabled(false);
                            myOnsInfo.ons_state.setText("审核中");
                            myOnsInfo.ons_question.setVisibility(View.GONE);
                            myOnsInfo.apply_state.setVisibility(View.GONE);
                        }
                    }

                } else if (register_state == 0 || register_state == 1) {
                    // State 0 or 1 shows 审核中 regardless of the courier flags.
                    myOnsInfo.apply_state.setVisibility(View.GONE);
                    myOnsInfo.ons_switch.setVisibility(View.GONE);
                    myOnsInfo.yz_result_item.setVisibility(View.GONE);
                    myOnsInfo.ons_question.setVisibility(View.GONE);
                    myOnsInfo.ons_state.setVisibility(View.VISIBLE);
                    myOnsInfo.ons_state.setText("审核中");
                    myOnsInfo.ons_state.setBackgroundResource(R.color.spacing);
                    myOnsInfo.ons_state.setEnabled(false);
                } else {
                    myOnsInfo.ons_switch.setVisibility(View.GONE);
                    myOnsInfo.yz_result_item.setVisibility(View.GONE);
                    myOnsInfo.ons_state.setVisibility(View.VISIBLE);
                    myOnsInfo.ons_question.setVisibility(View.GONE);
                }
                if(functionInfo.getCnName().equals("寄快递")){
                    jkdOpen = (boolean) SharedPreferencesUtils.getParam(ChangeMaxActivity.this, "jikuaidi", true);
                    myOnsInfo.ons_switch.setChecked(jkdOpen);
                }

            } else if (functionInfo.getCnName().equals("找人送")) {

                ZRSOnsId = functionInfo.get_id();
                SharedPreferencesUtils.setParam(ChangeMaxActivity.this, "ZrsId", ZRSOnsId);
                boolean isZrser = (boolean) SharedPreferencesUtils.getParam(ChangeMaxActivity.this, "ons:3", false);

                myOnsInfo.onsType = 3;
                // This kind uses the same icon as the 寄快递 row.
                myOnsInfo.ons_image.setImageResource(R.drawable.funaction_jkd);
                if (register_state == 2 && isZrser) {

                    myOnsInfo.yz_result_item.setVisibility(View.VISIBLE);
                    myOnsInfo.ons_switch.setVisibility(View.VISIBLE);
                    myOnsInfo.apply_state.setVisibility(View.GONE);
                    myOnsInfo.ons_state.setVisibility(View.GONE);
                    myOnsInfo.ons_question.setVisibility(View.GONE);
                    // Binding an approved 找人送 row also stores isApplyCourier as false. The
                    // isApplyCourier field itself is left unchanged.
                    SharedPreferencesUtils.setParam(ChangeMaxActivity.this, "isApplyCourier", false);
                } else if (register_state == 2 && !isZrser) {

                    myOnsInfo.yz_result_item.setVisibility(View.GONE);
                    myOnsInfo.ons_switch.setVisibility(View.GONE);
                    myOnsInfo.ons_state.setVisibility(View.GONE);
                    myOnsInfo.ons_question.setVisibility(View.VISIBLE);
                } else if ((register_state == 0 || register_state == 1) && isZrser) {

                    myOnsInfo.ons_switch.setVisibility(View.GONE);
                    myOnsInfo.yz_result_item.setVisibility(View.GONE);
                    myOnsInfo.ons_question.setVisibility(View.GONE);
                    myOnsInfo.ons_state.setVisibility(View.VISIBLE);
                    myOnsInfo.ons_state.setText("审核中");
                    myOnsInfo.ons_state.setBackgroundResource(R.color.spacing);
                    myOnsInfo.ons_state.setEnabled(false);
                } else if ((register_state == 0 || register_state == 1) && !isZrser) {

                    myOnsInfo.ons_switch.setVisibility(View.GONE);
                    myOnsInfo.yz_result_item.setVisibility(View.GONE);
                    myOnsInfo.ons_state.setVisibility(View.GONE);
                    myOnsInfo.ons_question.setVisibility(View.VISIBLE);
                } else {

                    myOnsInfo.ons_switch.setVisibility(View.GONE);
                    myOnsInfo.yz_result_item.setVisibility(View.GONE);
                    myOnsInfo.ons_state.setVisibility(View.VISIBLE);
                    myOnsInfo.ons_question.setVisibility(View.GONE);
                }
                if(functionInfo.getCnName().equals("找人送")){
                    zrsOpen = (boolean) SharedPreferencesUtils.getParam(ChangeMaxActivity.this, "zhaorensong", true);
                    myOnsInfo.ons_switch.setChecked(zrsOpen);
                }

            }
            // New listeners are created on every bind and hold the current holder, whose onsType
            // was just set, so a recycled row reacts as its new entry.
            myOnsInfo.ons_question.setOnClickListener(new MyOnClickListener(myOnsInfo));
            myOnsInfo.ons_state.setOnClickListener(new MyOnClickListener(myOnsInfo));
            myOnsInfo.apply_state.setOnClickListener(new MyOnClickListener(myOnsInfo));
            myOnsInfo.ons_switch.setOnClickListener(new MyOnClickListener(myOnsInfo));
            return convertView;
        }

        /**
         * One listener per bound row, dispatching on the id of the clicked child view.
         */
        class MyOnClickListener implements View.OnClickListener {
            private MyOnsInfo myOnsInfo;

            public MyOnClickListener(MyOnsInfo myOnsInfo) {
                this.myOnsInfo = myOnsInfo;
            }

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.ons_question:
                        Intent intent = new Intent(ChangeMaxActivity.this, SkProve_Activity.class);
                        // Passes the row's kind (1, 2 or 3) as isStyle, with the same isProve
                        // extra that the receiver question link sends with kind 0.
                        intent.putExtra("isStyle", myOnsInfo.onsType);
                        intent.putExtra("isProve", true);
                        startActivity(intent);
                        break;

                    // Stores the switch position under the key for the row's kind. For example,
                    // turning off a 寄快递 row (onsType 2) writes false to "jikuaidi", and getView
                    // reads these keys back with a default of true.
                    case R.id.ons_switch:
                        String content = "";
                        if(myOnsInfo.ons_switch.isChecked()){
                            if(myOnsInfo.onsType==1){
                                content = "wannengshao";
                            }else if(myOnsInfo.onsType==2){
                                content = "jikuaidi";
                            }else if(myOnsInfo.onsType==3){
                                content = "zhaorensong";
                            }
                            SharedPreferencesUtils.setParam(ChangeMaxActivity.this,content,true);
                        }else{
                            if(myOnsInfo.onsType==1){
                                content = "wannengshao";
                            }else if(myOnsInfo.onsType==2){
                                content = "jikuaidi";
                            }else if(myOnsInfo.onsType==3){
                                content = "zhaorensong";
                            }
                            SharedPreferencesUtils.setParam(ChangeMaxActivity.this,content,false);
                        }
                        break;

                    case R.id.ons_state:
                        // Opens certification with only isStyle and no isProve, like the receiver
                        // label in the activity's onClick.
                        Intent certifyIntent = new Intent(ChangeMaxActivity.this, SkProve_Activity.class);
                        certifyIntent.putExtra("isStyle", myOnsInfo.onsType);
                        startActivity(certifyIntent);
                        break;
                    case R.id.apply_state:

                        // The anonymous callback captures this row's holder, so SUCCESS and ERROR
                        // update that row. It stays in courter until the next apply dialog
                        // replaces it.
                        createApplyDialog(new becomeCourterImpl() {
                            @Override
                            public void SUCCESS() {
                                myOnsInfo.ons_state.setVisibility(View.VISIBLE);
                                myOnsInfo.apply_state.setVisibility(View.GONE);
                                myOnsInfo.ons_state.setEnabled(false);
                                myOnsInfo.ons_state.setText("审核中");
                                myOnsInfo.ons_state.setBackgroundResource(R.color.spacing);
                            }

                            @Override
                            public void ERROR() {
                                myOnsInfo.ons_state.setVisibility(View.GONE);
                                myOnsInfo.apply_state.setVisibility(View.VISIBLE);
                            }
                        });

                        break;
                }
            }

        }

        /**
         * Holds a row's views plus onsType, the kind chosen in getView: 1, 2 or 3, or 0 if the
         * name matches none.
         */
        class MyOnsInfo {
            ImageView ons_image;
            TextView ons_name;
            Switch ons_switch;
            TextView ons_state;
            TextView ons_question;
            int onsType;
            ImageView yz_result_item;
            TextView apply_state;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

       // Cancels pending requests on the shared queue under each of these tags, so cancelled
       // requests do not call back into this destroyed screen.
       MyApplication.getQueue().cancelAll("ks.worker.addons");
       MyApplication.getQueue().cancelAll("ks.worker.answer_question");
       MyApplication.getQueue().cancelAll("ks.worker.appoint_datas");
       MyApplication.getQueue().cancelAll("ks.worker.auth_courier");
       MyApplication.getQueue().cancelAll("ks.worker.userinfo");
       MyApplication.getQueue().cancelAll("ks.worker.appoint");

    }
}

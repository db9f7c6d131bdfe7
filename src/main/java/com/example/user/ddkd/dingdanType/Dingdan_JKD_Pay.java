/*
 * Lets a courier enter a parcel's real weight, shows a live fee estimate, asks the server for the
 * final fee and uploads the weight once the user confirms it. On start, the presenter is asked for
 * the company's rate card, and a loading dialog covers the screen until a presenter callback or a
 * toast closes it. When the rate card arrives, the Handler fills in the header and only then
 * attaches the weight watcher, so the estimate never runs without an expressInfo. Tapping the
 * finish button sends the parsed weight to the presenter. calculationSUCCESS opens the confirm
 * dialog, and its positive button uploads that same stored weight. A successful upload closes the
 * screen.
 */
package com.example.user.ddkd.dingdanType;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.AppManager;
import com.example.user.ddkd.BaseActivity;
import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.Presenter.JKDPayPresenter;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.IJKDPayView;
import com.example.user.ddkd.bean.ExpressInfo;
import com.example.user.ddkd.bean.OrderInfo;
import com.example.user.ddkd.utils.OutTimeUtils;
import com.example.user.ddkd.utils.WiteUtils;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 快递结算：按首重和续重根据输入的实际重量计算金额并提交
 */
public class Dingdan_JKD_Pay extends BaseActivity implements View.OnClickListener, IJKDPayView{

    private  TextView jkd_company,handchooseIn,get_money,calculation_money,voluntaryIn;
    private EditText  really_weight;
    private LinearLayout calculation_complete;
    private ImageView setExit;
    private OrderInfo orderInfo;//接收传递过来的订单对象
    private ExpressInfo  expressInfo;//快递收费信息
    private JKDPayPresenter jkdPreserent;
    private DecimalFormat decimalFormat;//格式化小数点
    private SharedPreferences sharedPreferences;//获取worker did
    /**
     * Written only when a finish tap parses the field, so the confirm dialog uploads the weight
     * the server priced even if the field changed afterwards.
     */
    private double calculationWeight;//计算金额时的重量
    private static final int GETEXPRESSINFO=1;//获取快递信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dingdan_jkd_pay);
        // The caller must pass an OrderInfo under "orderinfo"; its id and express company drive
        // every presenter call below.
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderinfo");//接收传递的值
        sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        decimalFormat = new DecimalFormat("0.00");
        jkdPreserent = new JKDPayPresenter(this);
        // The request is sent before initView and before the wait dialog. The result is applied
        // through the Handler, which only touches views that initView has already bound.
        jkdPreserent.getExpressInfo(orderInfo.getExpressCompany(), orderInfo.get_id());//获取快递信息
        initView();
        WiteUtils.showDialogAnyWhere(this, "正在加载...");
    }

    private void initView(){
        jkd_company = (TextView) findViewById(R.id.jkd_company);
        get_money = (TextView) findViewById(R.id.get_money);
        calculation_money = (TextView) findViewById(R.id.calculation_money);
        really_weight = (EditText) findViewById(R.id.really_weight);//实际重量 
        handchooseIn = (TextView) findViewById(R.id.handchooseIn);//手动输入按钮
        voluntaryIn = (TextView) findViewById(R.id.voluntaryIn);//自动获取按钮
        calculation_complete = (LinearLayout) findViewById(R.id.calculation_complete);//计算完成按钮
        setExit = (ImageView) findViewById(R.id.setExit);//退出界面
        // Restricts the keyboard to unsigned decimals, but pasted text can still contain anything,
        // so both the watcher and the parse below check again.
        really_weight.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);//设置只能输入数字和小数点

        handchooseIn.setOnClickListener(this);
        voluntaryIn.setOnClickListener(this);
        calculation_complete.setOnClickListener(this);
        setExit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.setExit://退出界面
            AppManager.getInstance().finishActivity(this);
            break;
        case R.id.voluntaryIn:
            showToast("该功能即将开放，请耐心等待");
            break;
        case R.id.calculation_complete://点击计算完成后开始计算重量
            try {
                // The wait dialog is closed here and not reopened. The presenter's callbacks then
                // close it again, which does no harm.
                WiteUtils.closeDialogAnyWhere();
                if (!TextUtils.isEmpty(really_weight.getText().toString())) {
                    // Text such as "." passes the emptiness check but makes parseDouble throw,
                    // which lands in the catch below and clears the field.
                    calculationWeight = Double.parseDouble(really_weight.getText().toString());
                    // The worker id comes from the "config" preferences and falls back to an empty
                    // string when it was never stored.
                    jkdPreserent.calculationExpressInfo(sharedPreferences.getString("did", ""),
                            calculationWeight,
                            orderInfo.get_id());
                }else {
                    WiteUtils.closeDialogAnyWhere();
                    showToast("请输入快件对应的重量");
                }
            } catch (Exception e) {
                WiteUtils.closeDialogAnyWhere();
                showToast("您输入的重量有误，请修改后重新输入");
                really_weight.setText("");
                Log.e(">>>>>>>", "Dingdan_JKD_Pay Exception:"+e.getMessage());
            }
            break;

        default:
            break;
        }

    }

    /**
     * The raw double from the server is shown unformatted, e.g. 20.0, unlike the two-decimal
     * estimate in calculation_money.
     */
    private void createDialog(double calculationMoney){

        AlertDialog sureCalculationMonry = new AlertDialog.Builder(this).create();
        sureCalculationMonry.setTitle("确认金额");
        sureCalculationMonry.setMessage("当前计算出的金额为:"+calculationMoney);
        sureCalculationMonry.setButton("确定", listener); // 设置按钮，这里是通过内部接口DialogInterface.OnClickListener来设置的
        sureCalculationMonry.setButton2("取消", listener); // 设置按钮，这里是通过内部接口DialogInterface.OnClickListener来设置的
        sureCalculationMonry.show();
    }

    //消息提示框button响应
    private android.content.DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
            case AlertDialog.BUTTON_POSITIVE:
                // Uploads the weight the amount was calculated for, whatever the field holds now.
                jkdPreserent.upLoadExpressInfo(orderInfo.get_id(), calculationWeight);
                dialog.dismiss();
                break;
            case AlertDialog.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
            default:
                break;
            }

        }
    } ;

    /**
     * Built while the activity object is constructed, so the Handler is bound to that thread's
     * looper and the view updates below run there, whatever thread the presenter calls back on.
     */
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case GETEXPRESSINFO:
                jkd_company.setText(orderInfo.getExpressType());
                // The same getWeight() unit is used for both the first-weight and the extra-weight
                // price.
                get_money.setText("收费标准：首重"+expressInfo.getPrice()+"元/"+expressInfo.getWeight()+"公斤，续重"+expressInfo.getReprice()+"元/"+expressInfo.getWeight()+"公斤");

                // Each GETEXPRESSINFO message attaches one more watcher, so a second rate-card
                // callback would make the estimate run twice per edit.
                really_weight.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                            int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            if (s.length()>=0 && !TextUtils.isEmpty(s)) {
                                String text=String.valueOf(s);
                                Pattern p = Pattern.compile(regEx);  
                                Matcher m = p.matcher(text);  
                                // find() succeeds if any ASCII letter appears anywhere in the
                                // text, optionally after punctuation, e.g. "2a" or "1.5kg". Such
                                // input is rejected here instead of reaching Double.valueOf.
                                if (!m.find()) {//当不是英文字母才进行转换
                                    // Weight is rounded up to whole units before pricing, e.g. 2.3
                                    // becomes 3 and 0.5 becomes 1.
                                    int roundedWeight=(int) Math.ceil(Double.valueOf(text));
                                    // A weight equal to the first-weight limit is caught here.
                                    // With weight 1 and price 10, input 0.5 rounds to 1 and shows
                                    // 1*10 = 10.00.
                                    if (roundedWeight>=0 && roundedWeight<=expressInfo.getWeight()) {
                                        calculation_money.setText(String.valueOf(decimalFormat.format(roundedWeight*expressInfo.getPrice())));
                                    }else if(roundedWeight>=expressInfo.getWeight()){
                                        calculation_money.setText(String.valueOf(decimalFormat
                                                .format(expressInfo
                                                        .getWeight()
                                                        * expressInfo
                                                        .getPrice()
                                                        + (roundedWeight - expressInfo
                                                                .getWeight())
                                                        * expressInfo
                                                        .getReprice())));
                                    }else {
                                        showToast("您输入的数据有误，请重新输入！");
                                        // setText("") fires this watcher again with empty text,
                                        // which falls to the final else and resets the estimate to
                                        // 0.00.
                                        really_weight.setText("");
                                        calculation_money.setText("0.00");
                                    }
                                }else {
                                    showToast("您输入的数据有误，请重新输入！");
                                    really_weight.setText("");
                                    calculation_money.setText("0.00");
                                }
                            } else{
                                calculation_money.setText("0.00");
                            }
                        } catch (Exception e) {
                            Log.e(">>>>>>", "Calculatiuon_Money input Exception");
                        }
                    }
                });

                break;

            default:
                break;
            }   
        };
    };

    /**
     * Compiled again on every text change inside the watcher.
     */
    String regEx="[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？\\-]*[a-zA-Z]";//正则表达式匹配

    @Override
    public void showToast(String content) {
        // Every error path shows its message through here, so a toast always closes any wait
        // dialog still open.
        WiteUtils.closeDialogAnyWhere();
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getExpressInfo(ExpressInfo expressInfo) {
        WiteUtils.closeDialogAnyWhere();
        // Must be stored before the message is sent, because the Handler reads this field when it
        // builds the fee text and the watcher.
        Dingdan_JKD_Pay.this.expressInfo=expressInfo;
        handler.sendEmptyMessage(GETEXPRESSINFO);
    }

    @Override
    public void getExpressFAIL(String err) {
        showToast(err);
    }

    @Override
    public void calculationSUCCESS(double money) {
        WiteUtils.closeDialogAnyWhere();
        createDialog(money);
    }

    @Override
    public void calculationFAIL(String err) {
        // The toast also ends the wait. No dialog is shown.
        showToast(err);
    }

    @Override
    public void uploadexpressSUCCESS(String msg) {
        showToast(msg);
        // The screen closes only after a successful upload; a failed upload keeps it open so the
        // user can confirm again.
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public void uploadexpressFAIL(String msg) {
        showToast(msg);
    }

    @Override
    public void loginOutTime() {
        OutTimeUtils.getInstance(this).LoginOutTime(Dingdan_JKD_Pay.this, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels queued requests under the three tags this screen's presenter calls use, so their
        // callbacks do not reach a destroyed activity.
        MyApplication.getQueue().cancelAll("ks.worker.expressCompany");
        MyApplication.getQueue().cancelAll("ks.worker.modifyOrderInfo");
        MyApplication.getQueue().cancelAll("ks.worker.calcu_price");
    }
}

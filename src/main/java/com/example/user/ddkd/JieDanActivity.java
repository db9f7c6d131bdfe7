/*
 * Runs the courier's order-grabbing screen: a list of open orders that is refreshed from three
 * sources and rendered with one row layout per order type. A Timer posts to the main-thread
 * handler every 30 seconds, which asks the presenter for orders; the presenter answers through
 * setGDListInfo, which rebuilds `list`. The bound push service adds and removes single orders
 * through the IJD callbacks. Grab attempts go through QDonClickListener to the presenter, whose
 * replies move a row through the states 0, 1 and 2 and put pending grabs in list_GD. onResume
 * reconnects the socket, rebinds the service and reloads the type toggles, and onDestroy cancels
 * the timer, callbacks, push, socket and queued requests.
 */
package com.example.user.ddkd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.example.user.ddkd.GPSLocation.GetLocation_newActivity;
import com.example.user.ddkd.Model.GetLocation_newModel;
import com.example.user.ddkd.Presenter.JieDanPresenterImpl;
import com.example.user.ddkd.View.IJieDanView;
import com.example.user.ddkd.bean.QOrderInfo;
import com.example.user.ddkd.bean.VersionInfo;
import com.example.user.ddkd.myView.diyDialog.OrderDestailDialog;
import com.example.user.ddkd.myView.diyDialog.UploadDialog;
import com.example.user.ddkd.service.AppService;
import com.example.user.ddkd.service.NewJPushReceiverServer;
import com.example.user.ddkd.socket.SocketClient;
import com.example.user.ddkd.utils.CutDownImage;
import com.example.user.ddkd.utils.DownloadUtils;
import com.example.user.ddkd.utils.ImageFactory;
import com.example.user.ddkd.utils.JPushUtils;
import com.example.user.ddkd.utils.JsonMemoryUtils;
import com.example.user.ddkd.utils.NetWorkUtils;
import com.example.user.ddkd.utils.OomUtils;
import com.example.user.ddkd.utils.OutTimeUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.utils.SysMsgUtils;
import com.example.user.ddkd.utils.TimeUtil;
import com.example.user.ddkd.utils.UpdateUserInfoUtils;
import com.example.user.ddkd.utils.UserInfoUtils;
import com.example.user.ddkd.voice.VoiceOpen;
import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsRequestSync;
import com.joker.api.Permissions4M;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Permissions and codes pair up by position: write-storage 110, read-storage 117, write-settings
 * 121, install-packages 120. The generated proxy requests 110, 117 and 121 in turn.
 */
@PermissionsRequestSync(permission = {"android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_SETTINGS",
        "android.permission.REQUEST_INSTALL_PACKAGES"}, value = {110, 117, 121, 120})
public class JieDanActivity extends BaseActivity implements View.OnClickListener, IJieDanView {
    // The what-codes overlap: CLEARORDER and ERROR are both 0, and SHOWUPDATEDIALOG and SUCCESS
    // are both 1. The handler only switches on CLEARORDER and SHOWUPDATEDIALOG, so any message
    // with what 0 starts an order refresh.
    private static final int ERROR = 0;
    private static final int CLEARORDER = 0;
    private static final int SHOWUPDATEDIALOG = 1;
    private static final int SUCCESS = 1;
    private static final int Rob_SUCCESS = 2;
    private static final int Rob_ERROR = 3;
    // Weak-cache key for the resized main background. initView stores the drawable under it and
    // onDestroy looks it up again.
    private static final String key = "MAINBACK";
    private ListView listView;
    private LinearLayout homeItem, schoolItem;
    private ImageView homeImg, schoolImg;
    private TextView homeText, schoolText;
    private TextView textView;
    private DrawerLayout drawerLayout;
    private LinearLayout leftdrawerlayout, mainback;
    private RelativeLayout mainbackHeader;
    // Backing data for MyBaseAdapter. setGDListInfo clears and refills it, push Add inserts at
    // index 0, and push Delete and the grab results remove entries.
    private List<QOrderInfo> list;
    private UserInfoUtils userInfoUtils;
    private MyBaseAdapter myBaseAdapter;
    private RelativeLayout waitAir;
    private RelativeLayout tv_to_dingdang;
    private TextView waitingNum;
    private JieDanPresenterImpl iJieDanPresenter;
    private Map<String, String> infoMap;
    private GetLocation_newModel locationModel;
    private TextView specaddress;
    private TextView setSpec;
    private LinearLayout againloctation;
    private SocketClient socketClient;
    private SoundPool sp;
    private int soundid;
    private UploadDialog.Builder builder;
    private VoiceOpen voiceOpen;
    // "0.00" always shows two decimals (12.5 becomes "12.50"); "0" drops them and is used only for
    // the type 3 tip.
    private DecimalFormat decimalFormat, wholeNumberFormat;
    private boolean isOperation;
    private String updateRemindContent;
    private CutDownImage cdi;
    private UpdateUserInfoUtils updateUserInfo;
    private Intent jieDanServiceIntent;
    private NewJPushReceiverServer.JDBinder jdBinder;
    private Timer timer;
    private TimerTask task;
    // Orders whose grab is pending (state 2). setGDListInfo marks a matching refreshed order as
    // grabbed and removes it from here, so each entry is used once.
    private List<QOrderInfo> list_GD;
    // Selected tab: 0 before any click, 1 for the school item, 2 for the home item. Clicking the
    // tab that is already selected does nothing.
    private int nowState;

    // Created with the activity on the main thread, so the timer-thread TimerTask can post here
    // and the refresh and dialog run on the UI thread.
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CLEARORDER:
                    // An empty "did" preference means no location has been chosen yet, so the
                    // toast is shown instead of a request.
                    if (!((String)SharedPreferencesUtils.getParam(JieDanActivity.this,"did","")).equals("")){
                        iJieDanPresenter.getBespeakOrder();
                    }else {
                        showToast("您还未进行定位，不能获取订单列表数据");
                    }

                    break;
                case SHOWUPDATEDIALOG:
                    showupdateDialog();
                    break;
                default:
                    break;
            }
        }
    };
    // Whether the courier has completed training for order types 0, 1, 2 and 3. getOnsInfoState
    // loads them from the "ons:N" preferences, and QDonClickListener checks them before a grab.
    private boolean isAnswer = false, isWnser = false, isJkder = false, isZrser = false;
    // Drawable ids handed to CutDownImage in onCreate.
    private int[] mb = {R.drawable.mainback};
    /**
     * 更新用户资料请求监听器
     */
    private UpdateUserInfoUtils.UpdateUser_Result resultListener = new UpdateUserInfoUtils.UpdateUser_Result() {
        @Override
        public void UPDATE_SUCCESS() {
            // The uuid preference keys the per-user timestamp in JsonMemoryUtils.
            String uuid = (String) SharedPreferencesUtils.getParam(JieDanActivity.this, "uuid", "");

            // The first success for a uuid (SaveState false) only stores the current time in
            // milliseconds. Later successes parse that stored value and ask the presenter for
            // system messages since then.
            boolean status = JsonMemoryUtils.getInstance(JieDanActivity.this).SaveState(uuid);
            if (!status) {
                JsonMemoryUtils.getInstance(JieDanActivity.this).setInfo(uuid, String.valueOf(System.currentTimeMillis()));
            } else {
                long lastdate = Long.parseLong(String.valueOf(JsonMemoryUtils.getInstance(JieDanActivity.this).getInfo(uuid)));
                iJieDanPresenter.GetOsMessageInfo(lastdate);
            }
            // The drawer's data and avatar are refreshed on every success, whichever branch ran.
            userInfoUtils.UpdateData();
            userInfoUtils.UpdateImage();
        }

        @Override
        public void UPDATE_FAIL(String msg) {
            showToast(msg);
        }

        @Override
        public void YDDL() {

        }
    };
    // Per-type order toggles, re-read in each onResume from the preferences "receiver",
    // "wannengshao", "jikuaidi" and "zhaorensong", each defaulting to true. switchedOff reads the
    // first three, and zrsOpen is loaded but not read there.
    private boolean receiverOpen = true, wnsOpen = true, jkdOpen = true, zrsOpen = true;

    // Whether the courier switched off the order's type; type 3 is never filtered.
    private boolean switchedOff(QOrderInfo info) {
        // Example: with wnsOpen false, a type 1 order returns true and is dropped; a type 0 order
        // still shows while receiverOpen is true.
        return (!receiverOpen && info.getOrderType() == 0) || (!wnsOpen && info.getOrderType() == 1)
                || (!jkdOpen && info.getOrderType() == 2);
    }
    // Registers the IJD callbacks once the push service is bound. Each callback may arrive off the
    // UI thread, so each one hops to it with runOnUiThread before touching views or `list`.
    private ServiceConnection sc = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // A binder that is not a JDBinder throws here; the catch below only logs it, and
                // no callbacks get registered.
                jdBinder = (NewJPushReceiverServer.JDBinder) service;
                jdBinder.SendIJD(new NewJPushReceiverServer.IJD() {
                    @Override
                    public void Delete(final QOrderInfo qOrderInfo) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Matches by _id rather than equals and removes only the first
                                // hit. An unknown id leaves the list and the view unchanged.
                                QOrderInfo Q = null;
                                for (QOrderInfo info : list) {
                                    if (info.get_id().equals(qOrderInfo.get_id())) {
                                        Q = info;
                                        break;
                                    }
                                }
                                if (Q != null) {
                                    list.remove(Q);
                                    myBaseAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }

                    @Override
                    public void Add(final QOrderInfo qOrderInfo) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Orders of a type the courier switched off are not shown.
                                if (switchedOff(qOrderInfo)) {
                                    return;
                                }
                                // Duplicates are detected by _id, so a push for an order already
                                // shown is ignored. New orders go to index 0 so they appear on
                                // top, and the alert sound plays.
                                if (list != null) {
                                    for (QOrderInfo info : list) {
                                        if (info.get_id().equals(qOrderInfo.get_id())){
                                            return;
                                        }
                                    }
                                    list.add(0, qOrderInfo);
                                    myBaseAdapter.notifyDataSetChanged();
                                    play();
                                } else {
                                    list.add(0, qOrderInfo);
                                    myBaseAdapter.notifyDataSetChanged();
                                    play();
                                }

                            }
                        });

                    }

                    @Override
                    public void showtoast(final String s) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                    @Override
                    public void ShowWaitAir() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The waiting count is stored as a string preference. Any value
                                // other than "0" shows the badge with that text, and "0" hides it.
                                if (!"0".equals(SharedPreferencesUtils.getParam(JieDanActivity.this, "waitingNum", "0"))) {
                                    waitAir.setVisibility(View.VISIBLE);
                                    waitingNum.setText((String) SharedPreferencesUtils.getParam(JieDanActivity.this, "waitingNum", "0"));
                                } else {
                                    waitAir.setVisibility(View.GONE);
                                }
                            }
                        });
                    }

                    @Override
                    public void showMsgAir() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A new system message marks the drawer with 1 and plays the alert
                                // sound.
                                userInfoUtils.SetAnnoInfoMsg(1);
                                play();
                            }
                        });

                    }

                });
            } catch (Exception e) {
                Log.e(">>>>>>>>", "JieDangActivity7 ServerConnect Error：" + e.getMessage());
            }
        }


        // Nothing is reset on disconnect; jdBinder keeps the old binder until onDestroy calls
        // DelIJD on it.
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_jiedan_main);
        // Starts the generated proxy's chain of requests 110, 117 and 121.
        Permissions4M.get(this).requestSync();

        //金额转换
        decimalFormat = new DecimalFormat("0.00");
        wholeNumberFormat = new DecimalFormat("0");

        // The shared socket client; onResume connects it or sends a location update, and onDestroy
        // stops it.
        socketClient = SocketClient.getInstance(this);
        // Both lists must exist before initView and the adapter, because getCount reads `list`.
        list = new ArrayList<>();
        list_GD = new ArrayList<>();
        iJieDanPresenter = new JieDanPresenterImpl(this);

        cdi = new CutDownImage(this, mb);


        updateUserInfo = new UpdateUserInfoUtils(this);
        initView();
        MyApplication.state = 1;
        // AppService keeps running until a double back-press stops it in onBackPressed.
        startService(new Intent(this, AppService.class));

        //检查删除推送信息
        if ((boolean) SharedPreferencesUtils.getParam(this, "isDeleteAllMessage", false)) {
            SysMsgUtils.getInstance(this).removeAll();
            SharedPreferencesUtils.setParam(this, "isDeleteAllMessage", false);
        }

        // Without a saved operating area, a non-cancelable dialog sends the user to the location
        // screen; otherwise the saved area name is shown.
        isOperation = (boolean) SharedPreferencesUtils.getParam(this, "isOperation", false);
        MyApplication.isChangeImage = true;
        if (!isOperation) {
            showIsOperationDialog();
        } else {
            String operation = (String) SharedPreferencesUtils.getParam(this, "operation", "");
            specaddress.setText(operation);
        }
        initSound();
        // initView hid the ListView, and it is shown only now that the adapter exists.
        myBaseAdapter = new MyBaseAdapter();
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(myBaseAdapter);
        myBaseAdapter.notifyDataSetChanged();

        // Reused map for every "loc" socket message: _id, lng and lat are overwritten each time.
        infoMap = new HashMap<String, String>();
        // Type 0 only records each fix; the socket "loc" message sends the latest one.
        locationModel = new GetLocation_newModel(this, null);
        // The timer's first run has no delay, so a refresh is requested right away and then every
        // 30 seconds.
        getOrderInfo();

        //检测更新检测
        iJieDanPresenter.getVersion();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Marks the screen as in front; onPause sets it back to false.
        SharedPreferencesUtils.setParam(this, "isRunningMainActivity", true);

        // A disconnected socket is only reconnected. A connected one gets the user _id and the
        // last known longitude and latitude as a "loc" message.
        if (!socketClient.isConnected()) {
            socketClient.startConnect();
        } else {
            infoMap.put("_id", String.valueOf(SharedPreferencesUtils.getParam(JieDanActivity.this, "_id", "")));
            infoMap.put("lng", locationModel.getNowLongitude());
            infoMap.put("lat", locationModel.getNowLatitude());
            socketClient.sendContent(infoMap, "loc");
        }
        locationModel.startLocation(0);

        /**
         * 读取用户必要执单信息
         */
        try {
            // The list is emptied so that the presenter's reply to getBespeakOrder repopulates it
            // from scratch.
            if (this.list != null) {
                list.clear();
            }
            // The push service is bound on every resume, and its callbacks then feed Add and
            // Delete.
            bindJPushService();
            StartListen();
            checkNewMessage();
            updateUserInfo.UpdateUserInfoWithResult(resultListener);
            iJieDanPresenter.getOnsInfo();
            iJieDanPresenter.getBespeakOrder();
            iJieDanPresenter.getCreditInfo();
            // The toggles are read again on each resume, so changes saved elsewhere take effect on
            // the next push or refresh.
            receiverOpen = (boolean) SharedPreferencesUtils.getParam(JieDanActivity.this, "receiver", true);
            wnsOpen = (boolean) SharedPreferencesUtils.getParam(JieDanActivity.this, "wannengshao", true);
            jkdOpen = (boolean) SharedPreferencesUtils.getParam(JieDanActivity.this, "jikuaidi", true);
            zrsOpen = (boolean) SharedPreferencesUtils.getParam(JieDanActivity.this, "zhaorensong", true);
        } catch (Exception e) {
            Log.e(">>>>>", "JieDangActivity5 Exception:" + e.getMessage());
        }
    }

    // Called by the proxy after a grant. Only code 118 does work (a GPS state check); 110 and any
    // other code do nothing.
    @PermissionsGranted({110, 117})
    public void syncGranted(int code) {
        switch (code) {
            case 110:
                break;
            case 118:
                NetWorkUtils.checkGPSState(this);
                break;
        }
    }

    // A denial is only logged with its code.
    @PermissionsDenied({110, 117})
    public void syncRationale(int code) {
        Log.e(">>>>>>>", "权限" + code + "：授权失败");
    }

    /**
     * 每30秒刷新一次订单列表
     */
    private void getOrderInfo() {
        // The task runs on the Timer's own thread, so it only posts CLEARORDER and leaves the
        // refresh to the main-thread handler.
        task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(CLEARORDER);
            }
        };
        timer = new Timer();
        // Delay 0 and period 30000 ms, matching the 30-second refresh noted above.
        timer.schedule(task, 0, 30000);
    }

    // Called from onDestroy. Cancelling stops future runs; a CLEARORDER already in the handler's
    // queue is not removed.
    private void Clean() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (task != null) {
            task = null;
        }

    }

    private void checkNewMessage() {
        // The count of stored system messages is shown as the drawer's notice badge.
        int msgNum = SysMsgUtils.getInstance(this).selectMsgNumber();
        userInfoUtils.SetAnnoInfoMsg(msgNum);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        listView = (ListView) findViewById(R.id.lv_jiedang);
        // The empty view is shown when the adapter has no rows. The list itself stays hidden until
        // onCreate sets its adapter.
        listView.setEmptyView(findViewById(R.id.tv_jiedang));
        listView.setVisibility(View.GONE);
        homeItem = (LinearLayout) findViewById(R.id.homeItem);
        homeImg = (ImageView) findViewById(R.id.homeImg);
        homeText = (TextView) findViewById(R.id.homeText);
        schoolItem = (LinearLayout) findViewById(R.id.schoolItem);
        schoolImg = (ImageView) findViewById(R.id.schoolImg);
        schoolText = (TextView) findViewById(R.id.schoolText);

        homeItem.setOnClickListener(this);
        schoolItem.setOnClickListener(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        leftdrawerlayout = (LinearLayout) findViewById(R.id.leftlayout);
        userInfoUtils = new UserInfoUtils(drawerLayout, this);
        setSpec = (TextView) findViewById(R.id.specman);
        waitAir = (RelativeLayout) findViewById(R.id.waitingAir);
        waitingNum = (TextView) findViewById(R.id.waitingNum);
        againloctation = (LinearLayout) findViewById(R.id.againlocation);
        textView = (TextView) findViewById(R.id.personinfo);
        specaddress = (TextView) findViewById(R.id.specaddress);
        mainback = (LinearLayout) findViewById(R.id.mainback);
        mainbackHeader = (RelativeLayout) findViewById(R.id.mainbackHeader);

        // Both backgrounds are resized by ImageFactory and kept in the weak cache under "MAINBACK"
        // and "mainbackHeader" so onDestroy can find and release them.
        BitmapDrawable mainbackDrawable = ImageFactory.ChangeImageSize(this, R.drawable.mainback);
        mainback.setBackgroundDrawable(mainbackDrawable);
        BitmapDrawable headerDrawable = ImageFactory.ChangeImageSize(this, R.drawable.jiedan_sunny);
        mainbackHeader.setBackgroundDrawable(headerDrawable);
        OomUtils.getInstance().addBitmapToWeakCache(key, mainbackDrawable);
        OomUtils.getInstance().addBitmapToWeakCache("mainbackHeader", headerDrawable);

        setSpec.setOnClickListener(this);
        againloctation.setOnClickListener(this);
        textView.setOnClickListener(this);

    }

    /**
     * 初始化声音
     */
    private void initSound() {
        // At most 5 simultaneous streams on the music stream. load returns the sound id that play
        // uses.
        sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        soundid = sp.load(this, R.raw.ddkd, 1);
    }

    /**
     * 播放提示音，用户可关闭，默认开启
     */

    private void play() {
        try {
            // The "voice" preference defaults to true, so the sound plays unless the user turned
            // it off.
            boolean b = (boolean) SharedPreferencesUtils.getParam(this, "voice", true);
            if (b) {
                // Left volume 1.0, right volume 0.3, priority 0, no loop, normal rate.
                sp.play(soundid, 1.0f, 0.3f, 0, 0, 1.0f);
            }
        } catch (Exception e) {
            Log.e(">>>>>", "JieDangActivity6 Exception:" + e.getMessage());
        }
    }

    /**
     * 订单详情 Dialog
     *
     * @param info
     */
    private void createDialog_Orderdestail(QOrderInfo info) {
        // The remark is stored URI-encoded and is decoded for display; the express type becomes
        // the title.
        OrderDestailDialog.Builder builder = new OrderDestailDialog.Builder(this);
        builder.setDestail(Uri.decode(info.getRemark()));
        builder.setDestailTitle(info.getExpressType());
        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * 页面控件点击处理
     *
     * @param v 当前点击的控件
     */
    @Override
    public void onClick(View v) {

        try {
            // Any exception from a click is caught and logged, so one failed click does not stop
            // the screen.
            switch (v.getId()) {
                case R.id.personinfo:
                    // The person button toggles the left drawer.
                    if (!drawerLayout.isDrawerOpen(leftdrawerlayout)) {
                        drawerLayout.openDrawer(Gravity.LEFT);
                    } else {
                        drawerLayout.closeDrawers();
                    }
                    break;
                case R.id.specman:
                    Intent intent = new Intent(this, ChangeMaxActivity.class);
                    startActivity(intent);
                    break;
                case R.id.againlocation:
                    Intent locationIntent = new Intent(this, GetLocation_newActivity.class);
                    // Request code 0, the same one used by the first-run dialog. onActivityResult
                    // ignores the code and reads only the result.
                    startActivityForResult(locationIntent, 0);
                    break;
                case R.id.schoolItem:
                    // Re-selecting the active tab is skipped, so the styling is not reapplied.
                    if (nowState != 1) {
                        changeItem(1);
                    }
                    break;
                case R.id.homeItem:
                    if (nowState != 2) {
                        changeItem(2);
                    }
                    break;
            }
        } catch (Exception e) {
            Log.e(">>>>>", "JieDangActivity3 Exception:" + e.getMessage());
        }

    }

    private void changeItem(int i) {
        // The chosen tab gets the "enable" background, icon and white text, and the other tab gets
        // the "press" look with text7 colour.
        nowState = i;
        switch (i) {
            case 1:
                schoolItem.setBackgroundResource(R.drawable.background_jiedan_enable);
                schoolImg.setImageResource(R.drawable.school_enable);
                schoolText.setTextColor(getResources().getColor(R.color.white));
                homeItem.setBackgroundResource(R.drawable.background_jiedan_press);
                homeImg.setImageResource(R.drawable.home_press);
                homeText.setTextColor(getResources().getColor(R.color.text7));
                break;
            case 2:
                schoolItem.setBackgroundResource(R.drawable.background_jiedan_press);
                schoolImg.setImageResource(R.drawable.school_press);
                schoolText.setTextColor(getResources().getColor(R.color.text7));
                homeItem.setBackgroundResource(R.drawable.background_jiedan_enable);
                homeImg.setImageResource(R.drawable.home_enable);
                homeText.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }


    /**
     * 提示用户先进行定位
     */
    private void showIsOperationDialog() {
        // Not cancelable, so the user must confirm and go to the location screen before using the
        // list.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("请先定位至您所在的高校");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(JieDanActivity.this, GetLocation_newActivity.class);
                startActivityForResult(intent, 0);
                dialog.dismiss();

            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 接收定位页面返回的地址并显示
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled: the "result" extra (the chosen area name) replaces the
        // displayed address. Any other result leaves it unchanged.
        switch (resultCode) {
            case RESULT_OK:
                Bundle bd = data.getExtras();
                String info = bd.getString("result");
                specaddress.setText(info);
                break;
            default:
                break;
        }
    }

    @Override
    public void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void checkVersionSUCCESS(final VersionInfo info) {
        // The versions are compared as plain strings. Example: installed "1.2" and release "1.3"
        // differ, so the versionId is saved, and unless the description is exactly "1" the dialog
        // appears after 1200 ms.
        String nowVersion = NetWorkUtils.getVersion(this);

        if (!nowVersion.equals(info.getRelease())) {
            SharedPreferencesUtils.setParam(this, "versionId", info.get_id());
            if (!"1".equals(info.getDescription())) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The description arrives URI-encoded and is decoded just before the
                        // dialog is requested through the main handler.
                        updateRemindContent = Uri.decode(info.getDescription());
                        handler.sendEmptyMessage(SHOWUPDATEDIALOG);
                    }
                }, 1200);
            }
        }
    }

    @Override
    public void setGDListInfo(List<QOrderInfo> list) {
        // Rebuilds `list` from a full server reply. The parameter shadows the field; `this.list`
        // is the adapter's data.
        try {
            ClearLists();
            // A null or empty reply leaves `list` cleared and shows the empty view.
            if (list != null && !(list.size() == 0)) {
                listView.getEmptyView().setVisibility(View.GONE);

                List<QOrderInfo> listv = new ArrayList<>();

                //过滤器 假设抢单还没成功的名单列表
                for (QOrderInfo info : list) {
                    // Each incoming order is compared with every pending grab using equals. A
                    // match is shown as grabbed (state 2) and removed from list_GD, so it is not
                    // matched again on later refreshes.
                    Iterator<QOrderInfo> gdIterator = list_GD.iterator();
                    while (gdIterator.hasNext()) {
                        if (info.equals(gdIterator.next())) {
                            info.setZhuantai(2);
                            gdIterator.remove();
                        }
                    }
                     // Disabled types are left out.
                     if (switchedOff(info)) {
                        continue;
                    }
                    listv.add(info);
                }
                // Only orders of enabled types reach the field list; order-type 3 rows are always
                // kept.
                this.list.addAll(listv);
            } else {
                listView.getEmptyView().setVisibility(View.VISIBLE);
            }
            myBaseAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.e(">>>>>>>>>>", "SetGDListInfo Exception:" + e.getMessage());

        }
    }

    @Override
    public void setEndListAndItemViewState(int state, String orderId) {

        // Finds the order by _id, keeping the last match. If no order matches, orderInfo stays
        // null.
        Integer j = -1;
        QOrderInfo orderInfo = null;
        for (QOrderInfo info : list) {
            if (TextUtils.equals(info.get_id(), orderId)) {
                orderInfo = info;
            }
        }

        // State 1 is a successful grab and 3 a failed one, and both remove the row. State 2 means
        // waiting for the server, and 0 resets the row so it can be grabbed again.
        switch (state) {
            case 1:
                list.remove(orderInfo);
                showToast("抢单成功");
                myBaseAdapter.notifyDataSetChanged();
                break;
            case 2:
                // Finds the position of that order with equals, again keeping the last match; j
                // stays -1 when it is absent.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).equals(orderInfo)) {
                        j = i;
                    }
                }

                if (j >= 0) {
                    if (list.size() > j) {
                        list.get(j).setZhuantai(2);
                    }

                    // Only a visible row is repainted directly. Its child index is relative to the
                    // first visible row: with j = 7 and the first visible row 5, child 2 is used.
                    // Off-screen rows pick up the new state from zhuantai in getView.
                    if (listView != null) {
                        int First = listView.getFirstVisiblePosition();
                        int Last = listView.getLastVisiblePosition();
                        if (j >= First && j <= Last) {
                            View view = listView.getChildAt(j - First);
                            if (view != null) {
                                MyBaseAdapter.ViewInfo viewInfo = (MyBaseAdapter.ViewInfo) view.getTag();
                                viewInfo.tv_qiangdan_button.setEnabled(false);
                                viewInfo.tv_qiangdan_button.setTextColor(Color.WHITE);
                                viewInfo.tv_qiangdan_button.setText("已抢");
                            }
                        }
                    }
                }

                showToast("请等待抢单信息");
                if (list_GD != null) {
                    // The order is remembered as pending, so the next periodic refresh keeps it
                    // shown as grabbed.
                    list_GD.add(orderInfo);
                }
                break;
            case 3:
                list.remove(orderInfo);
                showToast("抢单不成功");
                myBaseAdapter.notifyDataSetChanged();
                break;
            case 0:
                // The same lookup as state 2, but zhuantai goes back to 0 and the button is
                // re-enabled with the "抢单" label.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).equals(orderInfo)) {
                        j = i;
                    }
                }
                if (j >= 0) {
                    if (list.size() > j) {
                        list.get(j).setZhuantai(0);
                    }
                    if (listView != null) {
                        int First = listView.getFirstVisiblePosition();
                        int Last = listView.getLastVisiblePosition();
                        if (j >= First && j <= Last) {
                            View view = listView.getChildAt(j - First);
                            if (view != null) {
                                MyBaseAdapter.ViewInfo viewInfo = (MyBaseAdapter.ViewInfo) view.getTag();
                                viewInfo.tv_qiangdan_button.setEnabled(true);
                                viewInfo.tv_qiangdan_button.setTextColor(Color.WHITE);
                                viewInfo.tv_qiangdan_button.setText("抢单");
                            }
                        }
                    }
                }
                showToast("抢单不成功");
                break;
        }
    }

    @Override
    public void setStartListAndItemViewState(QOrderInfo qOrderInfo) {
        // Marks the tapped order as waiting (state 1) and repaints its row in place if it is
        // visible, using the same child-index arithmetic as setEndListAndItemViewState.
        Integer j = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(qOrderInfo)) {
                j = i;
            }
        }
        if (j >= 0) {
            if (list.size() > j) {
                list.get(j).setZhuantai(1);
            }
            if (listView != null) {
                int First = listView.getFirstVisiblePosition();
                int Last = listView.getLastVisiblePosition();
                if (j >= First && j <= Last) {
                    View view = listView.getChildAt(j - First);
                    if (view != null) {
                        MyBaseAdapter.ViewInfo viewInfo = (MyBaseAdapter.ViewInfo) view.getTag();
                        viewInfo.tv_qiangdan_button.setEnabled(false);
                        viewInfo.tv_qiangdan_button.setTextColor(Color.WHITE);
                        viewInfo.tv_qiangdan_button.setText("等待");
                    }
                }
            }
        }
    }

    @Override
    public void setOrderInfo(int first, int second, int third, int fourth, int fifth) {


    }


    @Override
    public void getOnsInfoState() {
        // Maps "ons:1" to type 1, "ons:2" to type 2, "ons:0" to type 0 and "ons:3" to type 3. Each
        // defaults to false, meaning untrained.
        isWnser = (boolean) SharedPreferencesUtils.getParam(this, "ons:1", false);
        isJkder = (boolean) SharedPreferencesUtils.getParam(this, "ons:2", false);
        isAnswer = (boolean) SharedPreferencesUtils.getParam(this, "ons:0", false);
        isZrser = (boolean) SharedPreferencesUtils.getParam(this, "ons:3", false);
    }

    @Override
    public void loginOutTime() {
        // The logout-timeout handling is skipped once the activity is finishing.
        if (!isFinishing()) {
            OutTimeUtils.getInstance(this).LoginOutTime(this, true);
        }
    }

    // Times of the last two back presses, oldest first.
    long[] djtime = new long[2];

    @Override
    public void onBackPressed() {
        // Shifts the older press out and records the new one. Example: presses at 5000 ms and 5600
        // ms leave [5000, 5600]; 5000 >= 5600 - 1000, so the app exits. On the first press the old
        // slot is 0, which only passes within the first second of uptime.
        System.arraycopy(djtime, 1, djtime, 0, djtime.length - 1);
        djtime[djtime.length - 1] = SystemClock.uptimeMillis();
        if (djtime[0] >= (SystemClock.uptimeMillis() - 1000)) {
            Intent intent = new Intent(this, AppService.class);
            stopService(intent);
            // The exit stops AppService and finishes every activity through AppManager.
            AppManager.getInstance().finishAllActivity();
        } else {
            Toast.makeText(this, "再按一次返回键退出应用", Toast.LENGTH_SHORT).show();
        }
    }

    private void StartListen() {
        try {
            // Sets the "init" preference, shows the list and hides the empty view before starting
            // push, so incoming orders have a visible list.
            SharedPreferencesUtils.setParam(this, "init", true);
            listView.setVisibility(View.VISIBLE);
            listView.getEmptyView().setVisibility(View.GONE);
            StartJPush();
        } catch (Exception e) {
            Log.e(">>>>>", "Start JPushListener Exception:" + e.getMessage());
        }
    }

    private void ClearLists() {
        if (list != null) {
            list.clear();
        }
    }

    // Renders `list` with a different layout for each order type. The shared ViewInfo field holds
    // the holder for the row currently being bound.
    class MyBaseAdapter extends BaseAdapter {
        ViewInfo viewInfo;

        @Override
        public int getCount() {
            // getItem returns null and getItemId returns 0; rows are read from `list` by position.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                final QOrderInfo qOrderInfo = list.get(position);
                View view;
                // A recycled view is reused only if it was built for the same order type, since
                // each type's layout binds different fields (only type 0 has weight, for example).
                // Otherwise a new row is inflated.
                if (convertView != null && ((ViewInfo) convertView.getTag()).status == qOrderInfo.getOrderType()) {
                    view = convertView;
                    viewInfo = (ViewInfo) view.getTag();
                } else {
                    viewInfo = new ViewInfo();
                    int orderType = qOrderInfo.getOrderType();
                    if (orderType == 0) {
                        view = View.inflate(JieDanActivity.this, R.layout.jiedan_item, null);
                        viewInfo.order_id = (TextView) view.findViewById(R.id.order_id);
                        viewInfo.orderprice = (TextView) view.findViewById(R.id.orderprice);
                        viewInfo.moneyremind = (TextView) view.findViewById(R.id.moneyremind);
                        viewInfo.receiver_address = (TextView) view.findViewById(R.id.receiver_address);
                        viewInfo.tv_qiangdan_button = (TextView) view.findViewById(R.id.tv_qiangdan_button);
                        viewInfo.usersex = (ImageView) view.findViewById(R.id.usersex);
                        viewInfo.tv_item_title = (TextView) view.findViewById(R.id.tv_item_title);
                        viewInfo.label_title = (ImageView) view.findViewById(R.id.label_title);
                        viewInfo.take_address = (TextView) view.findViewById(R.id.take_address);
                        viewInfo.weight = (TextView) view.findViewById(R.id.weight);
                        viewInfo.status = orderType;
                        view.setTag(viewInfo);
                    } else if (orderType == 1) {
                        view = View.inflate(JieDanActivity.this, R.layout.jiedan_wns_item, null);
                        viewInfo.order_id = (TextView) view.findViewById(R.id.order_id);
                        viewInfo.orderprice = (TextView) view.findViewById(R.id.orderprice);
                        viewInfo.moneyremind = (TextView) view.findViewById(R.id.moneyremind);
                        viewInfo.receiver_address = (TextView) view.findViewById(R.id.receiver_address);
                        viewInfo.tv_qiangdan_button = (TextView) view.findViewById(R.id.tv_qiangdan_button);
                        viewInfo.usersex = (ImageView) view.findViewById(R.id.usersex);
                        viewInfo.tv_item_title = (TextView) view.findViewById(R.id.tv_item_title);
                        viewInfo.playvoice_button = (RelativeLayout) view.findViewById(R.id.playvoice_button);
                        viewInfo.label_title = (ImageView) view.findViewById(R.id.label_title);
                        viewInfo.order_descript = (TextView) view.findViewById(R.id.order_destail);
                        viewInfo.open_destail = (TextView) view.findViewById(R.id.open_destail);
                        viewInfo.voice_image = (ImageView) view.findViewById(R.id.voice_image);
                        viewInfo.status = orderType;
                        view.setTag(viewInfo);
                    } else if (orderType == 2) {
                        view = View.inflate(JieDanActivity.this, R.layout.jiedan_jkd_item, null);
                        viewInfo.order_id = (TextView) view.findViewById(R.id.order_id);
                        viewInfo.tv_item_title = (TextView) view.findViewById(R.id.tv_item_title);
                        viewInfo.label_title = (ImageView) view.findViewById(R.id.label_title);
                        viewInfo.get_time = (TextView) view.findViewById(R.id.get_time);
                        viewInfo.get_type = (TextView) view.findViewById(R.id.get_type);
                        viewInfo.take_address = (TextView) view.findViewById(R.id.get_address);
                        viewInfo.tv_qiangdan_button = (TextView) view.findViewById(R.id.tv_qiangdan_button);
                        viewInfo.usersex = (ImageView) view.findViewById(R.id.usersex);
                        viewInfo.moneyremind = (TextView) view.findViewById(R.id.moneyremind);
                        viewInfo.status = orderType;
                        view.setTag(viewInfo);
                    } else if (orderType == 3) {
                        view = View.inflate(JieDanActivity.this, R.layout.jiedan_zrs_item, null);
                        viewInfo.tv_item_title = (TextView) view.findViewById(R.id.orderTitle);
                        viewInfo.order_id = (TextView) view.findViewById(R.id.orderNo);
                        viewInfo.label_title = (ImageView) view.findViewById(R.id.orderLabel);
                        viewInfo.take_address = (TextView) view.findViewById(R.id.takeAddress);
                        viewInfo.get_time = (TextView) view.findViewById(R.id.takeTime);
                        viewInfo.receiver_address = (TextView) view.findViewById(R.id.receiverAddress);
                        viewInfo.orderprice = (TextView) view.findViewById(R.id.orderPrice);
                        viewInfo.moneyremind = (TextView) view.findViewById(R.id.orderTip);
                        viewInfo.tv_qiangdan_button = (TextView) view.findViewById(R.id.tv_qiangdan_button);
                        viewInfo.usersex = (ImageView) view.findViewById(R.id.usersex);
                        viewInfo.status = orderType;
                        view.setTag(viewInfo);
                    } else {
                        view = View.inflate(JieDanActivity.this, R.layout.jiedan_newons_item, null);
                        viewInfo.order_id = (TextView) view.findViewById(R.id.orderNo);
                        viewInfo.label_title = (ImageView) view.findViewById(R.id.orderLabel);
                        viewInfo.get_time = (TextView) view.findViewById(R.id.get_time);
                        viewInfo.orderprice = (TextView) view.findViewById(R.id.orderPrice);
                        viewInfo.moneyremind = (TextView) view.findViewById(R.id.orderTip);
                        viewInfo.tv_qiangdan_button = (TextView) view.findViewById(R.id.tv_qiangdan_button);
                        viewInfo.usersex = (ImageView) view.findViewById(R.id.usersex);
                        viewInfo.status = orderType;
                        view.setTag(viewInfo);
                    }
                }
                // The order number shown is the order's createDate.
                viewInfo.order_id.setText("单号:" + qOrderInfo.getCreateDate());
                if (qOrderInfo.getOrderType() == 2) {
                    viewInfo.tv_item_title.setText(qOrderInfo.getExpressType());
                    viewInfo.label_title.setBackgroundResource(R.drawable.jkd_icon);
                    viewInfo.get_time.setText(qOrderInfo.getExpectTime());
                    viewInfo.get_type.setText(qOrderInfo.getGoodsType());
                    viewInfo.take_address.setText("" + qOrderInfo.getRecAddr());
                    viewInfo.moneyremind.setText("含跑腿费" + qOrderInfo.getReceiverIncome() + "元");
                } else if (qOrderInfo.getOrderType() == 3) {
                    viewInfo.tv_item_title.setText(Uri.decode(qOrderInfo.getGoodsType()));
                    viewInfo.label_title.setBackgroundResource(R.drawable.zrs_icon);
                    viewInfo.get_time.setText("拿件时间：" + qOrderInfo.getExpectTime());
                    viewInfo.take_address.setText("拿件地址：" + qOrderInfo.getStartAddr());
                    viewInfo.receiver_address.setText("收件地址：" + qOrderInfo.getRecAddr());
                    // For type 3 the tip is keepingDay rounded to a whole number, and the total
                    // uses two decimals.
                    viewInfo.moneyremind.setText("(含小费 " + wholeNumberFormat.format(qOrderInfo.getKeepingDay()) + " 元)");
                    viewInfo.orderprice.setText("共 " + decimalFormat.format(qOrderInfo.getReceiverIncome()) + " 元");
                } else {
                    if (qOrderInfo.getOrderType() == 0) {
                        viewInfo.tv_item_title.setText(qOrderInfo.getExpressType());
                        viewInfo.take_address.setText(qOrderInfo.getExpressAddr());
                        viewInfo.weight.setText(qOrderInfo.getSpec());
                        viewInfo.label_title.setBackgroundResource(R.drawable.nkd_icon);
                        viewInfo.receiver_address.setText("" + qOrderInfo.getRecAddr());
                    } else if (qOrderInfo.getOrderType() == 1) {
                        viewInfo.tv_item_title.setText(qOrderInfo.getExpressType());
                        viewInfo.playvoice_button.setOnClickListener(new UploadVoiceClickListener(position, qOrderInfo, viewInfo));
                        viewInfo.label_title.setBackgroundResource(R.drawable.wns_icon);
                        viewInfo.order_descript.setText(Uri.decode(qOrderInfo.getRemark()));
                        viewInfo.open_destail.setOnClickListener(new OpenOrderDestailClickListener(qOrderInfo));
                        viewInfo.receiver_address.setText("" + qOrderInfo.getRecAddr());
                    } else {
                        viewInfo.label_title.setBackgroundResource(R.drawable.newons_icon);
                        // createDate is divided by 1000 before formatting, so it is treated as
                        // milliseconds.
                        viewInfo.get_time.setText(TimeUtil.getStrTime(qOrderInfo.getCreateDate() / 1000));
                    }
                    // Types 0, 1 and 4 or higher share the fee and income lines, both with two
                    // decimals.
                    viewInfo.moneyremind.setText("(含小费 " + decimalFormat.format(qOrderInfo.getFee()) + " 元)");
                    viewInfo.orderprice.setText("共 " + decimalFormat.format(qOrderInfo.getReceiverIncome()) + "元");
                }
                // A new listener is attached on every bind, so a recycled button always grabs the
                // order currently in its row.
                viewInfo.tv_qiangdan_button.setOnClickListener(new QDonClickListener(qOrderInfo));

                // An unknown sex hides the icon; "男" and "女" choose the man or woman image.
                if (!qOrderInfo.getOwnerSex().equals("未知")) {
                    if (qOrderInfo.getOwnerSex().equals("男")) {
                        viewInfo.usersex.setImageResource(R.drawable.user_man);
                    } else if (qOrderInfo.getOwnerSex().equals("女")) {
                        viewInfo.usersex.setImageResource(R.drawable.user_gril);
                    }
                } else {
                    viewInfo.usersex.setVisibility(View.GONE);
                }

                // State 2 shows "已抢" and state 1 shows "等待", both disabled with black text; any
                // other state shows an enabled "抢单".
                if (qOrderInfo.getZhuantai() == 2) {
                    viewInfo.tv_qiangdan_button.setEnabled(false);
                    viewInfo.tv_qiangdan_button.setTextColor(Color.BLACK);
                    viewInfo.tv_qiangdan_button.setText("已抢");
                } else if (qOrderInfo.getZhuantai() == 1) {
                    viewInfo.tv_qiangdan_button.setEnabled(false);
                    viewInfo.tv_qiangdan_button.setTextColor(Color.BLACK);
                    viewInfo.tv_qiangdan_button.setText("等待");
                } else {
                    viewInfo.tv_qiangdan_button.setEnabled(true);
                    viewInfo.tv_qiangdan_button.setText("抢单");
                }
                return view;
            } catch (Exception e) {
                Log.e(">>>>>", "JieDanActivity Exception:" + e.getMessage());
                return null;
            }
        }

        class QDonClickListener implements View.OnClickListener {
            private QOrderInfo qOrderInfo;

            public QDonClickListener(QOrderInfo qOrderInfo) {
                this.qOrderInfo = qOrderInfo;
            }

            @Override
            public void onClick(View v) {
                // Each order type is gated by its own training flag. Types 4 and above match no
                // branch, so the tap does nothing.
                if (qOrderInfo.getOrderType() == 0) {
                    MyProvince(isAnswer);
                } else if (qOrderInfo.getOrderType() == 1) {
                    MyProvince(isWnser);
                } else if (qOrderInfo.getOrderType() == 2) {
                    MyProvince(isJkder);
                } else if (qOrderInfo.getOrderType() == 3) {
                    // The flag is set to true before the check, so type 3 always counts as
                    // trained.
                    isZrser = true;
                    MyProvince(isZrser);
                }

            }

            private void MyProvince(boolean trained) {
                try {
                    // Only register_status 2 with training sends a grab to the presenter. Statuses
                    // 0 or 1 tell the user that the review is pending or that training is missing,
                    // and any other status asks for certification.
                    int regState = (int) SharedPreferencesUtils.getParam(JieDanActivity.this, "register_status", 0);
                    if (regState == 2 && trained) {
                        iJieDanPresenter.RobOrder(qOrderInfo);
                    } else if (regState == 2 && !trained) {
                        showToast("您未进行该功能的揽客培训,请点击右上角进入培训");
                    } else {
                        if (regState == 0 || regState == 1) {
                            if (trained) {
                                showToast("您的揽客资料正在审核,审核通过后即可抢单");
                            } else {
                                showToast("您未进行该功能的揽客培训,请点击右上角进入培训");
                            }
                        } else {
                            showToast("您未进行揽客认证,请点击右上角进入认证");
                        }
                    }
                } catch (Exception e) {
                    Log.e(">>>>>", "JieDangActivity2 Exception:" + e.getMessage());

                }

            }
        }

        /**
         * Toggles voice playback for one row's order, keeping the play state and icon state on the
         * order object so they survive view recycling.
         */
        class UploadVoiceClickListener implements View.OnClickListener {
            private int position;
            private QOrderInfo qOrderInfo;
            private ViewInfo viewInfo;

            public UploadVoiceClickListener(int position, QOrderInfo qOrderInfo, ViewInfo viewInfo) {
                this.position = position;
                this.qOrderInfo = qOrderInfo;
                this.viewInfo = viewInfo;
            }

            @Override
            public void onClick(View v) {
                try {
                    // Orders without a voice URL only show a toast.
                    if (!TextUtils.isEmpty(qOrderInfo.getVoice())) {
                        voiceOpen = VoiceOpen.getInstance(JieDanActivity.this);

                        // A second tap on a playing row stops playback and sets the icon state to
                        // 2; otherwise the state becomes playing (icon state 1) and the clip is
                        // downloaded and played.
                        if (qOrderInfo.isVoice_play_state()) {
                            voiceOpen.release();
                            qOrderInfo.setVoice_play_state(false);
                            qOrderInfo.setVoice_iamge_state(2);
                        } else {
                            qOrderInfo.setVoice_play_state(true);
                            qOrderInfo.setVoice_iamge_state(1);
                            voiceOpen.download(qOrderInfo.getVoice(), new VoiceOpen.VoicePlayImp() {
                                @Override
                                public void playCompletion() {
                                    voiceOpen.release();
                                    qOrderInfo.setVoice_play_state(false);
                                    qOrderInfo.setVoice_iamge_state(2);
                                }

                                @Override
                                public void playOrderitem(int lastItem) {
                                    // lastItem is a list index; the row's child index is relative
                                    // to the first visible row.
                                    View vv = listView.getChildAt(lastItem - listView.getFirstVisiblePosition());
                                    ViewInfo vf = (ViewInfo) vv.getTag();
                                    QOrderInfo qo = list.get(lastItem);
                                    qo.setVoice_play_state(false);
                                    qo.setVoice_iamge_state(2);
                                    voiceOpen.continue_animation1(vf.voice_image, qo.getVoice_iamge_state());
                                }
                            });
                        }
                        // The animation is updated for this row's image with the new icon state
                        // and list position, on both the stop path and the start path.
                        voiceOpen.continue_animation(viewInfo.voice_image, qOrderInfo.getVoice_iamge_state(), position);
                    } else {
                        showToast("该订单无语音信息");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(">>>>>", "JiedanActivity VoicePlay Error:" + e.getMessage());
                }
            }
        }

        class OpenOrderDestailClickListener implements View.OnClickListener {
            private QOrderInfo qOrderInfo;

            public OpenOrderDestailClickListener(QOrderInfo qOrderInfo) {
                this.qOrderInfo = qOrderInfo;
            }

            @Override
            public void onClick(View v) {
                createDialog_Orderdestail(qOrderInfo);
            }

        }

        /**
         * Row holder. status records the order type the view was built for, which getView uses for
         * its reuse check; fields that a type's layout lacks stay null.
         */
        protected class ViewInfo {
            TextView order_descript, get_type, get_time, order_id, orderprice, receiver_address, tv_item_title, open_destail, take_address, weight;
            TextView tv_qiangdan_button, moneyremind;
            ImageView usersex, label_title, voice_image;
            RelativeLayout playvoice_button;
            int status;
        }
    }


    // The update dialog uses updateRemindContent, which checkVersionSUCCESS sets before posting
    // SHOWUPDATEDIALOG.
    protected void showupdateDialog() {
        try {
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_diydialog, null);
            builder = new UploadDialog.Builder(this);
            builder.setContentView(view);
            builder.setMessage(updateRemindContent);
            // The positive button is "下次再说" and only dismisses; the negative button "立即更新" starts
            // the download dialog for the current version.
            builder.setPositiveButtonText("下次再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButtonText("立即更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DownloadUtils downloadUtils = new DownloadUtils(JieDanActivity.this, NetWorkUtils.getVersion(JieDanActivity.this));
                    downloadUtils.showDownloadDialog();
                    dialog.dismiss();
                }
            });
            Dialog dialog = builder.create(0);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(">>>>>>>", "UpdateApp Exception:" + e.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Clears the foreground flag set in onResume.
            SharedPreferencesUtils.setParam(this, "isRunningMainActivity", false);
            System.gc();
        } catch (Exception e) {
            Log.e(">>>>>", "JieDangActivity4 Exception:" + e.getMessage());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /**
         * 回收弱引用
         */
        BitmapDrawable bd = OomUtils.getInstance().getBitmapToWeakCache(key);
        BitmapDrawable mainHeader = OomUtils.getInstance().getBitmapToWeakCache("mainbackHeader");
        // If either cached background is still reachable, both views drop their backgrounds and
        // the drawer's resources are cleared before a GC is requested.
        if (bd != null || mainHeader != null) {
            mainback.setBackgroundResource(0);
            mainbackHeader.setBackgroundResource(0);
            userInfoUtils.clear();
            System.gc();
        }
        // Teardown order: the timer stops first, then the push service's callbacks are detached,
        // and only then is the service unbound, so no callback reaches a dead activity.
        Clean();
        if (jdBinder != null) {
            jdBinder.DelIJD();
        }
        unbindService(sc);

        //上下线控制
        StopJPush();
        socketClient.stopConnect();
        BaiduNaviManager.getInstance().uninit();
        OomUtils.getInstance().cancel();
        // Pending requests with these tags are cancelled so their responses do not arrive after
        // the screen is gone.
        MyApplication.getQueue().cancelAll("ks.worker.credit");
        MyApplication.getQueue().cancelAll("ks.worker.robOrder");
        MyApplication.getQueue().cancelAll("ks.worker.query_answer");
        MyApplication.getQueue().cancelAll("ks.worker.order_pool");
        MyApplication.getQueue().cancelAll("ks.worker.checkNewsMessage");
        MyApplication.getQueue().cancelAll("ks.worker.userinfo");
        MyApplication.getQueue().cancelAll("ks.worker.version");
        // The presenter's view reference is dropped last, after everything that could call back
        // into it has stopped.
        iJieDanPresenter.RemoveView();
    }

    private void bindJPushService() {
        jieDanServiceIntent = new Intent(getApplicationContext(), NewJPushReceiverServer.class);
        // BIND_AUTO_CREATE starts the service if needed, and the connection's callbacks register
        // the IJD listener.
        bindService(jieDanServiceIntent, sc, Context.BIND_AUTO_CREATE);
    }


    private void StopJPush() {
        JPushUtils.getInstance(this).StopJPush();
    }

    // On failure the user is told that live orders can be restored by locating again; success is
    // only logged.
    private void StartJPush() {
        JPushUtils.getInstance(this).StartJPush(new JPushUtils.JPushListener() {
            @Override
            public void Success() {
                Log.i(">>>>>", "JPush Connect Success");
            }

            @Override
            public void Fail() {
                showToast("接收实时订单设置失败，可通过定位恢复");
            }

        });
    }


}

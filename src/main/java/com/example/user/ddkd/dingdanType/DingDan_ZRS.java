/*
 * Shows one order's sender, receiver, goods and payment details, and offers Baidu SDK navigation
 * from the current position to the order's pickup or delivery point. onCreate reads the order and
 * a xuanze flag from the intent extras and starts location through NavigatePresenter. It then
 * fills the views and starts the navigation engine only if the ksMap directory exists or can be
 * created. Navigation waits on two asynchronous results: initSuccess sets hasInitSUCCESS, and the
 * presenter's transmitData call supplies coordinates and sets isLocationed. Once both are in,
 * tapping toHere or toThere plans a route, and MyRoutePlanListener opens NavigateInActivity.
 */
package com.example.user.ddkd.dingdanType;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.adapter.BNOuterLogUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.example.user.ddkd.AppManager;
import com.example.user.ddkd.BaseActivity;
import com.example.user.ddkd.GPSLocation.BNEventHandler;
import com.example.user.ddkd.GPSLocation.NavigateInActivity;
import com.example.user.ddkd.Presenter.NavigatePresenter;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.INavigateView;
import com.example.user.ddkd.bean.OrderInfo;
import com.example.user.ddkd.utils.FileUtils;
import com.example.user.ddkd.utils.TimeUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DingDan_ZRS extends BaseActivity implements View.OnClickListener, INavigateView {
    private ImageView tv_head_fanghui;
    private TextView sendAddress, sender, receiveAddress, receiver, company;
    private TextView orderId, direction, arrivalTime, createDate;
    private TextView money, tipRemind;
    private LinearLayout toHere, toThere;
    private ImageView usersex;
    private OrderInfo orderInfo;
    private FileUtils fileUtils;
    private NavigatePresenter navigatePresenter;
    private Gson gson;
    /**
     * Filled by transmitData. The values mean something only once isLocationed is true.
     */
    private double nowLongitude, nowLatitude;
    /**
     * Both flags gate startNavigate. Each is set by a separate callback, and both are cleared in
     * onDestroy.
     */
    private boolean hasInitSUCCESS = false;
    private boolean isLocationed = false;
    /**
     * Bundle key under which the route's start node is handed to NavigateInActivity.
     */
    public static final String ROUTE_PLAN_NODE = "routePlanNode";//全局名称
    private BNRoutePlanNode.CoordinateType mCoordinateType = null;
    /**
     * Read from the "xuanze" extra, defaulting to 0. A value of 1 or 2 leaves the sender's mobile
     * number unmasked.
     */
    private int xuanze;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_zrs_initem);
        fileUtils = new FileUtils();
        navigatePresenter = new NavigatePresenter(this);
        gson = new Gson();
        // The intent must carry extras with an OrderInfo under "Orderinfo". initView dereferences
        // it without any check.
        orderInfo = (OrderInfo) getIntent().getExtras().getSerializable("Orderinfo");
        xuanze = getIntent().getExtras().getInt("xuanze", 0);
        BNOuterLogUtil.setLogSwitcher(true);
        // Location is requested before the views are filled. The fix arrives later through
        // transmitData.
        navigatePresenter.startLocation();
        initView();
        // If the directory can't be made, the engine is never initialized. hasInitSUCCESS then
        // stays false, and every navigation tap shows the not-ready toast.
        if (initDirs()) initNavigate();
    }

    private void initView() {
        tv_head_fanghui = (ImageView) findViewById(R.id.tv_head_fanghui);
        sendAddress = (TextView) findViewById(R.id.sendAddress);
        sender = (TextView) findViewById(R.id.sender);
        receiveAddress = (TextView) findViewById(R.id.receiveAddress);
        receiver = (TextView) findViewById(R.id.receiver);
        usersex = (ImageView) findViewById(R.id.usersex);
        company = (TextView) findViewById(R.id.company);
        orderId = (TextView) findViewById(R.id.orderId);
        direction = (TextView) findViewById(R.id.direction);
        arrivalTime = (TextView) findViewById(R.id.arrivalTime);
        createDate = (TextView) findViewById(R.id.createDate);
        money = (TextView) findViewById(R.id.money);
        tipRemind = (TextView) findViewById(R.id.tipRemind);
        toHere = (LinearLayout) findViewById(R.id.toHere);
        toThere = (LinearLayout) findViewById(R.id.toThere);
        tv_head_fanghui.setOnClickListener(this);
        toHere.setOnClickListener(this);
        toThere.setOnClickListener(this);
        sendAddress.setText(orderInfo.getStartAddr());

        // Picks the avatar from the sex string. Any value other than the two handled ones hides
        // the image.
        if (orderInfo.getOwnerSex().equals("男")) {
            usersex.setImageResource(R.drawable.user_man);
        } else if (orderInfo.getOwnerSex().equals("女")) {
            usersex.setImageResource(R.drawable.user_gril);
        } else {
            usersex.setVisibility(View.GONE);
        }
        // The sender's number is masked only when xuanze is neither 1 nor 2.
        if (xuanze==1||xuanze==2){
        }else {
            if (orderInfo.getSenderMobile().length()==11){
                String markMobile = orderInfo.getSenderMobile();
                // Keeps the first three and last four digits, so "12345678901" becomes
                // "123****8901". The masked value is written back into orderInfo, so any later
                // getSenderMobile call sees the masked form.
                markMobile = markMobile.substring(0, 3) + "****" + markMobile.substring(7, markMobile.length());
                orderInfo.setSenderMobile(markMobile);
            }
        }
        sender.setText(orderInfo.getExpressUser() + "-" + orderInfo.getSenderMobile());
        receiveAddress.setText(orderInfo.getRecAddr());
        receiver.setText(orderInfo.getRecUser() + "-" + orderInfo.getRecMobile());
        // Goods type and remark are passed through Uri.decode before display.
        company.setText(Uri.decode(orderInfo.getGoodsType()));
        orderId.setText("订单号：" + orderInfo.getCreateDate());
        direction.setText(Uri.decode(orderInfo.getRemark()));
        arrivalTime.setText("期望送货时间：" + orderInfo.getExpectTime());
        // The creation value is divided by 1000 before formatting, so 1500000000000 is passed as
        // 1500000000.
        createDate.setText("下单时间：" + TimeUtil.getStrTime(orderInfo.getCreateDate() / 1000L));
        money.setText("¥ " + orderInfo.getReceiverIncome());
        tipRemind.setText("(含小费 " + orderInfo.getTips() + " 元)");
    }

    /**
     * Returns true when ksMap already exists or was just created. A creation error is logged and
     * returns false.
     */
    private boolean initDirs() {
        //在存储卡根目录新建ksMap文件夹
        if (!fileUtils.isFileExist("ksMap")) {
            try {
                fileUtils.createSDDir("ksMap");
            } catch (Exception e) {
                Log.e(">>>>>>", "crate ksMap dir Error:" + e.getMessage());
                return false;
            }
        }
        return true;
    }

    private void initNavigate() {
        try {
            // The SD path and ksMap folder are given to the engine as its directory. The listener
            // reports key checking and init progress, and the handler and listener after null
            // receive TTS events.
            BaiduNaviManager.getInstance().init(DingDan_ZRS.this, fileUtils.SDPath, "ksMap", new BaiduNaviManager.NaviInitListener() {
                @Override
                public void onAuthResult(int i, String s) {
                    if (i == 0) {
                        Log.i(">>>>>>>", "baidu key check success");
                    } else {
                        // The toast goes through runOnUiThread so it is shown on the main thread,
                        // whatever thread delivers this callback.
                        DingDan_ZRS.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("BaiduKey校验失败," + s);
                            }
                        });
                    }
                }

                @Override
                public void initStart() {
                    Log.i(">>>>>", "百度导航引擎初始化开始");
                    // Navigation settings are applied when the engine reports that init has
                    // started, before initSuccess.
                    initSetting();
                }

                @Override
                public void initSuccess() {
                    Log.i(">>>>>", "百度导航引擎初始化成功");
                    // Sets the first of the conditions startNavigate checks. The location fix
                    // comes separately.
                    hasInitSUCCESS = true;
                }

                @Override
                public void initFailed() {
                    showToast("百度导航引擎初始化失败,导航暂不可用");
                }
            }, null, ttsHandler, ttsPlayStateListener);
        } catch (Exception e) {
            Log.e(">", "initNavigate Exception:" + e.getMessage());
        }
    }

    private void initSetting() {
        // Turns on the road-condition bar and real-time road conditions and sets the voice mode.
        // Navigation also closes on its own on arrival.
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        BNaviSettingManager.setVoiceMode(1);//设置语音导航播报模式
        BNaviSettingManager.setRealRoadCondition(1);
        BNaviSettingManager.setIsAutoQuitWhenArrived(true);
        Bundle bundle = new Bundle();
        bundle.putString("tts_app_id", "YOUR_TTS_APP_ID");
        BNaviSettingManager.setNaviSdkParam(bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_head_fanghui:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.toHere:
                startNavigate(1);
                break;
            case R.id.toThere:
                startNavigate(2);
                break;
        }
    }

    private void startNavigate(int type) {
        // All three must hold: init reported success, a location has arrived, and the SDK reports
        // itself initialized. Otherwise the user only gets a toast.
        if (hasInitSUCCESS && isLocationed && BaiduNaviManager.isNaviInited()) {
            String content = null;
            String address = null;
            if (type == 1) {
                // The Gson round trip turns whatever getStartLoc returns into a LocationInfo.
                // onClick only passes 1 or 2, so content is never left null here.
                content = gson.toJson(orderInfo.getStartLoc());
                address = orderInfo.getStartAddr();
            } else if (type == 2) {
                content = gson.toJson(orderInfo.getEndLoc());
                address = orderInfo.getRecAddr();
            }
            OrderInfo.LocationInfo locationInfo = gson.fromJson(content, OrderInfo.LocationInfo.class);
            // The coordinates list is read with index 0 as longitude and index 1 as latitude,
            // matching the argument order of the start node. A list with fewer than two entries
            // throws.
            List<Double> infoList = (List<Double>) locationInfo.getCoordinates();
            //开启导航
            BNRoutePlanNode sNode = new BNRoutePlanNode(nowLongitude, nowLatitude, "当前位置", null, BNRoutePlanNode.CoordinateType.BD09LL);//起点
            BNRoutePlanNode eNode = new BNRoutePlanNode(infoList.get(0), infoList.get(1), address, null, BNRoutePlanNode.CoordinateType.BD09LL);//终点
            List<BNRoutePlanNode> list = new ArrayList<>();
            list.add(sNode);
            list.add(eNode);
            // MyRoutePlanListener receives the start node so it can pass it on once the route is
            // ready.
            BaiduNaviManager.getInstance().launchNavigator(DingDan_ZRS.this, list, 2, true, new MyRoutePlanListener(sNode), eventListerner);
        } else {
            showToast("百度导航还未初始化完毕，请稍后再试");
        }
    }

    @Override
    public void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void transmitData(double latitude, double longitude) {
        nowLatitude = latitude;
        nowLongitude = longitude;
        isLocationed = true;
    }

    private Handler ttsHandler = new Handler() {
        public void handleMessage(Message msg) {
            int type = msg.what;
            switch (type) {
                default:
                    break;
            }
        }
    };

    private BaiduNaviManager.TTSPlayStateListener ttsPlayStateListener = new BaiduNaviManager.TTSPlayStateListener() {

        @Override
        public void playStart() {
        }

        @Override
        public void playEnd() {
        }
    };

    BaiduNaviManager.NavEventListener eventListerner = new BaiduNaviManager.NavEventListener() {

        @Override
        public void onCommonEventCall(int what, int arg1, int arg2, Bundle bundle) {
            // Every navigation event is forwarded unchanged to the shared BNEventHandler for this
            // activity.
            BNEventHandler.getInstance(DingDan_ZRS.this).handleNaviEvent(what, arg1, arg2, bundle);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing both gates means a click arriving after destruction cannot start navigation.
        isLocationed = false;
        hasInitSUCCESS = false;
    }

    private class MyRoutePlanListener implements BaiduNaviManager.RoutePlanListener {
        private BNRoutePlanNode mBNRoutePlanNode = null;

        public MyRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            // Opens NavigateInActivity with the start node serialized under ROUTE_PLAN_NODE.
            Intent intent = new Intent(DingDan_ZRS.this, NavigateInActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void onRoutePlanFailed() {
            // Only a toast is shown. Nothing retries, and the user can tap again.
            showToast("路线规划失败，导航暂时无法使用");
        }
    }
}

/*
 * Shows one order's details from an OrderInfo passed in the intent and can play the order's voice
 * message. onCreate reads the order, percent-decodes its remark, records screen size and the
 * "xuanze" extra, binds views and fills them once. Playback goes through the VoiceOpen singleton.
 * Whether audio is playing, and which image state the play icon shows, are stored on the OrderInfo
 * itself and flipped by the play button and the completion callback.
 */
package com.example.user.ddkd.dingdanType;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.AppManager;
import com.example.user.ddkd.BaseActivity;
import com.example.user.ddkd.R;
import com.example.user.ddkd.bean.OrderInfo;
import com.example.user.ddkd.utils.TimeUtil;
import com.example.user.ddkd.voice.VoiceOpen;

import java.text.DecimalFormat;

/**
 * 订单详情界面，可播放订单的语音信息
 */
public class Dingdan_WNS extends BaseActivity implements View.OnClickListener {
    private TextView receiver_address, label, orderDetails, tv_head_fanghui,
    receiver,tv_dingdang_id,tv_dingdang_time,tv_money;
    private OrderInfo orderInfo;

    private DecimalFormat decimalFormat;

    private RelativeLayout voice_play_btn;
    private ImageView voice_play_view;

    private ImageView usersex;//用户性别
    private VoiceOpen voiceOpen;//语音播放

    private int height;// 获取屏幕分辨率
    private int width;

    /**
     * Read from the intent extra "xuanze", 0 when absent.
     */
    private int xuanze;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dingdan_wns_initem);
        getScriSize();
        decimalFormat = new DecimalFormat("0.00");
        // getExtras() is dereferenced directly, so this screen must be started with extras that
        // include "Orderinfo".
        orderInfo = (OrderInfo) getIntent().getExtras().getSerializable(
                "Orderinfo");
        if (!TextUtils.isEmpty(orderInfo.getRemark())) {
            // The remark arrives percent-encoded and is decoded in place on the order object, e.g.
            // "%E4%BD%A0" becomes the character it encodes. An empty remark is left as it is.
            orderInfo.setRemark(Uri.decode(orderInfo.getRemark()));
        }
        xuanze=getIntent().getIntExtra("xuanze", 0);

        initView();
        initData(orderInfo);
    }

    private void initView() {
        tv_head_fanghui = (TextView) findViewById(R.id.tv_head_fanghui);
        receiver_address = (TextView) findViewById(R.id.receiver_address);
        receiver = (TextView) findViewById(R.id.receiver);
        usersex = (ImageView) findViewById(R.id.usersex);
        label = (TextView) findViewById(R.id.label);
        tv_dingdang_id = (TextView) findViewById(R.id.tv_dingdang_id);
        orderDetails = (TextView) findViewById(R.id.orderDetails);
        tv_dingdang_time = (TextView) findViewById(R.id.tv_dingdang_time);
        tv_money = (TextView) findViewById(R.id.tv_money);
        voice_play_btn = (RelativeLayout) findViewById(R.id.voice_play_btn);
        voice_play_view = (ImageView) findViewById(R.id.voice_play_view);

        voice_play_btn.setOnClickListener(this);
        tv_head_fanghui.setOnClickListener(this);
    }

    private void initData(OrderInfo orderInfo) {
        receiver_address.setText(orderInfo.getRecAddr());
        receiver.setText(orderInfo.getRecUser()+"-"+orderInfo.getRecMobile());
        // "未知" hides the icon. Any value other than "男" or "女" keeps the layout's default image.
        if (!orderInfo.getOwnerSex().equals("未知")) {
            if (orderInfo.getOwnerSex().equals("男")) {
                usersex.setImageResource(R.drawable.user_man);
            }else if (orderInfo.getOwnerSex().equals("女")) {
                usersex.setImageResource(R.drawable.user_gril);
            }
        }else {
            usersex.setVisibility(View.GONE);
        }
        label.setText(orderInfo.getExpressType());
        tv_dingdang_id.setText("订单号:"+String.valueOf(orderInfo.getCreateDate()));
        orderDetails.setText(orderInfo.getRemark());
        // The millisecond creation time is divided by 1000 before being formatted.
        tv_dingdang_time.setText(TimeUtil.getStrTime(orderInfo.getCreateDate()/1000L));
        tv_money.setText("¥ "+decimalFormat.format(orderInfo.getReceiverIncome()));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_head_fanghui:
            AppManager.getInstance().finishActivity(this);
            break;
        case R.id.voice_play_btn:
            if (!TextUtils.isEmpty(orderInfo.getVoice())) {
                voiceOpen = VoiceOpen.getInstance(this);
                // Toggles on the state stored in the order: a second tap while playing releases
                // the player. Image state 1 marks playing and 2 marks stopped; these values are
                // what continue_animation1 receives.
                if (orderInfo.isVoice_play_state()) {
                    voiceOpen.release();
                    orderInfo.setVoice_play_state(false);
                    orderInfo.setVoice_image_state(2);
                }else {
                    orderInfo.setVoice_play_state(true);
                    orderInfo.setVoice_image_state(1);
                    // download is given the voice reference and a callback, and playback state is
                    // set to true before the call returns.
                    voiceOpen.download(orderInfo.getVoice(), new VoiceOpen.VoicePlayImp() {

                        @Override
                        public void playCompletion() {
                            voiceOpen.release();
                            orderInfo.setVoice_play_state(false);
                            orderInfo.setVoice_image_state(2);
                        }

                        @Override
                        public void playOrderitem(int lastItem) {
                        }
                    });
                }
                // Runs after either branch, so the animation always receives the state just set by
                // this tap.
                voiceOpen.continue_animation1(voice_play_view,orderInfo.getVoice_image_state());
            }else {
                // An order without voice data only shows a toast; no player is created.
                showToast("该订单无语音信息");
            }

            break;

        default:
            break;
        }

    }

    public void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills width and height from the default display's pixel size.
     */
    public void getScriSize() {
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        width = display.getWidth();// 获取屏幕宽度
        height = display.getHeight();// 获取屏幕高度
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

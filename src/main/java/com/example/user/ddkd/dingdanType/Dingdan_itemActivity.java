/*
 * Shows the full details of one delivery order passed in through the launching Intent, and lets
 * the user enlarge attached card photos. onCreate builds helpers, measures the screen, binds
 * views, reads and decodes the order, then fills the views in initDate. When the caller passes a
 * selector of 2 and the order carries a student or ID card key, initDate starts one background
 * thread per non-empty key to download that photo. Each thread hands its bitmap back to the main
 * thread, where the handler shows it and attaches a tap listener that opens it full size in a
 * ScaleImageView sized to the screen.
 */
package com.example.user.ddkd.dingdanType;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.AppManager;
import com.example.user.ddkd.BaseActivity;
import com.example.user.ddkd.R;
import com.example.user.ddkd.bean.OrderInfo;
import com.example.user.ddkd.myView.diyDialog.ScaleImageView;
import com.example.user.ddkd.utils.ImageFactory;
import com.example.user.ddkd.utils.TimeUtil;

import java.text.DecimalFormat;

public class Dingdan_itemActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_dingdang_id;//订单号
    private TextView tv_money;//钱
    private TextView mainuser;//收件人
    private TextView tv_dingdang_time;//写入的时间
    private TextView company;//公司
    private TextView receiver_address;//收件地址
    private TextView tv_head_fanghui;
    private TextView sender_address;//寄件地址
    private LinearLayout card_remind1;//图片加载提示
    private LinearLayout card_remind2;
    private ImageView StuCardImage;//学生证
    private ImageView IdCardImage;//身份证
    private ScaleImageView scaleImageView;
    private ImageFactory imageFactory;

    private TextView moneyremind;//代管费用时间提示
    private TextView kdin_time;//备注
    private TextView expressuser;//寄件人
    private TextView weight;//重量
    private TextView kdyzm;//快递验证码
    private TextView keepday;//代管时间
    private ImageView usersex;//性别
    private OrderInfo orderInfo;//快递信息实体类
    /**
     * Only the value 2 turns on the card photo section; it is read from the Intent with a default
     * of 0.
     */
    private int xuanze;//判断是否有学生证和身份证
    /**
     * Screen size in pixels, filled by getScriSize and passed to the zoom view so the enlarged
     * photo is sized to the display.
     */
    private int width;
    private int height;
    /**
     * Shared two-decimal money format used by initDate.
     */
    private DecimalFormat decimalFormat;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dingdan_newinitem);
        // The image loader and zoom view must exist before initDate starts download threads and
        // before any photo can be tapped.
        imageFactory=new ImageFactory();
        scaleImageView=new ScaleImageView(this);
        decimalFormat =new DecimalFormat("0.00");
        getScriSize();
        initView();
        orderInfo = (OrderInfo) this.getIntent().getExtras().getSerializable("Orderinfo");
        // The order arrives as a Serializable extra under the key Orderinfo; the remark is
        // URL-decoded here, before initDate runs, so the decoded text is what gets displayed.
        if(!TextUtils.isEmpty(orderInfo.getRemark()))
        {
            orderInfo.setRemark(Uri.decode(orderInfo.getRemark()));
        }

        // A missing extra yields 0, which hides the card section.
        xuanze = this.getIntent().getIntExtra("xuanze", 0);
        initDate();
    }

    /**
     * Reads the default display's size once; the stored values are not updated afterwards.
     */
    public void getScriSize()//获取屏幕宽高
    {

            WindowManager wm = this.getWindowManager();
            Display display = wm.getDefaultDisplay();
            width = display.getWidth();
            height= display.getHeight();
    }

    private void initView() {
        tv_dingdang_id = (TextView) findViewById(R.id.tv_dingdang_id);
        tv_money = (TextView) findViewById(R.id.tv_money);
        mainuser = (TextView) findViewById(R.id.mainuser);
        tv_dingdang_time = (TextView) findViewById(R.id.tv_dingdang_time);
        company = (TextView) findViewById(R.id.company);
        receiver_address = (TextView) findViewById(R.id.receiver_address);
        tv_head_fanghui = (TextView) findViewById(R.id.tv_head_fanghui);
        StuCardImage = (ImageView) findViewById(R.id.StuCardImage);
        IdCardImage = (ImageView) findViewById(R.id.IdCardImage);


        moneyremind = (TextView) findViewById(R.id.moneyremind);
        kdin_time = (TextView) findViewById(R.id.kdin_time);
        expressuser = (TextView) findViewById(R.id.expressuser);
        weight = (TextView) findViewById(R.id.weight);
        kdyzm = (TextView) findViewById(R.id.kdyzm);
        keepday = (TextView) findViewById(R.id.keepday);
        usersex = (ImageView) findViewById(R.id.usersex);
        sender_address=(TextView)findViewById(R.id.sender_address);
        card_remind1=(LinearLayout)findViewById(R.id.card_remind1);
        card_remind2=(LinearLayout)findViewById(R.id.card_remind2);
        // The card images get this listener first, but onClick only reacts to the back header, so
        // tapping a photo does nothing until the handler replaces the listener after that photo's
        // download.
        tv_head_fanghui.setOnClickListener(this);
        StuCardImage.setOnClickListener(this);
        IdCardImage.setOnClickListener(this);
    }

    private void initDate() {
        company.setText(orderInfo.getExpressType());
        sender_address.setText(orderInfo.getExpressAddr());


        // A null or empty verification code is shown as a placeholder instead.
        if(!TextUtils.isEmpty(orderInfo.getVcode()))
            kdyzm.setText(orderInfo.getVcode());
        else
            kdyzm.setText("无");

        // Both reminder rows and both image views become visible as soon as either card key is
        // present; only the keys that are non-empty start a download.
        if (xuanze==2&&(!TextUtils.isEmpty(orderInfo.getStu_card())||!TextUtils.isEmpty(orderInfo.getId_card()))) {
            card_remind1.setVisibility(View.VISIBLE);
            card_remind2.setVisibility(View.VISIBLE);
            StuCardImage.setVisibility(View.VISIBLE);
            IdCardImage.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(orderInfo.getStu_card()))
            {
                // One-element array lets the anonymous Runnable store its result through a final
                // captured variable.
                final Bitmap[] bitmap = new Bitmap[1];
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The network fetch runs off the main thread; the card key is appended
                            // to the query string as it is.
                            bitmap[0] =imageFactory.NetWorkImage("http://gateway.example/api/queryOrderImage?mid=" + orderInfo.getStu_card(),Dingdan_itemActivity.this);
                            // Hops back to the UI thread and posts message 1, which the handler
                            // turns into the student card image.
                            Dingdan_itemActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Message msg = handler.obtainMessage(1, bitmap[0]);
                                    msg.sendToTarget();
                                }
                            });
                        }
                    }).start();
            }
            // Same flow for the ID card photo, tagged with message 2.
            if(!TextUtils.isEmpty(orderInfo.getId_card()))
            {
                final Bitmap[] bitmap = new Bitmap[1];
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        bitmap[0] =imageFactory.NetWorkImage("http://gateway.example/api/queryOrderImage?mid=" + orderInfo.getId_card(),Dingdan_itemActivity.this);
                        Dingdan_itemActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = handler.obtainMessage(2, bitmap[0]);
                                msg.sendToTarget();
                            }
                        });
                    }
                }).start();
            }
        } else {
            // Only the reminder rows are hidden here; the image views keep whatever visibility the
            // layout gives them.
            card_remind1.setVisibility(View.GONE);
            card_remind2.setVisibility(View.GONE);
           
        }
        // The creation timestamp in milliseconds doubles as the displayed order number.
        tv_dingdang_id.setText("订单号:"+String.valueOf(orderInfo.getCreateDate()));
        // Income is rendered with two decimals, so 5 becomes 5.00 and 12.5 becomes 12.50.
        tv_money.setText("¥ "+decimalFormat.format(orderInfo.getReceiverIncome()));

        if (orderInfo.getKeepingDay() != 0) {
            // The keeping end time is the creation time plus whole days in milliseconds; for
            // example 2 days adds 2*24*3600*1000 = 172800000 ms. TimeUtil receives seconds, hence
            // the division by 1000.
            long keepingtime = (long) ((orderInfo.getCreateDate() + orderInfo.getKeepingDay() * 24 * 3600 * 1000));
            keepday.setText(TimeUtil.getStrTime2(keepingtime / 1000L));
        } else {
            keepday.setText("无需代管");
        }

        weight.setText(orderInfo.getSpec());
        expressuser.setText(orderInfo.getExpressUser() + "-" + orderInfo.getExpressTel());
        mainuser.setText(orderInfo.getRecUser() + "-" + orderInfo.getRecMobile());
        // Creation time is also converted from milliseconds to seconds before formatting.
        tv_dingdang_time.setText(TimeUtil.getStrTime(orderInfo.getCreateDate()/1000));
        receiver_address.setText(orderInfo.getRecAddr());
        moneyremind.setText("(代管" + orderInfo.getKeepingDay() + "天)");

        if(!TextUtils.isEmpty(orderInfo.getRemark()))
        {
            kdin_time.setText(orderInfo.getRemark());
        }
        else
        {
            kdin_time.setText("无");
        }


        // A sex value of unknown hides the icon; the two recognized values each pick a drawable,
        // and any other value leaves the layout's default image showing.
        if (!orderInfo.getOwnerSex().equals("未知"))
        {
            if (orderInfo.getOwnerSex().equals("男")) {
                usersex.setImageResource(R.drawable.user_man);
            } else if (orderInfo.getOwnerSex().equals("女")) {
                usersex.setImageResource(R.drawable.user_gril);
            }
        } else {
            usersex.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_head_fanghui:
                // Closes this screen through the shared AppManager instance.
                AppManager.getInstance().finishActivity(Dingdan_itemActivity.this);
                break;
        }
    }
    public void showToast(String content)
    {
        Toast.makeText(this,content,Toast.LENGTH_SHORT).show();
    }

    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread; what
     * 1 is the student card and what 2 the ID card, and obj carries whatever NetWorkImage
     * returned.
     */
    private Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            final Bitmap bitmap=(Bitmap)msg.obj;
            switch (msg.what)
            {
                case 1:
                    StuCardImage.setImageBitmap(bitmap);
                    // The listener captures this bitmap, so each tap rebuilds the zoom dialog from
                    // it at the stored screen size before showing it.
                    StuCardImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            scaleImageView.create(bitmap,width,height);
                            scaleImageView.show();
                        }
                    });
                    break;
                case 2:
                    IdCardImage.setImageBitmap(bitmap);
                    IdCardImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            scaleImageView.create(bitmap,width,height);
                            scaleImageView.show();
                        }
                    });
                    break;
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

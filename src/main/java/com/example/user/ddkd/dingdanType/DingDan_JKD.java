/*
 * Shows the details of one order passed in through the starting Intent and lets the user act on
 * it. onCreate binds the views with ButterKnife and reads the order and a status code named
 * xuanze. initData then fills the texts and decides which of the pay button, the confirm-send row
 * and the QR code image are visible. A click closes the screen, shows the order as a QR code in a
 * dialog, opens the printer screen or opens the payment screen. A result from the printer screen
 * opens a Bluetooth printer port, which onDestroy closes.
 */
package com.example.user.ddkd.dingdanType;

import HPRTAndroidSDK.HPRTPrinterHelper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.user.ddkd.AppManager;
import com.example.user.ddkd.BaseActivity;
import com.example.user.ddkd.R;
import com.example.user.ddkd.bean.OrderInfo;
import com.example.user.ddkd.myView.diyDialog.RechargeDialog;
import com.example.user.ddkd.printOs.PrintMainActivity;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.utils.TimeUtil;
import com.example.user.ddkd.utils.ZXingUtil;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接卡端订单详情
 */

public class DingDan_JKD extends BaseActivity {
    @BindView(R.id.tv_head_fanghui)
    public TextView tv_head_fanghui;//标题栏返回上一级
    @BindView(R.id.sender)
    public TextView sender;// 寄件人名字
    @BindView(R.id.sender_address)
    public TextView sender_address;// 寄件人地址
    @BindView(R.id.receiver)
    public TextView receiver;// 收件人名字
    @BindView(R.id.receiver_address)
    public TextView receiver_address;// 收件人地址
    @BindView(R.id.tv_dingdang_id)
    public TextView tv_dingdang_id;//订单号
    @BindView(R.id.expressNo)
    public TextView expressNo;//快递单号
    @BindView(R.id.company)
    public TextView company;//快递物流
    @BindView(R.id.goPay)
    public TextView goPay;//去支付按钮
    @BindView(R.id.remind_item)
    public LinearLayout remind_item;//确认发送按钮
    @BindView(R.id.weight)
    public TextView weight;//公斤数
    @BindView(R.id.expressPrice)
    public TextView expressPrice;//快递费用
    @BindView(R.id.wnsTips)
    public TextView wnsTips;//得提成
    @BindView(R.id.packageprice)
    public TextView packageprice;//包裹费用
    /**
     * Bound to R.id.vcode, and clicking it builds the QR code; showDialog uses a local variable
     * with the same name for the dialog's image.
     */
    @BindView(R.id.vcode)
    public ImageView qrCode;//二维码状态
    @BindView(R.id.get_type)
    public TextView get_type;//  寄件类型
    @BindView(R.id.get_time)
    public TextView get_time;//  期望上门时间
    @BindView(R.id.usersex)
    public ImageView usersex;//  用户的性别
    @BindView(R.id.underTime)
    public TextView underTime;//  下单时间
    @BindView(R.id.idCardNo)
    public TextView idCardNo;// 身份证号
    /**
     * Read from the Intent in onCreate. initData writes placeholder text into some of its empty
     * fields, and this same object is then handed to the printer and payment screens.
     */
    private OrderInfo orderInfo;
    private HPRTPrinterHelper printerHelper;
    /**
     * Status code read from the "xuanze" Intent extra; it is 0 when the extra is absent.
     */
    private int xuanze;
    /**
     * Last QR code image built by createJson; the dialog's button and onDestroy clear it.
     */
    private Bitmap bitmap;
    private DecimalFormat decimalFormat;//格式化小数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dingdan_jkd_initem);
        // Must run before initData, which writes into the bound views.
        ButterKnife.bind(this);
        xuanze = getIntent().getIntExtra("xuanze", 0);//  判断订单状态
        // The starting Intent has to carry a serialized order under "Orderinfo"; without it,
        // either this line or initData fails.
        orderInfo = (OrderInfo) getIntent().getExtras().getSerializable("Orderinfo");
        // 打印机
        printerHelper = new HPRTPrinterHelper();
        decimalFormat = new DecimalFormat("0.00");//格式化小数
        // Runs after decimalFormat is set, because the price texts use it.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        sender_address.setText(orderInfo.getRecAddr());//寄件人地址
        sender.setText(orderInfo.getRecUser() + "-" + orderInfo.getRecMobile());//寄件人名字和电话
        receiver_address.setText(orderInfo.getExpressAddr());//收件地址
        receiver.setText(orderInfo.getExpressUser() + "-" + orderInfo.getExpressTel());//收件人
        // The order number shown is the creation time value, not the _id that goes into the QR
        // code.
        tv_dingdang_id.setText("订单号:" + String.valueOf(orderInfo.getCreateDate()));//订单号
        company.setText(orderInfo.getExpressType());//快递公司
        //判断物品类型
        if (TextUtils.isEmpty(orderInfo.getGoodsType())) {
            // Placeholders like this one are written back into orderInfo, so the screens that
            // later receive the object see them too.
            orderInfo.setGoodsType("无");
        }
        get_type.setText("寄件类型：" + orderInfo.getGoodsType());
        //  期望上门时间
        get_time.setText("期望上门时间：" + orderInfo.getExpectTime());
        //下单时间
        underTime.setText("下单时间：" + TimeUtil.getStrTime(orderInfo.getCreateDate() / 1000));
        //身份证号为空时显示无
        if (TextUtils.isEmpty(orderInfo.getId_card_no())) {
            orderInfo.setId_card_no("无");
        }
        idCardNo.setText(orderInfo.getId_card_no());
        //判断是否有快递单号
        if (TextUtils.isEmpty(orderInfo.getExpressNo())) {//是否有快递单号
            orderInfo.setExpressNo("未填写");
        }
        expressNo.setText("快递单号：" + orderInfo.getExpressNo());
        //根据接口下发的性别设置性别
        if (!orderInfo.getOwnerSex().equals("未知")) {
            if (orderInfo.getOwnerSex().equals("男")) {
                usersex.setImageResource(R.drawable.user_man);
            } else if (orderInfo.getOwnerSex().equals("女")) {
                usersex.setImageResource(R.drawable.user_gril);
            }
        } else {
            usersex.setVisibility(View.GONE);
        }
        //判断显示隐藏按钮
        if (xuanze == 2) {
            goPay.setVisibility(View.VISIBLE);//显示支付 隐藏已成功发快递
            remind_item.setVisibility(View.GONE);
            qrCode.setVisibility(View.VISIBLE);
        } else if (xuanze == 3) {
            goPay.setVisibility(View.GONE);//隐藏支付 显示已成功发快递
            remind_item.setVisibility(View.VISIBLE);
            qrCode.setVisibility(View.GONE);
        } else {
            goPay.setVisibility(View.GONE);
            remind_item.setVisibility(View.GONE);
            qrCode.setVisibility(View.GONE);//隐藏支付 隐藏已成功发快递
        }
        //支付状态：1是已支付   0是未支付
        if (orderInfo.getPayState() == 1) {
            weight.setText(decimalFormat.format(orderInfo.getWeight()) + "公斤");//公斤数
            // The express fee is the total minus the package fee, e.g. price 25.5 and packFee 3
            // give "¥ 22.50元".
            expressPrice.setText("¥ " + decimalFormat.format(orderInfo.getPrice() - orderInfo.getPackFee()) + "元");//快递费用
            wnsTips.setText("¥ " + decimalFormat.format(orderInfo.getReceiverIncome()) + "元");
            packageprice.setText("¥ " + decimalFormat.format(orderInfo.getPackFee()) + "元");//包裹费用
        } else if (orderInfo.getPayState() == 0 && orderInfo.getPrice() > 0) {
            // The weight is not run through decimalFormat here, so 1.5 shows as "1.5公斤" instead of
            // "1.50公斤".
            weight.setText(orderInfo.getWeight() + "公斤");
            expressPrice.setText("¥ " + decimalFormat.format(orderInfo.getPrice() - orderInfo.getPackFee()) + "(待支付)");
            wnsTips.setText("¥ " + decimalFormat.format(orderInfo.getReceiverIncome()) + "(支付后可得)");
            packageprice.setText("¥  " + decimalFormat.format(orderInfo.getPackFee()) + "(待支付)");
        } else if (orderInfo.getPayState() == 0) {
            weight.setText("待计费");
            expressPrice.setText("待计费");
            wnsTips.setText("待计费");
            packageprice.setText("待计费");
        }
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.vcode, R.id.remind_item, R.id.tv_head_fanghui, R.id.goPay})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_head_fanghui://标题栏返回上一级
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.vcode://二维码
                createJson();
                break;
            case R.id.remind_item://确认发送
                Intent intent = new Intent(DingDan_JKD.this, PrintMainActivity.class);
                Bundle bundle = new Bundle();
                // Wrapped in a Bundle under "bundle" with the key "orderinfo", whereas the payment
                // screen below gets the order directly as an "orderinfo" extra.
                bundle.putSerializable("orderinfo", orderInfo);
                intent.putExtra("bundle", bundle);
                // The printer screen's reply is handled in onActivityResult, which checks for
                // result code 3 rather than this request code.
                startActivityForResult(intent, 3);
                break;
            case R.id.goPay://去支付
                //跳转支付
                Intent payIntent = new Intent(DingDan_JKD.this, Dingdan_JKD_Pay.class);
                payIntent.putExtra("orderinfo", orderInfo);
                startActivity(payIntent);
                // Closes this detail screen once the payment screen has been started.
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }

    /**
     * 生成二维码图片并显示
     */
    private void createJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("oid", orderInfo.get_id());//订单id
            // Falls back to an empty string when no "_id" is saved in preferences.
            json.put("wid", SharedPreferencesUtils.getParam(this, "_id", ""));
            json.put("date", orderInfo.getCreateDate());
            // Encodes the JSON text holding the order id, the stored id and the creation time as a
            // 150 by 150 pixel image.
            bitmap = ZXingUtil.createQrCode(json.toString(), 150, 150);
            showDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示二维码对话框
     */
    private void showDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_sendexpress_qrcode, null);
        // Image view inside the dialog layout, separate from the qrCode field.
        final ImageView qrCode = (ImageView) layout.findViewById(R.id.qrcode);
        qrCode.setImageBitmap(bitmap);
        final RechargeDialog.Builder builder = new RechargeDialog.Builder(DingDan_JKD.this);
        builder.setContentView(layout);
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only this button clears the image; closing the dialog by touching outside leaves
                // bitmap set until the next QR code or onDestroy.
                bitmap = null;//置空照片
                qrCode.setImageBitmap(null);
                dialog.dismiss();
            }
        });
        Dialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    //返回后的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on the result code sent back, not on requestCode.
        switch (resultCode) {
            case 3:
                try {
                    // Throws when data or is_connected is missing; the catch below logs it, shows
                    // "connect fail", and the super call still runs.
                    if (!data.getExtras().getString("is_connected").equals("NO")) {
                        String strBTAddress = data.getExtras().getString("BTAddress");
                        // A null address or one not in the accepted form falls through to a return
                        // that skips super.onActivityResult; when is_connected is "NO", the switch
                        // breaks and super still runs.
                        if (strBTAddress != null) {

                            // Accepts only a 17-character address containing a colon, the length
                            // of six two-digit hex pairs joined by five colons, e.g.
                            // 00:11:22:33:44:55.
                            if (strBTAddress.contains(":") && strBTAddress.length() == 17) {
                                // The port opened before is closed first; one port at a time.
                                if (HPRTPrinterHelper.IsOpened()) HPRTPrinterHelper.PortClose();
                                printerHelper = new HPRTPrinterHelper(DingDan_JKD.this, "Connect State");
                                // A non-zero return from PortOpen counts as failure; the break
                                // leaves the switch, and super.onActivityResult still runs.
                                if (printerHelper.PortOpen("Bluetooth," + strBTAddress) != 0) {
                                    showToast("connect fail");
                                    break;
                                }
                                showToast("connect success");
                                break;
                            }

                        }
                        // 地址无效时直接返回
                        return;
                    }
                } catch (Exception e) {
                    Log.e(">>>>>>>", "Connect BlueTooth exception:" + e.getMessage());
                    showToast("connect fail");
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bitmap and the field qrCode image when the activity is destroyed, and closes
        // the printer port.
        bitmap = null;
        qrCode.setImageBitmap(null);
        if (HPRTPrinterHelper.IsOpened()) HPRTPrinterHelper.PortClose();
    }
}

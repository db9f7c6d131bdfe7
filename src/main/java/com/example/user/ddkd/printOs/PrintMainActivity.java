/*
 * Shows a courier order's sender and receiver details, connects a Bluetooth printer and prints the
 * order as a label through the HPRT printer helper. onCreate reads the OrderInfo from the
 * launching intent and fills the views. The connect button either asks the system to enable
 * Bluetooth or opens Print_ConnectBlueToothActivity, and onActivityResult opens the printer port
 * for the address that activity returns. The print button builds text lines, wraps them to 23
 * characters in printData, and startPrinter lays them out one row per 30 units. onDestroy closes
 * the port and blanks the printer name stored in the config preferences.
 */
package com.example.user.ddkd.printOs;

import HPRTAndroidSDK.HPRTPrinterHelper;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.AppManager;
import com.example.user.ddkd.BaseActivity;
import com.example.user.ddkd.R;
import com.example.user.ddkd.bean.OrderInfo;
import com.example.user.ddkd.utils.PerMissionUtils;

import java.util.ArrayList;
import java.util.List;

//蓝牙打印界面
public class PrintMainActivity extends BaseActivity implements View.OnClickListener {
    private BluetoothAdapter blueAdapter;
    public static final boolean D = true;
    /**
     * Reassigned on connect and on every print; the printing calls themselves go through the
     * static helper methods.
     */
    private HPRTPrinterHelper HPRTPrint;
    private Context thisCon = null;
    private LinearLayout startPrint;
    private TextView startconnect;
    private TextView connect_state;
    /**
     * Private "config" preferences; the key bluetoothName holds the connected printer's name,
     * written on a successful connect and blanked in onDestroy.
     */
    SharedPreferences sharedPreferences;
    private ImageView tv_head_fanhui;
    private TextView express_name;
    private TextView send_name;
    private TextView send_mobile;
    private TextView send_address;
    private TextView receiver_name;
    private TextView receiver_mobile;
    private TextView receiver_address;
    //打印文本的集合
    private List<String> printData = new ArrayList<>();
    /**
     * Order passed in by the launching screen; every view text and every printed line comes from
     * it.
     */
    private OrderInfo orderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_printos);
        thisCon = this;
        //获取蓝牙权限
        PerMissionUtils.getInstance(this).GET_BLUETOOCH();
        //如果不支持蓝牙功能
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(PrintMainActivity.this, "当前设备不支持蓝牙功能", Toast.LENGTH_SHORT).show();
            AppManager.getInstance().finishActivity(PrintMainActivity.this);
        }
        //获取PerFerences
        sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        //获取传递过来的数据
        Bundle bundle = getIntent().getExtras().getBundle("bundle");
        orderInfo = (OrderInfo) bundle.getSerializable("orderinfo");
        initView();
    }

    private void initView() {
        connect_state = (TextView) findViewById(R.id.bt_connect_state);
        startconnect = (TextView) findViewById(R.id.bt_connect);
        express_name = (TextView) findViewById(R.id.express_name);
        //寄件人信息
        send_name = (TextView) findViewById(R.id.send_name);
        send_mobile = (TextView) findViewById(R.id.send_mobile);
        send_address = (TextView) findViewById(R.id.send_address);
        //收件人信息
        receiver_name = (TextView) findViewById(R.id.receiver_name);
        receiver_mobile = (TextView) findViewById(R.id.receiver_mobile);
        receiver_address = (TextView) findViewById(R.id.receiver_address);
        // Sender views take the Rec* getters and receiver views the Express* getters, the same
        // mapping used for the printed lines.
        express_name.setText(orderInfo.getExpressType());
        send_name.setText(orderInfo.getRecUser());
        send_mobile.setText(orderInfo.getRecMobile());
        send_address.setText(orderInfo.getRecAddr());
        receiver_name.setText(orderInfo.getExpressUser());
        receiver_mobile.setText(orderInfo.getExpressTel());
        receiver_address.setText(orderInfo.getExpressAddr());
        startPrint = (LinearLayout) findViewById(R.id.startPrint);
        tv_head_fanhui = (ImageView) findViewById(R.id.tv_head_fanghui);
        tv_head_fanhui.setOnClickListener(this);
        startPrint.setOnClickListener(this);
        startconnect.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_head_fanghui:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.bt_connect:

                //连接开启蓝牙
                blueAdapter = BluetoothAdapter.getDefaultAdapter();
                // When Bluetooth is off, the enable request returns RESULT_OK to onActivityResult,
                // which then opens the device picker; when it is on, the picker opens directly.
                if (!blueAdapter.isEnabled()) {
                    Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    //设置蓝牙可以被搜索，单位为秒
                    discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
                    startActivityForResult(discoverableIntent, 1001);
                } else {
                    Intent serverIntent = new Intent(PrintMainActivity.this, Print_ConnectBlueToothActivity.class);
                    startActivityForResult(serverIntent, 1002);
                }
                break;
            case R.id.startPrint:
                // Header, six labelled sender and receiver lines, then the creation date; the date
                // is last, so its final wrapped piece becomes the barcode row in startPrinter.
                String printdata[] = {
                        "快捎--快人一步，捎你所需",
                        "寄件人：" + orderInfo.getRecUser(),
                        "寄件地址：" + orderInfo.getRecAddr(),
                        "寄件人联系方式：" + orderInfo.getRecMobile(),
                        "收件人：" + orderInfo.getExpressUser(),
                        "收件地址：" + orderInfo.getExpressAddr(),
                        "收件人联系方式：" + orderInfo.getExpressTel(),
                        orderInfo.getCreateDate() + "",
                };
                // Cleared first so pressing print again does not append a second copy of the
                // label.
                printData.clear();
                for (int i = 0; i < printdata.length; i++) {
                    // Empty entries are skipped; the date entry is never empty, because
                    // concatenating even a null with "" yields "null".
                    if (!TextUtils.isEmpty(printdata[i])) {
                        Splint(printdata[i]);
                    }
                }
                startPrinter(printData.toArray(new String[printData.size()]));
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on the result code, not the request code: RESULT_OK from the enable request
        // opens the device picker, and 3 is what the picker sends back with its connection result.
        switch (resultCode) {
            case Activity.RESULT_OK:
                //连接蓝牙
                Intent serverIntent = new Intent(PrintMainActivity.this, Print_ConnectBlueToothActivity.class);
                startActivityForResult(serverIntent, 1002);
                break;
            // 从Print_ConnectBlueToothActivity跳转回
            case 3:
                String isConn = data.getExtras().getString("is_connected");
                if (isConn.equals("NO")) {
                    connect_state.setText("未扫描到蓝牙设备");
                    return;
                } else {
                    String strBTAddress = data.getExtras().getString("BTAddress");
                    // A Bluetooth address in its usual colon form, such as 00:11:22:33:44:55, is
                    // 17 characters, so anything else returns without touching the port.
                    if (strBTAddress == null || !strBTAddress.contains(":") || strBTAddress.length() != 17)
                        return;
                    // The port opened before is closed first; one port at a time.
                    if (HPRTPrinterHelper.IsOpened()) HPRTPrinterHelper.PortClose();
                    HPRTPrint = new HPRTPrinterHelper(thisCon, "当前蓝牙的连接状态");
                    // A return of 0 counts as success; any other value shows the retry message and
                    // stores no printer name.
                    if (HPRTPrinterHelper.PortOpen("Bluetooth," + strBTAddress) != 0) {
                        connect_state.setText("连接出错，请重试");
                    } else {
                        connect_state.setText("已连接");
                        String BtName = data.getExtras().getString("BTName");
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("bluetoothName", BtName);
                        editor.commit();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showToast(String content) {
        Toast.makeText(PrintMainActivity.this, content, Toast.LENGTH_SHORT).show();
    }

    //打印分行 lenth=23
    private void Splint(String content) {
        // Newlines and spaces are stripped before measuring, so the row count is based on the
        // compacted text.
        String allData = content.replaceAll("\\n", "").replaceAll(" ", "");
        // Example: 50 characters give 50/23.0 ≈ 2.17, ceil 3 rows: [0,23), [23,46), and [46,50)
        // with a trailing newline; exactly 23 characters give 1.0, which is not above 1, so the
        // text is added whole.
        double rows = allData.length() / 23.0;
        if (rows > 1) {
            int IntRows = (int) Math.ceil(rows);
            for (int i = 0; i < IntRows; i++) {
                if (i == 0) {
                    printData.add(allData.substring(0, 23));
                } else if (i == IntRows - 1) {
                    printData.add((allData.substring(i * 23, allData.length())) + "\n");
                } else {
                    printData.add(allData.substring(i * 23, (i + 1) * 23));
                }
            }
        } else {
            printData.add(allData);
        }
    }

    private void startPrinter(String[] printdata) {
        try {
            HPRTPrint = new HPRTPrinterHelper();
            // Page height grows with the row count as (rows + 4) × 30, so 9 rows give 390.
            HPRTPrinterHelper.printAreaSize("10", "200", "200", (printdata.length + 4) * 30 + "", "1");
            HPRTPrinterHelper.PageWidth("600");
            for (int i = 0; i < printdata.length; i++) {
                // Each row sits at y = i × 30; row 0 is the centered header, the last row is
                // printed as a Code 128 barcode, and the rows between are left-aligned with
                // AutLine across width 600.
                if (i == 0) {
                    HPRTPrinterHelper.Align(HPRTPrinterHelper.CENTER);
                    HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "24", "30", "0", i * 30 + "", printdata[i]);
                } else if (i == printdata.length - 1) {
                    HPRTPrinterHelper.Underline(true);
                    HPRTPrinterHelper.Align(HPRTPrinterHelper.CENTER);
                    //最后一行以code128条码打印
                    HPRTPrinterHelper.Barcode(HPRTPrinterHelper.BARCODE, HPRTPrinterHelper.code128, "2", "1", "50", "0", i * 30 + "", true, "7", "0", "5", printdata[i]);
                } else {
                    HPRTPrinterHelper.Align(HPRTPrinterHelper.LEFT);
                    HPRTPrinterHelper.AutLine("0", i * 30 + "", 600, 1, printdata[i]);
                }
            }
            // Form and Print run only after all rows are laid out; any exception in this block is
            // logged and reported with a toast instead of propagating.
            HPRTPrinterHelper.Form();
            HPRTPrinterHelper.Print();
        } catch (Exception ex) {
            Log.e(">>>>>>>>>", "PrintData Exception");
            showToast("打印失败，请检查打印机连接");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The printer port is closed before Bluetooth itself is switched off.
        if (HPRTPrinterHelper.IsOpened()) HPRTPrinterHelper.PortClose();
        try {
            // blueAdapter is assigned only when the connect button is pressed; any exception in
            // this block is caught and logged.
            if (blueAdapter.isEnabled()) {
                blueAdapter.disable();
                blueAdapter.cancelDiscovery();
            }
            // Blanks bluetoothName, the value written after a successful port open.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("bluetoothName", "");
            editor.commit();
        } catch (Exception e) {
            Log.e(">>>>>>>>", "当前设备不支持蓝牙功能");
        }
    }
}

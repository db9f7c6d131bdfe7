/*
 * Robolectric tests of the courier's my-orders screen and the detail, pay, print and navigation
 * screens its rows open, run against a BackendServer with PHONE logged in before each test. Orders
 * are posted to the server and then moved through the app's own models: `robbed` grabs one through
 * JieDanModelImpl and `executing` also starts it through DingDanModelImpl, each waiting on a proxy
 * listener that records which callback fired. `tab` clicks a tab and waits for a fresh adapter
 * holding the order, after which the tests press row buttons and check toasts, dialogs, started
 * intents and the server's order and wallet data. Order type 0 opens Dingdan_itemActivity, 1
 * Dingdan_WNS, 2 DingDan_JKD and 3 DingDan_ZRS.
 */
package com.example.user.ddkd;

import static com.example.user.ddkd.JobSupport.app;
import static com.example.user.ddkd.JobSupport.idleUntil;
import static com.example.user.ddkd.JobSupport.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.user.ddkd.GPSLocation.NavigateInActivity;
import com.example.user.ddkd.Model.DingDanModelImpl;
import com.example.user.ddkd.Model.JieDanModelImpl;
import com.example.user.ddkd.bean.OrderInfo;
import com.example.user.ddkd.dingdanType.DingDanNewActivity;
import com.example.user.ddkd.dingdanType.DingDan_JKD;
import com.example.user.ddkd.dingdanType.DingDan_ZRS;
import com.example.user.ddkd.dingdanType.Dingdan_JKD_Pay;
import com.example.user.ddkd.dingdanType.Dingdan_WNS;
import com.example.user.ddkd.dingdanType.Dingdan_itemActivity;
import com.example.user.ddkd.myView.diyDialog.ScaleImageView;
import com.example.user.ddkd.printOs.PrintMainActivity;
import com.example.user.ddkd.printOs.Print_ConnectBlueToothActivity;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import HPRTAndroidSDK.HPRTPrinterHelper;
import backend.BackendServer;

/** My orders and the work on each order type (J20-J26). */
@RunWith(RobolectricTestRunner.class)
public class OrderWorkJobsTest {
    private static final String PHONE = "13800000001";
    /**
     * Encoded image bytes uploaded as card content so the parcel detail screen has pictures to
     * load.
     */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP438AAAAQBAYDFKhhdAAAAAElFTkSuQmCC");
    /**
     * Replaced in setUp before every test.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = JobSupport.server();
        // Logging in before every test gives the models and screens a current token for PHONE.
        JobSupport.loggedInAs(PHONE, "123456");
    }

    @Test
    public void myOrdersStartFinishCallSmsAndMaskedHistory() {
        // The short number 654321 appears only inside recAddr's parentheses, so the call dialog's
        // second entry is taken from the address text while the long one matches recMobile.
        String id = robbed(0, fields("recUser", "周九", "recAddr", "东区-3栋502-(13800138000 654321)", "recMobile", "13800138000",
                "expressUser", "吴十", "expressTel", "13800138010", "fee", 1.0, "receiverIncome", 3.5));
        // Read before the work so the final check can add exactly the order's receiverIncome of
        // 3.5.
        double money = server.worker(PHONE).money;
        DingDanNewActivity list = myOrders();
        // Starting from the first tab moves the order to executing on the server and into the
        // second tab.
        tab(list, R.id.dingdan_tab1, id).findViewById(R.id.orderIng).performClick();
        toast("订单开始执行");
        assertEquals("executing", server.order(id).get("status"));

        View row = tab(list, R.id.dingdan_tab2, id);
        row.findViewById(R.id.callPhone).performClick();
        ShadowAlertDialog phones = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertArrayEquals(new CharSequence[]{"长号:13800138000", "短号:654321"}, phones.getItems());
        // Item 1 is the short number, so the call intent dials 654321, not the long one.
        phones.clickOnItem(1);
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:654321", call.getDataString());
        row.findViewById(R.id.sendSms).performClick();
        // The SMS goes to recMobile and opens its body with the recipient's name.
        Intent sms = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("smsto:13800138000", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("周九同学，您好，您的快递已送到楼下"));

        TextView done = (TextView) row.findViewById(R.id.orderIng);
        assertEquals("  完  成  ", done.getText().toString());
        // The label changes on the clicked row at once, before the server reply gives its toast.
        done.performClick();
        assertEquals("已执行", done.getText().toString());
        toast("已完成，等待用户确认");
        assertEquals(1.0, ((Number) server.order(id).get("execState")).doubleValue(), 0);
        // Reloading the tab shows the order waiting for the customer with its button disabled.
        TextView waiting = (TextView) tab(list, R.id.dingdan_tab2, id).findViewById(R.id.orderIng);
        assertEquals(" 待 确 认 ", waiting.getText().toString());
        assertFalse(waiting.isEnabled());

        // Customer confirmation moves the order to the history tab, where the courier's phone is
        // masked to its first three and last four digits (13800138010 becomes 138****8010) and the
        // operation buttons are gone.
        server.confirm(id);
        row = tab(list, R.id.dingdan_tab3, id);
        assertEquals("快递姓名:吴十  138****8010", text(row, R.id.receiverName));
        assertEquals(View.GONE, row.findViewById(R.id.operatorItem).getVisibility());
        assertEquals(money + 3.5, server.worker(PHONE).money, 0.001);
    }

    @Test
    public void parcelDetailsShowTheCustomersCards() {
        // The upload's returned reference serves as both the student card and the ID card picture.
        String card = server.upload("stu.png", PNG);
        String id = executing(0, fields("expressType", "圆通快递", "vcode", "5678", "stu_card", card, "id_card", card,
                "recAddr", "东区-3栋", "recMobile", "13800138000", "ownerSex", "女"));
        DingDanNewActivity list = myOrders();
        tab(list, R.id.dingdan_tab2, id).findViewById(R.id.orderDescript).performClick();
        Dingdan_itemActivity details = next(Dingdan_itemActivity.class);
        assertEquals("5678", text(details, R.id.kdyzm));
        // No keepingDay was given, so the parcel shows that no storage is needed; with keepingDay
        // 2.0 it shows the day count instead.
        assertEquals("无需代管", text(details, R.id.keepday));
        ImageView stu = (ImageView) details.findViewById(R.id.StuCardImage);
        // Both card images load asynchronously, so the test waits for both before tapping one.
        idleUntil(() -> stu.getDrawable() instanceof BitmapDrawable && ((ImageView) details.findViewById(R.id.IdCardImage)).getDrawable() != null);
        stu.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ScaleImageView);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void errandDetailsPlayTheVoiceNote() {
        // A short byte array stands as the uploaded voice file.
        String voice = server.upload("v.mp3", new byte[]{73, 68, 51, 3, 0, 0, 0, 0, 0, 0});
        // The remark is percent-encoded, and the detail screen shows it decoded, as the
        // orderDetails assertion checks.
        String id = executing(1, fields("expressType", "帮买早餐", "remark", "%E8%AF%B7%E5%B0%BD%E5%BF%AB", "voice", voice,
                "recUser", "王五", "recMobile", "13800138001", "recAddr", "西区-5栋"));
        DingDanNewActivity list = myOrders();
        View row = tab(list, R.id.dingdan_tab2, id);
        // On the executing tab the errand helper's phone is shown in full.
        assertEquals("求 助 人:王五  13800138001", text(row, R.id.receiverName));
        row.findViewById(R.id.orderDescript).performClick();
        Dingdan_WNS details = next(Dingdan_WNS.class);
        assertEquals("王五-13800138001", text(details, R.id.receiver));
        assertEquals("请尽快", text(details, R.id.orderDetails));
        // Playing first downloads the voice file, which the toast confirms.
        details.findViewById(R.id.voice_play_btn).performClick();
        toast("下载成功");
    }

    @Test
    public void sendParcelDetailsShowPricesAndTheQrCode() throws Exception {
        // price 20.0 with packFee 2.0 shows as 18.00, marked unpaid because no payState is set.
        String id = executing(2, fields("expressCompany", "e1", "expressType", "顺丰速运", "price", 20.0, "packFee", 2.0,
                "realPrice", 20.0, "weight", 2.0, "receiverIncome", 4.0, "recUser", "赵六", "recMobile", "13800138002",
                "recAddr", "北区-1栋-101"));
        DingDanNewActivity list = myOrders();
        tab(list, R.id.dingdan_tab2, id).findViewById(R.id.orderDescript).performClick();
        DingDan_JKD details = next(DingDan_JKD.class);
        assertEquals("¥ 18.00(待支付)", text(details, R.id.expressPrice));
        assertEquals("快递单号：未填写", text(details, R.id.expressNo));
        // The QR dialog's bitmap is read back pixel by pixel so its JSON can be decoded and
        // checked for the order id.
        details.findViewById(R.id.vcode).performClick();
        Bitmap qr = ((BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.qrcode)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String json = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        assertTrue(json, json.contains("\"oid\":\"" + id + "\""));
        idleUntil(() -> true);
        // Going to pay opens the pay screen and closes the details.
        details.findViewById(R.id.goPay).performClick();
        assertNotNull(next(Dingdan_JKD_Pay.class));
        assertTrue(details.isFinishing());
    }

    @Test
    public void weighPriceGetPaidAndAddTheExpressNumber() {
        // No price is given, so the row reads as not yet charged and its button leads to weighing.
        String id = executing(2, fields("expressCompany", "e1", "expressType", "顺丰速运", "tips", 1.0, "receiverIncome", 3.0,
                "recUser", "赵六", "recMobile", "13800138002", "recAddr", "北区-1栋-101"));
        double money = server.worker(PHONE).money;
        DingDanNewActivity list = myOrders();
        View row = tab(list, R.id.dingdan_tab2, id);
        assertEquals("合计: 待计费", text(row, R.id.money));
        assertEquals(" 去 计 费 ", text(row, R.id.orderIng));
        row.findViewById(R.id.orderIng).performClick();
        Dingdan_JKD_Pay pay = next(Dingdan_JKD_Pay.class);
        // Company e1's rates load asynchronously before the rate text appears.
        idleUntil(() -> text(pay, R.id.get_money).startsWith("收费标准"));
        assertEquals("收费标准：首重12.0元/1.0公斤，续重5.0元/1.0公斤", text(pay, R.id.get_money));
        ((EditText) pay.findViewById(R.id.really_weight)).setText("2.3");
        // 2.3 kg gives 22.00: 12.0 for the first kilogram plus 5.0 for each of the two started
        // kilograms after it.
        assertEquals("22.00", text(pay, R.id.calculation_money));
        pay.findViewById(R.id.calculation_complete).performClick();
        ((EditText) pay.findViewById(R.id.really_weight)).setText("");
        // The field is emptied right after the click, yet the dialog still reports 22.0, so the
        // amount is fixed at the calculate tap.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前计算出的金额为:22.0", shadowOf(confirm).getMessage().toString());
        // Confirming submits the weight; the pay screen closes and the server's price becomes
        // 22.0.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("您的重量已提交，请提醒用户进行支付");
        assertTrue(pay.isFinishing());
        assertEquals(22.0, (Double) server.order(id).get("price"), 0);

        row = tab(list, R.id.dingdan_tab2, id);
        // Before payment the row adds an unpaid suffix and offers to charge again.
        assertEquals("合计: ¥22.00(待付款)", text(row, R.id.money));
        assertEquals(" 重新计费 ", text(row, R.id.orderIng));
        // Once paid, the suffix disappears and the button instead opens the express-number dialog.
        server.pay(id);
        row = tab(list, R.id.dingdan_tab2, id);
        assertEquals("合计: ¥22.00", text(row, R.id.money));
        row.findViewById(R.id.orderIng).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText number = (EditText) dialog.findViewById(R.id.expressNo);
        number.setText("SF1234");
        // dialog_negative submits here; SF1234 fails the format check while SF123456789 passes.
        dialog.findViewById(R.id.dialog_negative).performClick();
        assertEquals("快递单号格式有误", ShadowToast.getTextOfLatestToast());
        number.setText("SF123456789");
        dialog.findViewById(R.id.dialog_negative).performClick();
        toast("快递单号已提交");
        assertFalse(dialog.isShowing());
        // Submitting the number finishes the order and pays the courier its receiverIncome of 3.0.
        assertEquals("finished", server.order(id).get("status"));
        assertEquals("SF123456789", server.order(id).get("expressNo"));
        assertEquals(money + 3.0, server.worker(PHONE).money, 0.001);
    }

    @Test
    public void printTheLabelOnThePickedBluetoothPrinter() {
        String id = executing(2, fields("expressCompany", "e1", "expressType", "顺丰速运", "price", 20.0, "realPrice", 20.0, "payState", 1,
                "weight", 2.0, "recUser", "赵六", "recMobile", "13800138002", "recAddr", "北区-1栋-101", "expressUser", "钱七",
                "expressAddr", "广州市天河区", "expressTel", "139****0016"));
        String[] reply = new String[1];
        // The number is added through the model directly, which moves the order to the history tab
        // where the test looks for it.
        new DingDanModelImpl(app(), listener(DingDanModelImpl.OnDingdDanChangeListener.class, reply)).addExpressNo(id, "SF987654321");
        idleUntil(() -> reply[0] != null);
        DingDanNewActivity list = myOrders();
        tab(list, R.id.dingdan_tab3, id).findViewById(R.id.orderDescript).performClick();
        DingDan_JKD details = next(DingDan_JKD.class);
        assertEquals("快递单号：SF987654321", text(details, R.id.expressNo));
        details.findViewById(R.id.remind_item).performClick();

        // Bluetooth support, permission, one bonded printer and a disabled adapter are arranged
        // before next() returns the print screen.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice printer = bt.getRemoteDevice("00:11:22:AA:BB:CC");
        shadowOf(bt).setBondedDevices(Collections.singleton(printer));
        shadowOf(bt).setEnabled(false);
        PrintMainActivity print = next(PrintMainActivity.class);
        assertEquals("顺丰速运", text(print, R.id.express_name));
        assertEquals("赵六", text(print, R.id.send_name));
        assertEquals("139****0016", text(print, R.id.receiver_mobile));
        print.findViewById(R.id.bt_connect).performClick();
        // A disabled adapter makes the connect button ask to enable Bluetooth first.
        Intent enable = shadowOf(print).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // Answering RESULT_OK to the enable request makes the print screen open the device picker.
        shadowOf(print).receiveResult(enable, Activity.RESULT_OK, null);
        Print_ConnectBlueToothActivity picker = next(Print_ConnectBlueToothActivity.class);
        ListView devices = (ListView) picker.findViewById(R.id.bt_device_list);
        // Picking the only bonded device finishes the picker with result code 3, which is then fed
        // back to the print screen as its answer.
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        assertEquals(3, shadowOf(picker).getResultCode());
        shadowOf(print).receiveResult(shadowOf(print).getNextStartedActivityForResult().intent, 3, shadowOf(picker).getResultIntent());
        assertEquals("已连接", text(print, R.id.bt_connect_state));

        // The count before printing locates the one new label; its last command is a barcode of
        // the order's createDate.
        int printed = HPRTPrinterHelper.PRINTED.size();
        print.findViewById(R.id.startPrint).performClick();
        assertEquals(printed + 1, HPRTPrinterHelper.PRINTED.size());
        List<String> label = HPRTPrinterHelper.PRINTED.get(printed);
        assertTrue(label.contains("LINE 收件地址：广州市天河区"));
        assertTrue(label.contains("LINE 收件人联系方式：139****0016"));
        assertEquals("BARCODE 128 " + server.order(id).get("createDate"), label.get(label.size() - 1));
    }

    @Test
    public void deliverDetailsNavigateToTheSender() {
        // goodsType is percent-encoded and shown decoded; startLoc is nested as a map with a
        // coordinates list.
        String id = executing(3, fields("goodsType", "%E4%B9%A6", "startAddr", "图书馆", "senderMobile", "13800138005",
                "expressUser", "孙八", "recAddr", "南区-2栋-303", "tips", 2.0, "receiverIncome", 5.0,
                "startLoc", fields("coordinates", Arrays.asList(116.13, 24.33))));
        DingDanNewActivity list = myOrders();
        tab(list, R.id.dingdan_tab2, id).findViewById(R.id.orderDescript).performClick();
        DingDan_ZRS details = next(DingDan_ZRS.class);
        assertEquals("书", text(details, R.id.company));
        // The sender's phone is shown in full here, while the history tab masks it.
        assertEquals("孙八-13800138005", text(details, R.id.sender));
        idleUntil(() -> true);
        // Navigating from the details starts at the device's current location.
        details.findViewById(R.id.toHere).performClick();
        NavigateInActivity navigate = next(NavigateInActivity.class);
        assertTrue(text(navigate, R.id.navigate_from).startsWith("起点：当前位置"));
    }

    @Test
    public void myOrdersShowAnOrderWithoutAReceiverAddress() {
        // A null receiver address must not stop the row from rendering its type label.
        String id = robbed(1, fields("expressType", "帮取东西", "recAddr", null));
        View row = tab(myOrders(), R.id.dingdan_tab1, id);
        assertEquals("求助任务:帮取东西", text(row, R.id.expressName));
    }

    @Test
    public void myOrdersFailedRepliesAndLoggedInElsewhere() {
        String started = robbed(0, fields("recAddr", "东区-3栋", "recMobile", "13800138000"));
        String done = executing(1, fields("recAddr", "西区-5栋", "recMobile", "13800138001"));
        DingDanNewActivity list = myOrders();
        View row = tab(list, R.id.dingdan_tab1, started);
        // The orders are cancelled on the server after their rows are shown, so the buttons act on
        // stale rows.
        server.cancel(started);
        row.findViewById(R.id.orderIng).performClick();
        // Starting a cancelled order is refused with a status error, while finishing one gives a
        // generic failure and the order stays cancelled.
        toast("订单状态有误");
        row = tab(list, R.id.dingdan_tab2, done);
        server.cancel(done);
        row.findViewById(R.id.orderIng).performClick();
        toast("操作失败，请重试");
        assertEquals("cancelled", server.order(done).get("status"));

        String oldToken = (String) SharedPreferencesUtils.getParam(app(), "token", "");
        // Logging in again replaces the server's session; restoring the earlier token makes the
        // app present one that is no longer current.
        JobSupport.loggedInAs(PHONE, "123456");
        SharedPreferencesUtils.setParam(app(), "token", oldToken);
        DingDanNewActivity elsewhere = myOrders();
        // The screen closes, resets the login flag to "0" and sends the user to LoginActivity.
        idleUntil(elsewhere::isFinishing);
        assertEquals("您的账户已在异地登录", ShadowToast.getTextOfLatestToast());
        assertEquals("0", SharedPreferencesUtils.getParam(app(), "loginstatic", ""));
        assertNotNull(next(LoginActivity.class));
    }

    @Test
    public void payScreenRejectsBadWeightsAndUnknownCompanies() {
        // The list is opened before the orders exist; tab() still waits for a fresh adapter that
        // holds each one.
        DingDanNewActivity list = myOrders();
        String unknown = executing(2, fields("expressCompany", "e9", "recAddr", "北区", "recMobile", "13800138002"));
        tab(list, R.id.dingdan_tab2, unknown).findViewById(R.id.orderIng).performClick();
        next(Dingdan_JKD_Pay.class);
        // Company e9 has no rate data, so the pay screen reports the lookup failure.
        toast("获取快递公司信息失败");

        String id = executing(2, fields("expressCompany", "e2", "recAddr", "北区", "recMobile", "13800138002"));
        tab(list, R.id.dingdan_tab2, id).findViewById(R.id.orderIng).performClick();
        Dingdan_JKD_Pay pay = next(Dingdan_JKD_Pay.class);
        idleUntil(() -> text(pay, R.id.get_money).startsWith("收费标准"));
        EditText weight = (EditText) pay.findViewById(R.id.really_weight);
        View calculate = pay.findViewById(R.id.calculation_complete);
        calculate.performClick();
        // Calculating with an empty weight only prompts for one.
        assertEquals("请输入快件对应的重量", ShadowToast.getTextOfLatestToast());
        weight.setText("1");
        assertEquals("10.00", text(pay, R.id.calculation_money));
        // A non-numeric weight resets the shown amount to 0.00.
        weight.setText("a");
        assertEquals("您输入的数据有误，请重新输入！", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00", text(pay, R.id.calculation_money));
        // A lone dot passes typing but fails at calculation, which also clears the field.
        weight.setText(".");
        calculate.performClick();
        assertEquals("您输入的重量有误，请修改后重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("", weight.getText().toString());
        // A weight of 0 passes the local checks but ends with the failure toast.
        weight.setText("0");
        calculate.performClick();
        toast("获取数据失败，请检查您的网络连接或重试");
        weight.setText("3");
        calculate.performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("当前计算出的金额为:18.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Cancelling the dialog and tapping the unopened voluntaryIn feature leave the server
        // price at 0.0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        pay.findViewById(R.id.voluntaryIn).performClick();
        assertEquals("该功能即将开放，请耐心等待", ShadowToast.getTextOfLatestToast());
        assertEquals(0.0, (Double) server.order(id).get("price"), 0);
    }

    @Test
    public void printerWithoutBleOrWithoutPairedDevice() {
        Bundle bundle = new Bundle();
        // The print screen takes the order as a Serializable under "orderinfo" inside a Bundle
        // extra named "bundle".
        bundle.putSerializable("orderinfo", order(server.postOrder("s1", 2, fields())));
        Intent intent = new Intent(app(), PrintMainActivity.class).putExtra("bundle", bundle);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        // Without Bluetooth LE the screen finishes during setup and says the device lacks
        // Bluetooth.
        assertTrue(Robolectric.buildActivity(PrintMainActivity.class, intent).setup().get().isFinishing());
        assertEquals("当前设备不支持蓝牙功能", ShadowToast.getTextOfLatestToast());

        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // An enabled adapter with no bonded devices makes the picker finish at once, and its empty
        // result yields the no-devices state.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.<BluetoothDevice>emptySet());
        PrintMainActivity print = Robolectric.buildActivity(PrintMainActivity.class, intent).setup().get();
        print.findViewById(R.id.bt_connect).performClick();
        Print_ConnectBlueToothActivity picker = next(Print_ConnectBlueToothActivity.class);
        assertTrue(picker.isFinishing());
        shadowOf(print).receiveResult(shadowOf(print).getNextStartedActivityForResult().intent, 3, shadowOf(picker).getResultIntent());
        assertEquals("未扫描到蓝牙设备", text(print, R.id.bt_connect_state));
    }

    @Test
    public void detailScreensFollowTheTabAndThePayState() {
        // keepingDay 2.0 shows as the storage note, and on tab 3 the card reminder is hidden.
        OrderInfo parcel = order(server.postOrder("s1", 0, fields("stu_card", "f1", "keepingDay", 2.0, "recMobile", "13800138000")));
        Dingdan_itemActivity item = details(Dingdan_itemActivity.class, parcel, 3);
        assertEquals(View.GONE, item.findViewById(R.id.card_remind1).getVisibility());
        assertEquals("(代管2.0天)", text(item, R.id.moneyremind));

        Dingdan_WNS errand = details(Dingdan_WNS.class, order(server.postOrder("s1", 1, fields())), 2);
        errand.findViewById(R.id.voice_play_btn).performClick();
        assertEquals("该订单无语音信息", ShadowToast.getTextOfLatestToast());

        OrderInfo send = order(server.postOrder("s1", 2, fields()));
        DingDan_JKD sent = details(DingDan_JKD.class, send, 3);
        assertEquals("待计费", text(sent, R.id.expressPrice));
        assertEquals(View.GONE, sent.findViewById(R.id.goPay).getVisibility());
        assertEquals(View.VISIBLE, sent.findViewById(R.id.remind_item).getVisibility());
        // The local OrderInfo is changed and not the server order, which works because details()
        // puts the object itself into the intent.
        send.setPayState(1);
        send.setPrice(20.0);
        send.setPackFee(2.0);
        DingDan_JKD robbedOnly = details(DingDan_JKD.class, send, 1);
        // On tab 1 a paid order with price 20.0 and packFee 2.0 shows 18.00 and hides the print
        // entry.
        assertEquals("¥ 18.00元", text(robbedOnly, R.id.expressPrice));
        assertEquals(View.GONE, robbedOnly.findViewById(R.id.remind_item).getVisibility());

        OrderInfo deliver = order(server.postOrder("s1", 3, fields("senderMobile", "13800138005", "expressUser", "孙八")));
        DingDan_ZRS history = details(DingDan_ZRS.class, deliver, 3);
        // On the history tab the sender's phone 13800138005 becomes 138****8005.
        assertEquals("孙八-138****8005", text(history, R.id.sender));
    }

    // ---- helpers ----

    private static OrderInfo order(String id) {
        Gson gson = new Gson();
        // The server's map is round-tripped through JSON, so its keys must match OrderInfo's field
        // names to be filled.
        return gson.fromJson(gson.toJson(JobSupport.server().order(id)), OrderInfo.class);
    }

    /** A detail screen as the my-orders row opens it. */
    private static <T extends Activity> T details(Class<T> screen, OrderInfo info, int tab) {
        // "Orderinfo" carries the order and "xuanze" the tab number; the tests pass 1, 2 or 3.
        Intent intent = new Intent(app(), screen).putExtra("Orderinfo", info).putExtra("xuanze", tab);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A customer's order at school s1, robbed through the app's pool model. */
    private String robbed(int type, Map<String, Object> fields) {
        // The order is posted at school s1 and then robbed through the model with an empty regId;
        // the reply holds the name of the listener method called, which must be ROB_SUCCESS.
        String id = server.postOrder("s1", type, fields);
        String[] reply = new String[1];
        Map<String, String> info = new HashMap<>();
        info.put("action", "ks.worker.robOrder");
        info.put("orderId", id);
        info.put("regId", "");
        new JieDanModelImpl(app(), listener(JieDanModelImpl.jieDanLinstener.class, reply)).RobOrder(info);
        idleUntil(() -> reply[0] != null);
        assertEquals("ROB_SUCCESS", reply[0]);
        return id;
    }

    /** A robbed order started through the my-orders model. */
    private String executing(int type, Map<String, Object> fields) {
        // Starting takes the order type as a string; success is the onChangeSuccess callback.
        String id = robbed(type, fields);
        String[] reply = new String[1];
        Map<String, String> info = new HashMap<>();
        info.put("orderId", id);
        info.put("type", String.valueOf(type));
        new DingDanModelImpl(app(), listener(DingDanModelImpl.OnDingdDanChangeListener.class, reply)).ChangeDingDins(info);
        idleUntil(() -> reply[0] != null);
        assertEquals("onChangeSuccess", reply[0]);
        return id;
    }

    private static <T> T listener(Class<T> type, String[] reply) {
        // Every interface method records its name and returns null, so a method with a primitive
        // return type would throw NullPointerException; the waits stop at the first callback
        // because they test only for non-null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, a) -> {
            reply[0] = m.getName();
            return null;
        }));
    }

    /** Clicks a tab and returns the row of the order once that tab's list holds it. */
    private static View tab(DingDanNewActivity activity, int tab, String id) {
        ListView list = (ListView) activity.findViewById(R.id.dingdan_list);
        // The old adapter is kept so the wait needs the one the click sets, not a list already
        // shown before it.
        Object old = list.getAdapter();
        activity.findViewById(tab).performClick();
        idleUntil(() -> list.getAdapter() != old && position(list, id) >= 0);
        return list.getAdapter().getView(position(list, id), null, list);
    }

    private static int position(ListView list, String id) {
        // A null adapter counts as empty, and -1 means the order is not listed.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (id.equals(((OrderInfo) list.getAdapter().getItem(i)).get_id())) return i;
        }
        return -1;
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static DingDanNewActivity myOrders() {
        return Robolectric.buildActivity(DingDanNewActivity.class).setup().get();
    }

    private static void toast(String text) {
        // Waits until the newest toast has exactly this text, so an earlier toast with other text
        // does not end the wait.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Map<String, Object> fields(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Keys and values alternate; an odd count throws, null values are kept, and LinkedHashMap
        // keeps the given order.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

}

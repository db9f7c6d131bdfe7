/*
 * Robolectric tests that drive JieDanActivity, the school picker GetLocation_newActivity, the
 * order details, the settings and the services against BackendServer, and check what the courier
 * sees. Each test logs in through JobSupport, posts orders to the backend and opens screens
 * through ActivityControllers kept in open, so closeScreens can tear them down newest first.
 * Replies are awaited by running the main looper with idleUntil. Push messages are played by hand:
 * a broadcast, then the service start that the receiver asked for is handed to the
 * NewJPushReceiverServer kept in push. Pool rows are matched by createDate, which post makes
 * unique.
 */
package com.example.user.ddkd;

import static com.example.user.ddkd.JobSupport.app;
import static com.example.user.ddkd.JobSupport.idleUntil;
import static com.example.user.ddkd.JobSupport.loggedInAs;
import static com.example.user.ddkd.JobSupport.next;
import static com.example.user.ddkd.JobSupport.server;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.example.user.ddkd.GPSLocation.GetLocation_newActivity;
import com.example.user.ddkd.Model.Operation_Model;
import com.example.user.ddkd.announceType.Announce;
import com.example.user.ddkd.bean.OrderInfo;
import com.example.user.ddkd.bean.QOrderInfo;
import com.example.user.ddkd.dingdanType.DingDanNewActivity;
import com.example.user.ddkd.dingdanType.Dingdan_WNS;
import com.example.user.ddkd.service.AppService;
import com.example.user.ddkd.service.CheckAppService;
import com.example.user.ddkd.service.NewJPushReceiverServer;
import com.example.user.ddkd.service.UpdateLocationService;
import com.example.user.ddkd.socket.SocketClient;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.utils.SysMsgUtils;
import com.example.user.ddkd.voice.VoiceOpen;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

/** Jobs J9-J14 of the main screen, the push messages, the location channel and the watchdog. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    private static final String PHONE = "13800000001", PW = "123456";
    /**
     * Static counter that starts from the clock and keeps rising across tests; post increments it
     * before each order, so every createDate differs and can identify one pool row.
     */
    private static long date = System.currentTimeMillis();
    /**
     * Controllers of the screens this test opened, in opening order.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();
    /**
     * Connected by main, so pushed can only be used after main has run.
     */
    private NewJPushReceiverServer push;

    @After
    public void closeScreens() {
        // Reversed so screens opened later, which sit on top, are destroyed before the ones under
        // them.
        Collections.reverse(open);
        for (ActivityController<?> c : open) c.pause().stop().destroy();
    }

    /**
     * Makes Android report these permissions as granted, so the screens skip their permission
     * prompts; the denied test takes one away afterwards.
     */
    private static void grantAll() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.REQUEST_INSTALL_PACKAGES);
    }

    /** The main screen as the app opens it after login, working at school did (null: not located yet). */
    private JieDanActivity main(String did) {
        // Logging in first stores token, loginstatic and phone before the screen reads them.
        loggedInAs(PHONE, PW);
        // Null writes no school keys, so the screen finds none set by this helper and runs its
        // not-located path.
        if (did != null) {
            SharedPreferencesUtils.setParam(app(), "did", did);
            // The pool header shows this text, which is why j10 expects 学校s2.
            SharedPreferencesUtils.setParam(app(), "operation", "学校" + did);
            SharedPreferencesUtils.setParam(app(), "isOperation", true);
        }
        grantAll();
        // Connected before setup, so the screen's bindService finds the service as soon as it is
        // created.
        push = JobSupport.pushServiceConnects();
        ActivityController<JieDanActivity> c = Robolectric.buildActivity(JieDanActivity.class).setup();
        open.add(c);
        // The test waits until the screen has fetched the worker state into register_status, so
        // that later checks run after the status reply; the -1 default never matches a real state.
        int state = server().worker(PHONE).state;
        idleUntil(() -> SharedPreferencesUtils.getParam(app(), "register_status", -1).equals(state));
        return c.get();
    }

    /**
     * Throws when the activity was not opened through this test's controllers.
     */
    private ActivityController<?> controller(Activity a) {
        for (ActivityController<?> c : open) if (c.get() == a) return c;
        throw new AssertionError("not open");
    }

    /** The courier leaves the main screen and comes back: it resumes. */
    private void again(Activity a) {
        // The resume runs the screen's resume-time refresh, which is how filter changes and newly
        // posted orders reach the pool.
        controller(a).pause().resume();
    }

    /**
     * Any createDate already in fields is overwritten, so each order gets the next counter value.
     */
    private static String post(String school, int type, Map<String, Object> fields) {
        fields.put("createDate", ++date);
        return server().postOrder(school, type, fields);
    }

    private static ListView pool(Activity a) {
        return (ListView) a.findViewById(R.id.lv_jiedang);
    }

    /** The pool row showing the order, or null. */
    private static View find(Activity a, String orderId) {
        // createDate is read as a Number, so the lookup works whatever numeric type the backend
        // map holds; for 42 the row text sought is 单号:42.
        String no = "单号:" + ((Number) server().order(orderId).get("createDate")).longValue();
        ListView lv = pool(a);
        // ListView only creates child views for rows inside its bounds, so a 20000-pixel height
        // makes every pool row a child.
        lv.layout(0, 0, 480, 20000);
        for (int i = 0; i < lv.getChildCount(); i++) {
            View v = lv.getChildAt(i);
            // The row layouts name the order-number view differently, order_id in some and orderNo
            // in others.
            TextView t = v.findViewById(R.id.order_id) != null ? v.findViewById(R.id.order_id) : v.findViewById(R.id.orderNo);
            if (no.contentEquals(t.getText())) return v;
        }
        return null;
    }

    private static View row(Activity a, String orderId) {
        // Finds the row again after the wait, because the view that matched may be recycled by a
        // later layout.
        idleUntil(() -> find(a, orderId) != null);
        return find(a, orderId);
    }

    private static boolean gone(Activity a, String orderId) {
        // Checks only once; callers wrap it in idleUntil to wait for a removal.
        return find(a, orderId) == null;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Plays the push service: the broadcast it sends to the receiver, then Android starting the service it asks for. */
    private void pushed(String title, Object extra) {
        // Built like the push library's broadcast: the action, the app's package as category, the
        // title, and the extra as JSON.
        Intent msg = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(app().getPackageName());
        msg.putExtra("cn.jpush.android.TITLE", title).putExtra("cn.jpush.android.EXTRA", new Gson().toJson(extra));
        app().sendBroadcast(msg);
        // Idling runs the receiver, which asks Android to start the push service; that start
        // intent is then delivered to push with start id 1.
        shadowOf(Looper.getMainLooper()).idle();
        push.onStartCommand(started(NewJPushReceiverServer.class), 0, 1);
    }

    /** The last service the app asked Android to start of that class. */
    private static Intent started(Class<?> service) {
        Intent i, found = null;
        // Drains the whole queue and keeps the last match, so other starts are discarded and a
        // later call sees only newer ones.
        while ((i = shadowOf(app()).getNextStartedService()) != null) {
            if (i.getComponent().getClassName().equals(service.getName())) found = i;
        }
        assertNotNull("not started: " + service, found);
        return found;
    }

    private static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when there is no dialog or the dialog has no dialog_message view.
        TextView t = d == null ? null : (TextView) d.findViewById(R.id.dialog_message);
        return t == null ? null : t.getText().toString();
    }

    private static Map<String, Object> fields(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        // Reads key and value pairs; each key must be a String, and an odd count throws on the
        // missing value.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void j9_chooseSchool_locatedFixShowsNearestSchool() {
        // Without a school the periodic pool refresh shows the toast below instead of loading
        // orders.
        JieDanActivity main = main(null);
        // the 30 s pool refresh needs a school
        idleUntil(() -> "您还未进行定位，不能获取订单列表数据".equals(ShadowToast.getTextOfLatestToast()));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("请先定位至您所在的高校", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ((android.app.AlertDialog) ask).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GetLocation_newActivity loc = next(GetLocation_newActivity.class);
        TextView remind = (TextView) loc.findViewById(R.id.locremind);
        // The picker locates the device and shows the matching school in locremind; opened from
        // the main screen it hides setExit, while at 435, opened directly, the same view is
        // visible.
        idleUntil(() -> "嘉应学院".contentEquals(remind.getText()));
        assertEquals(View.GONE, loc.findViewById(R.id.setExit).getVisibility());
        loc.findViewById(R.id.surelocation).performClick();
        assertTrue(loc.isFinishing());
        // Confirming stores the school's did and isOperation before the picker finishes.
        assertEquals("s1", SharedPreferencesUtils.getParam(app(), "did", ""));
        assertEquals(true, SharedPreferencesUtils.getParam(app(), "isOperation", false));
        // The picker's result intent is handed back to the main screen as Android would, and the
        // screen then shows the school's name.
        shadowOf(main).receiveResult(new Intent(main, GetLocation_newActivity.class), Activity.RESULT_OK, shadowOf(loc).getResultIntent());
        assertEquals("嘉应学院", ((TextView) main.findViewById(R.id.specaddress)).getText().toString());
    }

    @Test
    public void j9_chooseSchool_byHandFromSyncedList_searchAndIndex() throws Exception {
        loggedInAs(PHONE, PW);
        grantAll();
        SharedPreferencesUtils.setParam(app(), "isOperation", true);
        // Deleting the local school table and clearing isChangSchoolData makes the picker sync the
        // list again, which it does by starting UpdateLocationService.
        new Operation_Model(app()).deleteCity();
        MyApplication.isChangSchoolData = false; // as in a fresh process
        ActivityController<GetLocation_newActivity> c = Robolectric.buildActivity(GetLocation_newActivity.class).setup();
        open.add(c);
        GetLocation_newActivity loc = c.get();
        assertEquals(View.VISIBLE, loc.findViewById(R.id.setExit).getVisibility());
        Intent sync = started(UpdateLocationService.class);
        // The service is built with the very intent the picker sent, and startCommand runs the
        // sync that fills the list.
        Robolectric.buildService(UpdateLocationService.class, sync).create().startCommand(0, 1);
        ListView schools = (ListView) loc.findViewById(R.id.list_view);
        idleUntil(() -> schools.getAdapter() != null && schools.getAdapter().getCount() == 3);
        assertEquals(View.GONE, loc.findViewById(R.id.dataloading).getVisibility());
        // a look-up by name leaves the shared database open for the search below
        assertTrue(new Operation_Model(app()).Loc_selectCity("中山大学"));
        // Laid out so the rows exist as children; the first row carries the section letter H.
        schools.layout(0, 0, 480, 4000);
        assertEquals("华南理工大学", text(schools.getChildAt(0), R.id.cityname));
        assertEquals("H", text(schools.getChildAt(0), R.id.sortLetter));
        View letters = loc.findViewById(R.id.MyLetterListView01);
        letters.layout(0, 0, 20, 260);
        // A touch at y=255 in a 260-pixel letter bar lands near its bottom; the list is then
        // expected to select position 2.
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 255, 0));
        schools.layout(0, 0, 480, 4000);
        assertEquals(2, schools.getSelectedItemPosition());
        ((EditText) loc.findViewById(R.id.input)).setText("zhong");
        ListView found = (ListView) loc.findViewById(R.id.search_result);
        assertEquals(View.VISIBLE, found.getVisibility());
        found.layout(0, 0, 480, 4000);
        assertEquals("中山大学", text(found.getChildAt(0), R.id.cityname));
        // Choosing a search result stores did s3 and puts the school's name in the result intent
        // under result.
        found.getChildAt(0).findViewById(R.id.cityitem).performClick();
        assertEquals("s3", SharedPreferencesUtils.getParam(app(), "did", ""));
        assertEquals("中山大学", shadowOf(loc).getResultIntent().getStringExtra("result"));
        ((EditText) loc.findViewById(R.id.input)).setText("没有这所学校");
        assertEquals(View.VISIBLE, loc.findViewById(R.id.tv_noresult).getVisibility());
    }

    @Test
    public void j9_chooseSchool_refreshWhileTheFirstPollWaits_listStays() throws Exception {
        loggedInAs(PHONE, PW);
        grantAll();
        MyApplication.isChangSchoolData = false;
        ActivityController<GetLocation_newActivity> c = Robolectric.buildActivity(GetLocation_newActivity.class).setup();
        open.add(c);
        GetLocation_newActivity loc = c.get();
        // Refresh is clicked at once, while the picker's first poll is still waiting.
        loc.findViewById(R.id.refalsh).performClick();
        ListView schools = (ListView) loc.findViewById(R.id.list_view);
        idleUntil(() -> schools.getVisibility() == View.VISIBLE && schools.getAdapter() != null && schools.getAdapter().getCount() == 3);
        // After the sleep the looper is idled, so any poll still queued would run; the list must
        // stay visible and the input enabled.
        Thread.sleep(3500); // one poll period: no earlier poll is left to hide the list
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, schools.getVisibility());
        assertTrue(loc.findViewById(R.id.input).isEnabled());
    }

    @Test
    public void j9_chooseSchool_locationDenied_settingsOpenTheAppsPermissions() {
        loggedInAs(PHONE, PW);
        grantAll();
        // Only coarse location is denied, so the picker asks for it.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<GetLocation_newActivity> c = Robolectric.buildActivity(GetLocation_newActivity.class).setup();
        open.add(c);
        GetLocation_newActivity loc = c.get();
        // Takes the permission request's started activity off the queue, so the next one read is
        // the settings screen.
        shadowOf(loc).getNextStartedActivityForResult(); // Android's prompt, answered below
        // 118 is passed as the request code, with a denied result for the one permission.
        loc.onRequestPermissionsResult(118, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(loc).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app().getPackageName(), settings.getDataString());
        // granted there: back on the screen, locating starts again
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Coming back from settings with the permission now granted, the picker locates again and
        // shows the school.
        shadowOf(loc).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idleUntil(() -> "嘉应学院".contentEquals(((TextView) loc.findViewById(R.id.locremind)).getText()));
    }

    @Test
    public void j10_browsePool_rowsPerTypeFiltersAndEmptyView() {
        // One order of each type 0 to 3 at school s2, each with the fields its row shows.
        String o0 = post("s2", 0, fields("expressType", "顺丰", "expressAddr", "南门驿站", "spec", "小件", "recAddr", "6栋", "fee", 2.0, "ownerSex", "男"));
        // The remark is sent URL-encoded; the row shows it decoded.
        String o1 = post("s2", 1, fields("expressType", "买早餐", "remark", Uri.encode("两个包子"), "recAddr", "7栋", "fee", 3.0));
        String o2 = post("s2", 2, fields("expressType", "圆通", "expectTime", "明天上午", "goodsType", "文件", "recAddr", "8栋", "fee", 4.0));
        String o3 = post("s2", 3, fields("goodsType", "钥匙", "expectTime", "10:00", "startAddr", "图书馆", "recAddr", "9栋", "keepingDay", 5.0, "fee", 5.0));
        JieDanActivity a = main("s2");
        View r0 = row(a, o0);
        assertEquals("顺丰", text(r0, R.id.tv_item_title));
        assertEquals("南门驿站", text(r0, R.id.take_address));
        assertEquals("小件", text(r0, R.id.weight));
        // The fee format differs by type: 2.0 shows as 2.00 for type 0, type 2 shows 4.0, and type
        // 3 shows 5.
        assertEquals("(含小费 2.00 元)", text(r0, R.id.moneyremind));
        assertEquals("两个包子", text(row(a, o1), R.id.order_destail));
        assertEquals("含跑腿费4.0元", text(row(a, o2), R.id.moneyremind));
        View r3 = row(a, o3);
        assertEquals("拿件地址：图书馆", text(r3, R.id.takeAddress));
        assertEquals("(含小费 5 元)", text(r3, R.id.orderTip));
        assertEquals("学校s2", ((TextView) a.findViewById(R.id.specaddress)).getText().toString());
        // the receive filter for 拿快递 off: that type leaves the pool on the next resume
        SharedPreferencesUtils.setParam(app(), "receiver", false);
        again(a);
        idleUntil(() -> gone(a, o0));
        row(a, o1);
        // an empty pool shows the empty view
        JieDanActivity empty = main("s9");
        idleUntil(() -> empty.findViewById(R.id.tv_jiedang).getVisibility() == View.VISIBLE && pool(empty).getCount() == 0);
    }

    @Test
    public void j10_pushedMessages_reachScreenSoundAndNotifications() throws Exception {
        // Posted before the screen opens, so it arrives with the first pool load.
        String pointed = post("s2", 1, fields("expressType", "取外卖"));
        JieDanActivity a = main("s2");
        String fresh = post("s2", 0, fields("expressType", "中通"));
        pushed("newOrder", server().order(fresh));
        View r = row(a, fresh);
        assertEquals("中通", text(r, R.id.tv_item_title));
        // A pushed new order is inserted at the top of the pool.
        assertEquals(0, pool(a).indexOfChild(r));
        // The screen's SoundPool field sp is read to check that the ddkd sound was played.
        SoundPool sp = ReflectionHelpers.getField(a, "sp");
        assertTrue(shadowOf(sp).wasResourcePlayed(R.raw.ddkd));
        // A USERCANCEL message for the same order removes its row.
        pushed("USERCANCEL", server().order(fresh));
        idleUntil(() -> gone(a, fresh));

        row(a, pointed);
        // Copied so that adding num does not change the backend's own map; num is shown in
        // waitingNum.
        Map<String, Object> point = new HashMap<>(server().order(pointed));
        point.put("num", "2");
        pushed("POINT", point);
        idleUntil(() -> gone(a, pointed) && a.findViewById(R.id.waitingAir).getVisibility() == View.VISIBLE);
        assertEquals("2", ((TextView) a.findViewById(R.id.waitingNum)).getText().toString());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The expected notification ids here are 2 for POINT, 3 for SYSMSG and 1 for a new order
        // while the screen is paused.
        idleUntil(() -> shadowOf(nm).getNotification(2) != null);
        assertEquals("您有一个指定订单", shadowOf(nm.getActiveNotifications()[0].getNotification()).getContentTitle().toString());
        assertEquals(DingDanNewActivity.class.getName(),
                shadowOf(shadowOf(nm).getNotification(2).contentIntent).getSavedIntent().getComponent().getClassName());

        // Counted before the push, so the check holds whatever messages are already stored.
        int before = SysMsgUtils.getInstance(app()).selectMsgNumber();
        // The message _id is built from date, so repeated runs do not collide.
        pushed("SYSMSG", fields("_id", "m" + date, "title", "放假通知", "content", "国庆停止接单", "msgType", 1, "createDate", date));
        idleUntil(() -> shadowOf(nm).getNotification(3) != null);
        assertEquals(before + 1, SysMsgUtils.getInstance(app()).selectMsgNumber());
        assertEquals(View.VISIBLE, a.findViewById(R.id.drawer_msg_num).getVisibility());
        assertEquals("放假通知", shadowOf(shadowOf(nm).getNotification(3)).getContentTitle().toString());
        assertEquals(Announce.class.getName(),
                shadowOf(shadowOf(nm).getNotification(3).contentIntent).getSavedIntent().getComponent().getClassName());

        // away from the main screen a new order becomes notification 1
        controller(a).pause();
        pushed("newOrder", server().order(post("s2", 0, fields())));
        idleUntil(() -> shadowOf(nm).getNotification(1) != null);
        assertEquals(JieDanActivity.class.getName(),
                shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent().getComponent().getClassName());
        controller(a).resume();

        // 拿快递 switched off: a pushed 拿快递 order stays out and does not hold back a later 万能捎 one
        SharedPreferencesUtils.setParam(app(), "receiver", false);
        String marker = post("s2", 1, fields("expressType", "买水"));
        again(a);
        row(a, marker);
        String off = post("s1", 0, fields("expressType", "韵达")), on = post("s1", 1, fields("expressType", "买伞"));
        // A type 0 order is pushed first and a type 1 order second; the second must show while the
        // first stays out.
        pushed("newOrder", server().order(off));
        pushed("newOrder", server().order(on));
        row(a, on);
        assertTrue(gone(a, off));
    }

    @Test
    public void j11_robOrder_becomesTheCouriers() {
        String id = post("s3", 1, fields("expressType", "代买水果"));
        JieDanActivity a = main("s3");
        // The rob button on the order's pool row.
        TextView button = row(a, id).findViewById(R.id.tv_qiangdan_button);
        button.performClick();
        // Until the reply comes the button reads 等待 and is disabled.
        assertEquals("等待", button.getText().toString());
        assertFalse(button.isEnabled());
        idleUntil(() -> "抢单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(gone(a, id));
        // The backend records the order as robbed by this worker.
        assertEquals("robbed", server().order(id).get("status"));
        assertEquals(server().worker(PHONE).id, server().order(id).get("workerId"));
    }

    @Test
    public void j11_robRules_eligibilityFailReplyAndLoggedInElsewhere() {
        // The backend's worker is changed in place; the finally block sets state 2 and adds type 2
        // back, so later code sees a certified worker.
        BackendServer.Worker w = server().worker(PHONE);
        String id = post("s3", 2, fields("expressType", "韵达"));
        try {
            // Without type 2 among the passed trainings, robbing a type 2 order only shows the
            // training toast.
            w.passed.remove(2);
            JieDanActivity a = main("s3");
            row(a, id).findViewById(R.id.tv_qiangdan_button).performClick();
            assertEquals("您未进行该功能的揽客培训,请点击右上角进入培训", ShadowToast.getTextOfLatestToast());
            // State 1 with the training passed gives the pending-approval toast; the resume makes
            // the screen fetch register_status and ons:2 again first.
            w.state = 1;
            w.passed.add(2);
            again(a);
            idleUntil(() -> SharedPreferencesUtils.getParam(app(), "register_status", -1).equals(1)
                    && SharedPreferencesUtils.getParam(app(), "ons:2", false).equals(true));
            row(a, id).findViewById(R.id.tv_qiangdan_button).performClick();
            assertEquals("您的揽客资料正在审核,审核通过后即可抢单", ShadowToast.getTextOfLatestToast());
            // State 3 gives the not-certified toast.
            w.state = 3;
            again(a);
            idleUntil(() -> SharedPreferencesUtils.getParam(app(), "register_status", -1).equals(3));
            row(a, id).findViewById(R.id.tv_qiangdan_button).performClick();
            assertEquals("您未进行揽客认证,请点击右上角进入认证", ShadowToast.getTextOfLatestToast());
        } finally {
            w.state = 2;
            w.passed.add(2);
        }
        // the order is gone from the pool on the backend: the fail reply resets the button
        String other = post("s3", 3, fields());
        JieDanActivity c = main("s3");
        idleUntil(() -> SharedPreferencesUtils.getParam(app(), "register_status", -1).equals(2));
        TextView button = row(c, id).findViewById(R.id.tv_qiangdan_button);
        // Cancelled on the backend after its row is shown, so the rob fails and the button returns
        // to 抢单 and is enabled.
        server().cancel(id);
        button.performClick();
        idleUntil(() -> "抢单不成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("抢单", button.getText().toString());
        assertTrue(button.isEnabled());
        // logged in elsewhere: the rob reply sends the courier back to login
        TextView b2 = row(c, other).findViewById(R.id.tv_qiangdan_button);
        // The old token is kept, a new login is made, then the old token is put back, so the rob
        // request carries a token the backend no longer accepts.
        String token = (String) SharedPreferencesUtils.getParam(app(), "token", "");
        loggedInAs(PHONE, PW);
        SharedPreferencesUtils.setParam(app(), "token", token);
        b2.performClick();
        // Drains started activities until LoginActivity turns up.
        idleUntil(() -> {
            Intent i = shadowOf(app()).getNextStartedActivity();
            return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(LoginActivity.class.getName());
        });
        // The refused rob leaves the order in the pool.
        assertEquals("pool", server().order(other).get("status"));
    }

    @Test
    public void j12_drawer_profileSummaryAndEntries() {
        JieDanActivity a = main("s9");
        TextView name = (TextView) a.findViewById(R.id.drawer_name);
        idleUntil(() -> "张三".contentEquals(name.getText()));
        assertEquals(PHONE, ((TextView) a.findViewById(R.id.drawer_phone)).getText().toString());
        a.findViewById(R.id.personinfo).performClick();
        DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawerlayout);
        // Opened without animation, so the drawer is open at once.
        drawer.openDrawer(Gravity.LEFT, false);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        int[] ids = {R.id.drawer_dingdan, R.id.drawer_wallet, R.id.drawer_credit_item, R.id.drawer_announce,
                R.id.drawer_directive, R.id.drawer_setting, R.id.drawer_recommend, R.id.drawer_userinfo};
        Class<?>[] screens = {DingDanNewActivity.class, BalanceActivity.class, CreditActivity.class, Announce.class,
                DirectiveActivity.class, SettingActivity.class, RecommendActivity.class, ChangePhoneActivity.class};
        while (shadowOf(app()).getNextStartedActivity() != null) ;
        for (int i = 0; i < ids.length; i++) {
            // Each entry must scroll fully into view before it is clicked.
            assertTrue(reachable(a.findViewById(ids[i])));
            a.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void j13_update_promptOnMainAndManualCheckInSettings() throws Exception {
        // A newer version with URL-encoded notes; the finally block sets version 1.0 back for
        // later tests.
        server().setVersion("2.0", Uri.encode("修复了抢单问题"));
        try {
            JieDanActivity a = main("s9");
            // Moves the looper clock forward 1.3 s, so work posted with a delay runs before the
            // wait for the prompt.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
            idleUntil(() -> "修复了抢单问题".equals(dialogMessage()));
            Dialog prompt = ShadowDialog.getLatestDialog();
            String versionId = (String) SharedPreferencesUtils.getParam(app(), "versionId", "");
            assertFalse(versionId.isEmpty());
            while (shadowOf(app()).getNextStartedActivity() != null) ;
            // The negative button is expected to start the download; the started intent must be an
            // ACTION_VIEW of a non-empty package archive.
            prompt.findViewById(R.id.dialog_negative).performClick();
            Intent[] started = new Intent[1];
            idleUntil(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
            Intent install = started[0];
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(new File(install.getData().getPath()).length() > 0);

            a.findViewById(R.id.drawer_setting).performClick();
            SettingActivity s = next(SettingActivity.class);
            s.findViewById(R.id.updateApp).performClick();
            // Checking by hand must open a new dialog, not the earlier prompt, with the same
            // notes.
            idleUntil(() -> ShadowDialog.getLatestDialog() != prompt && "修复了抢单问题".equals(dialogMessage()));
            // With version 1.0 the manual check shows the up-to-date alert.
            server().setVersion("1.0", "1");
            s.findViewById(R.id.updateApp).performClick();
            idleUntil(() -> "当前已是最新版本".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        } finally {
            server().setVersion("1.0", "1");
        }
    }

    /** Scrolls the view into sight as a person would; false when it can't be seen whole on the screen. */
    private static boolean reachable(View v) {
        // Passing true asks for an immediate scroll; a view of zero height counts as not
        // reachable.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        Rect seen = new Rect();
        return v.getGlobalVisibleRect(seen) && seen.height() == v.getHeight() && v.getHeight() > 0;
    }

    /** The voice note plays to its end (the player's clock is the main looper's). */
    private static void played() {
        idleUntil(() -> {
            // Each pass moves the looper clock 50 ms, which drives the media player; a 200 ms note
            // ends after about four passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return "播放完成".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void j14_voiceNote_playsFromPoolAndFromDetails() throws Exception {
        // The upload returns an id used both as the order's voice field and as the file name.
        String voice = server().upload("voice.mp3", new byte[]{1, 2, 3, 4});
        String id = post("s1", 1, fields("expressType", "帮拿东西", "voice", voice));
        // Clears the VoiceOpen singleton so this test starts with a fresh instance.
        ReflectionHelpers.setStaticField(VoiceOpen.class, "voiceOpen", null);
        String file = android.os.Environment.getExternalStorageDirectory().getPath() + "/voice/" + voice + ".mp3";
        // The player is told the downloaded file lasts 200 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(200, 0));
        // first play from the order's details (万能捎)
        OrderInfo info = new Gson().fromJson(new Gson().toJson(server().order(id)), OrderInfo.class);
        ActivityController<Dingdan_WNS> c = Robolectric.buildActivity(Dingdan_WNS.class,
                new Intent(app(), Dingdan_WNS.class).putExtra("Orderinfo", info).putExtra("xuanze", 1)).setup();
        open.add(c);
        c.get().findViewById(R.id.voice_play_btn).performClick();
        idleUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        // The file on disk must hold exactly the uploaded bytes.
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(new File(file).toPath()));
        played();
        // then from the pool row
        JieDanActivity a = main("s1");
        // Cleared so played waits for a new 播放完成 toast, not the earlier one.
        ShadowToast.reset();
        row(a, id).findViewById(R.id.playvoice_button).performClick();
        played();
        // an order without a voice note
        String silent = post("s1", 1, fields("expressType", "无语音"));
        again(a);
        row(a, silent).findViewById(R.id.playvoice_button).performClick();
        assertEquals("该订单无语音信息", ShadowToast.getTextOfLatestToast());
        // scrolled down the pool: one row's note, then the next row's, whose icon then animates
        String older = post("s1", 1, fields("expressType", "帮拿快递", "voice", voice));
        String newer = post("s1", 1, fields("expressType", "帮买早餐", "voice", voice));
        // New orders go to the top, so the pool reads the six later orders, then newer, then
        // older.
        for (int i = 0; i < 6; i++) post("s1", 1, fields("expressType", "跑腿" + i));
        again(a);
        row(a, older);
        List<QOrderInfo> rows = ReflectionHelpers.getField(a, "list");
        int first = 0;
        while (!rows.get(first).get_id().equals(newer)) first++;
        ListView lv = pool(a);
        // Selecting newer in a list 400 pixels high scrolls it, so top > 0 and older's row sits at
        // the bottom edge.
        lv.setSelection(first);
        lv.layout(0, 0, 480, 400);
        int top = lv.getFirstVisiblePosition();
        assertTrue(top > 0 && first + 1 >= lv.getChildCount());
        // older's note is played first, then newer's; newer's icon animation must be running
        // afterwards.
        lv.getChildAt(first + 1 - top).findViewById(R.id.playvoice_button).performClick();
        ImageView icon = (ImageView) lv.getChildAt(first - top).findViewById(R.id.voice_image);
        lv.getChildAt(first - top).findViewById(R.id.playvoice_button).performClick();
        assertTrue(((AnimationDrawable) icon.getDrawable()).isRunning());
    }

    @Test
    public void locationChannel_signedLocRecorded_andNoTokenNoChannel() {
        // the courier's fix, sent with the _id stored once userinfo has come back
        System.setProperty("ddkd.latitude", "24.29");
        System.setProperty("ddkd.longitude", "116.12");
        try {
            JieDanActivity a = main("s9");
            // The location channel needs both socketKey and _id stored; the resume then sends the
            // position.
            idleUntil(() -> !"".equals(SharedPreferencesUtils.getParam(app(), "socketKey", ""))
                    && !"".equals(SharedPreferencesUtils.getParam(app(), "_id", "")));
            again(a);
            idleUntil(() -> Arrays.equals(new double[]{116.12, 24.29}, server().lastLocation(PHONE)));
        } finally {
            System.clearProperty("ddkd.latitude");
            System.clearProperty("ddkd.longitude");
        }
        // Screens are closed here and the list cleared, so closeScreens after the test does not
        // destroy them twice.
        closeScreens();
        open.clear();
        // without a token the screen runs without the channel
        SharedPreferencesUtils.setParam(app(), "token", "");
        ActivityController<JieDanActivity> c = Robolectric.buildActivity(JieDanActivity.class);
        JobSupport.pushServiceConnects();
        c.setup();
        assertFalse(SocketClient.getInstance(c.get()).isConnected());
        c.pause().stop().destroy();
    }

    @Test
    public void closedAtOnce_beforeThePushServiceConnected_endsCleanlyAndDropsTheLateReply() throws Exception {
        loggedInAs(PHONE, PW);
        SharedPreferencesUtils.setParam(app(), "did", "s9");
        SharedPreferencesUtils.setParam(app(), "isOperation", true);
        grantAll();
        // the courier leaves as the screen opens: its first pool refresh is already on its way
        ActivityController<JieDanActivity> c = Robolectric.buildActivity(JieDanActivity.class).create().start().resume();
        long end = System.currentTimeMillis() + 15000;
        while (!c.get().handler.hasMessages(0)) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        c.pause().stop().destroy();
        // Destroying the screen stops the push service.
        assertTrue(JPushInterface.isPushStopped(app()));
        boolean[] answered = new boolean[1];
        // Flags any pool request that finishes without being cancelled; the test passes once that
        // late reply arrives and is handled without error.
        RequestQueue.RequestFinishedListener<Object> pool = r -> answered[0] |= !r.isCanceled() && "ks.worker.order_pool".equals(r.getTag());
        MyApplication.getQueue().addRequestFinishedListener(pool);
        try {
            idleUntil(() -> answered[0]);
        } finally {
            MyApplication.getQueue().removeRequestFinishedListener(pool);
        }
    }

    @Test
    public void watchdog_followsAppService() throws Exception {
        main("s9");
        // Built with the start intent main sent; creating AppService starts CheckAppService.
        Robolectric.buildService(AppService.class, started(AppService.class)).create();
        Intent watch = started(CheckAppService.class);
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), AppService.class);
        // Android is made to report AppService as running.
        shadowOf(am).setServices(Collections.singletonList(running));
        Robolectric.buildService(CheckAppService.class, watch).create().startCommand(0, 1);
        // While AppService runs, the watchdog must not stop itself.
        Thread.sleep(300);
        assertNull(shadowOf(app()).getNextStoppedService());
        // the exit path stops AppService: the watchdog stops itself
        shadowOf(am).setServices(new ArrayList<>());
        Intent[] stopped = new Intent[1];
        idleUntil(() -> (stopped[0] = shadowOf(app()).getNextStoppedService()) != null);
        assertEquals(CheckAppService.class.getName(), stopped[0].getComponent().getClassName());
    }

    @Test
    public void watchdog_startedAgainThenStoppedFromOutside_leavesNoTimer() throws Exception {
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), AppService.class);
        shadowOf(am).setServices(Collections.singletonList(running));
        // a second AppService starts it again; then it is stopped from the settings
        Robolectric.buildService(CheckAppService.class, new Intent(app(), CheckAppService.class)).create()
                .startCommand(0, 1).startCommand(0, 2).destroy();
        shadowOf(am).setServices(new ArrayList<>());
        // longer than the 3 s check: a timer left running would ask to stop the watchdog
        Thread.sleep(3500);
        assertNull(shadowOf(app()).getNextStoppedService());
    }
}

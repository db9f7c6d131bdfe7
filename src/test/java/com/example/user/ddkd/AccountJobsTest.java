/*
 * Robolectric tests that drive the courier's account screens against the BackendServer that the
 * app's requests reach: evaluations, the message centre, message saving on the main screen, the
 * guide, settings, head image and phone change, feedback and recommendation. Most tests first
 * register and log in a fresh courier through courier, which uses the app's own request actions
 * via call. They then seed the server, open a screen and wait with idleUntil for its asynchronous
 * loads. The helpers lay out lists at a fixed size so their rows exist, read texts and
 * preferences, and reach rows by adapter position.
 */
package com.example.user.ddkd;

import static com.example.user.ddkd.JobSupport.app;
import static com.example.user.ddkd.JobSupport.idleUntil;
import static com.example.user.ddkd.JobSupport.next;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.setupActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.example.user.ddkd.announceType.*;
import com.example.user.ddkd.bean.AnnounceInfo;
import com.example.user.ddkd.socket.SocketClient;
import com.example.user.ddkd.utils.*;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.nkzawa.socketio.client.IO;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import backend.BackendServer;

/** J30 evaluations, J31-J32 messages, J33 guide, J34 settings, J35-J36 profile, J37 recommend; the shared steps. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Counter behind freePhone. It is static, so numbers keep rising across test instances in one
     * run.
     */
    private static int seq;
    /**
     * Seeded by the tests with orders, messages and evaluations, and read back through worker() to
     * check what the app sent.
     */
    private final BackendServer server = JobSupport.server();

    @Test
    public void evaluationsShowAveragesAndPageWithRefreshAndLoadMore() {
        String phone = courier(2, 0, "");
        // The eleventh evaluation gets a different score argument from the ten before it. As the
        // newest it is row 0, which is why its credit text differs from row 1's.
        for (int i = 0; i < 11; i++) server.evaluate(finishedOrder(3, 1.0), i == 10 ? 4 : 2, 20, "准时 礼貌 很好");
        EvaluationActivity a = setupActivity(EvaluationActivity.class);
        LRecyclerView rv = (LRecyclerView) a.findViewById(R.id.myrecycleview);
        // rows leaves one adapter item uncounted, so 10 means a full first page. The wait also
        // covers the averages header being filled.
        idleUntil(() -> rows(rv) == 10 && "20分钟".equals(text(a, R.id.speedTime)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.evalueation3).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.evalueation4).getVisibility());
        View row = row(rv, 0);
        assertEquals("信用分 +3", text(row, R.id.creditFraction));
        assertEquals("准时", text(row, R.id.evaContent1));
        assertEquals("很好", text(row, R.id.evaluation_content));
        assertEquals("20.0分钟送达", text(row, R.id.arriveTime));
        assertEquals("信用分 -2", text(row(rv, 1), R.id.creditFraction));
        // Scrolling far past the end triggers load-more, and the second page brings the eleventh
        // row.
        rv.scrollBy(0, 100000);
        idleUntil(() -> rows(rv) == 11);
        // a newer evaluation with one tag: the refreshed first row shows only that tag
        server.evaluate(finishedOrder(3, 1.0), 4, 20, "很快 好");
        rv.forceToRefresh();
        idleUntil(() -> rows(rv) == 10 && "好".equals(text(row(rv, 0), R.id.evaluation_content)));
        assertEquals("很快", text(row(rv, 0), R.id.evaContent1));
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.evaContent2).getVisibility());
        // six tags and a comment of two words: the six slots are filled, the last word is the comment
        server.evaluate(finishedOrder(3, 1.0), 4, 20, "准时 礼貌 热情 专业 很快 细心 送到 门口");
        rv.forceToRefresh();
        idleUntil(() -> rows(rv) == 10 && "门口".equals(text(row(rv, 0), R.id.evaluation_content)));
        assertEquals("细心", text(row(rv, 0), R.id.evaContent6));
    }

    @Test
    public void evaluationsWithoutAnyShowThePromptAndIgnoreALoginElsewhere() {
        String phone = courier(2, 0, "");
        EvaluationActivity a = setupActivity(EvaluationActivity.class);
        idleUntil(() -> a.findViewById(R.id.evaluation_remind).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.myrecycleview).getVisibility());
        // The old token is now stale. This screen's next load meets that, and the assertion shows
        // loginstatic stays 1 here, unlike the feedback screen in a later test.
        loggedInElsewhere(phone);
        setupActivity(EvaluationActivity.class);
        idleUntil(() -> true);
        assertEquals("1", pref("loginstatic", ""));
    }

    @Test
    public void messageCentreListsKindsPagesUnreadDotsAndFeedbackReplies() {
        String phone = courier(2, 0, "");
        String newest = null;
        // Eleven kind-0 (system) messages fill more than one page. newest ends as the id of the
        // last one posted, which heads the list.
        for (int i = 0; i < 11; i++) newest = server.postMessage(phone, 0, "系统通知" + i, "内容" + i);
        server.postMessage(phone, 2, "账单消息", "提现已到账");
        // Feedback goes through the screen so the server has something to reply to; the reply
        // arrives as a kind-3 message read further down.
        FeedbackActivity f = setupActivity(FeedbackActivity.class);
        type(f, R.id.feedback_content, "希望增加夜间模式");
        click(f, R.id.feedback_commit);
        idleUntil(f::isFinishing);
        server.replyFeedback(phone, "夜间模式已上线");
        // Storing the newest message locally, as a push would, is what shows the air_reminde mark
        // on the system kind and on its row. Opening its details removes this entry.
        AnnounceInfo pushed = new Gson().fromJson("{\"_id\":\"" + newest + "\",\"msgType\":0,\"pubDate\":" + System.currentTimeMillis() + "}", AnnounceInfo.class);
        SysMsgUtils.getInstance(app()).saveSystemMsg(pushed);
        // a message kept for four days: opening the centre drops it and keeps the new one
        AnnounceInfo old = new Gson().fromJson("{\"_id\":\"old" + newest + "\",\"msgType\":2,\"pubDate\":" + (System.currentTimeMillis() - 4 * 86400000L) + "}", AnnounceInfo.class);
        SysMsgUtils.getInstance(app()).saveSystemMsg(old);

        ActivityController<Announce> c = Robolectric.buildActivity(Announce.class).create().start().resume();
        idleUntil(() -> !SysMsgUtils.getInstance(app()).isExist(old.get_id()));
        assertTrue(SysMsgUtils.getInstance(app()).isExist(newest));
        ListView kinds = (ListView) c.visible().get().findViewById(R.id.announcelistview);
        // Four message kinds are listed.
        assertEquals(4, kinds.getAdapter().getCount());
        // The ListView creates its child rows only when measured and laid out, so getChildAt works
        // after this.
        lay(kinds, 800);
        View system = kinds.getChildAt(0);
        assertEquals("系统消息", text(system, R.id.msg_title));
        assertEquals(View.VISIBLE, system.findViewById(R.id.air_reminde).getVisibility());
        system.findViewById(R.id.msg_item).performClick();
        Announce_InItemActivity list = next(Announce_InItemActivity.class);
        LRecyclerView rv = (LRecyclerView) list.findViewById(R.id.announce_lrv_view);
        idleUntil(() -> rows(rv) == 10);
        assertEquals("系统通知10", text(row(rv, 0), R.id.msg_title));
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.air_reminde).getVisibility());
        // Scrolling to the end loads the eleventh message; a refresh then reloads only the first
        // page of 10.
        rv.scrollBy(0, 100000);
        idleUntil(() -> rows(rv) == 11);
        rv.forceToRefresh();
        idleUntil(() -> rows(rv) == 10);
        row(rv, 0).performClick();
        Announce_DetailsActivity details = next(Announce_DetailsActivity.class);
        assertEquals("系统通知10", text(details, R.id.msg_title));
        // The details screen indents the body with leading spaces.
        assertEquals("        内容10", text(details, R.id.AnnounceDetails));
        assertFalse(SysMsgUtils.getInstance(app()).isExist(newest));

        // Kind 3 holds personal messages, where the feedback reply is the first row and opens a
        // details screen showing both the feedback and the reply.
        Announce_InItemActivity personal = open(3);
        row(rvOf(personal), 0).performClick();
        Announce_DetailsActivity reply = next(Announce_DetailsActivity.class);
        assertEquals("        根据您反馈的内容：希望增加夜间模式", text(reply, R.id.feedBackContent));
        assertEquals("        感谢您的反馈，夜间模式已上线", text(reply, R.id.AnnounceDetails));

        Announce_InItemActivity bills = open(2);
        View bill = row(rvOf(bills), 0);
        while (shadowOf(app()).getNextStartedActivity() != null) ;
        // A bill expands in place on the first click and collapses on the second, without starting
        // any screen.
        bill.performClick();
        assertEquals(View.VISIBLE, bill.findViewById(R.id.notitle_details_item).getVisibility());
        assertEquals("提现已到账", text(bill, R.id.details));
        bill.performClick();
        assertEquals(View.GONE, bill.findViewById(R.id.notitle_details_item).getVisibility());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void anOpenedBillStaysWithItsMessageWhenRowsAreReused() {
        String phone = courier(2, 0, "");
        // Ten bills, so the short 300 px layout used by row must reuse row views while scrolling.
        for (int i = 0; i < 10; i++) server.postMessage(phone, 2, "账单消息" + i, "提现" + i);
        LRecyclerView rv = rvOf(open(2));
        View first = row(rv, 0);
        first.performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.notitle_details_item).getVisibility());
        // scrolled down row by row, the rows that reuse its view stay closed
        for (int r = 1; r < 10; r++) {
            row(rv, r);
            for (int i = 0; i < rv.getChildCount(); i++) {
                View details = rv.getChildAt(i).findViewById(R.id.notitle_details_item);
                // Only rows at other adapter positions must be closed; row 0 may still be among
                // the attached children.
                if (details != null && rv.getChildAdapterPosition(rv.getChildAt(i)) != 0) assertEquals(View.GONE, details.getVisibility());
            }
        }
        // Back at position 0, the details are open again, so the open state follows the message
        // rather than the view.
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.notitle_details_item).getVisibility());
    }

    @Test
    public void mainScreenSavesNewMessagesSinceItsLastCheck() throws Exception {
        // a fresh login: the main screen's userinfo stores the uuid
        String phone = courier(2, 0, "");
        // The same operation settings the returning-user start test gives its main screen; did
        // matches the school that finishedOrder posts to.
        setPref("isOperation", true);
        setPref("operation", "嘉应学院");
        setPref("did", "s1");
        // asked once to delete the stored messages
        setPref("isDeleteAllMessage", true);
        // A stored message that the delete flag should clear on launch; its id includes the phone
        // to stay unique.
        SysMsgUtils.getInstance(app()).saveSystemMsg(new Gson().fromJson("{\"_id\":\"m-" + phone + "\",\"msgType\":1}", AnnounceInfo.class));
        JobSupport.pushServiceConnects();
        ActivityController<JieDanActivity> c = Robolectric.buildActivity(JieDanActivity.class).setup();
        try {
            assertFalse(SysMsgUtils.getInstance(app()).isExist("m-" + phone));
            // Waits until userinfo stored data under the new uuid. first keeps that entry so a
            // later rewrite can be detected.
            idleUntil(() -> JsonMemoryUtils.getInstance(app()).SaveState((String) pref("uuid", "")));
            String uuid = (String) pref("uuid", ""), first = JsonMemoryUtils.getInstance(app()).getInfo(uuid);
            // Lets the clock move past the stored check time before the message is posted, so it
            // counts as new since that check.
            Thread.sleep(5);
            String mid = server.postMessage(phone, 3, "个人消息", "您的资料已更新");
            // Pausing and resuming makes the screen check again and save the new message locally.
            c.pause().resume();
            idleUntil(() -> SysMsgUtils.getInstance(app()).isExist(mid));
            // the check's time is kept under the courier's uuid, for the next check
            idleUntil(() -> !first.equals(JsonMemoryUtils.getInstance(app()).getInfo(uuid)));
            // One more resume lets the drawer count show the unread message.
            c.pause().resume();
            TextView num = (TextView) c.get().findViewById(R.id.drawer_msg_num);
            idleUntil(() -> num.getVisibility() == View.VISIBLE);
            // the first launch cleared the messages once; turning the phone makes the screen again and keeps them
            c.recreate();
            assertTrue(SysMsgUtils.getInstance(app()).isExist(mid));
        } finally {
            // ends the screen, and with it its 30 s pool refresh, which would tick on into later tests
            c.pause().stop().destroy();
            // The socket client and the socket.io managers map are static. Stopping, nulling and
            // clearing them keeps the next test from inheriting this test's connection.
            SocketClient.getInstance(app()).stopConnect();
            Field client = SocketClient.class.getDeclaredField("client");
            client.setAccessible(true);
            client.set(null, null);
            ((Map<?, ?>) MoneyJobsTest.field(null, IO.class, "managers")).clear();
        }
    }

    @Test
    public void courierGuideAnswersQuestionsShowsTheNoticeHelpPagesAndTheHotline() {
        DirectiveActivity a = setupActivity(DirectiveActivity.class);
        // Nine questions are listed.
        assertEquals(9, a.problemView.getAdapter().getCount());
        // getView builds the seventh question's row directly, without a layout pass, and its click
        // opens the answer screen.
        a.problemView.getAdapter().getView(6, null, a.problemView).findViewById(R.id.clickContent).performClick();
        DirectiveItemActivity q = next(DirectiveItemActivity.class);
        assertEquals("7、捎客如何提现？", text(q, R.id.problem));
        assertTrue(text(q, R.id.answer).contains("支付宝"));
        click(a, R.id.robNotice);
        DirectiveItemActivity notice = next(DirectiveItemActivity.class);
        assertEquals("捎客须知", text(notice, R.id.titleName));
        assertEquals(View.GONE, notice.findViewById(R.id.problem).getVisibility());
        assertTrue(text(notice, R.id.answer).contains("25.以上出现的情况"));
        click(a, R.id.robTeach);
        WebActivity teach = next(WebActivity.class);
        assertEquals("抢单教程", text(teach, R.id.web_title));
        assertEquals("http://gateway.example/view.do?html=common.robOrder", shadowOf((android.webkit.WebView) teach.findViewById(R.id.web_view)).getLastLoadedUrl());
        click(a, R.id.punlish);
        assertEquals("处罚标准", text(next(WebActivity.class), R.id.web_title));
        // On the guide screen this id opens the hotline chooser of two entries; the second places
        // a direct call.
        click(a, R.id.answer);
        AlertDialog hotline = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, hotline.getListView().getAdapter().getCount());
        shadowOf(hotline).clickOnItem(1);
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000000", call.getDataString());
    }

    @Test
    public void settingsSwitchSoundAndOpenPasswordFeedbackShareAndAbout() throws Exception {
        String phone = courier(2, 0, "");
        SettingActivity s = setupActivity(SettingActivity.class);
        // The version text comes from the package's versionName.
        assertEquals(app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName, text(s, R.id.version));
        Switch sound = (Switch) s.findViewById(R.id.Static);
        // Sound starts switched on, and one click stores voice as false.
        assertTrue(sound.isChecked());
        sound.performClick();
        assertEquals(false, pref("voice", true));
        click(s, R.id.updatepwd);
        assertEquals(ForgetActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        click(s, R.id.Share);
        // Share only shows a toast.
        assertEquals("功能维护中", toast());
        click(s, R.id.aboutDD);
        next(AboutKSActivity.class);
        click(s, R.id.cline);
        FeedbackActivity f = next(FeedbackActivity.class);
        type(f, R.id.feedback_content, "接单提示音太小");
        click(f, R.id.feedback_commit);
        idleUntil(f::isFinishing);
        assertEquals("感谢您的反馈，我们会尽快回复", toast());
        // The server keeps the feedback text under the courier.
        assertEquals(Collections.singletonList("接单提示音太小"), server.worker(phone).feedback);
    }

    @Test
    public void headImageIsPickedUploadedAndBecomesTheProfileImage() throws Exception {
        String phone = courier(2, 0, "");
        ChangePhoneActivity a = setupActivity(ChangePhoneActivity.class);
        click(a, R.id.change_head);
        // The pick request is answered with a real 40x40 PNG written to the cache dir, returned as
        // a file Uri the way a gallery would return one.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idleUntil(() -> "头像上传成功".equals(toast()));
        idleUntil(() -> server.worker(phone).headicon != null);
        // The stored image uri is the server's headicon path prefixed with the image host.
        String uri = "http://cdn.app.example" + server.worker(phone).headicon;
        assertEquals(uri, pref("imageuri", ""));
        // A later profile refresh writes the same uri, so userinfo now returns the uploaded image.
        profile();
        assertEquals(uri, pref("imageuri", ""));
    }

    @Test
    public void phoneNumberIsChangedWithAnSmsCode() {
        String phone = courier(2, 0, "");
        String mobile = freePhone();
        ChangePhoneActivity a = setupActivity(ChangePhoneActivity.class);
        assertEquals("当前手机号：" + phone, text(a, R.id.change_phone_now));
        type(a, R.id.et_phone_number, mobile);
        click(a, R.id.tv_button_yanzhengma);
        idleUntil(() -> "验证码发送成功".equals(toast()));
        // Reads the code the server generated for the new number.
        type(a, R.id.et_yanzhengma, server.lastSmsCode(mobile));
        click(a, R.id.change_commit);
        idleUntil(a::isFinishing);
        assertEquals("手机号修改成功", toast());
        assertEquals(mobile, pref("phone", ""));
        // The worker moves to the new number, and the old number no longer has one.
        assertNull(server.worker(phone));
        assertEquals(mobile, server.worker(mobile).phone);
    }

    @Test
    public void phoneChangeAndFeedbackRefuseBadInputAndALoginElsewhereLogsOut() {
        String phone = courier(2, 0, "");
        ChangePhoneActivity a = setupActivity(ChangePhoneActivity.class);
        EditText number = (EditText) a.findViewById(R.id.et_phone_number);
        // Four digits fail the local number check, and a commit without a valid number and code is
        // also refused locally.
        number.setText("1380");
        click(a, R.id.tv_button_yanzhengma);
        assertEquals("手机号码有误", toast());
        click(a, R.id.change_commit);
        assertEquals("请输入正确的手机号和验证码", toast());
        number.setText(freePhone());
        // A wrong code passes the local checks but is refused by the server, and the phone stays
        // unchanged.
        type(a, R.id.et_yanzhengma, "000000");
        click(a, R.id.change_commit);
        idleUntil(() -> "短信验证码错误".equals(toast()));
        assertEquals(phone, server.worker(phone).phone);

        FeedbackActivity f = setupActivity(FeedbackActivity.class);
        click(f, R.id.feedback_commit);
        assertEquals("请输入反馈内容", toast());
        // Unlike evaluations, feedback reacts to a login elsewhere: loginstatic becomes 0 and
        // nothing is stored.
        loggedInElsewhere(phone);
        type(f, R.id.feedback_content, "还在吗");
        click(f, R.id.feedback_commit);
        idleUntil(() -> "0".equals(pref("loginstatic", "")));
        assertTrue(server.worker(phone).feedback.isEmpty());
    }

    @Test
    public void recommendShowsTheTicketSharesItAndListsRecords() {
        String referrer = courier(2, 0, "");
        RecommendActivity a = setupActivity(RecommendActivity.class);
        // The ticket reaches the prefs asynchronously, after the screen loads it.
        idleUntil(() -> !"".equals(pref("ticket", "")));
        String ticket = (String) pref("ticket", "");
        assertEquals("推荐码：" + ticket, text(a, R.id.recommend_ticket));
        click(a, R.id.recommend_share);
        // The share click starts a chooser, and the actual share intent rides in its EXTRA_INTENT.
        Intent share = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(ticket));

        // A second courier registers with the ticket, which logs in as them, so the referrer logs
        // back in to see one record.
        courier(2, 0, ticket);
        JobSupport.loggedInAs(referrer, "123456");
        RecommendActivity b = setupActivity(RecommendActivity.class);
        ListView records = (ListView) b.findViewById(R.id.recommend_list);
        idleUntil(() -> records.getAdapter().getCount() == 1);
        assertTrue(records.getAdapter().getItem(0).toString().endsWith("¥5.00"));
        click(b, R.id.recommend_more);
        // Asking for more beyond the single record only toasts that there are no more.
        idleUntil(() -> "没有更多记录了".equals(toast()));
    }

    // ---- the steps the job tests share ----

    static String freePhone() {
        String phone;
        // Each number is a fixed prefix plus a four-digit counter, for example seq 7 ends in 0007.
        // Numbers the server already holds are skipped.
        do phone = String.format("1392500%04d", ++seq); while (JobSupport.server().worker(phone) != null);
        return phone;
    }

    /** A courier registered through the app's actions (with a ticket, if any), given a state and a balance by the admin, logged in. */
    static String courier(int state, double money, String ticket) {
        BackendServer server = JobSupport.server();
        String phone = freePhone();
        // The login code comes back as a JSON string, so its quotes are stripped before register
        // sends it.
        String code = call("action", "logincode").replace("\"", "");
        call("action", "smscode", "mobile", phone);
        // Any answer other than the quoted success text fails the test, including the fail:, error
        // and yididenglu markers from call.
        assertEquals("\"注册成功\"", call("action", "register", "username", phone, "password", "123456",
                "smscode", server.lastSmsCode(phone), "logincode", code, "ticket", ticket));
        BackendServer.Worker w = server.worker(phone);
        // State, balance and passed are set directly on the server's worker object, not through
        // any request.
        w.state = state;
        w.money = money;
        w.passed.add(0);
        JobSupport.loggedInAs(phone, "123456");
        return phone;
    }

    /** A pool order of the logged-in courier's school, robbed, carried out and confirmed by the customer. */
    static String finishedOrder(int type, double income) {
        String id = JobSupport.server().postOrder("s1", type, Collections.singletonMap("receiverIncome", income));
        // call waits for each answer, so the three actions reach the server strictly one after
        // another.
        for (String action : new String[]{"ks.worker.robOrder", "ks.worker.executeTask", "ks.worker.execState"}) {
            call("action", action, "orderId", id);
        }
        JobSupport.server().confirm(id);
        return id;
    }

    /** The profile refresh the main screen makes (userinfo into the prefs). */
    static void profile() {
        // Blanking uuid first means a non-empty uuid proves this refresh wrote it.
        setPref("uuid", "");
        new UpdateUserInfoUtils(app()).UpdateUserInfo();
        idleUntil(() -> !"".equals(pref("uuid", "")));
    }

    /**
     * Sends the key-value pairs as one POST through the app's RequestUtil and waits until one of
     * the four callbacks fills the single-slot array. Failures come back as marked strings rather
     * than exceptions. kv must have an even length, or the pairing loop reads past its end.
     */
    static String call(String... kv) {
        final String[] r = new String[1];
        RequestUtil u = new RequestUtil(app()).builder();
        for (int i = 0; i < kv.length; i += 2) u.add(kv[i], kv[i + 1]);
        u.request("POST", new RequestUtil.RequestListener() {
            public void success(String d) { r[0] = d; }
            public void fail(String m) { r[0] = "fail:" + m; }
            public void error() { r[0] = "error"; }
            public void yididenglu() { r[0] = "yididenglu"; }
        });
        idleUntil(() -> r[0] != null);
        return r[0];
    }

    /**
     * Opens one kind's message list through the msgType extra and waits until its first rows
     * arrive.
     */
    private Announce_InItemActivity open(int type) {
        Intent i = new Intent(app(), Announce_InItemActivity.class).putExtra("msgType", type);
        Announce_InItemActivity a = Robolectric.buildActivity(Announce_InItemActivity.class, i).setup().get();
        idleUntil(() -> rows(rvOf(a)) > 0);
        return a;
    }

    private static LRecyclerView rvOf(Activity a) {
        return (LRecyclerView) a.findViewById(R.id.announce_lrv_view);
    }

    private static int rows(RecyclerView rv) {
        // One adapter item beyond the messages is not counted, so a page of 10 messages reads 10.
        return rv.getAdapter().getItemCount() - 1;
    }

    /** Lays the list out as a short screen would and returns the row at this position. */
    private static View row(RecyclerView rv, int position) {
        // The first layout attaches the list, the scroll moves to the position, and the second
        // layout binds its holder. At 300 px only a few rows exist at a time, which forces view
        // reuse.
        lay(rv, 300);
        rv.scrollToPosition(position);
        lay(rv, 300);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static void lay(View v, int height) {
        // Fixed 480 px width and an exact height, so layout does not depend on the test's screen
        // size.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, height);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs the main looper after the click, so toasts and started screens can be asserted at
        // once.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static Object pref(String key, Object missing) {
        return SharedPreferencesUtils.getParam(app(), key, missing);
    }

    static void setPref(String key, Object value) {
        SharedPreferencesUtils.setParam(app(), key, value);
    }

    /** The same courier logs in on another phone; this one keeps its old token. */
    static void loggedInElsewhere(String phone) {
        // Logging in again issues a new token on the server. Putting the old one back makes the
        // app's next request carry a stale token.
        Object token = pref("token", "");
        JobSupport.loggedInAs(phone, "123456");
        setPref("token", token);
    }

    static String toast() {
        // The latest toast's text, or null when none was shown.
        return ShadowToast.getTextOfLatestToast();
    }
}

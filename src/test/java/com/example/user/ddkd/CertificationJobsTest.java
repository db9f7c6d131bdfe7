/*
 * Robolectric tests that drive the courier-side screens through their own code against an
 * in-process backend: the order-taking settings, the courier application, the identity
 * certification form with its school and date pickers and photo picks, the training video and
 * quiz, and the appointed-courier guide. Each test logs in as the seeded worker or registers a
 * fresh one through real requests, sets server state such as certification or approval, then
 * clicks views and waits on the main looper until a toast, label or server record shows the
 * expected result. The helpers at the bottom share the preferences store and the server, so test
 * steps depend on what earlier steps wrote into both. The presenter singleton is cleared before
 * every test, because it keeps the screen it was first built for.
 */
package com.example.user.ddkd;

import static com.example.user.ddkd.JobSupport.app;
import static com.example.user.ddkd.JobSupport.idleUntil;
import static com.example.user.ddkd.JobSupport.loggedInAs;
import static com.example.user.ddkd.JobSupport.next;
import static com.example.user.ddkd.JobSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.example.user.ddkd.GPSLocation.HandChoose_Operation;
import com.example.user.ddkd.Presenter.SkProvePresent;
import com.example.user.ddkd.utils.RequestUtil;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.utils.SysMsgUtils;
import com.example.user.ddkd.utils.UpdateUserInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Base64;
import java.util.HashMap;

import backend.BackendServer;

/** J15-J19: order-taking settings, the courier application, certification, training and the guide. */
@RunWith(RobolectricTestRunner.class)
public class CertificationJobsTest {
    /**
     * Phone and password of a worker the backend already holds; loggedInAs uses them without
     * registering.
     */
    private static final String SEEDED = "13800000001", PW = "123456";
    /**
     * Correct option letters for the ten questions of the quiz for service 1, in question order;
     * the training test changes question 3 to A to score 90 first.
     */
    private static final String[] KEY1 = {"A", "A", "C", "A", "A", "A", "C", "A", "A", "D"};
    /**
     * Counter behind register's phone numbers; it is static, so numbers stay unique across all
     * tests in one run.
     */
    private static int phones;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
        // A fresh process: the presenter singleton would keep the first (earlier test's) screen as its context.
        Field single = SkProvePresent.class.getDeclaredField("instance");
        single.setAccessible(true);
        single.set(null, null);
        // The form's photo picking needs storage access, so both permissions are granted up front;
        // the permission-prompt test denies write access again for itself.
        shadowOf(app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @Test
    public void settingsShowTheFiguresAndTurnTheAppointmentOnAndOff() {
        // The seeded worker already holds trainings on the server, so settings(true) copies them
        // into the local training flags and every switch can be shown.
        loggedInAs(SEEDED, PW);
        ChangeMaxActivity settings = settings(true);
        // The max-orders label is the server's appoint count followed by the unit character, so
        // the screen mirrors the profile fetched by settings().
        assertEquals(server.worker(SEEDED).appoint + "单", text(settings, R.id.maxamount));
        assertEquals(View.VISIBLE, row(settings, "万能帮").findViewById(R.id.ons_switch).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.receiver_switch).getVisibility());

        // With the appointment off, clicking the switch asks for a daily maximum; the positive
        // button sends it and turns the switch on.
        settings.findViewById(R.id.status).performClick();
        AlertDialog max = latestAlert();
        find(max.getWindow().getDecorView(), EditText.class).setText("12");
        ok(max);
        // The label changes only after the server reply, so the test waits before checking both
        // the server and the local status flag.
        idleUntil(() -> "12单".equals(text(settings, R.id.maxamount)));
        assertEquals(12, server.worker(SEEDED).appoint);
        assertTrue((Boolean) SharedPreferencesUtils.getParam(app(), "Spec_status", false));

        // While on, a click turns the appointment off with no dialog, and the server's count drops
        // to 0.
        settings.findViewById(R.id.status).performClick();
        idleUntil(() -> "0单".equals(text(settings, R.id.maxamount)));
        assertEquals(0, server.worker(SEEDED).appoint);
        assertFalse((Boolean) SharedPreferencesUtils.getParam(app(), "Spec_status", true));

        // These two switches only write local flags, so they are checked at once without waiting.
        settings.findViewById(R.id.receiver_switch).performClick();
        assertFalse((Boolean) SharedPreferencesUtils.getParam(app(), "receiver", true));
        row(settings, "万能帮").findViewById(R.id.ons_switch).performClick();
        assertFalse((Boolean) SharedPreferencesUtils.getParam(app(), "wannengshao", true));
    }

    @Test
    public void appointmentAndRowsFollowTheCertificationState() {
        // A fresh worker has sent no identity data, so the switch is refused with the
        // not-certified toast and no dialog.
        String phone = register();
        ChangeMaxActivity settings = settings(false);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.receiver).getVisibility());
        settings.findViewById(R.id.status).performClick();
        assertEquals("您当前未进行认证,认证后即可开启", ShadowToast.getTextOfLatestToast());

        // Sent but not approved: the express row shows the under-review state and the switch gives
        // the under-review toast.
        certify(phone, false);
        settings = settings(false);
        assertEquals("审核中", text(row(settings, "寄快递"), R.id.ons_state));
        assertEquals(View.VISIBLE, row(settings, "万能帮").findViewById(R.id.ons_question).getVisibility());
        settings.findViewById(R.id.status).performClick();
        assertEquals("您的捎客资料正在审核中,审核通过后即可开启", ShadowToast.getTextOfLatestToast());

        // After approval the switch is still blocked until the training for service 0 is done, and
        // it stays unchecked.
        server.approveCourier(phone);
        settings = settings(false);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.receiver_quesition).getVisibility());
        settings.findViewById(R.id.status).performClick();
        assertEquals("当前未进行拿快递功能的培训，培训后即可开启", ShadowToast.getTextOfLatestToast());
        assertFalse(((Switch) settings.findViewById(R.id.status)).isChecked());

        // Setting the ons:0 flag stands in for passing that training, so the next screen opens the
        // amount dialog.
        SharedPreferencesUtils.setParam(app(), "ons:0", true);
        ChangeMaxActivity trained = settings(false);
        trained.findViewById(R.id.status).performClick();
        AlertDialog zero = latestAlert();
        find(zero.getWindow().getDecorView(), EditText.class).setText("0");
        ok(zero);
        // An amount of 0 is rejected and a new dialog is shown in place of the old one, so the
        // next entry goes into that new dialog.
        assertEquals("您输入的单量有误", ShadowToast.getTextOfLatestToast());
        AlertDialog again = latestAlert();
        assertTrue(again != zero && again.isShowing());
        find(again.getWindow().getDecorView(), EditText.class).setText("201");
        ok(again);
        // 201 is above the 200 cap, so it is refused locally and the switch stays off.
        assertEquals("当天输入的最大接单量不得大于200!", ShadowToast.getTextOfLatestToast());
        assertFalse(((Switch) trained.findViewById(R.id.status)).isChecked());

        trained.findViewById(R.id.status).performClick();
        AlertDialog refused = latestAlert();
        find(refused.getWindow().getDecorView(), EditText.class).setText("5");
        ok(refused);
        // A valid amount reaches the server, which replies with a failure for this worker; the
        // toast reports it and the server's count stays 0.
        idleUntil(() -> "提交失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.worker(phone).appoint);
    }

    @Test
    public void approvedWorkerAppliesToBeAnExpressCourier() {
        String phone = register();
        certify(phone, true);
        ChangeMaxActivity settings = settings(false);
        View jkd = row(settings, "寄快递");
        // The apply button asks for confirmation; its message ends with the courier role suffix
        // checked below.
        jkd.findViewById(R.id.apply_state).performClick();
        AlertDialog confirm = latestAlert();
        assertTrue(shadowOf(confirm).getMessage().toString().endsWith("--快递员吗？"));
        ok(confirm);
        idleUntil(() -> "您的申请已提交，请等待审核通过".equals(ShadowToast.getTextOfLatestToast()));
        // After the reply, the server marks the application, the row switches to under-review, and
        // the local isApplyCourier flag is set.
        assertTrue(server.worker(phone).applied);
        assertEquals("审核中", text(jkd, R.id.ons_state));
        assertTrue((Boolean) SharedPreferencesUtils.getParam(app(), "isApplyCourier", false));
        // back on the screen, its rows are loaded again
        ((ListView) settings.findViewById(R.id.onsinfo)).setAdapter(null);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(settings);
        idleUntil(() -> row(settings, R.id.onsinfo, "找人送") != null);
        assertEquals("审核中", text(row(settings, "寄快递"), R.id.ons_state));

        // The server approves while the local flags say neither applied nor courier, so the screen
        // offers the apply button again.
        server.approveApplication(phone);
        SharedPreferencesUtils.setParam(app(), "isApplyCourier", false);
        ChangeMaxActivity stale = settings(false);
        // isCourier is cleared after the screen is built, so the click still works from flags that
        // disagree with the server.
        SharedPreferencesUtils.setParam(app(), "isCourier", false);
        View row = row(stale, "寄快递");
        row.findViewById(R.id.apply_state).performClick();
        ok(latestAlert());
        // The server refuses a second application; the toast explains it and the apply button
        // stays visible for another try.
        idleUntil(() -> "申请失败，请检查您的身份资料是否审核中或未提交认证".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, row.findViewById(R.id.apply_state).getVisibility());
    }

    @Test
    public void certificationUploadsTheFormAndAfterApprovalRobbingWorks() throws Exception {
        String phone = register();
        ChangeMaxActivity settings = settings(false);
        settings.findViewById(R.id.receiver).performClick();
        // The receiver row opens the certification form; its fields exist only once the fragment
        // has been created, hence the wait.
        SkProve_Activity prove = next(SkProve_Activity.class);
        idleUntil(() -> prove.findViewById(R.id.username) != null);
        ((EditText) prove.findViewById(R.id.username)).setText("李雷");
        prove.findViewById(R.id.et_girl).performClick();
        ((EditText) prove.findViewById(R.id.et_shortphone)).setText("661234");

        prove.findViewById(R.id.schoolname).performClick();
        // The school picker is built from the very intent the form started, and its result is fed
        // back through receiveResult as the system would.
        Intent choose = shadowOf(prove).getNextStartedActivityForResult().intent;
        // The message count is read before the picker opens so the check below can prove that
        // closing the picker leaves the shared message database usable.
        int messages = SysMsgUtils.getInstance(app()).selectMsgNumber();
        ActivityController<HandChoose_Operation> picker = Robolectric.buildActivity(HandChoose_Operation.class, choose).setup();
        HandChoose_Operation hand = picker.get();
        hand.findViewById(R.id.refalsh).performClick();
        idleUntil(() -> row(hand, R.id.list_view, "嘉应学院") != null);
        row(hand, R.id.list_view, "嘉应学院").findViewById(R.id.cityitem).performClick();
        shadowOf(prove).receiveResult(choose, Activity.RESULT_OK, shadowOf(hand).getResultIntent());
        assertEquals("嘉应学院", text(prove, R.id.schoolname));
        // the picker closed: the main screen's message check still reads the shared database
        picker.pause().stop().destroy();
        assertEquals(messages, SysMsgUtils.getInstance(app()).selectMsgNumber());

        prove.findViewById(R.id.inschool_time).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 8 is shown as 9: 2016, 8, 1 becomes "2016/9/1".
        date.updateDate(2016, 8, 1);
        ok(date);
        assertEquals("2016/9/1", text(prove, R.id.inschool_time));

        pick(prove, R.id.upload_stuinfo, R.id.studentinfo);
        pick(prove, R.id.upload_perinfo, R.id.personinfo);
        prove.findViewById(R.id.submit_all).performClick();
        // A successful submit switches the form to the training page, which the title change
        // confirms.
        idleUntil(() -> "提交成功,请继续完成以下步骤".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("捎客培训", text(prove, R.id.titleName));

        BackendServer.Worker w = server.worker(phone);
        assertEquals("李雷", w.realname);
        // The girl button was clicked, which the server stores as sex 2.
        assertEquals(2, w.sex);
        assertEquals("s1", w.schoolId);
        assertEquals("2016/9/1", w.schoolTime);
        assertEquals("661234", w.stel);
        // Both card images were uploaded separately, so they must have different, non-null upload
        // ids.
        assertTrue(w.stuCard != null && w.idCard != null && !w.stuCard.equals(w.idCard));
        profile();
        // register_status 1 after the profile refresh means sent but not approved, and robbing an
        // order is refused in that state.
        assertEquals(1, SharedPreferencesUtils.getParam(app(), "register_status", -9));
        assertTrue(call("ks.worker.robOrder", "orderId", server.postOrder("s1", 3, new HashMap<String, Object>())).startsWith("fail"));

        server.approveCourier(phone);
        profile();
        // After approval the refreshed status is 2, and robbing a new order succeeds and records
        // this worker on the order.
        assertEquals(2, SharedPreferencesUtils.getParam(app(), "register_status", -9));
        String order = server.postOrder("s1", 3, new HashMap<String, Object>());
        assertTrue(call("ks.worker.robOrder", "orderId", order).startsWith("ok"));
        assertEquals(w.id, server.order(order).get("workerId"));
    }

    @Test
    public void schoolPickerPollsOnlyUntilTheListShowsOrTheScreenCloses() throws Exception {
        loggedInAs(SEEDED, PW);
        ActivityController<HandChoose_Operation> picker = Robolectric.buildActivity(HandChoose_Operation.class).setup();
        HandChoose_Operation hand = picker.get();
        // A double click on refresh must not start two polls that later redraw the screen twice.
        hand.findViewById(R.id.refalsh).performClick();
        hand.findViewById(R.id.refalsh).performClick();
        idleUntil(() -> row(hand, R.id.list_view, "嘉应学院") != null);
        ((EditText) hand.findViewById(R.id.input)).setText("jia");
        // refreshed, then left before the list came
        ActivityController<HandChoose_Operation> left = Robolectric.buildActivity(HandChoose_Operation.class).setup();
        left.get().findViewById(R.id.refalsh).performClick();
        // The second picker is closed while its loading view is still up, leaving its poll with no
        // screen to draw on.
        idleUntil(() -> left.get().findViewById(R.id.dataloading).getVisibility() == View.VISIBLE);
        left.pause().stop().destroy();
        // isChangSchoolData turns true once the school data has arrived in the app, so any pending
        // poll would now fire.
        idleUntil(() -> MyApplication.isChangSchoolData);
        Thread.sleep(3500); // one poll period: no poll is left to redraw either screen
        idle();
        // Neither screen was redrawn by a leftover poll: the first keeps its list and loader
        // hidden, and the closed one keeps its loader as it was.
        assertEquals(View.GONE, hand.findViewById(R.id.list_view).getVisibility());
        assertEquals(View.GONE, hand.findViewById(R.id.dataloading).getVisibility());
        assertEquals(View.VISIBLE, left.get().findViewById(R.id.dataloading).getVisibility());
        picker.pause().stop().destroy();
    }

    @Test
    public void certificationRefusesAnIncompleteFormAndReportsTheServerReply() throws Exception {
        String phone = register();
        SkProve_Activity prove = Robolectric.buildActivity(SkProve_Activity.class).setup().get();
        // The form's fragment is added through the looper, so the queue is run before looking up
        // its fields.
        idle();
        ((EditText) prove.findViewById(R.id.username)).setText("韩梅梅");
        prove.findViewById(R.id.et_boy).performClick();
        pick(prove, R.id.upload_stuinfo, R.id.studentinfo);
        pick(prove, R.id.upload_perinfo, R.id.personinfo);
        prove.findViewById(R.id.submit_all).performClick();
        // Name, sex and both photos are not enough: without school and start date the submit is
        // refused locally.
        assertEquals("请完善信息后再提交", ShadowToast.getTextOfLatestToast());
        // a picked file that isn't an image (decoded as a phone does)
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File text = new File(app().getFilesDir(), "note.txt");
        java.nio.file.Files.write(text.toPath(), "不是图片".getBytes("UTF-8"));
        prove.findViewById(R.id.upload_stuinfo).performClick();
        Intent gallery = shadowOf(prove).getNextStartedActivityForResult().intent;
        shadowOf(prove).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        idleUntil(() -> "获取图片出错，请再次获取".equals(ShadowToast.getTextOfLatestToast()));

        prove.findViewById(R.id.schoolname).performClick();
        Intent choose = shadowOf(prove).getNextStartedActivityForResult().intent;
        // The school picker is skipped by handing back its result extras, "result" for the name
        // and "resultid" for the id.
        shadowOf(prove).receiveResult(choose, Activity.RESULT_OK,
                new Intent().putExtra("result", "嘉应学院").putExtra("resultid", "s1"));
        prove.findViewById(R.id.submit_all).performClick();
        assertEquals("请完善信息后再提交", ShadowToast.getTextOfLatestToast());

        prove.findViewById(R.id.inschool_time).performClick();
        // Accepting the date dialog with its preset date completes the form.
        ok(((DatePickerDialog) ShadowDialog.getLatestDialog()));
        // The server already holds approved data for this worker, so the complete submit gets the
        // already-certified toast.
        certify(phone, true);
        prove.findViewById(R.id.submit_all).performClick();
        idleUntil(() -> "您已通过认证".equals(ShadowToast.getTextOfLatestToast()));

        // A token the server does not accept turns the next submit into the app's generic network
        // error toast.
        SharedPreferencesUtils.setParam(app(), "token", "Bearer stale");
        prove.findViewById(R.id.submit_all).performClick();
        idleUntil(() -> prove.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void trainingPassesTheQuizAfterARetryAndUnlocksTheService() {
        String phone = register();
        certify(phone, true);
        ChangeMaxActivity settings = settings(false);
        // The question mark on a row opens the same form in training mode, for the service of that
        // row.
        row(settings, "万能帮").findViewById(R.id.ons_question).performClick();
        SkProve_Activity prove = next(SkProve_Activity.class);
        idle();
        assertEquals("捎客培训", text(prove, R.id.titleName));
        prove.findViewById(R.id.submit_all).performClick();
        idle();
        AlertDialog play = latestAlert();
        // Playing the video under Robolectric's network state prompts with the non-WIFI warning;
        // accepting it shows the video thumbnail.
        assertEquals("当前处于非WIFI状态，是否继续播放？", shadowOf(play).getMessage());
        ok(play);
        assertNotNull(prove.jcvideoPlay.thumbImageView.getDrawable());

        // Only question 3 (index 2) gets a wrong letter, so 9 of 10 are right and the score reads
        // 90 with the retry button shown.
        for (int q = 0; q < 10; q++) answer(prove, q, q == 2 ? "A" : KEY1[q]);
        prove.findViewById(R.id.submit).performClick();
        idle();
        assertEquals("90", text(prove, R.id.sum));
        assertEquals(View.VISIBLE, prove.findViewById(R.id.again).getVisibility());

        prove.findViewById(R.id.again).performClick();
        idle();
        ok(latestAlert());
        prove.findViewById(R.id.submit).performClick();
        // The toast names question 3, not question 1, so the retry cleared only the wrong answer
        // and kept the others.
        assertEquals("您第3题没有答完", ShadowToast.getTextOfLatestToast());
        answer(prove, 2, "C");
        prove.findViewById(R.id.submit).performClick();
        idle();
        assertEquals("100", text(prove, R.id.sum));
        // Confirming the pass closes both the quiz and the settings screen and records the
        // training locally and on the server.
        prove.findViewById(R.id.surepass).performClick();
        idleUntil(prove::isFinishing);
        assertTrue(settings.isFinishing());
        assertTrue((Boolean) SharedPreferencesUtils.getParam(app(), "ons:1", false));
        assertTrue(server.worker(phone).passed.contains(1));
        // The server's answer record lists this service's addon as passed.
        assertTrue(call("ks.worker.query_answer").contains("\"addon\":\"a1\",\"isPass\":true"));
    }

    @Test
    public void quizCommitWithASessionTakenOverLogsOut() {
        // loginstatic "1" marks the session as logged in; the last wait watches it drop to "0"
        // when the app logs out.
        SharedPreferencesUtils.setParam(app(), "loginstatic", "1");
        // isStyle 0 with isProve true opens the quiz for service 0 directly, without the settings
        // screen.
        Intent intent = new Intent(app(), SkProve_Activity.class).putExtra("isStyle", 0).putExtra("isProve", true);
        SkProve_Activity prove = Robolectric.buildActivity(SkProve_Activity.class, intent).setup().get();
        idle();
        prove.findViewById(R.id.submit_all).performClick();
        idle();
        prove.findViewById(R.id.submit).performClick();
        // Submitting with nothing chosen names the first unanswered question.
        assertEquals("您第1题没有答完", ShadowToast.getTextOfLatestToast());
        String[] key0 = {"C", "A", "A", "D", "D", "C", "A", "A", "D", "C"};
        for (int q = 0; q < 10; q++) answer(prove, q, key0[q]);
        prove.findViewById(R.id.submit).performClick();
        idle();
        // The token is replaced only after scoring, so the pass confirmation is the request that
        // meets the taken-over session.
        SharedPreferencesUtils.setParam(app(), "token", "Bearer stale");
        prove.findViewById(R.id.surepass).performClick();
        idleUntil(() -> "0".equals(SharedPreferencesUtils.getParam(app(), "loginstatic", "")));
        // Logging out on that reply leaves the training for service 0 unrecorded.
        assertFalse((Boolean) SharedPreferencesUtils.getParam(app(), "ons:0", false));
    }

    @Test
    public void appointedCourierGuideOpensFromSettingsAndCloses() {
        loggedInAs(SEEDED, PW);
        ChangeMaxActivity settings = settings(true);
        settings.findViewById(R.id.specman).performClick();
        SpecialActivity guide = next(SpecialActivity.class);
        // The guide image must have loaded, shown by a non-null drawable.
        assertNotNull(((ImageView) guide.findViewById(R.id.spec_back)).getDrawable());
        guide.findViewById(R.id.sure).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aPhotoThatFailedToLoadLeavesTheFormIncomplete() throws Exception {
        SkProve_Activity prove = namedWithSchoolAndDate("韩梅梅", R.id.et_boy);
        pick(prove, R.id.upload_perinfo, R.id.personinfo);
        // Only the student-card pick fails; the ID photo was picked fine, so the form is still one
        // photo short.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File text = new File(app().getFilesDir(), "note.txt");
        java.nio.file.Files.write(text.toPath(), "不是图片".getBytes("UTF-8"));
        prove.findViewById(R.id.upload_stuinfo).performClick();
        Intent gallery = shadowOf(prove).getNextStartedActivityForResult().intent;
        // the gallery offers the photos on the shared storage
        assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        shadowOf(prove).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        idleUntil(() -> "获取图片出错，请再次获取".equals(ShadowToast.getTextOfLatestToast()));
        prove.findViewById(R.id.submit_all).performClick();
        assertEquals("请完善信息后再提交", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedPhotoUploadClosesItsDialogAndTheRetrySendsBothPhotos() throws Exception {
        String phone = register();
        SkProve_Activity prove = namedWithSchoolAndDate("李雷", R.id.et_girl);
        pick(prove, R.id.upload_stuinfo, R.id.studentinfo);
        pick(prove, R.id.upload_perinfo, R.id.personinfo);
        // the kept ID-card photo is removed from the storage before it is sent: the second upload fails
        assertTrue(new File(com.example.user.ddkd.utils.FileUtils.SDPath + "ksphoto/IdCard.png").delete());
        prove.findViewById(R.id.submit_all).performClick();
        Dialog upload = ShadowDialog.getLatestDialog();
        // The failed upload must close its progress dialog and report a timeout, not leave the
        // form blocked.
        idleUntil(() -> "提交超时，请重新提交".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(upload.isShowing());

        pick(prove, R.id.upload_perinfo, R.id.personinfo);
        // Picking again shows a busy dialog while the photo is compressed; submitting before it
        // closes would send without the new file.
        Dialog busy = ShadowDialog.getLatestDialog();
        idleUntil(() -> !busy.isShowing());
        prove.findViewById(R.id.submit_all).performClick();
        idleUntil(() -> "提交成功,请继续完成以下步骤".equals(ShadowToast.getTextOfLatestToast()));
        // both sent again in order: the student card (sent first, the older upload) is filed as the student card
        BackendServer.Worker w = server.worker(phone);
        // Upload ids carry a numeric part after one prefix character that grows with each upload,
        // so a smaller number means the earlier upload; this proves the retry sent both photos in
        // order and filed them correctly.
        assertTrue(Integer.parseInt(w.stuCard.substring(1)) < Integer.parseInt(w.idCard.substring(1)));
    }

    @Test
    public void aPickFailingAfterTheScreenClosedDoesNotCrash() throws Exception {
        ActivityController<SkProve_Activity> screen = Robolectric.buildActivity(SkProve_Activity.class).setup();
        SkProve_Activity prove = screen.get();
        idle();
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        java.nio.file.Files.write(new File(app().getFilesDir(), "note.txt").toPath(), "不是图片".getBytes("UTF-8"));
        // The latch is set before the provider is registered, because query waits on it.
        SlowGallery.answer = new java.util.concurrent.CountDownLatch(1);
        // Registers SlowGallery under the authority of the URI handed back as the picked image, so
        // resolving that pick calls its query.
        Robolectric.setupContentProvider(SlowGallery.class, "gallery.example");
        prove.findViewById(R.id.upload_perinfo).performClick();
        shadowOf(prove).receiveResult(shadowOf(prove).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery.example/1")));
        // The pick is now stuck inside query on its own thread; the screen is destroyed while it
        // waits.
        idleUntil(() -> SlowGallery.asked != null);
        screen.pause().stop().destroy();
        SlowGallery.answer.countDown();
        // Releasing the latch lets the pick finish after the screen is gone; the non-image file
        // makes it take the failure path, and joining waits up to 15 seconds for that thread to
        // end.
        SlowGallery.asked.join(15000);
        // crash is set only by the handler query installed on that thread, so null means the late
        // failure threw nothing uncaught there.
        assertEquals(null, SlowGallery.crash);
    }

    /** The gallery's part for a slow pick: it names the picked file only once the test lets it, on the asking thread. */
    public static class SlowGallery extends android.content.ContentProvider {
        /**
         * asked and crash are written on the picking thread and read by the test thread, hence
         * volatile.
         */
        static volatile Thread asked;
        static volatile Throwable crash;
        static java.util.concurrent.CountDownLatch answer;

        @Override
        public android.database.Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            asked = Thread.currentThread();
            // The handler is attached to the asking thread so an exception thrown later on that
            // same thread is captured instead of lost.
            asked.setUncaughtExceptionHandler((t, e) -> crash = e);
            try {
                answer.await();
            } catch (InterruptedException e) {
                // An interrupt is turned into an unchecked exception, which the handler above
                // would record as a crash.
                throw new IllegalStateException(e);
            }
            android.database.MatrixCursor c = new android.database.MatrixCursor(columns);
            // The single row holds the path of the non-image file the test wrote, so decoding it
            // fails once the latch opens.
            c.addRow(new Object[]{new File(getContext().getFilesDir(), "note.txt").getPath()});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void storageRefusedBeforeAsksToOpenTheSettingsPage() {
        // Write access denied with the rationale flag set puts the form on the path of a user who
        // refused before.
        shadowOf(app()).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE", true);
        SkProve_Activity prove = Robolectric.buildActivity(SkProve_Activity.class).setup().get();
        AlertDialog settings = latestAlert();
        assertEquals("我们需要您开启读取内存的权限，请点击前往设置", shadowOf(settings).getMessage());
        ok(settings);
        // Accepting opens the app's details page in system settings, addressed by a package: URI.
        Intent page = shadowOf(prove).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        assertEquals("package:" + app().getPackageName(), page.getDataString());
    }

    // ---- the steps a person takes, through the app's own code ----

    /** The settings screen as the main screen opens it, after the profile refresh the main screen runs. */
    private ChangeMaxActivity settings(boolean trainedAsServer) {
        // The profile refresh runs first because the screen reads the certification state and
        // appoint count it stores locally.
        profile();
        if (trainedAsServer) {
            // Copies each training the server counts as passed into an ons:<id> flag, as a device
            // that had done those trainings would hold.
            for (int t : server.worker((String) SharedPreferencesUtils.getParam(app(), "phone", "")).passed)
                SharedPreferencesUtils.setParam(app(), "ons:" + t, true);
        }
        // The school id the rows are loaded for.
        SharedPreferencesUtils.setParam(app(), "did", "s1");
        ChangeMaxActivity a = Robolectric.buildActivity(ChangeMaxActivity.class).setup().get();
        // Ready means the rows have arrived, found by the last service row, and the max-orders
        // label has been filled.
        idleUntil(() -> row(a, R.id.onsinfo, "找人送") != null && !"".equals(text(a, R.id.maxamount)));
        return a;
    }

    private void profile() {
        // An array so the anonymous callback can change the flag the wait reads.
        final boolean[] done = {false};
        new UpdateUserInfoUtils(app()).UpdateUserInfoWithResult(new UpdateUserInfoUtils.UpdateUser_Result() {
            public void UPDATE_SUCCESS() { done[0] = true; }
            // A failure or a taken-over session is thrown from the callback, so it surfaces as a
            // test error instead of leaving the wait hanging.
            public void UPDATE_FAIL(String msg) { throw new AssertionError(msg); }
            public void YDDL() { throw new AssertionError("yddl"); }
        });
        idleUntil(() -> done[0]);
    }

    /** A new worker registered and logged in as the register and login screens do it. */
    private String register() {
        // Each call gives a new number, e.g. the first one in a run is 13923000001.
        String phone = String.format("1392300%04d", ++phones);
        // The reply reads ok:"<code>", so dropping the first three characters and the quotes
        // leaves the bare login code.
        String code = call("logincode").substring(3).replace("\"", "");
        call("smscode", "mobile", phone);
        // The SMS code is read back from the server, which records the last one it sent to each
        // phone.
        assertTrue(call("register", "username", phone, "password", PW, "smscode", server.lastSmsCode(phone), "logincode", code).startsWith("ok"));
        loggedInAs(phone, PW);
        return phone;
    }

    /** The worker's identity sent in (reginfo with two stored card images), approved when asked. */
    private void certify(String phone, boolean approve) {
        // Two different one-byte uploads, so the server gets two distinct image ids for the cards.
        String stu = server.upload("s.png", new byte[]{1}), id = server.upload("i.png", new byte[]{2});
        assertTrue(call("ks.worker.reginfo", "schoolId", "s1", "realname", "测试", "sex", "男", "schooltime", "2016/9/1",
                "stel", "", "stuCardImg", stu, "idCardImg", id).startsWith("ok"));
        // Without approval the worker is left sent-but-pending, the state the under-review tests
        // need.
        if (approve) server.approveCourier(phone);
    }

    /**
     * kv holds key and value in turn; an odd count would read past the end.
     */
    private static String call(String action, String... kv) {
        final String[] r = new String[1];
        RequestUtil u = new RequestUtil(app()).builder().add("action", action);
        // Adds each pair after the action, so calls read as action, key, value, key, value.
        for (int i = 0; i < kv.length; i += 2) u.add(kv[i], kv[i + 1]);
        u.request("POST", new RequestUtil.RequestListener() {
            // Each outcome gets its own marker prefix, so callers tell success from failure with
            // startsWith.
            public void success(String s) { r[0] = "ok:" + s; }
            public void fail(String s) { r[0] = "fail:" + s; }
            public void error() { r[0] = "error"; }
            public void yididenglu() { r[0] = "yididenglu"; }
        });
        // The request finishes through the looper, so the wait runs it until a callback has stored
        // a result.
        idleUntil(() -> r[0] != null);
        return r[0];
    }

    /** The certification form with its name, sex, school and start date filled in, photos still to pick. */
    private static SkProve_Activity namedWithSchoolAndDate(String name, int sex) {
        SkProve_Activity prove = Robolectric.buildActivity(SkProve_Activity.class).setup().get();
        idle();
        ((EditText) prove.findViewById(R.id.username)).setText(name);
        prove.findViewById(sex).performClick();
        // The picker's result is handed back directly with the name and id extras, without opening
        // the picker.
        prove.findViewById(R.id.schoolname).performClick();
        shadowOf(prove).receiveResult(shadowOf(prove).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("result", "嘉应学院").putExtra("resultid", "s1"));
        prove.findViewById(R.id.inschool_time).performClick();
        // The date dialog's preset date is accepted as is.
        ok(((DatePickerDialog) ShadowDialog.getLatestDialog()));
        return prove;
    }

    /** The gallery's part: the picked image comes back to the fragment, which compresses it. */
    private static void pick(SkProve_Activity prove, int button, int label) throws Exception {
        // Each button gets its own file name, so the two photo picks on one form never overwrite
        // each other's source.
        File png = new File(app().getFilesDir(), "photo" + button + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Fixed bytes of a small PNG image written to the file the pick will hand back.
            out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP438AAAAQBAYDFKhhdAAAAAElFTkSuQmCC"));
        }
        prove.findViewById(button).performClick();
        Intent gallery = shadowOf(prove).getNextStartedActivityForResult().intent;
        // The photo buttons must start an ACTION_PICK request; any other intent fails here.
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(prove).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The label changes to the acquired-photo text only after compression ends, so waiting for
        // it makes the photo usable in the next step.
        idleUntil(() -> " 已 获 取 照 片 ".equals(text(prove, label)));
    }

    /** Clicks option letter of question q (0-based) on the quiz page. */
    private static void answer(Activity prove, int q, String letter) {
        ViewGroup questions = (ViewGroup) prove.findViewById(R.id.lly_test);
        ViewGroup options = (ViewGroup) questions.getChildAt(q).findViewById(R.id.lly_answer);
        // Converts the letter to a 0-based option index, e.g. "C" minus 'A' gives 2, the third
        // option.
        options.getChildAt(letter.charAt(0) - 'A').findViewById(R.id.lly_answer_size).performClick();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted UI work and callbacks happen before
        // the next check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void ok(AlertDialog d) {
        // DatePickerDialog is an AlertDialog too, so this serves both; the looper is run so the
        // click's effects land.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static AlertDialog latestAlert() {
        // The dialog may be posted, so the looper runs before the latest one is taken; it must be
        // an AlertDialog and showing.
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof AlertDialog && d.isShowing());
        return (AlertDialog) d;
    }

    private static View row(ChangeMaxActivity a, String name) {
        View row = row(a, R.id.onsinfo, name);
        // Same as the other row lookup, but a missing row fails with its name as the message.
        assertNotNull(name, row);
        return row;
    }

    /** The visible row of a list whose text includes name, or null. */
    private static View row(Activity a, int list, String name) {
        ListView l = (ListView) a.findViewById(list);
        if (l.getAdapter() == null) return null;
        // A ListView creates child views only when laid out, so it is measured and laid out at a
        // fixed tall size to let every row exist; with no adapter there is nothing to find.
        l.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 1080, 4000);
        for (int i = 0; i < l.getChildCount(); i++) {
            // A row matches when one of its TextViews has exactly that text.
            if (find(l.getChildAt(i), TextView.class, name) != null) return l.getChildAt(i);
        }
        return null;
    }

    private static String text(Activity a, int id) {
        // The view must be a TextView; another type fails the cast.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // With no text filter the first view of that type is returned.
        return find(root, type, null);
    }

    private static <T extends View> T find(View root, Class<T> type, String text) {
        // Searches depth-first, checking a view before its children; when text is given, type must
        // be a TextView kind for the cast to hold.
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().equals(text))) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), type, text);
                if (t != null) return t;
            }
        }
        // null when nothing in the tree matches.
        return null;
    }
}

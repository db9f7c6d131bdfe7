/*
 * Drives the account screens end to end under Robolectric against the backend reached through
 * server(), acting as a person would: typing into fields, clicking, and then waiting for toasts,
 * started screens and stored preferences. Each test builds its screens fresh. Any courier a test
 * needs is made by register(), which goes through the register screen and the SMS code the backend
 * records. Replies arrive in real time while the main looper's clock is virtual, so every wait
 * goes through await(). It advances the looper in 10 ms steps until a condition returns non-null
 * or 15 real seconds pass.
 */
package com.example.user.ddkd;

import static com.example.user.ddkd.JobSupport.app;
import static com.example.user.ddkd.JobSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.user.ddkd.service.AppService;
import com.example.user.ddkd.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Account jobs J3-J8 (J1, J2 are in AppStartTest): login by password or SMS, register, password, logout, exit. */
@RunWith(RobolectricTestRunner.class)
public class StartAccountJobsTest {
    /**
     * Suffix for phone(). It is static and never reset, so every number handed out within a run is
     * new, starting at 13921000010.
     */
    private static final AtomicInteger NEXT = new AtomicInteger(10);

    @Before
    public void startBackend() {
        server();
    }

    @Test
    public void passwordLoginStoresTheTokenAndOpensTheMainScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.account, "13800000001");
        type(login, R.id.password, "123456");
        // Ticks the rembpwd box before logging in; the checkstatic preference asserted at the end
        // is expected to be 1 afterwards.
        click(login, R.id.rembpwd);
        click(login, R.id.login);
        assertEquals("正在登录...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        started(JieDanActivity.class);
        assertTrue(login.isFinishing());
        // The stored token is the backend's token for that worker, prefixed with "Bearer ".
        assertEquals("Bearer " + server().worker("13800000001").token, pref("token", ""));
        assertEquals("1", pref("loginstatic", ""));
        assertEquals("13800000001", pref("phone1", ""));
        assertEquals(1, (int) pref("checkstatic", 0));
    }

    @Test
    public void passwordLoginChecksItsFieldsAndAsksForTheCaptchaAfterThreeFailures() {
        String phone = registered();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The empty account is reported first, then the empty password, each by its own toast.
        click(login, R.id.login);
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.account, phone);
        click(login, R.id.login);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.password, "wrong1");
        // Resetting before each attempt makes toast() wait for a fresh toast. All three failures
        // show the same text, so the previous toast would otherwise satisfy the wait at once.
        for (int i = 0; i < 3; i++) {
            ShadowToast.reset();
            click(login, R.id.login);
            toast("账号或密码错误");
        }
        // The fourth attempt uses the registered password abcdef; after three failures it opens
        // the captcha dialog instead of logging in straight away.
        type(login, R.id.password, "abcdef");
        click(login, R.id.login);
        Dialog captcha = await(() -> ShadowDialog.getLatestDialog() instanceof com.example.user.ddkd.myView.diyDialog.LoginDialog
                ? ShadowDialog.getLatestDialog() : null);
        WebView picture = captcha.findViewById(R.id.pirture);
        // Reads the captcha text from the page the dialog's web view last loaded, so the test can
        // type it.
        String shown = captchaText(shadowOf(picture).getLastLoadedUrl());
        EditText vcode = captcha.findViewById(R.id.vcode);
        // Only the first three characters are entered: a partial code is rejected with a toast and
        // the dialog stays open.
        vcode.setText(shown.substring(0, 3));
        captcha.findViewById(R.id.dialog_negative).performClick();
        assertEquals("您的验证码有误", ShadowToast.getTextOfLatestToast());
        assertTrue(captcha.isShowing());
        vcode.setText(shown);
        captcha.findViewById(R.id.dialog_negative).performClick();
        started(JieDanActivity.class);
        assertEquals("Bearer " + server().worker(phone).token, pref("token", ""));
        // the password is not remembered: it is kept nowhere
        assertEquals("", pref("password", ""));
    }

    @Test
    public void smsLoginReturnsToLoginThenOpensTheMainScreen() {
        String phone = registered();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.smsItem);
        type(login, R.id.mobile, phone);
        click(login, R.id.nextView);
        // The SMS screen is started for a result. Its intent is taken from the login screen, and
        // the application's queue is drained so the later started() check sees only the main
        // screen.
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        drainStarted();
        // The SMS screen is built by hand from that intent, since Robolectric does not launch
        // started activities itself.
        LoginSmsActivity sms = Robolectric.buildActivity(LoginSmsActivity.class, intent).setup().get();
        assertEquals(phone, ((TextView) sms.findViewById(R.id.mobile)).getText().toString());
        toast("验证码发送成功");
        ((EditText) sms.findViewById(R.id.codeContent)).setText(server().lastSmsCode(phone));
        await(() -> sms.isFinishing() ? true : null);
        assertEquals(200, shadowOf(sms).getResultCode());
        assertEquals("Bearer " + server().worker(phone).token, pref("token", ""));
        // Robolectric does not deliver the result back by itself, so the login screen is handed
        // result code 200 here to go on to the main screen.
        shadowOf(login).receiveResult(intent, 200, null);
        assertEquals("正在登陆....", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        started(JieDanActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void smsLoginChecksTheNumberAndTheCode() {
        String phone = registered();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.smsItem);
        click(login, R.id.nextView);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.mobile, "1392100");
        click(login, R.id.nextView);
        assertEquals("您输入的手机号码有误", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(login).getNextStartedActivityForResult());
        Intent intent = new Intent(app(), LoginSmsActivity.class).putExtra("mobile", phone);
        LoginSmsActivity sms = Robolectric.buildActivity(LoginSmsActivity.class, intent).setup().get();
        toast("验证码发送成功");
        ((EditText) sms.findViewById(R.id.codeContent)).setText("000000".equals(server().lastSmsCode(phone)) ? "111111" : "000000");
        toast("短信验证码错误");
        assertFalse(sms.isFinishing());
        // a mistyped number: the code is not sent, and it can be asked for again
        intent = new Intent(app(), LoginSmsActivity.class).putExtra("mobile", "2" + phone.substring(1));
        LoginSmsActivity typo = Robolectric.buildActivity(LoginSmsActivity.class, intent).setup().get();
        toast("手机号码有误");
        assertTrue(typo.findViewById(R.id.resend).isEnabled());
    }

    @Test
    public void registerReturnsToLoginWithANewCourier() {
        String phone = phone();
        RegistActivity regist = register(phone, "abcdef");
        assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());
        assertTrue(regist.isFinishing());
        assertEquals("abcdef", server().worker(phone).password);
    }

    @Test
    public void registerChecksTheNumberAndTheFieldsInOrder() {
        RegistActivity r = Robolectric.buildActivity(RegistActivity.class).setup().get();
        TextView code = (TextView) r.findViewById(R.id.tv_button_yanzhengma);
        click(r, R.id.cb_xieyi);
        // Each row holds a phone marker, code, password, repeated password and expected toast.
        // Rows follow the order in which the screen checks its fields, so each adds the one value
        // the previous row lacked.
        String[][] steps = {{"", "", "", "", "手机号不能为空"}, {"new", "", "", "", "验证码不能为空"},
                {"new", "000000", "", "", "密码不能为空"}, {"new", "000000", "abcdef", "abcdeg", "两次输入的密码不一致"},
                {"new", "000000", "abc", "abc", "密码长度不能小于6位"}, {"new", "000000", "abcdef", "abcdef", "短信验证码错误"}};
        String phone = phone();
        for (String[] s : steps) {
            // The phone is typed only once, on the first row that needs one; after that the code
            // button stays enabled and the branch is skipped.
            if (!s[0].isEmpty() && !code.isEnabled()) {
                type(r, R.id.et_phone_number, phone);
                await(() -> code.isEnabled() ? true : null);
            }
            type(r, R.id.et_yanzhengma, s[1]);
            type(r, R.id.et_one_password, s[2]);
            type(r, R.id.et_two_password, s[3]);
            // Register is enabled because the cb_xieyi box was ticked at the start.
            assertTrue(r.findViewById(R.id.register).isEnabled());
            ShadowToast.reset();
            click(r, R.id.register);
            toast(s[4]);
        }
        // An existing courier's number is refused as already registered, and that turns both
        // buttons off again.
        type(r, R.id.et_phone_number, "13800000001");
        toast("手机号码已注册");
        assertFalse(code.isEnabled());
        assertFalse(r.findViewById(R.id.register).isEnabled());
        assertFalse(r.isFinishing());
    }

    @Test
    public void registerWaitsForTheAgreementAndOffersTheCodeAgainWhenNotSent() {
        RegistActivity r = Robolectric.buildActivity(RegistActivity.class).setup().get();
        TextView code = (TextView) r.findViewById(R.id.tv_button_yanzhengma);
        // A number with 2 in front, for example 23921000013.
        type(r, R.id.et_phone_number, "2" + phone().substring(1));
        await(() -> code.isEnabled() ? true : null);
        // Lets pending work run so the register check sees the settled state. The button stays off
        // because cb_xieyi was never ticked in this test.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(r.findViewById(R.id.register).isEnabled());
        // Requesting the code for the bad number fails, and the button stays enabled so it can be
        // pressed again.
        code.performClick();
        toast("手机号码有误");
        assertTrue(code.isEnabled());
    }

    @Test
    public void forgottenPasswordIsChangedWithTheSmsCode() {
        String phone = registered();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forget);
        ForgetActivity forget = JobSupport.next(ForgetActivity.class);
        TextView code = (TextView) forget.findViewById(R.id.tv_button_yanzhengma);
        type(forget, R.id.et_phone_number, phone);
        await(() -> code.isEnabled() ? true : null);
        // The code sent when registering. Waiting until the backend's last code differs from it
        // shows the click sent a new one.
        String used = server().lastSmsCode(phone);
        code.performClick();
        String sent = await(() -> used.equals(server().lastSmsCode(phone)) ? null : server().lastSmsCode(phone));
        type(forget, R.id.et_yanzhengma, sent);
        type(forget, R.id.et_new_password, "newpass");
        type(forget, R.id.et_new_password2, "newpass");
        click(forget, R.id.commitpassword);
        toast("密码修改成功");
        assertTrue(forget.isFinishing());
        assertEquals("newpass", server().worker(phone).password);
    }

    @Test
    public void changePasswordFromSettingsNeedsARegisteredNumberAndTheRightCode() {
        String phone = registered();
        JobSupport.loggedInAs(phone, "abcdef");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.updatepwd);
        ForgetActivity forget = JobSupport.next(ForgetActivity.class);
        TextView code = (TextView) forget.findViewById(R.id.tv_button_yanzhengma);
        // A fresh number from phone() that was never registered.
        type(forget, R.id.et_phone_number, phone());
        toast("手机号码未注册");
        assertFalse(code.isEnabled());
        type(forget, R.id.et_phone_number, phone);
        await(() -> code.isEnabled() ? true : null);
        // No code was requested on this screen; 000000 is expected to be refused and the password
        // to stay abcdef.
        type(forget, R.id.et_yanzhengma, "000000");
        type(forget, R.id.et_new_password, "newpass");
        type(forget, R.id.et_new_password2, "newpass");
        click(forget, R.id.commitpassword);
        toast("密码修改失败，请重试");
        assertFalse(forget.isFinishing());
        assertEquals("abcdef", server().worker(phone).password);
    }

    @Test
    public void logoutFromSettingsSwitchesTheAppointmentOffAndWipesTheLogin() {
        JobSupport.loggedInAs("13800000001", "123456");
        // Appointment is on with a maximum of 5, both on the backend and locally, so logout has
        // something to switch off.
        server().worker("13800000001").appoint = 5;
        SharedPreferencesUtils.setParam(app(), "MaxAmount", 5);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.exit);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出吗?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        started(LoginActivity.class);
        assertTrue(settings.isFinishing());
        // The fallback x would come back if the key were gone; getting the empty string shows the
        // token was overwritten with an empty value.
        assertEquals("", pref("token", "x"));
        assertEquals("0", pref("loginstatic", ""));
        // The backend's state changes only after a reply, so this polls until the worker's
        // appointment is 0.
        assertEquals(0, (int) await(() -> server().worker("13800000001").appoint == 0 ? 0 : null));
    }

    @Test
    public void aReplyLoggedInElsewhereLogsOutOfTheMainScreen() {
        JobSupport.loggedInAs("13800000001", "123456");
        // The second login gives the backend a newer token. Putting the first one back leaves the
        // app holding a token that has been replaced.
        String old = pref("token", "");
        JobSupport.loggedInAs("13800000001", "123456");
        SharedPreferencesUtils.setParam(app(), "token", old);
        SharedPreferencesUtils.setParam(app(), "isOperation", true);
        SharedPreferencesUtils.setParam(app(), "did", "s1");
        JieDanActivity main = Robolectric.buildActivity(JieDanActivity.class).setup().get();
        toast("您的账户已在异地登录");
        started(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("0", pref("loginstatic", ""));
        assertEquals("", pref("token", "x"));
    }

    @Test
    public void aDoubleBackWithinASecondExitsTheApp() {
        // Moves the looper clock on two seconds before the screen exists, so the first press is
        // not within a second of time zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.onBackPressed();
        assertEquals("再按一次返回键退出应用", ShadowToast.getTextOfLatestToast());
        // 1.5 s later is outside the one-second window, so the second press only shows the toast
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        ShadowToast.reset();
        login.onBackPressed();
        assertEquals("再按一次返回键退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // 0.5 s after the second press is inside the window, so the third press finishes the
        // screen and stops AppService.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        login.onBackPressed();
        assertTrue(login.isFinishing());
        assertEquals(AppService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    /** Registers the number through the register screen as a person does. */
    private static RegistActivity register(String phone, String password) {
        RegistActivity r = Robolectric.buildActivity(RegistActivity.class).setup().get();
        TextView code = (TextView) r.findViewById(R.id.tv_button_yanzhengma);
        type(r, R.id.et_phone_number, phone);
        await(() -> code.isEnabled() ? true : null);
        code.performClick();
        await(() -> server().lastSmsCode(phone));
        type(r, R.id.et_yanzhengma, server().lastSmsCode(phone));
        type(r, R.id.et_one_password, password);
        type(r, R.id.et_two_password, password);
        click(r, R.id.cb_xieyi);
        click(r, R.id.register);
        toast("注册成功，请登录");
        return r;
    }

    /** A new courier registered with the password abcdef. */
    private static String registered() {
        String phone = phone();
        register(phone, "abcdef");
        return phone;
    }

    private static String phone() {
        // The first call gives 13921000010. Once NEXT reaches 100 the number has 12 digits.
        return "139210000" + NEXT.getAndIncrement();
    }

    /** The text in the captcha picture the dialog's web view shows. */
    private static String captchaText(String url) {
        // Fetches the page at the URL and returns the first run of word characters between > and
        // </text>. No match fails the test, and an I/O error becomes an AssertionError.
        try (InputStream in = new URL(url).openStream()) {
            Matcher m = Pattern.compile(">(\\w+)</text>").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(m.find());
            return m.group(1);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static void type(Activity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        assertNotNull(field);
        field.setText(text);
        // Runs pending main-looper work so listeners reacting to the new text finish before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void toast(String text) {
        // Resolves when the latest toast has this text. An older toast with the same text also
        // counts, which is why callers reset first when one is repeated.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()) ? true : null);
    }

    /** Waits for the started screen, as the device clock runs on with real time. */
    private static void started(Class<? extends Activity> screen) {
        // Takes the next intent the application started, waiting until there is one, and checks
        // that it opens the given screen.
        Intent next = await(() -> shadowOf(app()).getNextStartedActivity());
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    private static void drainStarted() {
        // Discards every intent still queued on the application, idling the looper between takes.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T pref(String key, T fallback) {
        // The fallback's type decides the returned type: pref("checkstatic", 0) comes back as an
        // Integer, and pref("token", "") as a String.
        return (T) SharedPreferencesUtils.getParam(app(), key, fallback);
    }

    /** Runs the main looper with its clock in step with real time (replies, animations) until the value is there; 15 s. */
    private static <T> T await(Callable<T> value) {
        // The deadline is in real time; the looper's own clock moves only through idleFor below.
        long end = System.currentTimeMillis() + 15000;
        try {
            for (T v; ; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                // Null means "not yet", which is why boolean conditions are written to return true
                // or null.
                if ((v = value.call()) != null) {
                    return v;
                }
                // A failure here throws an AssertionError, which is an Error rather than an
                // Exception, so it passes the catch unwrapped. Exceptions from the condition or
                // the sleep are wrapped instead.
                assertTrue("timed out waiting", System.currentTimeMillis() < end);
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

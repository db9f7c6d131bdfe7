/*
 * Drives LoginModel and BalanceModel against the in-process BackendServer and checks which
 * IRequestResultListener callback each reply reaches, then checks which open screens AppManager
 * finishes. Every callback writes a tagged string into the shared result field. await pumps the
 * main looper until that field is set and then clears it, so each request must be awaited before
 * the next one starts. Logging in takes two calls: getLoginCode first, then ClickLogin with the
 * appid and logincode read back from shared preferences.
 */
package com.example.user.ddkd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.example.user.ddkd.Model.BalanceModel;
import com.example.user.ddkd.Model.LoginModel;
import com.example.user.ddkd.View.IRequestResultListener;
import com.example.user.ddkd.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

/** RequestUtil's envelope paths through the models, and AppManager closing screens. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the latest reply from the listener; null means no reply has arrived yet.
     */
    private String result;

    /**
     * Each callback adds its own prefix, so a test compares one string; the login-code step
     * reports through getListSUCCESS, which is recorded only as "code".
     */
    private final IRequestResultListener listener = new IRequestResultListener() {
        public void getSUCCESS(String s) { result = "success:" + s; }
        public void getERROR() { result = "error"; }
        public void getFAIL(String s) { result = "fail:" + s; }
        public void getListSUCCESS(String s) { result = "code"; }
        public void yididenglu() { result = "yididenglu"; }
    };

    /**
     * Waits at most 10 s; on a timeout it returns null, so the caller's assertion fails instead of
     * hanging.
     */
    private String await() {
        long end = System.currentTimeMillis() + 10000;
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        String r = result;
        // Cleared so the next await waits for a fresh reply and cannot see this one again.
        result = null;
        return r;
    }

    private String login(String password) {
        LoginModel model = new LoginModel(listener, app);
        model.getLoginCode();
        assertEquals("code", await());
        Map<String, String> params = new HashMap<>();
        params.put("username", "13800000001");
        params.put("password", password);
        params.put("appid", (String) SharedPreferencesUtils.getParam(app, "appid", ""));
        params.put("logincode", (String) SharedPreferencesUtils.getParam(app, "logincode", ""));
        model.ClickLogin(params);
        return await();
    }

    @Test
    public void modelsGetDataFailuresAndTheLoggedInElsewhereSignal() {
        BackendServer.start();
        assertEquals(16, ((String) SharedPreferencesUtils.getParam(app, "appid", "")).length());
        assertEquals("fail:账号或密码错误", login("wrong"));

        String token = login("123456");
        assertTrue(token, token.matches("success:\"[A-Za-z0-9]+\""));
        // The reply is success:"abc": skipping the 9 characters of success:" and dropping the last
        // quote leaves abc, which is stored as "Bearer abc".
        SharedPreferencesUtils.setParam(app, "token", "Bearer " + token.substring(9, token.length() - 1));
        BalanceModel balance = new BalanceModel(listener, app);
        balance.getBalanceRecord();
        assertTrue(await().startsWith("success:["));

        // A second login of the same account makes the stored token stale, so the next balance
        // call reaches yididenglu.
        login("123456");
        balance.getBalanceRecord();
        assertEquals("yididenglu", await());
    }

    @Test
    public void appManagerFinishesTheScreensAskedFor() throws Exception {
        ShopActivity a = Robolectric.setupActivity(ShopActivity.class);
        ShopActivity b = Robolectric.setupActivity(ShopActivity.class);
        AboutKSActivity c = Robolectric.setupActivity(AboutKSActivity.class);
        // Every open ShopActivity is finished, while the AboutKSActivity stays.
        AppManager.getInstance().finishActivity(ShopActivity.class);
        assertTrue(a.isFinishing() && b.isFinishing());
        assertFalse(c.isFinishing());

        ShopActivity d = Robolectric.setupActivity(ShopActivity.class);
        AppManager.getInstance().finishOther(d);
        assertTrue(c.isFinishing());
        assertFalse(d.isFinishing());

        // Called off the main thread; the looper is idled before the check, so a finish handed to
        // the main thread has run.
        Thread t = new Thread(() -> AppManager.getInstance().finishActivity(d));
        t.start();
        t.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(d.isFinishing());

        ShopActivity e = Robolectric.setupActivity(ShopActivity.class);
        AppManager.getInstance().finishAllActivity();
        assertTrue(e.isFinishing());
    }
}

package com.example.user.ddkd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.example.user.ddkd.Model.LoginModel;
import com.example.user.ddkd.View.IRequestResultListener;
import com.example.user.ddkd.service.NewJPushReceiverServer;
import com.example.user.ddkd.utils.SharedPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** What the job tests share: the backend replacement, waiting for replies, following the screens. */
public final class JobSupport {
    /**
     * Holds static helpers only.
     */
    private JobSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static BackendServer server() {
        return BackendServer.start();
    }

    /** Creates the push service the main screen binds, and connects the screen's binding to it as Android would. */
    public static NewJPushReceiverServer pushServiceConnects() {
        NewJPushReceiverServer push = Robolectric.buildService(NewJPushReceiverServer.class).create().get();
        // Registered before the screen binds, so bindService has this binder to hand over.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), NewJPushReceiverServer.class), push.onBind(null));
        return push;
    }

    /** Runs the main looper until the condition holds (Volley replies arrive on it), or fails after 15 s. */
    public static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            // AssertionError is an Error, not an Exception, so a timeout passes through unwrapped.
            // Exceptions from the condition become test failures. The sleep gives Volley's network
            // threads time to deliver.
            while (!condition.call()) {
                assertTrue("timed out waiting", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // One more idle runs whatever was posted together with the reply.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the app started last, as Android would create it. */
    public static <T extends Activity> T next(Class<T> screen) {
        // Takes the intent off the started-activity queue, so a second call sees the next one.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built from the very intent so its extras reach the screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Logs the worker in through the app's own login model and keeps what LoginActivity keeps. */
    public static void loggedInAs(String phone, String password) {
        server();
        final String[] reply = new String[1];
        IRequestResultListener listener = new IRequestResultListener() {
            public void getSUCCESS(String s) { reply[0] = s; }
            public void getERROR() { reply[0] = "error"; }
            public void getFAIL(String s) { reply[0] = "fail:" + s; }
            public void getListSUCCESS(String s) { reply[0] = "code"; }
            public void yididenglu() { reply[0] = "yididenglu"; }
        };
        LoginModel model = new LoginModel(listener, app());
        model.getLoginCode();
        idleUntil(() -> reply[0] != null);
        // Cleared so the second wait is not met by the login-code reply.
        reply[0] = null;
        Map<String, String> params = new HashMap<>();
        params.put("username", phone);
        params.put("password", password);
        params.put("appid", (String) SharedPreferencesUtils.getParam(app(), "appid", ""));
        params.put("logincode", (String) SharedPreferencesUtils.getParam(app(), "logincode", ""));
        model.ClickLogin(params);
        idleUntil(() -> reply[0] != null);
        // A token reply is quoted. Error and fail replies fail here, with the reply as the
        // message.
        assertTrue(reply[0], reply[0].startsWith("\""));
        // "\"abc\"" is stored as "Bearer abc".
        SharedPreferencesUtils.setParam(app(), "token", "Bearer " + reply[0].replace("\"", ""));
        SharedPreferencesUtils.setParam(app(), "loginstatic", "1");
        SharedPreferencesUtils.setParam(app(), "phone", phone);
    }
}

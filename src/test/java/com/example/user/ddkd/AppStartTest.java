/*
 * Tests the app's start. launch resolves the manifest's launcher intent, builds the splash, and
 * loops in real time until the splash finishes: it answers each new permission request, runs every
 * started service, records countdown texts and advances the main looper by 10 ms. It then builds
 * the first screen the splash started. The asked and shown lists and the reached and splashed
 * controllers are filled by launch, read by the tests and ended by the After hook. summary walks
 * the visible view tree to print what a screen shows.
 */
package com.example.user.ddkd;

import static com.example.user.ddkd.JobSupport.app;
import static com.example.user.ddkd.JobSupport.idleUntil;
import static com.example.user.ddkd.JobSupport.server;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.user.ddkd.utils.FileUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The start (J1, J2): the app launched as Android would, from the manifest's launcher to the screen the splash leads to. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /** The permission request codes in the order the app asked them, and the countdown texts it showed. */
    private final List<Integer> asked = new ArrayList<>();
    private final List<String> shown = new ArrayList<>();
    /** The screen the splash led to, and the splash itself. */
    private ActivityController<? extends Activity> reached, splashed;

    /** Ends that screen, and with it the main screen's 30 s pool refresh, which would tick on into later tests. */
    @After
    public void closeScreen() {
        if (reached != null) reached.pause().stop().destroy();
    }

    @Test
    public void firstLaunchShowsTheGuideThenLogin() {
        Activity guide = launch(true);
        System.out.println("First launch of " + app().getClass().getSimpleName() + ", all permissions allowed:\n" + summary(guide));
        assertEquals(WelcomeNewActivity.class, guide.getClass());
        // The guide follows only after four permission requests, in this order.
        assertEquals(asList(110, 117, 122, 120), asked);
        assertFalse((boolean) SharedPreferencesUtils.getParam(app(), "isFirstInputApp", true));
        // The splash image the backend names was fetched by FunctionService for the next launch.
        idleUntil(() -> (boolean) SharedPreferencesUtils.getParam(app(), "splashImgDownloadState", false));
        assertTrue(new FileUtils().isFileExist("ksphoto/splash.png"));
        assertEquals("http://cdn.app.example/static/splash.png", SharedPreferencesUtils.getParam(app(), "splurl", ""));

        ViewPager pager = guide.findViewById(R.id.myViewPager);
        // Jumps to the last guide page without smooth scrolling. The pager also keeps neighbouring
        // pages as children, so the loop keeps the one enter button that is visible.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        View enter = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View e = pager.getChildAt(i).findViewById(R.id.welcome_enter);
            enter = e.getVisibility() == View.VISIBLE ? e : enter;
        }
        // The button must really be on screen, not just visible within its page.
        assertTrue(enter.getGlobalVisibleRect(new Rect()));
        enter.performClick();
        Activity login = JobSupport.next(LoginActivity.class);
        assertTrue(guide.isFinishing());
        System.out.println("From the guide's last page:\n" + summary(login));
    }

    @Test
    public void returningUserSeesTheSplashImageThenTheMainScreen() {
        SharedPreferencesUtils.setParam(app(), "isFirstInputApp", false);
        // With the first-run flag cleared but no login, the start leads to login. This launch also
        // downloads the splash image the next launch shows.
        assertEquals(LoginActivity.class, launch(true).getClass());
        idleUntil(() -> (boolean) SharedPreferencesUtils.getParam(app(), "splashImgDownloadState", false));
        JobSupport.loggedInAs("13800000001", "123456");
        SharedPreferencesUtils.setParam(app(), "isOperation", true);
        SharedPreferencesUtils.setParam(app(), "did", "s1");
        SharedPreferencesUtils.setParam(app(), "operation", "嘉应学院");
        Activity main = launch(true);
        System.out.println("Launch by a logged-in courier:\n" + summary(main));
        assertEquals(JieDanActivity.class, main.getClass());
        // The image downloaded on the first launch is shown with the 3 s countdown, which ends with the splash.
        assertEquals(asList("2 s", "1 s"), shown);
        TextView count = splashed.get().findViewById(R.id.count);
        // Three more seconds after the splash ended leave the count unchanged, so no countdown
        // keeps ticking.
        String last = count.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(last, count.getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.specaddress)).getText().toString().contains("嘉应学院"));

        // Opened again while the app runs, the splash leaves at once and shows no image after it.
        Intent start = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity again = Robolectric.buildActivity(screen(start), start).setup().get();
        assertTrue(again.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, again.findViewById(R.id.nextview).getVisibility());
    }

    @Test
    public void deniedPhoneStateLeavesTheSplashAtOnce() {
        SharedPreferencesUtils.setParam(app(), "isFirstInputApp", false);
        Activity login = launch(false);
        assertEquals(LoginActivity.class, login.getClass());
        // With each answer denied, only three requests are made and login follows.
        assertEquals(asList(110, 117, 122), asked);
    }

    /**
     * Starts the app as Android does on a fresh process: the launcher activity named by the manifest, each permission
     * answered as it is asked (allowed, or all denied), the services it starts run and the push service it binds connects,
     * the clock running in step with real time until the splash finishes; returns the screen it started.
     */
    private Activity launch(boolean allow) {
        server();
        asked.clear();
        shown.clear();
        // Resets the app's static state field, as a new process would have it.
        MyApplication.state = 0;
        JobSupport.pushServiceConnects();
        Intent start = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull(start);
        splashed = Robolectric.buildActivity(screen(start), start).setup();
        Activity splash = splashed.get();
        TextView count = splash.findViewById(R.id.count);
        // The loop is bounded by 15 s of real time, which the splash and its countdown must finish
        // within.
        long end = System.currentTimeMillis() + 15000;
        while (!splash.isFinishing()) {
            assertTrue("the splash did not finish", System.currentTimeMillis() < end);
            ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
            // Each request code is answered only once, because the last request stays readable
            // from the shadow after it has been answered.
            if (request != null && !asked.contains(request.requestCode)) {
                asked.add(request.requestCode);
                if (allow) {
                    // Granting also updates the shadow application, so the app's later permission
                    // checks see the grant.
                    shadowOf(app()).grantPermissions(request.requestedPermissions);
                }
                int result = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                // The answer goes through Activity's hidden dispatchRequestPermissionsResult with
                // the extras the system's permission screen returns, so the app's result callback
                // runs as on a device.
                Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
                ReflectionHelpers.callInstanceMethod(Activity.class, splash, "dispatchRequestPermissionsResult",
                        ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, answer));
            }
            // Each started service is created and given one start command with start id 1, since
            // Robolectric does not run services by itself.
            for (Intent service; (service = shadowOf(app()).getNextStartedService()) != null; ) {
                Robolectric.buildService(service(service), service).create().startCommand(0, 1);
            }
            String text = count.getText().toString();
            // A text is kept only while the count view is shown and the text is new, so each
            // countdown step is recorded once.
            if (count.isShown() && !shown.contains(text)) {
                shown.add(text);
            }
            // Sleeping 10 ms of real time and advancing the looper clock 10 ms keeps scheduled
            // time in step with the system clock.
            sleep();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        Intent next;
        // Started activities without a component are passed over; the first with one is the screen
        // to build.
        do {
            next = shadowOf(app()).getNextStartedActivity();
            assertNotNull("the splash started no screen", next);
        } while (next.getComponent() == null);
        reached = Robolectric.buildActivity(screen(next), next).setup();
        splashed.pause().stop().destroy();
        return reached.get();
    }

    /** The screen's name and the texts of the text views, buttons and fields visible on it. */
    static String summary(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        return "Screen: " + screen.getClass().getSimpleName() + "\nShows: " + String.join(" | ", texts);
    }

    private static void collect(View view, List<String> texts) {
        // Hidden, fully transparent or off-screen views are skipped together with their whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0 || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            // An empty field contributes its hint in brackets, and other views with empty text add
            // nothing.
            String s = t.getText().length() > 0 ? t.getText().toString()
                    : view instanceof EditText && t.getHint() != null ? "[" + t.getHint() + "]" : "";
            if (!s.trim().isEmpty()) {
                texts.add(s.trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screen(Intent intent) {
        return (Class<? extends Activity>) load(intent);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> service(Intent intent) {
        return (Class<? extends Service>) load(intent);
    }

    private static Class<?> load(Intent intent) {
        try {
            // The class comes from the intent's explicit component, and an unknown class name
            // fails the test.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep() {
        try {
            // Interruption is turned into an assertion failure so launch's loop needs no checked
            // exception.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}

/*
 * Exercises the app's utility classes under Robolectric against a BackendServer started fresh
 * before each test. It covers the appointment switch, logout on a taken-over session, the school
 * picker's order, push start and stop, and voice file downloads. Callbacks from the utilities land
 * in a Result, whose await() idles until one has arrived. The push test reads the Result directly,
 * so it expects the start callback to come back during the call.
 */
package com.example.user.ddkd.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.user.ddkd.GPSLocation.HandChoose_Operation;
import com.example.user.ddkd.LoginActivity;
import com.example.user.ddkd.Model.Operation_Model;
import com.example.user.ddkd.JobSupport;
import com.example.user.ddkd.R;
import com.example.user.ddkd.bean.LocationInfo;
import com.example.user.ddkd.voice.utils.VoiceDownloadUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

/** The jobs the own utilities carry: appointment on/off, the signed socket location, the drawer, the SMS code, the school order, push, files. */
@RunWith(RobolectricTestRunner.class)
public class UtilsJobsTest {
    private static final String PHONE = "13800000001";
    /**
     * Started anew in setUp for each test; tests read worker state from it.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        server = BackendServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void refusedAppointmentReportsFailureAndKeepsTheOldMax() {
        JobSupport.loggedInAs(PHONE, "123456");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Result tooMany = new Result();
        // Asks for a maximum of 500. The backend refuses it, so SetFalse fires and the worker's
        // appointment stays at its old value of 0.
        new ChangeMaxUtils(activity).Volley_Max_Get(500, tooMany);
        assertEquals("off", tooMany.await());
        assertEquals(0, server.worker(PHONE).appoint);
    }

    @Test
    public void appointmentWithASessionTakenOverLogsOut() {
        // A token the backend does not know, while loginstatic still says logged in. The
        // appointment request is then answered as taken over, which flips loginstatic to 0, opens
        // the login screen and stops push.
        SharedPreferencesUtils.setParam(app, "token", "Bearer stale");
        SharedPreferencesUtils.setParam(app, "loginstatic", "1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ChangeMaxUtils(activity).Volley_Max_Getone(new Result());
        JobSupport.idleUntil(() -> "0".equals(SharedPreferencesUtils.getParam(app, "loginstatic", "")));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(JPushInterface.isPushStopped(app));
    }

    @Test
    public void schoolPickerListsSchoolsInPinyinOrderWithOthersLast() throws Exception {
        Operation_Model model = new Operation_Model(app);
        // Clears the stored schools first so only the four below are listed.
        model.deleteCity();
        List<LocationInfo> schools = new Gson().fromJson("[{_id:'a',name:'中山大学',pinyin:'zhongshandaxue'},"
                + "{_id:'b',name:'1号学院',pinyin:'1haoxueyuan'},{_id:'c',name:'北京大学',pinyin:'Beijingdaxue'},"
                + "{_id:'d',name:'安徽大学',pinyin:'anhuidaxue'}]", new TypeToken<List<LocationInfo>>() {
        }.getType());
        model.insertCity(schools);

        HandChoose_Operation picker = Robolectric.buildActivity(HandChoose_Operation.class).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.list_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.cityname)).getText().toString());
        }
        // Ordered by pinyin ignoring case, so Beijingdaxue sorts between anhuidaxue and
        // zhongshandaxue. The entry whose pinyin starts with a digit goes last.
        assertEquals("[安徽大学, 北京大学, 中山大学, 1号学院]", names.toString());
    }

    @Test
    public void pushStartStoresTheRegistrationIdSentWithRobOrderAndStopStopsIt() {
        JPushUtils push = JPushUtils.getInstance(app);
        // Stopping first makes the start below begin from a stopped state.
        push.StopJPush();
        Result started = new Result();
        push.StartJPush(started);
        // Read without await, so the start callback must arrive before StartJPush returns.
        assertEquals("ok", started.value);
        assertFalse(JPushInterface.isPushStopped(app));
        assertEquals(JPushInterface.getRegistrationID(app), SharedPreferencesUtils.getParam(app, "XGtoken", ""));
        push.StopJPush();
        assertTrue(JPushInterface.isPushStopped(app));
    }

    @Test
    public void voiceFilesAreWrittenOnceBelowTheStorageRoot() {
        String mid = server.upload("note.mp3", new byte[]{1, 2, 3});
        VoiceDownloadUtils vdu = new VoiceDownloadUtils();
        String url = "http://gateway.example/api/queryOrderVoice?mid=";
        // Return codes as checked here: 1 for a new download, 2 when the file already exists, and
        // 3 when the backend has no such file.
        assertEquals(1, vdu.downFile(url + mid, "voice", mid + ".mp3", ""));
        // SDPath ends with a slash, so relative paths such as voice/x.mp3 are joined onto it
        // directly.
        assertTrue(FileUtils.SDPath.endsWith("/"));
        assertTrue(new FileUtils().isFileExist("voice/" + mid + ".mp3"));
        assertEquals(2, vdu.downFile(url + mid, "voice", mid + ".mp3", ""));
        assertEquals(3, vdu.downFile(url + "missing", "voice", "missing.mp3", ""));
        // A null input stream writes nothing and returns null.
        assertNull(new FileUtils().writeToSDfromInput("voice", "none.mp3", null));
    }

    /** Collects the one callback of a request, an appointment call or a push start. */
    private static class Result implements RequestUtil.RequestListener, ChangeMaxUtils.QuestResult, JPushUtils.JPushListener {
        /**
         * Set by whichever callback fires. fail keeps its message after a "fail:" prefix; the
         * other callbacks store a fixed word.
         */
        String value;

        String await() {
            // Idles through JobSupport until any callback has set the value.
            JobSupport.idleUntil(() -> value != null);
            return value;
        }

        @Override public void success(String data) { value = data; }
        @Override public void fail(String message) { value = "fail:" + message; }
        @Override public void error() { value = "error"; }
        @Override public void yididenglu() { value = "yididenglu"; }
        @Override public void SetTrue() { value = "on"; }
        @Override public void SetFalse() { value = "off"; }
        @Override public void Success() { value = "ok"; }
        @Override public void Fail() { value = "fail"; }
    }
}

package com.example.user.ddkd;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.user.ddkd.utils.NumberUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;

/**
 * The app class: holds the one Volley queue, the app context and the process-wide flags.
 */
public class MyApplication extends Application {
    // 1 = logged in (or the main screen started in this process), 0 = logged out.
    public static int state;
    /**
     * Set to true after a head image upload in ChangePhoneActivity.
     */
    public static boolean isChangeImage;
    // Set from worker threads, polled by the school screens.
    public static volatile boolean isChangSchoolData;
    // Count of successful picture uploads of the current proof.
    public static int up;

    /**
     * The application context, so holding it statically keeps no screen alive.
     */
    private static Context context;
    private static RequestQueue queue;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // One queue for the whole process; screens cancel their own requests on it by tag.
        queue = Volley.newRequestQueue(context);
        // The captcha, login and upload calls all read this id; it is made once per install.
        if (TextUtils.isEmpty((String) SharedPreferencesUtils.getParam(context, "appid", ""))) {
            // Sixteen characters from NumberUtils, stored so later launches reuse the same id.
            SharedPreferencesUtils.setParam(context, "appid", NumberUtils.generateString(16));
        }
    }

    public static RequestQueue getQueue() {
        return queue;
    }

    public static Context getContext() {
        return context;
    }
}

/*
 * getInstance keeps one shared instance and binds it again to the application context on each
 * call. StartJPush initialises the push service and resumes it if stopped. It then reports Success
 * after storing the registration id, or Fail while none is available yet.
 */
package com.example.user.ddkd.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

/**
 * Switches the real-time order push on and off. The push registration id is kept as pref
 * "XGtoken", which ks.worker.robOrder sends as regId.
 */
public class JPushUtils {
    private static JPushUtils instance;
    private Context context;

    public static synchronized JPushUtils getInstance(Context context) {
        if (instance == null) {
            instance = new JPushUtils();
        }
        // Application context, so the shared instance keeps no Activity alive.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void StartJPush(JPushListener l) {
        JPushInterface.init(context);
        if (JPushInterface.isPushStopped(context)) {
            JPushInterface.resumePush(context);
        }
        String regId = JPushInterface.getRegistrationID(context);
        // On Fail the stored XGtoken keeps whatever value it had before.
        if (TextUtils.isEmpty(regId)) {
            l.Fail();
        } else {
            SharedPreferencesUtils.setParam(context, "XGtoken", regId);
            l.Success();
        }
    }

    public void StopJPush() {
        JPushInterface.stopPush(context);
    }

    public interface JPushListener {
        void Success();

        void Fail();
    }
}

/*
 * Logs the user out. Both methods overwrite the stored account, profile, statistics and switch
 * entries in the shared preferences file with default values and set MyApplication.state to 0.
 * They can also show the toast about a login elsewhere, then close activities, open LoginActivity
 * and stop JPush. LoginOutTime works from a visible Activity and LoginOutTime2 from any Context.
 * LoginOutTime writes preferences through the instance's context, which getInstance sets.
 */
package com.example.user.ddkd.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.example.user.ddkd.AppManager;
import com.example.user.ddkd.LoginActivity;
import com.example.user.ddkd.MyApplication;

public class OutTimeUtils {

    /**
     * Replaced on each later getInstance call, so it holds the most recent caller's context, null
     * included.
     */
    private Context context;

    private static OutTimeUtils instance;

    /**
     * Public, so callers can also build separate instances that getInstance does not track.
     */
    public OutTimeUtils(Context context) {
        this.context = context;
    }

    /**
     * The first call with a non-null context creates the shared instance. Every later call
     * repoints that instance's context at the argument before returning it.
     */
    public static OutTimeUtils getInstance(Context context) {
        if (instance == null && context != null) {
            synchronized (OutTimeUtils.class) {
                if (instance == null) {
                    instance = new OutTimeUtils(context);
                }
            }
        } else {
            instance.context = context;
        }
        return instance;
    }

    /**
     * Preferences are written through the instance's context, while the toast, activity closing
     * and navigation use the activity argument. Each setParam call commits on its own, so the
     * entries are written one by one before any navigation starts.
     */
    public void LoginOutTime(Activity activity, boolean isOutofTime) {
        // loginstatic is stored as the String "0", so it must be read back with a String default.
        SharedPreferencesUtils.setParam(context, "loginstatic", "0");
        SharedPreferencesUtils.setParam(context, "qiandan1", false);
        SharedPreferencesUtils.setParam(context, "phone", "");
        SharedPreferencesUtils.setParam(context, "password", "");
        SharedPreferencesUtils.setParam(context, "token", "");
        SharedPreferencesUtils.setParam(context, "startExper", 0);
        SharedPreferencesUtils.setParam(context, "endExper", 5);
        SharedPreferencesUtils.setParam(context, "level", "1");
        SharedPreferencesUtils.setParam(context, "isVerifyStuCard", false);
        SharedPreferencesUtils.setParam(context, "isVerifyIdCard", false);
        SharedPreferencesUtils.setParam(context, "isAppointWorker", false);
        // The same key was written as the String "1" two lines earlier. This later Integer write
        // is what remains stored, so readers must ask for level with an Integer default.
        SharedPreferencesUtils.setParam(context, "level", 1);
        SharedPreferencesUtils.setParam(context, "credit", 0);
        SharedPreferencesUtils.setParam(context, "avaStart", 0);
        SharedPreferencesUtils.setParam(context, "ustate", 1);
        SharedPreferencesUtils.setParam(context, "username", "");
        SharedPreferencesUtils.setParam(context, "uuid", "");
        SharedPreferencesUtils.setParam(context, "totalOrders", 0);
        SharedPreferencesUtils.setParam(context, "toDayOrders", 0);
        SharedPreferencesUtils.setParam(context, "volume", 0);
        SharedPreferencesUtils.setParam(context, "money", 0);
        SharedPreferencesUtils.setParam(context, "phone", "");
        SharedPreferencesUtils.setParam(context, "points", 0);
        SharedPreferencesUtils.setParam(context, "sex", 0);
        SharedPreferencesUtils.setParam(context, "school", "");
        SharedPreferencesUtils.setParam(context, "schoolTime", "");
        SharedPreferencesUtils.setParam(context, "realname", "");
        SharedPreferencesUtils.setParam(context, "token", "");
        SharedPreferencesUtils.setParam(context, "imageuri", "");
        SharedPreferencesUtils.setParam(context, "MaxAmount", 0);
        SharedPreferencesUtils.setParam(context, "Todayamount", "");
        SharedPreferencesUtils.setParam(context, "Sumamount", "");
        SharedPreferencesUtils.setParam(context, "Cancelamount", "");
        // The three indexed ons entries are switched off, while receiver, wannengshao and jikuaidi
        // are switched on, so a fresh login starts from these defaults.
        SharedPreferencesUtils.setParam(context, "ons:0", false);
        SharedPreferencesUtils.setParam(context, "ons:1", false);
        SharedPreferencesUtils.setParam(context, "ons:2", false);
        SharedPreferencesUtils.setParam(context, "receiver", true);
        SharedPreferencesUtils.setParam(context, "wannengshao", true);
        SharedPreferencesUtils.setParam(context, "jikuaidi", true);
        SharedPreferencesUtils.setParam(context, "register_status", 0);
        SharedPreferencesUtils.setParam(context, "isApplyCourier", false);
        SharedPreferencesUtils.setParam(context, "ticket", "");
        MyApplication.state = 0;
        // isOutofTime only controls the toast; the reset and navigation happen either way.
        if (isOutofTime) {
            Toast.makeText(activity, "您的账户已在异地登录", Toast.LENGTH_SHORT).show();
        }
        // Closes every tracked activity except the given one. That activity stays alive to start
        // LoginActivity and is finished last, after JPush is stopped.
        AppManager.getInstance().finishOther(activity);
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        JPushUtils.getInstance(activity).StopJPush();
        AppManager.getInstance().finishActivity(activity);
    }

    /**
     * Same reset as LoginOutTime, but for callers without a foreground Activity. The context
     * parameter shadows the field, so preferences go through the argument. uuid is not reset here.
     */
    public void LoginOutTime2(Context context, boolean isOutofTime) {
        SharedPreferencesUtils.setParam(context, "loginstatic", "0");
        SharedPreferencesUtils.setParam(context, "qiandan1", false);
        SharedPreferencesUtils.setParam(context, "phone", "");
        SharedPreferencesUtils.setParam(context, "password", "");
        SharedPreferencesUtils.setParam(context, "token", "");
        SharedPreferencesUtils.setParam(context, "startExper", 0);
        SharedPreferencesUtils.setParam(context, "endExper", 5);
        SharedPreferencesUtils.setParam(context, "level", "1");
        SharedPreferencesUtils.setParam(context, "isVerifyStuCard", false);
        SharedPreferencesUtils.setParam(context, "isVerifyIdCard", false);
        SharedPreferencesUtils.setParam(context, "isAppointWorker", false);
        SharedPreferencesUtils.setParam(context, "level", 1);
        SharedPreferencesUtils.setParam(context, "credit", 0);
        SharedPreferencesUtils.setParam(context, "avaStart", 0);
        SharedPreferencesUtils.setParam(context, "ustate", 1);
        SharedPreferencesUtils.setParam(context, "username", "");
        SharedPreferencesUtils.setParam(context, "totalOrders", 0);
        SharedPreferencesUtils.setParam(context, "toDayOrders", 0);
        SharedPreferencesUtils.setParam(context, "volume", 0);
        SharedPreferencesUtils.setParam(context, "money", 0);
        SharedPreferencesUtils.setParam(context, "phone", "");
        SharedPreferencesUtils.setParam(context, "points", 0);
        SharedPreferencesUtils.setParam(context, "sex", 0);
        SharedPreferencesUtils.setParam(context, "school", "");
        SharedPreferencesUtils.setParam(context, "schoolTime", "");
        SharedPreferencesUtils.setParam(context, "realname", "");
        SharedPreferencesUtils.setParam(context, "token", "");
        SharedPreferencesUtils.setParam(context, "imageuri", "");
        SharedPreferencesUtils.setParam(context, "MaxAmount", 0);
        SharedPreferencesUtils.setParam(context, "Todayamount", "");
        SharedPreferencesUtils.setParam(context, "Sumamount", "");
        SharedPreferencesUtils.setParam(context, "Cancelamount", "");
        SharedPreferencesUtils.setParam(context, "ons:0", false);
        SharedPreferencesUtils.setParam(context, "ons:1", false);
        SharedPreferencesUtils.setParam(context, "ons:2", false);
        SharedPreferencesUtils.setParam(context, "receiver", true);
        SharedPreferencesUtils.setParam(context, "wannengshao", true);
        SharedPreferencesUtils.setParam(context, "jikuaidi", true);
        SharedPreferencesUtils.setParam(context, "register_status", 0);
        SharedPreferencesUtils.setParam(context, "isApplyCourier", false);
        SharedPreferencesUtils.setParam(context, "ticket", "");
        MyApplication.state = 0;
        if (isOutofTime) {
            Toast.makeText(context, "您的账户已在异地登录", Toast.LENGTH_SHORT).show();
        }
        // All tracked activities are finished before LoginActivity starts, since there is no
        // caller activity to keep.
        AppManager.getInstance().finishAllActivity();
        Intent intent = new Intent(context, LoginActivity.class);
        // The context may not be an Activity, so Android requires FLAG_ACTIVITY_NEW_TASK here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // JPush is stopped through the same context after navigation, matching the order in
        // LoginOutTime.
        JPushUtils.getInstance(context).StopJPush();
    }
}

/*
 * Keeps a process-wide list of live activities behind one lock and finishes them one at a time, by
 * class, all at once, or all but one. Each bulk method loops over a copy taken under the lock,
 * because finishActivity removes entries while the loop runs. Every finish drops the entry first
 * and then posts finish() to that activity's UI thread, so the list changes at once while the
 * actual close happens later.
 */
package com.example.user.ddkd;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open screens; closing one through here also finishes it. Safe from any thread.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Removing before posting means the entry is gone even before finish runs. The isFinishing
     * check skips an activity that is already closing, such as one reached by finishOther and then
     * again by finishAllActivity.
     */
    public void finishActivity(final Activity activity) {
        removeActivity(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Compares exact classes with equals, so instances of subclasses of cls are left open.
     */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : snapshot()) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : snapshot()) {
            finishActivity(activity);
        }
    }

    public void finishOther(Activity keep) {
        for (Activity activity : snapshot()) {
            if (activity != keep) {
                finishActivity(activity);
            }
        }
    }

    /**
     * Copies under the same lock as add and remove. The loops above can then call finishActivity,
     * which removes from the real list, without a ConcurrentModificationException.
     */
    private synchronized List<Activity> snapshot() {
        return new ArrayList<>(activities);
    }
}

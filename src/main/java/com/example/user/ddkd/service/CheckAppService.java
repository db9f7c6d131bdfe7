/*
 * Watches whether the service whose class name is held in SERVICE_NAME is running, and stops
 * itself once it is not. Each start command replaces any earlier polling timer with a new Timer
 * that checks the running-services list at once and then every 3000 ms on the timer's own thread.
 * When a check finds no match, the task cancels the timer through Clean and stops this service.
 * onDestroy also calls Clean, so no timer outlives the service. Binding is not supported, since
 * onBind returns null.
 */
package com.example.user.ddkd.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CheckAppService extends Service {
    /**
     * Compared with each running service's full class name, so it must match the watched class
     * exactly, package included.
     */
    private String SERVICE_NAME = "com.example.user.ddkd.service.AppService";
    private Timer timer;
    private boolean isWork = false;

    private TimerTask timerTask;
    private final int UPDATE = 1;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private boolean serviceRunning = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command builds a new task and timer; the earlier timer of a second start is
        // cancelled first.
        Clean();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                serviceRunning = isServiceWork(getApplicationContext());
                if (!serviceRunning) {
                    // Clean runs before stopService so no further tick fires while the service
                    // shuts down; the second Clean in onDestroy then finds both references already
                    // null.
                    Clean();
                    Intent intent = new Intent(getApplicationContext(), CheckAppService.class);
                    stopService(intent);

                }

            }
        };

        timer = new Timer();
        timer.schedule(timerTask, 0, 3000);

        return super.onStartCommand(intent, flags, startId);
    }

    private void Clean() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
    }

    /**
     * 用来判断服务是否运行.
     *
     * @param context
     * @return 判断中Service是否处于运行状态.
     */
    public boolean isServiceWork(Context context) {
        String NAME;
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 running services are listed, and an empty list gives false. The loop
        // sets isWork false on each non-match and true with a break on the first match, so the
        // result says whether any entry matched.
        List<ActivityManager.RunningServiceInfo> myList = myManager.getRunningServices(100);
        if (myList.size() > 0) {
            for (int i = 0; i < myList.size(); i++) {
                NAME = myList.get(i).service.getClassName();
                if (SERVICE_NAME.equals(NAME)) {
                    isWork = true;
                    break;
                } else {
                    isWork = false;
                }
            }
        } else {
            isWork = false;
        }
        return isWork;
    }

    @Override
    public void onDestroy() {
        Log.i(">>>>>Service", "44444444444444444444");
        Clean();
        super.onDestroy();
    }
}

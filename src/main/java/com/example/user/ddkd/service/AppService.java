package com.example.user.ddkd.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's background service, started by the main screen; it starts its watchdog CheckAppService,
 * which looks for it by its full name. The exit paths stop it.
 */
public class AppService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        // Every creation also starts the watchdog; startService on a watchdog that is already
        // running does not create a second one.
        startService(new Intent(this, CheckAppService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }
}

package com.example.user.ddkd.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's background service. CheckAppService looks for it by its full name, and the exit paths
 * stop it.
 */
public class AppService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Turns each incoming push broadcast into a service start. It copies the title and extra payload
 * from the push intent's extras into a fresh bundle and passes that bundle to
 * NewJPushReceiverServer.
 */
package com.example.user.ddkd.JPush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.example.user.ddkd.service.NewJPushReceiverServer;

public class MyJPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The title and extra strings come from the push library's intent extras; a missing key
        // yields null, which is passed on unchanged.
        Bundle bundle = intent.getExtras();
        String Title = bundle.getString("cn.jpush.android.TITLE");
        String Content = bundle.getString("cn.jpush.android.EXTRA");

        //启动通知服务
        Intent jpushIntent = new Intent(context, NewJPushReceiverServer.class);
        Bundle newBundle = new Bundle();
        newBundle.putString("Title", Title);
        // The extra payload is stored under the key "Context", so whatever reads this bundle must
        // ask for that exact key.
        newBundle.putString("Context", Content);
        jpushIntent.putExtras(newBundle);
        context.startService(jpushIntent);
    }
}

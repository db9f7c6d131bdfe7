/*
 * Volley listener that parses each response string into AllReponseInfo and dispatches on errcode:
 * 0 sends the data field, re-serialized to JSON, to success(); 10005 calls yddl(); any other code
 * sends the description to error().
 */
package com.example.user.ddkd.utils;

import android.util.Log;

import com.android.volley.Response;
import com.example.user.ddkd.bean.AllReponseInfo;
import com.google.gson.Gson;

public abstract class MyNewStringRequest implements Response.Listener {
    private Gson gson;

    @Override
    public void onResponse(Object o) {
        try {
            if (gson == null) {
                gson = new Gson();
            }
            AllReponseInfo info = gson.fromJson((String) o, AllReponseInfo.class);
            if (info.getErrcode() == 0) {
                success(gson.toJson(info.getData()));
            } else if (info.getErrcode() == 10005) {
                yddl();
            } else {
                error(info.getDescription());
            }
        } catch (Exception e) {
            // Any parse or cast failure, and any exception thrown from the callbacks, is only
            // logged here, so no callback runs for it.
            e.printStackTrace();
            Log.e(">>>>>>", "MyNewStringRequest Volley Request Exception:" + e.getMessage());
        }
    }

    public abstract void success(String data);

    public abstract void yddl();

    public abstract void error(String message);
}

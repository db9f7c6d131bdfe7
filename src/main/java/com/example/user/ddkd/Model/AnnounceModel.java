/*
 * Fetches one page of worker announcements of a given type and relays the outcome to an
 * IRequestResultListener. Each call builds a fresh RequestUtil GET. Its four outcomes (success,
 * fail, network error, logged in elsewhere) map one to one onto the listener, with success going
 * to getListSUCCESS rather than getSUCCESS.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.View.IRequestResultListener;
import com.example.user.ddkd.utils.RequestUtil;

public class AnnounceModel {
    private IRequestResultListener listener;
    private Context context;

    public AnnounceModel(IRequestResultListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    public void Volley_GET_AnnounceTypeInfo(int page, int msgType) {
        try {
            // Cancels queued requests tagged with this action string, so a quick page or type
            // switch does not deliver an older page late, provided the requests carry that tag.
            MyApplication.getQueue().cancelAll("ks.worker.message");

            RequestUtil requestUtil = new RequestUtil(context);
            // page and msgType go out as decimal strings, for example page 2 and type 1 become "2"
            // and "1"; no range check is done here.
            requestUtil = requestUtil.builder()
                    .add("action", "ks.worker.message")
                    .add("page", String.valueOf(page))
                    .add("type", String.valueOf(msgType));

            requestUtil.request("GET", new RequestUtil.RequestListener() {
                @Override
                public void success(String s) {
                    listener.getListSUCCESS(s);
                }

                @Override
                public void fail(String err) {
                    listener.getFAIL(err);
                }

                @Override
                public void error() {
                    listener.getERROR();
                }

                @Override
                public void yididenglu() {
                    listener.yididenglu();
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building or queuing are caught and logged; the listener
            // gets no callback in that case.
            Log.e(">>>>>Announce", "voll_Get Exception：" + e.getMessage());
        }
    }
}

/*
 * Sends account updates to the server. changeUserPhone posts a parameter map built by the caller
 * and reports to an IRequestResultListener, while uploadHeadIcon posts a new avatar image URL and
 * only logs the outcome.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.View.IRequestResultListener;
import com.example.user.ddkd.utils.RequestUtil;

import java.util.Map;

public class ChangeUserPhoneModel {
    private Context context;
    private IRequestResultListener listener;

    public ChangeUserPhoneModel(Context context, IRequestResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The map is sent as is, with no action added here, so the caller must put the action and
     * every field into it; the cancelAll tag below is fixed whatever the map holds.
     */
    public void changeUserPhone(Map<String, String> info) {
        try {
            MyApplication.getQueue().cancelAll("ks.worker.updateMobile");

            RequestUtil requestUtil = new RequestUtil(context);
            requestUtil = requestUtil.builder().add(info);

            requestUtil.request("POST", new RequestUtil.RequestListener() {
                @Override
                public void success(String s) {
                    listener.getSUCCESS(s);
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
            Log.e(">>>>>>>>>>", "changeUserPhone Exception:" + e.getMessage());
        }
    }

    /*上传用户头像地址*/
    public void uploadHeadIcon(String imgurl) {
        // No cancelAll and no try/catch here, so an exception while building or sending propagates
        // to the caller.
        RequestUtil requestUtil = new RequestUtil(context);
        requestUtil = requestUtil.builder()
                .add("action", "ks.worker.uploadHeadImg")
                .add("imgurl", imgurl);

        // None of the four outcomes reaches a listener, so callers cannot learn whether the avatar
        // URL was saved; results appear only in the log.
        requestUtil.request("POST", new RequestUtil.RequestListener() {
            @Override
            public void success(String s) {
                Log.i(">>>>>>>", "头像更新成功");
            }

            @Override
            public void fail(String err) {
                Log.e(">>>>>>>>>", err);
            }

            @Override
            public void error() {
                Log.e(">>>>>>>>>", "error");
            }

            @Override
            public void yididenglu() {
                Log.e(">>>>>>>>>", "loginout");
            }
        });
    }
}

/*
 * Sends a parameter map built by the caller as a GET request through RequestUtil. Each of the four
 * outcomes of the request listener goes to the matching method of the IRequestResultListener given
 * at construction. An exception thrown while the request is built or sent is only logged, so in
 * that case the listener hears nothing.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.View.IRequestResultListener;
import com.example.user.ddkd.utils.RequestUtil;

import java.util.Map;

public class GetMoneyModel {
    private IRequestResultListener listener;
    private Context context;
    public GetMoneyModel(Context ctx,IRequestResultListener listener){
        context = ctx;
        this.listener = listener;
    }
    /**
     * The map is added unchanged and no "action" entry is put in here, so the caller must supply
     * every parameter the request needs, including its action.
     */
    public void submitContent(Map<String, String> commitInfo){
        try {
            RequestUtil ru = new RequestUtil(context);
            ru.builder()
                    .add(commitInfo).request("GET", new RequestUtil.RequestListener() {
                @Override
                public void success(String result) {
                        listener.getSUCCESS(result);
                }

                @Override
                public void fail(String result) {
                        listener.getFAIL(result);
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
        }catch (Exception e){
            Log.i(">>>>>>>>>","getMoney Exception:"+e.getMessage());
        }

    }
}

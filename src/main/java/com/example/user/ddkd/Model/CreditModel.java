/*
 * Fetches the worker's credit information with a hand-built Volley StringRequest instead of
 * RequestUtil, using a fixed URL. Headers come from RequestUtil. The MyNewStringRequest instance
 * receives the response, and its success, error and yddl hooks forward to the listener. Transport
 * failures go through the separate Volley error listener.
 */
package com.example.user.ddkd.Model;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.View.IYDDL;
import com.example.user.ddkd.utils.MyNewStringRequest;
import com.example.user.ddkd.utils.RequestUtil;
import com.example.user.ddkd.utils.UrlUtil;

import java.util.Map;

public class CreditModel {
    private Context context;

    public CreditModel(Context context) {
        this.context = context;
    }

    public void getCreditInfo(GetCreditInfoListener listener) {
        UrlUtil.getUrl();
        final String requesturl = "http://service.example/api/data/credit";

        //请求成功监听
        final MyNewStringRequest requestListener = new MyNewStringRequest() {
            @Override
            public void success(String suc) {
                listener.getInfoSUCCESS(suc);
            }

            @Override
            public void error(String err) {
                listener.getInfoFAIL(err);
            }

            @Override
            public void yddl() {
                listener.yididenglu();
            }
        };

        // Any VolleyError, such as a timeout, no network or an HTTP error status, ends in
        // getInfoERROR with no detail passed on.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.getInfoERROR();
            }
        };

        StringRequest stringRequest = new StringRequest(Request.Method.GET, requesturl, requestListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestUtil.SetRequestHeader();
            }
        };

        // The tag "creditrequest" lets other code cancel this request through the queue; nothing
        // here cancels an earlier one first, so repeated calls stack up.
        stringRequest.setTag("creditrequest");
        MyApplication.getQueue().add(stringRequest);
    }

    public interface GetCreditInfoListener extends IYDDL {
        void getInfoSUCCESS(String info);

        void getInfoERROR();

        void getInfoFAIL(String err);
    }
}

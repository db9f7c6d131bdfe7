/*
 * Callers chain builder, add and request, and builder clears the parameters, so one instance can
 * send several calls in turn. request copies the parameters and reads the token header at once,
 * then queues a Volley StringRequest. The reply is read as the AllReponseInfo envelope and routed
 * to exactly one listener method: error, success, yididenglu or fail.
 */
package com.example.user.ddkd.utils;

import android.content.Context;
import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.bean.AllReponseInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends an action to the worker gateway on the app's Volley queue, tagged with the action, and
 * unwraps the reply envelope like MyNewStringRequest. Callbacks come on the main thread.
 */
public class RequestUtil {
    private static final String URL = "http://gateway.service.example/worker.do";
    // No HTML escaping, so quoted string data (tokens, URLs) reaches the callers unchanged.
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private Context context;
    private Map<String, String> params = new LinkedHashMap<>();

    public RequestUtil(Context context) {
        this.context = context;
    }

    public RequestUtil builder() {
        params.clear();
        return this;
    }

    // A later value of the same key replaces the earlier one.
    public RequestUtil add(String key, String value) {
        // null values are sent as empty strings.
        params.put(key, value == null ? "" : value);
        return this;
    }

    public RequestUtil add(Map<String, String> map) {
        for (Map.Entry<String, String> e : map.entrySet()) {
            add(e.getKey(), e.getValue());
        }
        return this;
    }

    public void request(String method, final RequestListener listener) {
        // A copy, so calling builder on this instance after request cannot change what this
        // request sends.
        final Map<String, String> body = new LinkedHashMap<>(params);
        final Map<String, String> headers = SetRequestHeader();
        String url = URL;
        // Any method other than GET, in any letter case, is sent as POST.
        int type = Request.Method.POST;
        if ("GET".equalsIgnoreCase(method)) {
            type = Request.Method.GET;
            StringBuilder sb = new StringBuilder(URL);
            char sep = '?';
            for (Map.Entry<String, String> e : body.entrySet()) {
                // '%' stays as it is: callers that encode a value themselves (the withdrawal
                // name) send it already encoded.
                sb.append(sep).append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue(), "%"));
                sep = '&';
            }
            url = sb.toString();
        }
        StringRequest request = new StringRequest(type, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                AllReponseInfo info;
                try {
                    info = gson.fromJson(s, AllReponseInfo.class);
                } catch (Exception e) {
                    info = null;
                }
                // null covers text that is not valid JSON and an empty body, which Gson reads as
                // null.
                if (info == null) {
                    listener.error();
                } else if (info.getErrcode() == 0) {
                    // data is turned back into JSON text, which callers parse again into their own
                    // types.
                    listener.success(gson.toJson(info.getData()));
                } else if (info.getErrcode() == 10005) {
                    // errcode 10005 goes to yididenglu instead of fail; ChangeMaxUtils, for one,
                    // logs the user out there.
                    listener.yididenglu();
                } else {
                    // description is used when present; otherwise errmsg.
                    listener.fail(info.getDescription() != null ? info.getDescription() : info.getErrmsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.error();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as the form body for POST; for GET they are already in the
                // URL.
                return body;
            }

            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Uses the charset from the Content-Type header, or UTF-8 when none is given.
                    String s = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    return Response.success(s, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new VolleyError(e));
                }
            }
        };
        // The action is the tag, so callers can cancelAll with it before sending again, as
        // ChangeMaxUtils and JwtUtils do.
        request.setTag(body.get("action"));
        // No caching, so every call reaches the gateway.
        request.setShouldCache(false);
        MyApplication.getQueue().add(request);
    }

    // The token is read now, so a request sent just before a logout still carries it.
    public static Map<String, String> SetRequestHeader() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", (String) SharedPreferencesUtils.getParam(MyApplication.getContext(), "token", ""));
        return headers;
    }

    public interface RequestListener {
        void success(String data);

        void fail(String message);

        void error();

        void yididenglu();
    }
}

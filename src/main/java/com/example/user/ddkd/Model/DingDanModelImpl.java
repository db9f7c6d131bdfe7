/*
 * Drives the worker's order list and order actions: loading orders by state, executing a task,
 * changing an order's state and attaching a tracking number. Each method builds a RequestUtil
 * request, first cancels earlier ones by action tag, and echoes an identifier back with the
 * result. The identifier is the state type or the order id. This lets one OnDingdDanChangeListener
 * route replies from several concurrent calls.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.utils.RequestUtil;

import java.util.Map;

public class DingDanModelImpl {
    private Context context;
    private OnDingdDanChangeListener listener;

    public DingDanModelImpl(Context context, OnDingdDanChangeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /*加载不同类型的订单*/
    public void loadDingDins(final int type, final OnDingdDanChangeListener listener) {
        try {
            // This tag is shared by all states, so loading state 2 also cancels a pending load of
            // state 1 when requests are tagged with their action; the cancelled load gets no
            // callback.
            MyApplication.getQueue().cancelAll("ks.worker.order_list");

            RequestUtil requestUtil = new RequestUtil(context);
            requestUtil = requestUtil.builder()
                    .add("action", "ks.worker.order_list")
                    .add("state", String.valueOf(type));
            requestUtil.request("GET", new RequestUtil.RequestListener() {
                @Override
                public void success(String s) {
                    // type is echoed back as a string, for example 3 comes back as "3", so the
                    // receiver can tell which list the data belongs to.
                    listener.onloadSuccess(s, String.valueOf(type));
                }

                @Override
                public void fail(String err) {
                    listener.onloadFailure(err, String.valueOf(type));
                }

                @Override
                public void error() {
                    listener.onloadErrorResponse(String.valueOf(type));
                }

                @Override
                public void yididenglu() {
                    listener.yididenglu();
                }
            });
        } catch (Exception e) {
            Log.i(">>>>>>>>", "Loading Type Order Exception:" + e.getMessage());
        }
    }

    /**
     * Callbacks read info.get("type") when the response arrives, so a map without that entry
     * reports null, and changes made to the map after this call show in the reported type.
     */
    public void ChangeDingDins(final Map<String, String> info) {
        try {
            MyApplication.getQueue().cancelAll("ks.worker.executeTask");

            RequestUtil requestUtil = new RequestUtil(context);
            requestUtil = requestUtil.builder().add("action", "ks.worker.executeTask")
                    .add(info);
            requestUtil.request("GET", new RequestUtil.RequestListener() {
                @Override
                public void success(String s) {
                    listener.onChangeSuccess(info.get("type"));
                }

                @Override
                public void fail(String err) {
                    listener.onChangeFailure(err, info.get("type"));
                }

                @Override
                public void error() {
                    listener.onChangeError(info.get("type"));
                }

                @Override
                public void yididenglu() {
                    listener.yididenglu();
                }
            });
        } catch (Exception e) {
            Log.e(">>>>>>", "ChangeOrderState Exception:" + e.getMessage());
        }
    }

    /**
     * Reports by order id rather than state, and its fail path drops the server message.
     */
    public void ChangeOrderState(String id) {
        try {
            MyApplication.getQueue().cancelAll("ks.worker.execState");

            RequestUtil requestUtil = new RequestUtil(context);
            requestUtil = requestUtil.builder().add("action", "ks.worker.execState")
                    .add("orderId", id);
            requestUtil.request("GET", new RequestUtil.RequestListener() {
                @Override
                public void success(String s) {
                    listener.ChangeSuccess(id);
                }

                @Override
                public void fail(String err) {
                    listener.ChangeFail(id);
                }

                @Override
                public void error() {
                    listener.ChangeError(id);
                }

                @Override
                public void yididenglu() {
                    listener.yididenglu();
                }
            });
        } catch (Exception e) {
            Log.e(">>>>>>>", "Dingdan ChangeOrderState Exception:" + e.getMessage());
        }
    }

    /*发送快递单号*/
    public void addExpressNo(final String oid, String expressNo) {
        try {
            MyApplication.getQueue().cancelAll("ks.worker.addExpressNo");
            RequestUtil requestUtil = new RequestUtil(context);
            requestUtil = requestUtil.builder()
                    .add("action", "ks.worker.addExpressNo")
                    .add("oid", oid)
                    .add("expressNo", expressNo);
            requestUtil.request("POST", new RequestUtil.RequestListener() {
                @Override
                public void success(String s) {
                    listener.addExpressNoSUCCESS(oid);
                }

                @Override
                public void fail(String err) {
                    listener.addExpressNoFAIL(oid, err);
                }

                @Override
                public void error() {
                    listener.addExpressNoERROR(oid);
                }

                @Override
                public void yididenglu() {
                    listener.yididenglu();
                }
            });
        } catch (Exception e) {
            // Exceptions are logged at info level and produce no listener callback.
            Log.i(">>>>>>>>>>", "AddExpressNo Exception:" + e.getMessage());
        }

    }

    /**
     * Each operation has its own success, failure and error methods, keyed by type or order id,
     * while yididenglu is shared by all of them.
     */
    public interface OnDingdDanChangeListener {
        void onloadSuccess(String info, String type);

        void onloadFailure(String error, String type);

        void onloadErrorResponse(String type);

        void onChangeSuccess(String type);

        void onChangeFailure(String error, String type);

        void onChangeError(String type);

        void ChangeSuccess(String oid);

        void ChangeFail(String oid);

        void ChangeError(String oid);

        void addExpressNoSUCCESS(String oid);

        void addExpressNoERROR(String oid);

        void addExpressNoFAIL(String oid, String msg);

        void yididenglu();
    }
}

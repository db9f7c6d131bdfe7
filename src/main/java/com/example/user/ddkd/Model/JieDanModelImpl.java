/*
 * Sends several server requests through RequestUtil: credit info, an answer query, grabbing an
 * order, fetching booked orders, checking for new messages and checking the version. Each method
 * turns its request's success, fail, error and yididenglu outcomes into calls on the single
 * jieDanLinstener passed to the constructor. All methods except getVersion first cancel queued
 * requests under their action's tag; the map-driven ones read that tag from the map's "action"
 * entry. Some outcomes are only logged or ignored, so the listener cannot count on a callback for
 * every request.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.View.IYDDL;
import com.example.user.ddkd.utils.RequestUtil;
import com.google.gson.Gson;

import java.util.Map;

public class JieDanModelImpl {
    private jieDanLinstener jiedanListener;
    private Context context;
    private Gson gson;

    public JieDanModelImpl(Context context,jieDanLinstener jielistener){
        this.context = context;
        jiedanListener = jielistener;
        gson = new Gson();
    }
    /**
     * Has no try/catch, unlike the other methods here, so an exception while the request is being
     * built reaches the caller. Fail and error are only logged, so the listener hears only of
     * success.
     */
    public void GetCreditInfo() {
        MyApplication.getQueue().cancelAll("ks.worker.credit");
        new RequestUtil(context).builder()
                .add("action", "ks.worker.credit")
                .request("GET", new RequestUtil.RequestListener() {
                    @Override
                    public void success(String result) {
                        jiedanListener.getCreditInfoSUCCESS(result);
                    }
                    @Override
                    public void fail(String result) {
                        Log.e(">>>>>>>>" , "GetCreditInfo:" + result);
                    }

                    @Override
                    public void error() {
                        Log.e(">>>>>>>>","GetCreditInfo Exception");
                    }

                    // The yididenglu outcome is ignored for this request, so the listener's
                    // yididenglu is not reached from here.
                    @Override
                    public void yididenglu() {

                    }
                });
    }

    /**
     * On failure the server's text goes straight to showToast, and a transport error goes to
     * showToastERROR.
     */
    public void GetOnsInfo() {
        try {
            MyApplication.getQueue().cancelAll("ks.worker.query_answer");
            RequestUtil ru = new RequestUtil(context);
            ru.builder()
                    .add("action", "ks.worker.query_answer")
                    .request("GET", new RequestUtil.RequestListener() {
                @Override
                public void success(String result) {
                            jiedanListener.getOnsInfoSUCCESS(result);
                }
                @Override
                public void fail(String result) {
                    jiedanListener.showToast(result);
                }

                @Override
                public void error() {
                    jiedanListener.showToastERROR();
                }

                @Override
                public void yididenglu() {
                    jiedanListener.yididenglu();
                }
            });
        }catch (Exception e){
            Log.i(">>>>>>>>>","getOnsInfo Error:"+e.getMessage());
        }
    }

    /**
     * The map must hold "action", which is used as the cancel tag, and "orderId". Each callback
     * reports the order id instead of the server reply, so the caller can tell which grab the
     * result belongs to. The map is final because the anonymous listener reads it after this
     * method returns.
     */
    public void RobOrder(final Map<String, String> info) {
        try {
            MyApplication.getQueue().cancelAll(info.get("action"));
            RequestUtil ru = new RequestUtil(context);
            ru.builder()
                    .add(info)
                    .request("POST", new RequestUtil.RequestListener() {
                @Override
                public void success(String result) {
                     jiedanListener.ROB_SUCCESS(info.get("orderId"));
                }

                @Override
                public void fail(String result) {
                    jiedanListener.ROB_FAIL(info.get("orderId"));
                }

                @Override
                public void error() {
                    jiedanListener.ROB_ERROR(info.get("orderId"));
                }

                @Override
                public void yididenglu() {
                    jiedanListener.yididenglu();
                }
            });
        }catch (Exception e){
            Log.e(">>>>>RobOrder","RobOrder Exception:"+e.getMessage());
        }
    }

    /**
     * Any server failure is reported as "no data" through GD_MSG_NODATA, and the failure text is
     * discarded.
     */
    public void getBespeakOrder(Map<String, String> info){
        try {
            MyApplication.getQueue().cancelAll(info.get("action"));
            RequestUtil ru = new RequestUtil(context);
            ru.builder()
                    .add(info)
                    .request("GET", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String result) {
                            jiedanListener.GD_MSG_SUCCESS(result);
                        }
                        @Override
                        public void fail(String result) {
                            jiedanListener.GD_MSG_NODATA();
                        }

                        @Override
                        public void error() {
                            jiedanListener.showToastERROR();
                        }

                        @Override
                        public void yididenglu() {
                            jiedanListener.yididenglu();
                        }
                    });
        }catch (Exception e){
            Log.i(">>>>>>>>>","getBaspeakOrder error:"+e.getMessage());
        }
    }
    /**
     * The timestamp is sent as its decimal text through string concatenation, so 1234 becomes
     * "1234".
     */
    public void Volley_GetAnnoMsg(long timeestamp){
        try {
            MyApplication.getQueue().cancelAll("ks.worker.checkNewsMessage");
            RequestUtil ru = new RequestUtil(context);
            ru.builder()
                    .add("action","ks.worker.checkNewsMessage")
                    .add("time" , timeestamp + "")
                    .request("GET", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String result) {
                            jiedanListener.getMsgSuccess(result);
                        }

                        @Override
                        public void fail(String result) {
                            jiedanListener.showToast(result);
                        }

                        @Override
                        public void error() {
                            jiedanListener.showToastERROR();
                        }

                        @Override
                        public void yididenglu() {
                            jiedanListener.yididenglu();
                        }
                    });
        }catch (Exception e){
            Log.e(">>>>>>AnnounceModel","GetAnnoMsgInfo Exception:"+e.getMessage());
        }
    }
    /**
     * Cancels no earlier pending request and ignores the yididenglu outcome, so each call yields
     * at most one of the three checkVersion callbacks.
     */
    public void getVersion() {
        try {
            RequestUtil ru = new RequestUtil(context);
            ru.builder()
                    .add("action", "ks.worker.version")
                    .request("GET", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String result) {
                            jiedanListener.checkVersionSUCCESS(result);
                        }

                        @Override
                        public void fail(String result) {
                            jiedanListener.checkVersionFAIL(result);
                        }

                        @Override
                        public void error() {
                            jiedanListener.checkVersionERROR();
                        }

                        @Override
                        public void yididenglu() {

                        }
                    });
        }catch (Exception e){
            Log.e(">>>>>>>>>","checkVersion Exception:"+e.getMessage());
        }
    }
    /**
     * The methods above call yididenglu on this listener, and this interface does not declare it,
     * so it must be inherited from IYDDL.
     */
    public interface jieDanLinstener extends IYDDL {
        void getOnsInfoSUCCESS(String result);
        void getCreditInfoSUCCESS(String result);
        void ROB_SUCCESS(String orderid);
        void GD_MSG_SUCCESS(String result);
        void GD_MSG_NODATA();
        void ROB_FAIL(String orderid);
        void ROB_ERROR(String orderid);
        void getMsgSuccess(String result);
        void showToastERROR();
        void showToast(String result);
        void checkVersionSUCCESS(String result);
        void checkVersionFAIL(String result);
        void checkVersionERROR();
    }
}

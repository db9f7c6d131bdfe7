/*
 * Sends three GET requests through RequestUtil: one fetches express-company info for an order, one
 * uploads a weighed order's weight and one asks for a price calculation. Each request reports
 * through its own three callbacks on OnJKDPayListener, plus the yididenglu callback that all three
 * share. The fetch and the upload first cancel anything in the app-wide queue under their action's
 * tag. An exception while a request is being built is logged and also reported through that
 * request's error callback, so the caller learns of a local failure the same way as a network
 * error.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.utils.RequestUtil;
import com.google.gson.Gson;

public class JKDPayModel {
    private OnJKDPayListener listener;
    private Gson gson;
    private Context context;

    public JKDPayModel(Context context, OnJKDPayListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The parameters arrive as express id then order id, but the request adds orderId first; the
     * raw server reply is passed to the listener without parsing.
     */
    public void GetExpressInfo(String expressid,String orderid){
        try {
            // Clears any earlier pending request under the same action tag before a new one is
            // built, so a repeated call does not leave two replies outstanding in the queue.
            MyApplication.getQueue().cancelAll("ks.worker.expressCompany");
            RequestUtil ru = new RequestUtil(context);
            ru.builder()
                    .add("action","ks.worker.expressCompany")
                    .add("orderId",orderid)
                    .add("expressId",expressid).request("GET", new RequestUtil.RequestListener() {
                @Override
                public void success(String result) {
                    listener.getExpressInfoSUCCESS(result);
                }

                @Override
                public void fail(String result) {
                    listener.getExpressInfoFAIL(result);
                }

                @Override
                public void error() {
                    listener.getExpressInfoERROR();
                }

                @Override
                public void yididenglu() {
                    listener.yididenglu();
                }
            });
        }catch (Exception e){
            // The listener is told first and the log written after, so the UI hears of the failure
            // even if logging has no effect.
            listener.getExpressInfoERROR();
            Log.e(">>>>>>","22222 GetExpressInfo Exception Error");
        }
    }
    /**
     * The weight is sent as String.valueOf(weight), so 2.5 becomes "2.5". A null Double resolves
     * to String.valueOf(Object) and is sent as the text "null" rather than throwing.
     */
    public void UpLoadExpressInfo(String orderid,Double weight){
        try {
            MyApplication.getQueue().cancelAll("ks.worker.modifyOrderInfo");
            RequestUtil ru = new RequestUtil(context);
            ru.builder()
                    .add("action","ks.worker.modifyOrderInfo")
                    .add("orderId",orderid)
                    .add("weight",String.valueOf(weight)).request("GET", new RequestUtil.RequestListener() {
                @Override
                public void success(String result) {
                    // The server's reply text is discarded on success and a fixed message goes to
                    // the listener instead, telling the courier that the weight is submitted and
                    // to remind the user to pay.
                    listener.upLoadSUCCESS("您的重量已提交，请提醒用户进行支付");
                }

                @Override
                public void fail(String result) {
                    listener.upLoadFail(result);
                }

                @Override
                public void error() {
                    listener.upLoadError();
                }

                @Override
                public void yididenglu() {
                    listener.yididenglu();
                }
            });
        }catch (Exception e){
            Log.e(">>>>>","UpLoadExpressInfo Exception");
            listener.upLoadError();
        }
    }
    /**
     * Unlike the other two requests, this one cancels no earlier pending request, so rapid calls
     * can each produce a callback. The school id travels under the key "sid".
     */
    public void CalculationExpressInfo(String schoolid,Double weight,String orderid){
        try{
            RequestUtil ru = new RequestUtil(context);
            ru.builder()
                    .add("action","ks.worker.calcu_price")
                    .add("orderId",orderid)
                    .add("sid",schoolid)
                    .add("weight",String.valueOf(weight)).request("GET", new RequestUtil.RequestListener() {
                @Override
                public void success(String result) {
                    listener.calculationSUCCESS(result);
                }

                @Override
                public void fail(String result) {
                    // The failure text from the server is dropped here because calculationFAIL
                    // takes no argument.
                    listener.calculationFAIL();
                }

                @Override
                public void error() {
                    listener.calculationERROR();
                }

                @Override
                public void yididenglu() {
                    listener.yididenglu();
                }
            });
        }catch (Exception e){
            listener.calculationERROR();
            Log.e(">>>>>>"," JKD_Pay CalculationMoney Exception");
        }
    }
    /**
     * Groups the callbacks as three per request (success, fail, error) plus yididenglu, which is
     * shared by all three requests.
     */
    public interface OnJKDPayListener{
        void getExpressInfoSUCCESS(String result);
        void getExpressInfoFAIL(String result);
        void getExpressInfoERROR();
        void upLoadSUCCESS(String result);
        void upLoadFail(String result);
        void upLoadError();
        void calculationSUCCESS(String result);
        void calculationFAIL();
        void calculationERROR();
        void yididenglu();
    }
}

/*
 * Loads evaluation data for the worker: general evaluation info, and a paged list of order
 * evaluations. Both methods report to a listener passed per call rather than stored. They share
 * its failure, error and logged-in-elsewhere callbacks but use separate success methods, so a
 * caller can tell the two results apart.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.View.IYDDL;
import com.example.user.ddkd.utils.RequestUtil;

public class EvaluationModel {
    private Context context;

    public EvaluationModel(Context context) {
        this.context = context;
    }

    /**
     * No cancelAll runs first, so each call produces its own callback even if an earlier one is
     * still pending.
     */
    public void getEvaluationInfo(final GetEvalutionInfoListener listener) {
        try {
            RequestUtil requestUtil = new RequestUtil(context);
            requestUtil = requestUtil.builder().add("action", "ks.worker.evaluateInfo");

            requestUtil.request("GET", new RequestUtil.RequestListener() {
                @Override
                public void success(String s) {
                    listener.getInfoSUCCESS(s);
                }

                @Override
                public void fail(String err) {
                    listener.getInfoFAIL(err);
                }

                @Override
                public void error() {
                    listener.getInfoERROR();
                }

                @Override
                public void yididenglu() {
                    listener.yididenglu();
                }
            });
        } catch (Exception e) {
            Log.e(">>>>>>>>>", "getEvaluationInfo Exception:" + e.getMessage());
        }
    }

    /*获取所有的订单评价信息*/
    public void getEvaluationInfoSecound(int page, final GetEvalutionInfoListener listener) {
        try {
            // Only the paged list cancels earlier requests, so moving quickly from page 2 to page
            // 3 leaves page 2's response undelivered if both share this tag.
            MyApplication.getQueue().cancelAll("ks.worker.evaluateList");

            RequestUtil requestUtil = new RequestUtil(context);
            requestUtil = requestUtil.builder()
                    .add("action", "ks.worker.evaluateList")
                    .add("page", String.valueOf(page));

            requestUtil.request("GET", new RequestUtil.RequestListener() {
                @Override
                public void success(String s) {
                    listener.getInfoSecound_SUCCESS(s);
                }

                @Override
                public void fail(String err) {
                    listener.getInfoFAIL(err);
                }

                @Override
                public void error() {
                    listener.getInfoERROR();
                }

                @Override
                public void yididenglu() {
                    listener.yididenglu();
                }
            });
        } catch (Exception e) {
            Log.e(">>>>>>>>>>>>>", "getEvaluationInfoSecound Exception:" + e.getMessage());
        }
    }

    /**
     * Extends IYDDL, which supplies the yididenglu callback used by both methods.
     */
    public interface GetEvalutionInfoListener extends IYDDL {
        void getInfoSUCCESS(String info);

        void getInfoFAIL(String err);

        void getInfoERROR();

        void getInfoSecound_SUCCESS(String info);
    }
}

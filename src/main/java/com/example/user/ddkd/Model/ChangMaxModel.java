/*
 * Talks to the server about the worker's value-added items and courier application. It lists
 * addons for the saved school, submits a quiz answer, loads the application template and submits
 * the application. Every method builds its own RequestUtil GET and forwards the outcome to one
 * ChangeMaxListener. Success callbacks differ by call, while fail, error and logged-in-elsewhere
 * are shared, except that a failed application goes to applyFAIL.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.View.IYDDL;
import com.example.user.ddkd.utils.RequestUtil;
import com.example.user.ddkd.utils.SharedPreferencesUtils;

public class ChangMaxModel {
    private Context context;
    /**
     * Receives every result from every method here; no callback checks it for null.
     */
    private ChangeMaxListener changeListener;

    public ChangMaxModel(Context context, ChangeMaxListener changeListener) {
        this.context = context;
        this.changeListener = changeListener;
    }

    /*获取当前的增值项目列表信息*/
    public void getAddonsinfo() {
        try {
            MyApplication.getQueue().cancelAll("ks.worker.addons");

            RequestUtil requestUtil = new RequestUtil(context);
            // schoolId comes from the stored preference "did", falling back to "" when none was
            // saved, so the request is still sent without a school.
            requestUtil = requestUtil.builder()
                    .add("action", "ks.worker.addons")
                    .add("schoolId", (String) SharedPreferencesUtils.getParam(context, "did", ""));

            requestUtil.request("GET", new RequestUtil.RequestListener() {
                @Override
                public void success(String s) {
                    // An empty success body is dropped without any callback, so the listener
                    // receives neither getOnsInfo nor a failure in that case.
                    if (!TextUtils.isEmpty(s)) {
                        changeListener.getOnsInfo(s);

                    }
                }

                @Override
                public void fail(String err) {
                    changeListener.getFAIL(err);
                }

                @Override
                public void error() {
                    changeListener.getERROR();
                }

                @Override
                public void yididenglu() {
                    changeListener.yididenglu();
                }
            });
        } catch (Exception e) {
            Log.e(">>>>>", "getAddonsinfo Error:" + e.getMessage());
        }
    }

    /**
     * Not wrapped in try/catch like the other methods, so an exception while building or sending
     * reaches the caller.
     */
    public void SNAPCommitAnswerResult(String addon) {
        MyApplication.getQueue().cancelAll("ks.worker.answer_question");

        RequestUtil requestUtil = new RequestUtil(context);
        requestUtil.builder()
                .add("action", "ks.worker.answer_question")
                .add("addon", addon)
                .request("GET", new RequestUtil.RequestListener() {
                    @Override
                    public void success(String s) {
                        // The response body is discarded; only the fact of success is reported.
                        changeListener.CommitResultSUCCESS();
                    }

                    @Override
                    public void fail(String err) {
                        changeListener.getFAIL(err);
                    }

                    @Override
                    public void error() {
                        changeListener.getERROR();
                    }

                    @Override
                    public void yididenglu() {
                        changeListener.yididenglu();
                    }
                });
    }

    /*
    * 获取申请成为配送商模板信息
    * */
    public void getAppointInfo() {
        // No cancelAll precedes this request, so repeated calls can each deliver their own
        // getInfo_SUCCESS.
        try {
            RequestUtil requestUtil = new RequestUtil(context);
            requestUtil = requestUtil.builder().add("action", "ks.worker.appoint_datas");
            requestUtil.request("GET", new RequestUtil.RequestListener() {
                @Override
                public void success(String s) {
                    changeListener.getInfo_SUCCESS(s);
                }

                @Override
                public void fail(String err) {
                    changeListener.getFAIL(err);
                }

                @Override
                public void error() {
                    changeListener.getERROR();
                }

                @Override
                public void yididenglu() {
                    changeListener.yididenglu();
                }
            });
        } catch (Exception e) {
            Log.e(">>>>>", "getAppointInfo Exception:" + e.getMessage());
        }
    }

    /*
    * 提交申请成为配送商
    * */
    public void ApplyCourierRequest(String onsId) {
        try {
            RequestUtil requestUtil = new RequestUtil(context);
            requestUtil = requestUtil.builder()
                    .add("action", "ks.worker.auth_courier")
                    .add("addonId", onsId);

            requestUtil.request("GET", new RequestUtil.RequestListener() {
                @Override
                public void success(String s) {
                    // Both outcomes drop the server text here: fail goes to applyFAIL with no
                    // message, unlike the other methods, which pass err to getFAIL.
                    changeListener.applySUCCESS();
                }

                @Override
                public void fail(String err) {
                    changeListener.applyFAIL();
                }

                @Override
                public void error() {
                    changeListener.getERROR();
                }

                @Override
                public void yididenglu() {
                    changeListener.yididenglu();
                }
            });
        } catch (Exception e) {
            Log.e(">>>>>", "ApplyCourierRequest Exception：" + e.getMessage());
        }
    }

    /**
     * Callbacks for ChangMaxModel; yididenglu is not declared here and comes from IYDDL.
     */
    public interface ChangeMaxListener extends IYDDL {
        void getOnsInfo(String OnsInfo);

        void getInfo_SUCCESS(String OnsData);

        void getFAIL(String msg);

        void getERROR();

        void CommitResultSUCCESS();

        void applySUCCESS();

        void applyFAIL();
    }
}

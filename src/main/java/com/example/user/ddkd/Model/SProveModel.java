/*
 * Submits an answer payload with a GET request and reports the outcome through a CommitListener
 * supplied on each call. The caller's flag is never sent: it is only handed back on success, and
 * the response body is discarded.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.View.IYDDL;
import com.example.user.ddkd.utils.RequestUtil;

public class SProveModel {
    private Context context;

    public SProveModel(Context ctx){
        this.context=ctx;
    }

    /**
     * addon travels as a single request parameter. flag and listener are final because the
     * anonymous callback captures them.
     */
    public void CommitAnswerResult(String addon, final int flag, final CommitListener listener){
        try {
            new RequestUtil(context).builder()
                    .add("action", "ks.worker.answer_question")
                    .add("addon",addon)
                    .request("GET", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String response) {
                            listener.commitSUCCESS(flag);
                        }

                        @Override
                        public void fail(String msg) {
                            listener.commitFAIL(msg);
                        }

                        @Override
                        public void error() {
                            listener.commitERROR();
                        }

                        @Override
                        public void yididenglu() {
                            listener.yididenglu();
                        }
                    });
        }catch (Exception e){
            Log.i(">>>>>>>>>>","CommitAnswerResult Exception:"+e.getMessage());
        }
    }

    /**
     * Besides its three commit callbacks, the listener must supply yididenglu, which the request
     * callback forwards and which this interface inherits from IYDDL.
     */
    public interface CommitListener extends IYDDL{
        void commitSUCCESS(int flag);
        void commitFAIL(String msg);
        void commitERROR();
    }
}

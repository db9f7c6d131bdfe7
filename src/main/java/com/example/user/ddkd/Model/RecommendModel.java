/*
 * Sends two GET requests through RequestUtil, one to create a ticket and one to fetch a numbered
 * page of records, and forwards each outcome to the IRequestResultListener given at construction.
 * The two calls report success on different callbacks, getSUCCESS and getListSUCCESS. Fail, error
 * and yididenglu use the same callbacks for both calls, so from those the listener cannot tell
 * which call they came from.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.View.IRequestResultListener;
import com.example.user.ddkd.utils.RequestUtil;

public class RecommendModel {
    private Context context;
    /**
     * Receives the outcome of every request this instance makes. It is not checked for null, so a
     * null listener only throws once a callback fires.
     */
    private IRequestResultListener listener;

    public RecommendModel(Context ctx, IRequestResultListener l){
        context=ctx;
        listener=l;
    }

    /**
     * 获得推广码
     */
    public void createTicket(){
        // Any exception thrown while building or sending the request is logged and swallowed, and
        // the listener gets no callback for it.
        try {
            new RequestUtil(context).builder()
                    .add("action", "ks.worker.createTicket")
                    .request("GET", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String response) {
                            listener.getSUCCESS(response);
                        }

                        @Override
                        public void fail(String msg) {
                            listener.getFAIL(msg);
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
            Log.e(">>>>>>>>","Recommend Exception:"+e.getMessage());
        }
    }

    /**
     * 获取推广记录
     * @param page
     */
    public void getRecommendRecord(int page){
        try {
            // Cancels requests in the shared queue tagged with this action name before asking for
            // the new page, so earlier page requests under that tag are dropped.
            MyApplication.getQueue().cancelAll("ks.worker.recommendRecord");
            new RequestUtil(context).builder()
                    .add("action", "ks.worker.recommendRecord")
                    .add("page", String.valueOf(page))
                    .request("GET", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String response) {
                            listener.getListSUCCESS(response);
                        }

                        @Override
                        public void fail(String msg) {
                            listener.getFAIL(msg);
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
            Log.i(">>>>>>>>","getRecommendRecord Exception:"+e.getMessage());
        }
    }
}

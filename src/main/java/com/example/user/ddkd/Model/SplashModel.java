/*
 * Runs two independent GET requests, a version check and a start-page lookup, and reports both
 * through one SplashCheckListener fixed at construction. Each request has its own success, fail
 * and error callbacks on that listener, so the two can be issued in either order.
 * SplashCheckListener has no yididenglu method, so neither request forwards that outcome.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.utils.RequestUtil;

public class SplashModel {
    private Context context;
    private SplashCheckListener listener;

    public SplashModel(Context ctx,SplashCheckListener l){
        context=ctx;
        listener=l;
    }

    public void checkVersion() {
        // An exception while building or sending is only logged, and no callback reaches the
        // listener, unlike in checkSplashUpdate.
        try {
            new RequestUtil(context).builder()
                    .add("action", "ks.worker.version")
                    .request("GET", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String response) {
                            listener.checkVersionSUCCESS(response);
                        }
                        @Override
                        public void fail(String msg) {
                            listener.checkVersionFAIL(msg);
                        }
                        @Override
                        public void error() {
                            listener.checkVersionERROR();
                        }
                        @Override
                        public void yididenglu() {

                        }
                    });
        }catch (Exception e){
            Log.e(">>>>>>>>>","Splash3 Exception:"+e.getMessage());
        }
    }

    /**
     * 检查启动页
     */
    public void checkSplashUpdate(){
        try {
            new RequestUtil(context).builder()
                    .add("action", "ks.worker.welcome_page")
                    .request("GET", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String response) {
                            listener.checkImgSUCCESS(response);
                        }

                        @Override
                        public void fail(String msg) {
                            listener.checkImgFAIL(msg);
                        }

                        @Override
                        public void error() {
                            listener.checkImgERROR();
                        }

                        @Override
                        public void yididenglu() {

                        }
                    });
        }catch (Exception e){
            Log.e(">>>>>>>>>>","GetSplaBackActivity Exception:"+e.getMessage());
            // The caller is also told checkImgERROR when building or sending throws, so it is not
            // left waiting on the start-page check in that case.
            listener.checkImgERROR();
        }
    }

    /**
     * Version and start-page callbacks are kept separate so each request reports through its own
     * three methods.
     */
    public interface SplashCheckListener{
        void checkVersionSUCCESS(String msg);
        void checkVersionFAIL(String msg);
        void checkVersionERROR();
        void checkImgSUCCESS(String url);
        void checkImgFAIL(String msg);
        void checkImgERROR();
    }
}

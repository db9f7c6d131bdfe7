/*
 * Asks the server for version information with a GET request and passes the result to a
 * SettingModelListener given at construction. Unlike the other outcomes, the error path carries no
 * server text. It sends the app's network_error string, read from the stored Context's resources
 * when the error arrives.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.R;
import com.example.user.ddkd.utils.RequestUtil;
import com.google.gson.Gson;

public class SettingModel {
    private Gson gson;
    private Context context;
    private SettingModelListener listener;

    public SettingModel(Context ctx,SettingModelListener l){
        context=ctx;
        listener=l;
    }
    /**
     * 检查版本
     */
    public void CheckVersion() {
        // Exceptions raised while building or sending the request are only logged, and the
        // listener hears nothing in that case.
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
                            listener.checkVersionERROR(context.getResources().getString(R.string.network_error));
                        }

                        @Override
                        public void yididenglu() {
                            listener.yididenglu();
                        }
                    });
        }catch (Exception e){
            Log.e(">>>>>>>>>","Setting checkVersion Exception:"+e.getMessage());
        }
    }

    /**
     * All four callbacks must be implemented. checkVersionSUCCESS receives the raw response body
     * unparsed.
     */
    public interface SettingModelListener{
        void checkVersionSUCCESS(String s);
        void checkVersionFAIL(String msg);
        void checkVersionERROR(String msg);
        void yididenglu();
    }
}

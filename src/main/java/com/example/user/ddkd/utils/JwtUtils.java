package com.example.user.ddkd.utils;

import android.content.Context;

import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.R;

/**
 * Sends the SMS code (action smscode) for register, forgot password and SMS login; the result goes
 * to the activity, which implements RegistAndSMSListener.
 */
public class JwtUtils {
    private Context context;
    private RegistAndSMSListener listener;

    public JwtUtils(Context context) {
        this.context = context;
        // The context must implement RegistAndSMSListener, or this cast throws ClassCastException.
        this.listener = (RegistAndSMSListener) context;
    }

    public void sendSMS(String mobile) {
        // A resend drops the pending request, so only the latest one reports.
        MyApplication.getQueue().cancelAll("smscode");
        new RequestUtil(context).builder()
                .add("action", "smscode")
                .add("mobile", mobile)
                .request("POST", new RequestUtil.RequestListener() {
                    @Override
                    public void success(String data) {
                        listener.SUCCESS();
                    }

                    @Override
                    public void fail(String message) {
                        listener.FAIL(message);
                    }

                    @Override
                    public void error() {
                        // A network failure reaches the activity as FAIL with a generic message,
                        // the same as a server refusal.
                        listener.FAIL(context.getResources().getString(R.string.network_error));
                    }

                    @Override
                    public void yididenglu() {
                        // Only sent before login, where no session can be taken over.
                    }
                });
    }

    /**
     * SUCCESS/FAIL report the SMS code; registSUCCESS/registFAIL are called by ZhuCePresenterImpl.
     */
    public interface RegistAndSMSListener {
        void SUCCESS();

        void FAIL(String msg);

        void registSUCCESS();

        void registFAIL(String msg);
    }
}

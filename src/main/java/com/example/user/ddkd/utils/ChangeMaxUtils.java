package com.example.user.ddkd.utils;

import android.app.Activity;
import android.content.Context;

import com.example.user.ddkd.MyApplication;

/**
 * Turns the appointment ("指定") on with a daily maximum, or off, through ks.worker.appoint.
 */
public class ChangeMaxUtils {
    private Context context;

    public ChangeMaxUtils(Context context) {
        this.context = context;
    }

    // SetTrue when the appointment is on, SetFalse when it could not be set.
    public void Volley_Max_Get(int maxOrders, QuestResult r) {
        // Any maxOrders value is sent as is; 0 would cancel the appointment instead of setting it.
        appoint(maxOrders, r);
    }

    // Reports the resulting state: SetFalse when the appointment is off, SetTrue when it stays on.
    public void Volley_Max_Getone(final QuestResult r) {
        // Sending max 0 cancels, so the outcome is inverted: a successful cancel reports SetFalse
        // (now off), and a failed one reports SetTrue (still on).
        appoint(0, new QuestResult() {
            @Override
            public void SetTrue() {
                r.SetFalse();
            }

            @Override
            public void SetFalse() {
                r.SetTrue();
            }
        });
    }

    // max 0 cancels the appointment; SetTrue on success.
    private void appoint(int max, final QuestResult r) {
        // Drops any pending appoint request, so only the latest setting reports back.
        MyApplication.getQueue().cancelAll("ks.worker.appoint");
        new RequestUtil(context).builder()
                .add("action", "ks.worker.appoint")
                .add("max", String.valueOf(max))
                .request("GET", new RequestUtil.RequestListener() {
                    @Override
                    public void success(String data) {
                        r.SetTrue();
                    }

                    @Override
                    public void fail(String message) {
                        r.SetFalse();
                    }

                    @Override
                    public void error() {
                        r.SetFalse();
                    }

                    @Override
                    public void yididenglu() {
                        // Another login took over the session; neither SetTrue nor SetFalse is
                        // called. The context must be an Activity.
                        OutTimeUtils.getInstance(context).LoginOutTime((Activity) context, true);
                    }
                });
    }

    public interface QuestResult {
        void SetTrue();

        void SetFalse();
    }
}

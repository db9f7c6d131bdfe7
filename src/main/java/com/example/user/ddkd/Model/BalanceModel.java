/*
 * Requests the worker's balance history or withdrawal history from the server, each through a
 * freshly built RequestUtil GET. Both methods report success through the same getSUCCESS on one
 * IRequestResultListener. A listener with both calls in flight therefore cannot tell which call a
 * result belongs to.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.View.IRequestResultListener;
import com.example.user.ddkd.utils.RequestUtil;

public class BalanceModel {
    private IRequestResultListener getRecord;
    private Context mContext;

    public BalanceModel(IRequestResultListener getRecord, Context mContext) {
        this.mContext = mContext;
        this.getRecord = getRecord;
    }

    /**
     * Sends only the action parameter, with no page number or filter.
     */
    public void getBalanceRecord() {
        try {
            // Drops any earlier request with this tag before queuing a new one; the withdrawal
            // call uses a different tag, so the two do not cancel each other.
            MyApplication.getQueue().cancelAll("ks.worker.balance_list");

            RequestUtil requestUtil = new RequestUtil(mContext);
            requestUtil = requestUtil.builder()
                    .add("action", "ks.worker.balance_list");

            requestUtil.request("GET", new RequestUtil.RequestListener() {
                @Override
                public void success(String s) {
                    getRecord.getSUCCESS(s);
                }

                @Override
                public void fail(String err) {
                    getRecord.getFAIL(err);
                }

                @Override
                public void error() {
                    getRecord.getERROR();
                }

                @Override
                public void yididenglu() {
                    getRecord.yididenglu();
                }
            });
        } catch (Exception e) {
            // A thrown exception is only logged, so the listener hears nothing and a waiting
            // screen gets no callback.
            Log.e(">>>Balance", "Balance Exception:" + e.getMessage());

        }
    }

    /**
     * Withdrawal records, with the same callback routing as getBalanceRecord.
     */
    public void getMoneyRecord() {
        try {
            MyApplication.getQueue().cancelAll("ks.worker.withdraw_records");

            RequestUtil requestUtil = new RequestUtil(mContext);
            requestUtil = requestUtil.builder().add("action", "ks.worker.withdraw_records");

            requestUtil.request("GET", new RequestUtil.RequestListener() {
                @Override
                public void success(String s) {
                    getRecord.getSUCCESS(s);
                }

                @Override
                public void fail(String err) {
                    getRecord.getFAIL(err);
                }

                @Override
                public void error() {
                    getRecord.getERROR();
                }

                @Override
                public void yididenglu() {
                    getRecord.yididenglu();
                }
            });
        } catch (Exception e) {
            Log.e(">>>>>>", "GetMoney Exception:" + e.getMessage());
        }
    }
}

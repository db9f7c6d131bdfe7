/*
 * Asks BalanceModel for balance or money records and passes the parsed payments to the IBaseView,
 * which is the same object as the Context given to the constructor. Replies from both requests
 * arrive on getSUCCESS. getListSUCCESS does nothing here, and failures and network errors become
 * toasts.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;

import com.example.user.ddkd.Model.BalanceModel;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.IBaseView;
import com.example.user.ddkd.View.IRequestResultListener;
import com.example.user.ddkd.bean.Payment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

public class BalancePresenter implements IRequestResultListener{

    private IBaseView view;
    private Context mContext;
    private BalanceModel balanceModel;
    private Gson gson;
    public BalancePresenter(Context  mContext)
    {
        this.view = (IBaseView) mContext;
        this.mContext = mContext;
        this.balanceModel = new BalanceModel(this,mContext);
        this.gson = new Gson();
    }
    @Override
    public void getSUCCESS(String s) {
        // The JSON array in s becomes a list of Payment objects. An empty array such as "[]" gives
        // size 0 and takes the toast branch, so the view's list is not updated.
        List<Payment> paymentlist = gson.fromJson(s,new TypeToken<LinkedList<Payment>>(){}.getType());

        if(paymentlist.size() != 0) {
            view.getListSUCCESS(paymentlist);
        }
        else
        {
            view.showToast("暂时无收支明细");
        }

    }

    @Override
    public void getListSUCCESS(String suc) {

    }

    @Override
    public void getFAIL(String s) {
        view.showToast(s);
    }

    @Override
    public void getERROR() {
        view.showToast(mContext.getResources().getString(R.string.network_error));
    }

    /**
     * This request and getMoneyRecord report back through the same callbacks, so a reply does not
     * show which request produced it.
     */
    public void getBalanceRecord()
    {
        balanceModel.getBalanceRecord();
    }

    public void getMoneyRecord()
    {
        balanceModel.getMoneyRecord();
    }

    @Override
    public void yididenglu() {
        view.loginOutTime();
    }
}

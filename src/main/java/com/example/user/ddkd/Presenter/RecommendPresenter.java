/*
 * Fetches the referral info and the paged referral record from RecommendModel and gives the parsed
 * beans to IRecommendView. getSUCCESS parses one RecommendInfo and getListSUCCESS a list of
 * Payment; failures show the server message or the network error string as a toast.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;

import com.example.user.ddkd.Model.RecommendModel;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.IRecommendView;
import com.example.user.ddkd.View.IRequestResultListener;
import com.example.user.ddkd.bean.Payment;
import com.example.user.ddkd.bean.RecommendInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

public class RecommendPresenter implements IRequestResultListener{

    private IRecommendView view;

    private Context context;

    private RecommendModel model;

    private Gson gson;

    public RecommendPresenter(Context context){
        this.context    = context;
        // The Context must implement IRecommendView; the model gets this presenter as its result
        // listener.
        this.view       = (IRecommendView) context;
        this.model      = new RecommendModel(context,this);
        this.gson       = new Gson();
    }

    public void getRecommendInfo(){
        model.createTicket();
    }

    public void getRecommendRecord(int page){
        model.getRecommendRecord(page);
    }

    /**
     * The relogin callback takes no action in this presenter.
     */
    @Override
    public void yididenglu() {

    }

    @Override
    public void getSUCCESS(String info) {
        RecommendInfo recommendInfo = gson.fromJson(info,RecommendInfo.class);
        view.getRecommendInfo(recommendInfo);
    }

    @Override
    public void getListSUCCESS(String suc) {
        List<Payment> recommendRecord = gson.fromJson(suc,new TypeToken<LinkedList<Payment>>(){}.getType());
        view.getRecommendRecord(recommendRecord);
    }

    @Override
    public void getFAIL(String info) {
        view.showToast(info);
    }

    @Override
    public void getERROR() {
        view.showToast(context.getResources().getString(R.string.network_error));
    }
}

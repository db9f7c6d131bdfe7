/*
 * Submits a map of string fields through GetMoneyModel and reports the outcome to the IBaseView
 * that the Context implements. A failure shows the server's message as a toast, and a network
 * error shows the network_error resource.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;

import com.example.user.ddkd.Model.GetMoneyModel;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.IBaseView;
import com.example.user.ddkd.View.IRequestResultListener;

import java.util.Map;

public class GetMoneyPresenter implements IRequestResultListener{

    private IBaseView view;
    private Context context;
    private GetMoneyModel model;
    public GetMoneyPresenter(Context  context)
    {
        this.context = context;
        view = (IBaseView) context;
        model = new GetMoneyModel(context,this);
    }

    public void CommitRequest(Map<String,String> info)
    {
        model.submitContent(info);
    }

    @Override
    public void yididenglu() {
        view.loginOutTime();
    }

    @Override
    public void getSUCCESS(String suc) {

        // The reply body is ignored, and the view always gets the same fixed text.
        view.getInfoSUCCESS("申请已提交");

    }

    @Override
    public void getListSUCCESS(String suc) {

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

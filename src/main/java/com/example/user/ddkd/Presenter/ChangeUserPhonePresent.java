/*
 * Sends either a phone number change or a head-icon upload through ChangeUserPhoneModel and passes
 * the reply to the IBaseView that the Context must implement. Both requests use the same
 * callbacks, so a success from either one reaches the view through getInfoSUCCESS.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;

import com.example.user.ddkd.Model.ChangeUserPhoneModel;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.IBaseView;
import com.example.user.ddkd.View.IRequestResultListener;

import java.util.Map;

public class ChangeUserPhonePresent implements IRequestResultListener {

    private IBaseView changeView;
    private ChangeUserPhoneModel changeModel;
    private Context mContext;

    public ChangeUserPhonePresent(Context  mContext)
    {
        this.mContext = mContext;
        this.changeView = (IBaseView) mContext;
        this.changeModel = new ChangeUserPhoneModel(mContext,this);
    }

    public void changeUserPhone(Map<String,String> info)
    {
        // The map of fields goes to the model unchanged.
        changeModel.changeUserPhone(info);
    }

    public void uploadUserImg(String url)
    {
        changeModel.uploadHeadIcon(url);
    }

    @Override
    public void getSUCCESS(String newphone) {
        // The raw reply string is passed on without parsing.
        changeView.getInfoSUCCESS(newphone);
    }

    @Override
    public void getListSUCCESS(String suc) {

    }

    @Override
    public void getFAIL(String err) {
        changeView.showToast(err);
    }

    @Override
    public void getERROR()
    {
        changeView.showToast(mContext.getResources().getString(R.string.network_error));
    }

    @Override
    public void yididenglu() {
        changeView.loginOutTime();
    }
}

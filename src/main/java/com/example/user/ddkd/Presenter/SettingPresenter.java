/*
 * Checks the app version: checkVersion asks SettingModel, a success body is parsed with Gson into
 * VersionInfo and handed to the view, failure and error texts are shown as toasts, and relogin
 * goes to the view's loginOutTime.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;

import com.example.user.ddkd.Model.SettingModel;
import com.example.user.ddkd.View.IBaseView;
import com.example.user.ddkd.bean.VersionInfo;
import com.google.gson.Gson;

public class SettingPresenter implements SettingModel.SettingModelListener {

    private SettingModel model;

    private Gson gson;

    private Context context;

    private IBaseView<VersionInfo> view;

    public SettingPresenter(Context context){
        this.context            = context;
        // The raw cast means the Context must implement IBaseView; it is also passed to the model
        // with this presenter as listener.
        this.view               = (IBaseView) context;
        this.gson               = new Gson();
        this.model              = new SettingModel(context,this);
    }

    public void checkVersion(){
        model.CheckVersion();
    }

    @Override
    public void checkVersionSUCCESS(String s) {
        VersionInfo versionInfo = gson.fromJson(s,VersionInfo.class);
        view.getInfoSUCCESS(versionInfo);
    }

    @Override
    public void checkVersionFAIL(String fail) {
        view.showToast(fail);
    }

    @Override
    public void checkVersionERROR(String error) {
        view.showToast(error);
    }

    @Override
    public void yididenglu() {
        view.loginOutTime();
    }
}

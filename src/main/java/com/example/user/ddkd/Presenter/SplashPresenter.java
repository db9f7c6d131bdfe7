/*
 * Checks for an app update and a splash image through SplashModel, which calls back into this
 * presenter. Results are parsed or unwrapped and then passed to the ISplashView that the context
 * implements.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;
import android.text.TextUtils;

import com.example.user.ddkd.Model.SplashModel;
import com.example.user.ddkd.View.ISplashView;
import com.example.user.ddkd.bean.VersionInfo;
import com.google.gson.Gson;

public class SplashPresenter implements SplashModel.SplashCheckListener {
    private Context context;
    private ISplashView view;
    private Gson gson;
    private SplashModel model;

    public SplashPresenter(Context context) {
        this.context = context;
        // The context must implement ISplashView, or this cast throws ClassCastException.
        view = (ISplashView) context;
        gson = new Gson();
        model = new SplashModel(context, this);
    }

    public void checkVersion() {
        model.checkVersion();
    }

    public void checkSplashImg() {
        model.checkSplashUpdate();
    }

    @Override
    public void checkVersionSUCCESS(String suc) {
        // Gson maps the JSON response onto VersionInfo fields before the view receives it.
        VersionInfo versionInfo = gson.fromJson(suc, VersionInfo.class);
        view.checkVersionSUCCESS(versionInfo);
    }

    @Override
    public void checkVersionFAIL(String err) {
        view.checkVersionFAIL();
    }

    @Override
    public void checkVersionERROR() {
        view.checkVersionERROR();
    }

    @Override
    public void checkImgSUCCESS(String suc) {
        // Drops the first and last character, so a quoted "abc" becomes abc; the response needs at
        // least two characters, and an empty result is reported through checkVersionFAIL.
        String s = suc.substring(1,suc.length()-1);
        if (s.getClass().getSimpleName().equals("String")&&!TextUtils.isEmpty(s)){
            view.checkImgSUCCESS(s);
        }else {
            view.checkVersionFAIL();
        }
    }

    @Override
    public void checkImgFAIL(String err) {
        view.checkVersionFAIL();
        view.showToast(err);
    }

    @Override
    public void checkImgERROR() {
        view.checkVersionERROR();
    }
}

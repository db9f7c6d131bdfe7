/*
 * Runs a login flow that ends in SmsLogin. getLoginCode keeps the field map, getListSUCCESS adds
 * the saved logincode and asks the model whether a picture code is needed, needPictrue signals the
 * view and notNeedPictrue sends the SMS login directly. A successful login stores the Bearer token
 * and login flag and sets MyApplication.state to 1.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;

import com.example.user.ddkd.Model.LoginModel;
import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.IBaseView;
import com.example.user.ddkd.View.IRequestResultListener;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class LoginSMSPresenter implements IRequestResultListener, LoginModel.CheckNeedPictrueListener {

    private IBaseView<String> view;
    private LoginModel model;
    private Context context;
    private Gson gson;
    private Map<String,String> info;

    public LoginSMSPresenter(Context context){
        this.context        = context;
        this.view           = (IBaseView) context;
        this.gson           = new Gson();
        this.info           = new HashMap<>();
        this.model          = new LoginModel(this, context);
    }

    public void getLoginCode(Map<String,String> infoMap){
        info=infoMap;
        model.getLoginCode();
    }

    /**
     * vcode is added to the map kept by getLoginCode; info is not cleared on failure here, so a
     * retry resends the same fields with the new code.
     */
    public void loginBySMS(String vcode){
        info.put("vcode", vcode);
        model.SmsLogin(info);
    }

    @Override
    public void yididenglu() {
        view.loginOutTime();
    }

    @Override
    public void getSUCCESS(String suc) {
        // The first and last characters of the answer are removed before the Bearer prefix is
        // added, e.g. a quoted "abc" is stored as Bearer abc.
        SharedPreferencesUtils.setParam(context,"token","Bearer "+suc.substring(1,suc.length()-1));
        SharedPreferencesUtils.setParam(context,"loginstatic","1");
        MyApplication.state = 1;
        view.getInfoSUCCESS(null);
    }

    @Override
    public void getListSUCCESS(String suc) {
        info.put("logincode", (String) SharedPreferencesUtils.getParam(context,"logincode",""));
        model.needLoginPirture(info.get("username"),this);
    }

    @Override
    public void getFAIL(String err) {
        view.showToast(err);
    }

    @Override
    public void getERROR() {
        view.showToast(context.getResources().getString(R.string.network_error));
    }

    @Override
    public void needPictrue() {
        view.getListSUCCESS(null);
    }

    @Override
    public void notNeedPictrue() {
        model.SmsLogin(info);
    }
}

/*
 * Runs the password login flow with LoginModel. getLoginCode keeps the caller's field map; when
 * getListSUCCESS arrives the saved logincode is added and the model is asked whether a picture
 * code is needed. The answer comes through needPictrue, which signals the view via
 * getListSUCCESS(null) so getPirtureLogin can add vcode and log in, or notNeedPictrue, which logs
 * in at once. Success stores the token and sets MyApplication.state to 1, and success, failure and
 * error each clear info.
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

public class LoginPresenter implements IRequestResultListener,LoginModel.CheckNeedPictrueListener {

    private IBaseView loginView;

    private LoginModel loginModel;

    private Gson gson;

    private Context context;

    private Map<String,String> info;

    public LoginPresenter(Context context){
        this.loginView      = (IBaseView) context;
        this.context        = context;
        this.gson           = new Gson();
        info                = new HashMap<>();
        loginModel          = new LoginModel(this, context);
    }

    public void getLoginCode(Map<String,String> infoMap){
        // The caller's map object itself is kept, not copied, so later puts of vcode and logincode
        // also show up in the caller's map.
        info = infoMap;
        loginModel.getLoginCode();
    }

    public void getPirtureLogin(String vcode){
        info.put("vcode", vcode);
        loginModel.ClickLogin(info);
    }

    @Override
    public void yididenglu() {
        loginView.loginOutTime();
    }

    @Override
    public void getSUCCESS(String suc) {
        info.clear();
        // substring(1, length-1) strips the first and last character, e.g. a quoted "abc" becomes
        // abc, before the Bearer prefix is added.
        SharedPreferencesUtils.setParam(context,"token","Bearer "+suc.substring(1,suc.length()-1));
        SharedPreferencesUtils.setParam(context,"loginstatic","1");
        MyApplication.state = 1;
        loginView.getInfoSUCCESS(null);
    }

    @Override
    public void getListSUCCESS(String suc) {
        info.put("logincode", (String) SharedPreferencesUtils.getParam(context,"logincode",""));
        loginModel.needLoginPirture(info.get("username"),this);
    }

    @Override
    public void getFAIL(String err) {
        info.clear();
        loginView.showToast(err);
    }

    @Override
    public void getERROR() {
        info.clear();
        loginView.showToast(context.getResources().getString(R.string.network_error));
    }

    @Override
    public void needPictrue() {
        loginView.getListSUCCESS(null);
    }

    @Override
    public void notNeedPictrue() {
        loginModel.ClickLogin(info);
    }
}

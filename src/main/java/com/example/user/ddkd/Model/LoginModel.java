/*
 * Sends the login requests: password login, fetching a login code, SMS login and checking whether
 * a picture check is needed for a mobile number. Results go to the IRequestResultListener given at
 * construction, except the success of the picture check, which goes to a CheckNeedPictrueListener
 * passed with each call. getLoginCode saves its result in shared preferences under "logincode" and
 * then notifies the listener with null. A caller therefore reads the code back from preferences,
 * not from the callback.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.View.IRequestResultListener;
import com.example.user.ddkd.utils.RequestUtil;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import java.util.Map;

public class LoginModel {
    private Context mContext;
    private Gson gson;
    private IRequestResultListener listener;
    public LoginModel(IRequestResultListener mlistener,Context mcontext){
        mContext = mcontext;
        listener = mlistener;
        gson = new Gson();
    }
    /**
     * Puts "action" = "login" into the caller's own map before sending, which replaces any action
     * already there and leaves the caller's map changed. There is no try/catch, so an exception
     * while the request is built reaches the caller.
     */
    public void ClickLogin(final Map<String,String> params){
        params.put("action",  "login");
        new RequestUtil(mContext).builder()
                .add(params)
                .request("POST", new RequestUtil.RequestListener() {
                    @Override
                    public void success(String response) {
                        listener.getSUCCESS(response);
                    }
                    @Override
                    public void fail(String response) {
                        listener.getFAIL(response);
                    }

                    @Override
                    public void error() {
                       listener.getERROR();
                    }

                    @Override
                    public void yididenglu() {
                        listener.yididenglu();
                    }
                });
    }
    public void getLoginCode() {
        new RequestUtil(mContext).builder()
                .add("action", "logincode")
                .request("GET",
                        new RequestUtil.RequestListener() {
                            @Override
                            public void success(String result) {
                                    // Drops the first and last characters of the reply, so
                                    // "\"ab12\"" becomes "ab12". A reply shorter than two
                                    // characters makes substring throw inside this callback.
                                    SharedPreferencesUtils.setParam(mContext,"logincode",result.substring(1,result.length()-1));
                                    // Passes null because the code has already been stored under
                                    // "logincode"; the listener must read it from there.
                                    listener.getListSUCCESS(null);
                            }

                            @Override
                            public void fail(String result) {
                                   listener.getFAIL(result);
                            }

                            @Override
                            public void error() {
                                    listener.getERROR();
                            }
                            @Override
                            public void yididenglu() {
                                   listener.yididenglu();
                            }
                        });
    }
    /**
     * The map is sent unchanged, so it must already carry its action, and the yididenglu outcome
     * is ignored.
     */
    public void SmsLogin(final Map<String, String> params){
        try{
            new RequestUtil(mContext).builder()
                    .add(params)
                    .request("POST",
                            new RequestUtil.RequestListener() {
                                @Override
                                public void success(String result) {
                                         listener.getSUCCESS(result);
                                }

                                @Override
                                public void fail(String result) {
                                        listener.getFAIL(result);
                                }

                                @Override
                                public void error() {
                                       listener.getERROR();
                                }

                                @Override
                                public void yididenglu() {

                                }
                            });
        }catch (Exception e){
            Log.e(">>>>>>","SMSLogin Exception:"+e.getMessage());
        }
    }

    public interface CheckNeedPictrueListener{
        void needPictrue();
        void notNeedPictrue();
    }

    /**
     * Failures and errors are reported to the constructor's listener, not to needlistener, so a
     * caller waiting only on needlistener gets no reply in those cases.
     */
    public void needLoginPirture(String mobile,final CheckNeedPictrueListener needlistener){
        try{
            new RequestUtil(mContext).builder()
                    .add("action", "checkauth")
                    .add("username", mobile)
                    .request("GET",
                            new RequestUtil.RequestListener() {
                                @Override
                                public void success(String result) {
                                     // parseBoolean is true only for "true" in any letter case, so
                                     // "TRUE" selects needPictrue while "1", a quoted "\"true\""
                                     // or any other text selects notNeedPictrue.
                                     if (Boolean.parseBoolean(result)){
                                         needlistener.needPictrue();
                                     }else {
                                         needlistener.notNeedPictrue();
                                     }
                                }

                                @Override
                                public void fail(String result) {
                                     listener.getFAIL(result);
                                }

                                @Override
                                public void error() {
                                    listener.getERROR();
                                }

                                @Override
                                public void yididenglu() {

                                }
                            });
        }catch (Exception e){
            Log.e(">>>>>>>>","Login NeedLoginPirture Exception:"+e.getMessage());
        }
    }
}

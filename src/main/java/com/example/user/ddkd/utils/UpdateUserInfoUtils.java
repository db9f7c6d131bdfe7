/*
 * Fetches the worker's account through the "ks.worker.userinfo" action and copies its fields into
 * SharedPreferences via SharedPreferencesUtils.setParam. Both entry points share the stored
 * context and one Gson instance. UpdateUserInfo gives feedback only as a toast on fail, while
 * UpdateUserInfoWithResult routes every RequestListener callback to an UpdateUser_Result method.
 * Each first cancels queued requests carrying the same tag, then parses the reply in two steps:
 * the AccountInfo, then its user part re-serialised and read as UserInfo.
 */
package com.example.user.ddkd.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.R;
import com.example.user.ddkd.bean.AccountInfo;
import com.example.user.ddkd.bean.UserInfo;
import com.google.gson.Gson;

public class UpdateUserInfoUtils {
    /**
     * Used for preference writes, toasts and string lookups inside callbacks that run after the
     * request returns, so it must still be usable then.
     */
    private Context context;
    private Gson gson;
    public UpdateUserInfoUtils(Context context){
        this.context=context;
          gson=new Gson();
    }
    public void UpdateUserInfo(){

        // Clears requests on the app-wide queue tagged "ks.worker.userinfo" before a new one is
        // sent.
        MyApplication.getQueue().cancelAll("ks.worker.userinfo");
        new RequestUtil(context)
                .builder()
                .add("action", "ks.worker.userinfo")
                .request("GET", new RequestUtil.RequestListener() {
                    @Override
                    public void success(String result) {

                        // Gson yields null for an empty body, and in that case no preference is
                        // written.
                        AccountInfo accountInfo = gson.fromJson(result, AccountInfo.class);
                        if (accountInfo != null) {

                            // Serialising the user part and parsing it again turns whatever
                            // getUser returns into a typed UserInfo.
                            String userJson = gson.toJson(accountInfo.getUser());
                            UserInfo userInfo = gson.fromJson(userJson, UserInfo.class);
                            SharedPreferencesUtils.setParam(context,"isVerifyStuCard", accountInfo.isVerifyStuCard());
                            SharedPreferencesUtils.setParam(context,"isVerifyIdCard", accountInfo.isVerifyIdCard());
                            SharedPreferencesUtils.setParam(context,"isAppointWorker", accountInfo.isAppointWorker());
                            SharedPreferencesUtils.setParam(context,"level",accountInfo.getLevel());
                            SharedPreferencesUtils.setParam(context,"credit",accountInfo.getCredit());
                            SharedPreferencesUtils.setParam(context,"avaStart",accountInfo.getAvaStart());
                            SharedPreferencesUtils.setParam(context,"totalOrders",accountInfo.getTotalOrders());
                            SharedPreferencesUtils.setParam(context,"toDayOrders",accountInfo.getToDayOrders());
                            // "register_status" and "register_state" both take getState, so after
                            // an update the two keys hold the same value.
                            SharedPreferencesUtils.setParam(context,"register_status",accountInfo.getState());
                            SharedPreferencesUtils.setParam(context,"isCourier",accountInfo.isCourier());

                            SharedPreferencesUtils.setParam(context,"schoolName",accountInfo.getSchoolName());
                            SharedPreferencesUtils.setParam(context,"ustate",accountInfo.getUstate());
                            SharedPreferencesUtils.setParam(context,"_id",accountInfo.get_id());
                            SharedPreferencesUtils.setParam(context,"register_state",accountInfo.getState());


                            // points, money, volume and sex are written whatever their values,
                            // unlike the guarded keys below.
                            SharedPreferencesUtils.setParam(context,"points",userInfo.getPoints());
                            SharedPreferencesUtils.setParam(context,"money",userInfo.getMoney());
                            SharedPreferencesUtils.setParam(context,"volume",userInfo.getVolume());
                            // realname, schoolTime and imageuri are written only when non-empty,
                            // so an empty field keeps the previously stored value instead of
                            // clearing it.
                            if (!TextUtils.isEmpty(userInfo.getRealname())){
                                SharedPreferencesUtils.setParam(context,"realname",userInfo.getRealname());
                            }

                            SharedPreferencesUtils.setParam(context,"sex",userInfo.getSex());
                            if (!TextUtils.isEmpty(userInfo.getSchoolTime())){
                                SharedPreferencesUtils.setParam(context,"schoolTime",userInfo.getSchoolTime());
                            }
                            if (userInfo.getHeadicon()!=null&&!TextUtils.isEmpty(userInfo.getHeadicon()))
                            {
                                // The stored image address is the head icon path appended to a
                                // fixed host prefix.
                                SharedPreferencesUtils.setParam(context,"imageuri","http://cdn.app.example"+userInfo.getHeadicon());
                            }



                            // Concatenating with "" stores each of these as a String; a null field
                            // becomes the text "null".
                            SharedPreferencesUtils.setParam(context,"username",""+userInfo.getUsername());
                            SharedPreferencesUtils.setParam(context,"phone",""+userInfo.getMobile());
                            SharedPreferencesUtils.setParam(context,"stel",""+userInfo.getStel());
                            SharedPreferencesUtils.setParam(context,"uuid",""+userInfo.get_id());
                            // "loginstatic" is set to "1" after all profile keys are written.
                            SharedPreferencesUtils.setParam(context,"loginstatic","1");
                        }
                    }

                    @Override
                    public void fail(String msg) {
                        // The server message is shown as a short toast. error and yididenglu do
                        // nothing here, so those outcomes leave stored values untouched and the
                        // caller is not told.
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void error() {

                    }

                    @Override
                    public void yididenglu() {

                    }
                });
    }


    /**
     * Writes the same keys as UpdateUserInfo but reports the outcome through uir. UPDATE_SUCCESS
     * is sent only after every key is written; a null parse reports UPDATE_FAIL.
     */
    public void UpdateUserInfoWithResult(final UpdateUser_Result uir){

        // Same cancel as in UpdateUserInfo; both methods use one tag, so a call to either one
        // clears queued requests from the other.
        MyApplication.getQueue().cancelAll("ks.worker.userinfo");
        new RequestUtil(context)
                .builder()
                .add("action", "ks.worker.userinfo")
                .request("GET", new RequestUtil.RequestListener() {
                    @Override
                    public void success(String result) {

                        AccountInfo accountInfo = gson.fromJson(result, AccountInfo.class);
                        // The parsing and key writes below match UpdateUserInfo except for the
                        // order of the guarded keys.
                        if (accountInfo != null) {

                            String userJson = gson.toJson(accountInfo.getUser());
                            UserInfo userInfo = gson.fromJson(userJson, UserInfo.class);
                            SharedPreferencesUtils.setParam(context,"isVerifyStuCard", accountInfo.isVerifyStuCard());
                            SharedPreferencesUtils.setParam(context,"isVerifyIdCard", accountInfo.isVerifyIdCard());
                            SharedPreferencesUtils.setParam(context,"isAppointWorker", accountInfo.isAppointWorker());
                            SharedPreferencesUtils.setParam(context,"level",accountInfo.getLevel());
                            SharedPreferencesUtils.setParam(context,"credit",accountInfo.getCredit());
                            SharedPreferencesUtils.setParam(context,"avaStart",accountInfo.getAvaStart());
                            SharedPreferencesUtils.setParam(context,"totalOrders",accountInfo.getTotalOrders());
                            SharedPreferencesUtils.setParam(context,"toDayOrders",accountInfo.getToDayOrders());
                            SharedPreferencesUtils.setParam(context,"register_status",accountInfo.getState());
                            SharedPreferencesUtils.setParam(context,"isCourier",accountInfo.isCourier());
                            SharedPreferencesUtils.setParam(context,"schoolName",accountInfo.getSchoolName());
                            SharedPreferencesUtils.setParam(context,"ustate",accountInfo.getUstate());
                            SharedPreferencesUtils.setParam(context,"_id",accountInfo.get_id());
                            SharedPreferencesUtils.setParam(context,"register_state",accountInfo.getState());
                            SharedPreferencesUtils.setParam(context,"points",userInfo.getPoints());
                            SharedPreferencesUtils.setParam(context,"money",userInfo.getMoney());
                            SharedPreferencesUtils.setParam(context,"volume",userInfo.getVolume());

                            if (userInfo.getHeadicon()!=null&&!TextUtils.isEmpty(userInfo.getHeadicon()))
                            {
                                SharedPreferencesUtils.setParam(context,"imageuri","http://cdn.app.example"+userInfo.getHeadicon());
                            }
                            if (!TextUtils.isEmpty(userInfo.getRealname())){
                                SharedPreferencesUtils.setParam(context,"realname",userInfo.getRealname());
                            }

                            SharedPreferencesUtils.setParam(context,"sex",userInfo.getSex());
                            if (!TextUtils.isEmpty(userInfo.getSchoolTime())){
                                SharedPreferencesUtils.setParam(context,"schoolTime",userInfo.getSchoolTime());
                            }

                            SharedPreferencesUtils.setParam(context,"username",""+userInfo.getUsername());
                            SharedPreferencesUtils.setParam(context,"phone",""+userInfo.getMobile());
                            SharedPreferencesUtils.setParam(context,"stel",""+userInfo.getStel());
                            SharedPreferencesUtils.setParam(context,"uuid",""+userInfo.get_id());
                            SharedPreferencesUtils.setParam(context,"loginstatic","1");



                            uir.UPDATE_SUCCESS();
                        } else {
                            // A null parse is reported with the network_error resource string, the
                            // same text error() uses.
                            uir.UPDATE_FAIL(context.getResources().getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void fail(String msg) {

                        // The server message is passed through unchanged.
                        uir.UPDATE_FAIL(msg);
                    }

                    @Override
                    public void error() {
                        uir.UPDATE_FAIL(context.getResources().getString(R.string.network_error));
                    }

                    @Override
                    public void yididenglu() {
                        // Maps yididenglu to YDDL; no preference is written on this path.
                        uir.YDDL();
                    }
                });
    }



    /**
     * Callbacks for UpdateUserInfoWithResult. Exactly one of them is called per response.
     */
    public interface UpdateUser_Result{
        void UPDATE_SUCCESS();
        /**
         * msg is either the server's text or the network_error string, depending on which callback
         * fired.
         */
        void UPDATE_FAIL(String msg);
        void YDDL();
    }
}

/*
 * Sends the requests for checking whether a phone number is registered, fetching a login code,
 * submitting registration data and a picture, resetting a password and registering a worker. Most
 * methods build a request with RequestUtil, map its success, fail and error callbacks onto a
 * caller-supplied listener, and log and swallow any exception thrown while sending. The yididenglu
 * callback is left empty in every request here. SubmitPictures instead hands an xUtils
 * RequestParams to UploadNewUtil, carrying a stored token as its Authorization header.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.utils.RequestUtil;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.utils.UploadNewUtil;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.Map;

public class ZhuCeAndForgetModelImpl{
    private Context context;

    public ZhuCeAndForgetModelImpl(Context mContext){
        this.context=mContext;
    }

    /**
     * 检查手机号是否已存在
     * @param phone
     * @param listener
     */
    public void checkPhone(String phone,final checkPhoneListener listener){
        try {
            new RequestUtil(context).builder()
                    .add("action", "checkphone")
                    .add("mobile", phone)
                    .add("type", "worker")
                    .request("GET", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String response) {
                            // Boolean.parseBoolean is true only for the text true in any letter
                            // case, so a body of TRUE calls isExist, while 1 or yes calls
                            // notExist.
                            if(Boolean.parseBoolean(response)){
                                listener.isExist();
                            }else{
                                listener.notExist();
                            }
                        }

                        @Override
                        public void fail(String msg) {
                            listener.checkPhoneFAIL(msg);
                        }

                        @Override
                        public void error() {
                            listener.checkPhoneError();
                        }

                        @Override
                        public void yididenglu() {

                        }
                    });
        }catch (Exception e){
            Log.e(">>>>>>>","zhuceModel checkphone Exception:"+e.getMessage());
        }
    }

    /**
     * Only one of isExist and notExist is called per successful check. Failures go to the other
     * two callbacks.
     */
    public interface checkPhoneListener{
        void isExist();
        void notExist();
        void checkPhoneFAIL(String msg);
        void checkPhoneError();
    }

    /**
     * The code comes back as the raw response body in getSUCCESS. No parameters beyond the action
     * are sent.
     */
    public void getLoginCode(final GetLoginCodeListener listener){
        try {
            new RequestUtil(context).builder()
                    .add("action", "logincode")
                    .request("GET", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String response) {
                            listener.getSUCCESS(response);
                        }

                        @Override
                        public void fail(String msg) {
                            listener.getFAIL(msg);
                        }

                        @Override
                        public void error() {
                            listener.getERROR();
                        }

                        @Override
                        public void yididenglu() {

                        }
                    });
        }catch (Exception e) {
            Log.i(">>>>>>>", "Regist getLoginCode Exception:" + e.getMessage());
        }
    }

    public interface GetLoginCodeListener{
        void getSUCCESS(String code);
        void getFAIL(String msg);
        void getERROR();
    }
    /**
     * 上传数据
     */
    public void SubmitData(Map<String,String> map, final SSubmitPicturesListener sSubmitPicturesListener){
        try {
            // Writes the action into the caller's map, replacing any action key it already held,
            // so the map stays changed after the call returns.
            map.put("action","ks.worker.reginfo");
            new RequestUtil(context).builder()
                    .add(map)
                    .request("POST", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String response) {
                            // The response body is not used, and success is reported without data.
                            sSubmitPicturesListener.commitDataSUCCESS();
                        }

                        @Override
                        public void fail(String msg) {
                            sSubmitPicturesListener.commitDataFAIL(msg);
                        }

                        @Override
                        public void error() {
                            sSubmitPicturesListener.ERROR();
                        }

                        @Override
                        public void yididenglu() {

                        }
                    });
        }catch (Exception e){
            Log.e(">>>>>>>","Commit registerInfo Exception:"+e.getMessage());
        }
    }

    /**
     * 上传图片
     */
    public void SubmitPictures(File file, final SSubmitPicturesListener sSubmitPicturesListener){
        // This method has no try block, so an exception from reading preferences or starting the
        // upload reaches the caller instead of being logged.
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("file", file);
        // The token and appid are read from SharedPreferences on each call. The cast assumes the
        // token was stored as a String, or a ClassCastException is thrown.
        requestParams.addHeader("Authorization", (String) SharedPreferencesUtils.getParam(context, "token", ""));
        // Progress and result callbacks on the listener are left to UploadNewUtil, and this method
        // makes none itself.
        new UploadNewUtil().uploadMethod(requestParams,"https://gateway.example/api/privateUpload?appid="+SharedPreferencesUtils.getParam(context,"appid",""),sSubmitPicturesListener);
    }


    /**
     * One listener type serves both SubmitData and SubmitPictures. SubmitData uses
     * commitDataSUCCESS, commitDataFAIL and ERROR, while the SubmitPictures callbacks come from
     * UploadNewUtil.
     */
    public interface SSubmitPicturesListener{
        void onLoading(long total, long current, boolean isUploading);
        void ERROR();
        void SUCCESS(String picUrl);
        void UPLOAD_FAIL();
        void yididenglu();
        void onFailure();
        void onException();
        void commitDataSUCCESS();
        void commitDataFAIL(String msg);
    }

    /**
     * The forgot action is added before the caller's map entries. Unlike SubmitData, this method
     * does not write into the map.
     */
    public void UpdatePsw(Map<String, String> map, final ChangeAndRegistListener updateListener){
        try {
            new RequestUtil(context).builder()
                    .add("action", "forgot")
                    .add(map)
                    .request("POST", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String response) {
                            updateListener.Success();
                        }
                        @Override
                        public void fail(String msg) {
                            // The server's fail message is dropped here, because Failure takes no
                            // argument.
                            updateListener.Failure();
                        }
                        @Override
                        public void error() {
                            updateListener.Error();
                        }

                        @Override
                        public void yididenglu() {

                        }
                    });
        }catch (Exception e){
            Log.e(">>>>>>>>","UpdatePassword Exception:"+e.getMessage());
        }

    }

    /**
     * No action is added here, so the caller's map must supply every request parameter, the action
     * included.
     */
    public void Worker_Regist(Map<String, String> map, final ChangeAndRegistListener listener) {
        try {
            new RequestUtil(context).builder()
                    .add(map)
                    .request("POST", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String response) {
                            listener.registSUCCESS();
                        }

                        @Override
                        public void fail(String msg) {
                            listener.registFAIL(msg);
                        }

                        @Override
                        public void error() {
                            // Only this error path also writes a log line. The other methods log
                            // only thrown exceptions.
                            listener.registERROR();
                            Log.e(">>>>>", "Worker_Regist Exception");
                        }

                        @Override
                        public void yididenglu() {

                        }
                    });
        }catch (Exception e){
            Log.e(">>>>>>>","Worker_Regist Exception:"+e.getMessage());
        }
    }

    /**
     * UpdatePsw uses the first three callbacks and Worker_Regist the last three, so one
     * implementation can serve both.
     */
    public interface ChangeAndRegistListener{
        void Success();
        void Failure();
        void Error();
        void registSUCCESS();
        void registFAIL(String msg);
        void registERROR();
    }
}

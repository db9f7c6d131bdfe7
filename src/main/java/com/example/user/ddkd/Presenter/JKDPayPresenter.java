/*
 * Connects an activity to JKDPayModel for three express requests: fetching a courier's info,
 * uploading a parcel weight and calculating a price. The public methods only forward their
 * arguments to the model. Results come back through the OnJKDPayListener callbacks, where JSON
 * bodies are parsed with Gson into ExpressInfo and handed to IJKDPayView, and failures become view
 * error calls or toasts. A relogin callback goes to the activity's LoginOutTimeImpl.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;
import android.text.TextUtils;

import com.example.user.ddkd.Model.JKDPayModel;
import com.example.user.ddkd.View.IJKDPayView;
import com.example.user.ddkd.View.LoginOutTimeImpl;
import com.example.user.ddkd.bean.ExpressInfo;
import com.google.gson.Gson;

public class JKDPayPresenter implements JKDPayModel.OnJKDPayListener {

    private Context mContext;

    private JKDPayModel jkdPayModel;

    private Gson gson;

    private IJKDPayView ijkdPayView;

    private LoginOutTimeImpl loginOutTime;

    /**
     * The same Context is cast to IJKDPayView and to LoginOutTimeImpl, so the activity must
     * implement both or construction throws ClassCastException; the model gets this presenter as
     * its listener.
     */
    public JKDPayPresenter(Context mContext) {
        this.mContext = mContext;
        ijkdPayView = (IJKDPayView) mContext;
        loginOutTime = (LoginOutTimeImpl) mContext;
        jkdPayModel = new JKDPayModel(mContext,this);
        gson = new Gson();
    }

    public void getExpressInfo(String expressId,String orderid){
        jkdPayModel.GetExpressInfo(expressId,orderid);
    }

    public void upLoadExpressInfo(String orderId,double weight){
        jkdPayModel.UpLoadExpressInfo(orderId,weight);
    }

    public void calculationExpressInfo(String schoolId,double weight,String orderId){
        jkdPayModel.CalculationExpressInfo(schoolId,weight,orderId);
    }

    @Override
    public void getExpressInfoSUCCESS(String suc) {
        // An empty body or the text "null" goes down the failure path with a fixed message, so the
        // view handles it the same way as a failure reported by the server.
        if (TextUtils.isEmpty(suc)||suc.equals("null")){
                getExpressInfoFAIL("获取快递公司信息失败");
        }else {
            ExpressInfo expressInfo = gson.fromJson(suc,ExpressInfo.class);
            ijkdPayView.getExpressInfo(expressInfo);
        }
    }

    @Override
    public void getExpressInfoFAIL(String err) {
        ijkdPayView.getExpressFAIL(err);
    }

    @Override
    public void getExpressInfoERROR() {
        ijkdPayView.showToast("无法连接到服务器，请检查你的网络或重试");
    }

    @Override
    public void yididenglu() {
        loginOutTime.loginOutTime();
    }

    @Override
    public void upLoadSUCCESS(String msg) {
        ijkdPayView.uploadexpressSUCCESS(msg);
    }

    @Override
    public void upLoadError() {
        ijkdPayView.uploadexpressFAIL("无法连接至服务器，请检查你的网络或重试");
    }

    @Override
    public void upLoadFail(String err) {
        ijkdPayView.uploadexpressFAIL(err);
    }

    @Override
    public void calculationSUCCESS(String result) {
        // An empty body or the literal text "null" is treated as a failed calculation.
        if (TextUtils.isEmpty(result)||result.equals("null")){
            calculationFAIL();
        }else {
            ExpressInfo info = gson.fromJson(result,ExpressInfo.class);
            // Only the price from the parsed ExpressInfo is forwarded; its other fields are
            // dropped.
            ijkdPayView.calculationSUCCESS(info.getPrice());
        }
    }

    @Override
    public void calculationFAIL() {
        ijkdPayView.showToast("获取数据失败，请检查您的网络连接或重试");
    }

    @Override
    public void calculationERROR() {
        ijkdPayView.showToast("无法连接至服务器，请检查您的网络连接或重试");
    }
}

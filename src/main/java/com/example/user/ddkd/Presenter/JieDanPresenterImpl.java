/*
 * Drives the order-taking screen by asking JieDanModelImpl for the order pool, order grabbing,
 * credit, per-order-type switches, announcements and the app version. The JSON answers are turned
 * into beans for IJieDanView or into SharedPreferences values. Request parameters are built in one
 * shared infoMap that is cleared before each use. Each callback that touches the view checks
 * iJieDanView for null first, so after RemoveView later answers only update preferences or
 * storage; relogin events go to the activity's LoginOutTimeImpl.
 */
package com.example.user.ddkd.Presenter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.Model.JieDanModelImpl;
import com.example.user.ddkd.Model.SProveModel;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.IJieDanView;
import com.example.user.ddkd.View.LoginOutTimeImpl;
import com.example.user.ddkd.bean.AnnounceInfo;
import com.example.user.ddkd.bean.CreditInfo;
import com.example.user.ddkd.bean.OnsStateInfo;
import com.example.user.ddkd.bean.QOrderInfo;
import com.example.user.ddkd.bean.VersionInfo;
import com.example.user.ddkd.utils.JsonMemoryUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.utils.SysMsgUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class JieDanPresenterImpl implements JieDanModelImpl.jieDanLinstener{

    private JieDanModelImpl iJieDanModel;

    private SProveModel model;

    private Gson gson;

    private IJieDanView iJieDanView;

    private LoginOutTimeImpl loti;

    private Context context;

    private DecimalFormat decimalFormat;

    private Map<String,QOrderInfo> map;

    private Map<String,String> infoMap;

    public JieDanPresenterImpl(Activity view){
        // The Activity is cast to IJieDanView and to LoginOutTimeImpl, so it must implement both.
        iJieDanView               = (IJieDanView) view;
        context                   = view;
        loti                      = (LoginOutTimeImpl) view;
        map                       = new HashMap<>();
        iJieDanModel              = new JieDanModelImpl(view,this);
        model                     = new SProveModel(context);
        // Pattern "0" prints numbers with no decimal places; it builds the ons: preference keys.
        decimalFormat             = new DecimalFormat("0");
        gson                      = new Gson();
        infoMap                   = new HashMap<>();
    }

    public void getCreditInfo(){
        iJieDanModel.GetCreditInfo();
    }

    public void getOnsInfo(){
        iJieDanModel.GetOnsInfo();
    }

    public void GetOsMessageInfo(long timestamp){
        iJieDanModel.Volley_GetAnnoMsg(timestamp);
    }

    /**
     * The view is told the grab has started before the request goes out; the answer comes back as
     * ROB_SUCCESS, ROB_FAIL or ROB_ERROR carrying the order id, which the view uses to find the
     * item.
     */
    public void RobOrder(QOrderInfo orderinfo){
        if (iJieDanView!=null){
            iJieDanView.setStartListAndItemViewState(orderinfo);
        }
        // Clearing first keeps keys from an earlier request, such as schoolId, out of this one.
        infoMap.clear();
        infoMap.put("action","ks.worker.robOrder");
        infoMap.put("orderId",orderinfo.get_id());
        infoMap.put("regId",(String)SharedPreferencesUtils.getParam(context,"XGtoken",""));
        iJieDanModel.RobOrder(infoMap);
    }

    public void getBespeakOrder(){
        infoMap.clear();
        infoMap.put("action","ks.worker.order_pool");
        // The school id saved under "did" selects which pool is fetched, with an empty string if
        // none was saved.
        infoMap.put("schoolId", (String) SharedPreferencesUtils.getParam(context, "did", ""));
        iJieDanModel.getBespeakOrder(infoMap);
    }

    /**
     * After this the callbacks leave the view alone, so a response that arrives late is dropped.
     */
    public void RemoveView(){
        iJieDanView = null;
    }

    public void getVersion(){
        iJieDanModel.getVersion();
    }

    @Override
    public void GD_MSG_NODATA() {
        // A null list is how the view learns that the pool has no orders.
        if (iJieDanView!=null){
            iJieDanView.setGDListInfo(null);
        }
    }

    @Override
    public void GD_MSG_SUCCESS(String infos) {
            List<QOrderInfo> list = gson.fromJson(infos, new TypeToken<LinkedList<QOrderInfo>>() {}.getType());
            if (iJieDanView!=null){
                iJieDanView.setGDListInfo(list);
            }
    }

    @Override
    public void ROB_SUCCESS(String orderId) {
            if (iJieDanView!=null){
                // State codes passed to the view: 1 for a won grab, 0 for a refused one, 3 for a
                // connection error.
                iJieDanView.setEndListAndItemViewState(1, orderId);
            }
    }

    @Override
    public void ROB_FAIL(String orderId) {
            if (iJieDanView!=null){
                iJieDanView.setEndListAndItemViewState(0, orderId);
            }
    }

    @Override
    public void ROB_ERROR(String orderId) {
        if (iJieDanView!=null){
            iJieDanView.setEndListAndItemViewState(3, orderId);
        }
    }

    @Override
    public void showToast(String s) {
        if (iJieDanView!=null){
            iJieDanView.showToast(s);
        }
    }

    @Override
    public void showToastERROR() {
        if (iJieDanView!=null){
            iJieDanView.showToast(context.getResources().getString(R.string.network_error));
        }
    }

    @Override
    public void getCreditInfoSUCCESS(String suc) {
        CreditInfo creditInfo = gson.fromJson(suc,CreditInfo.class);
        // Credit and rank are cast to int before being stored, so any fractional part is dropped.
        SharedPreferencesUtils.setParam(context,"credit", (int) creditInfo.getCredit());
        SharedPreferencesUtils.setParam(context,"rank", (int) creditInfo.getRank());
    }

    @Override
    public void checkVersionSUCCESS(String suc) {
        VersionInfo versionInfo = gson.fromJson(suc,VersionInfo.class);
        if (iJieDanView!=null){
            iJieDanView.checkVersionSUCCESS(versionInfo);
        }
    }

    @Override
    public void checkVersionFAIL(String s) {
        Log.e(">>>>>>>>","检查版本号失败");
    }

    @Override
    public void checkVersionERROR() {
        Log.e(">>>>>>>>","检查版本错误");
    }

    public void loginOutTime(){
        loti.loginOutTime();
    }

    @Override
    public void getOnsInfoSUCCESS(String suc) {
        List<OnsStateInfo> funList = gson.fromJson(suc,new TypeToken<LinkedList<OnsStateInfo>>(){}.getType());
        // Each entry is stored under "ons:" plus its order type with no decimals, e.g. order type
        // 2 or 2.0 gives "ons:2", with its pass flag as value; the view is then told to reread
        // these states.
        if (funList.size() != 0){
            for (OnsStateInfo info : funList){
                SharedPreferencesUtils.setParam(context,"ons:"+decimalFormat.format(info.getOrderType()),info.isPass());
            }
        }
        if (iJieDanView!=null){
            iJieDanView.getOnsInfoState();
        }
    }

    @Override
    public void getMsgSuccess(String suc) {
        final List<AnnounceInfo> OsMsgInfoList = gson.fromJson(suc,new TypeToken<LinkedList<AnnounceInfo>>(){}.getType());
        // The current time in milliseconds is stored under the user's uuid before the messages are
        // saved.
        JsonMemoryUtils.getInstance(context).setInfo((String) SharedPreferencesUtils.getParam(context,"uuid",""),String.valueOf(System.currentTimeMillis()));
        if (OsMsgInfoList.size()!=0) {
            // Saving runs on a new thread so the caller does not wait on storage; the list is
            // final so the Runnable can read it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SysMsgUtils.getInstance(context).saveAllMsg(OsMsgInfoList);
                }
            }).start();
        }
    }

    @Override
    public void yididenglu() {
        loti.loginOutTime();
    }
}

/*
 * Runs a screen that shows order amounts and add-on functions and sends courier applications.
 * ChangMaxModel makes the requests and answers through the ChangeMaxListener callbacks on this
 * presenter. The appointment amounts are not passed to the view directly: getInfo_SUCCESS writes
 * them to SharedPreferences and then calls the view's getAppointInfo, which takes no arguments.
 * The Context must implement IChangeMaxView.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.Model.ChangMaxModel;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.IChangeMaxView;
import com.example.user.ddkd.bean.FunctionInfo;
import com.example.user.ddkd.bean.MaxAmountInfo;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

public class ChangeMaxPresenter implements ChangMaxModel.ChangeMaxListener {

    private IChangeMaxView changeMaxView;
    private ChangMaxModel changMaxModel;
    private Context mContext;
    private Gson gson;

    public ChangeMaxPresenter(Context mContext)
    {
        this.mContext = mContext;
        this.changeMaxView = (IChangeMaxView) mContext;
        changMaxModel = new ChangMaxModel(mContext,this);
        gson = new Gson();
    }

    public void GetAddonsinfo()
    {
        changMaxModel.getAddonsinfo();
    }

    public void GetAppointInfo()
    {
        changMaxModel.getAppointInfo();
    }

    /**
     * onsId goes to the model unchanged. The outcome returns as applySUCCESS or applyFAIL, which
     * map to becomeCourierSUCCESS or becomeCourierFAIL on the view.
     */
    public void BecomeCourierRequest(String onsId)
    {
        changMaxModel.ApplyCourierRequest(onsId);
    }

    @Override
    public void getInfo_SUCCESS(String s) {
        // The reply is parsed as a single JSON object rather than an array.
        MaxAmountInfo appointInfo = gson.fromJson(s,MaxAmountInfo.class);
        // Code that reads these values must use the keys MaxAmount, Todayamount, Sumamount and
        // Cancelamount. All four setParam calls finish before the view is notified.
        SharedPreferencesUtils.setParam(mContext,"MaxAmount",appointInfo.getCur());
        SharedPreferencesUtils.setParam(mContext,"Todayamount",appointInfo.getGain());
        SharedPreferencesUtils.setParam(mContext,"Sumamount",appointInfo.getTotal());
        SharedPreferencesUtils.setParam(mContext,"Cancelamount",appointInfo.getCancel());
        changeMaxView.getAppointInfo();
    }

    @Override
    public void getOnsInfo(String s)
    {
        // The JSON array of FunctionInfo goes to the view unchanged, and an empty array gives an
        // empty list.
        List<FunctionInfo> functionList  = gson.fromJson(s,new TypeToken<LinkedList<FunctionInfo>>(){}.getType());
        changeMaxView.GetAddonsInfo(functionList);
    }

    @Override
    public void CommitResultSUCCESS() {
        // A successful commit is only logged, and the view is not told.
        Log.i(">>>>>>>>>","commit answer result success");
    }

    @Override
    public void getFAIL(String err)
    {
        changeMaxView.showToast(err);
    }

    @Override
    public void getERROR() {
        changeMaxView.showToast(mContext.getResources().getString(R.string.network_error));
    }

    @Override
    public void applySUCCESS() {
        changeMaxView.becomeCourierSUCCESS();
    }

    @Override
    public void applyFAIL() {
        changeMaxView.becomeCourierFAIL();
    }

    @Override
    public void yididenglu() {
        changeMaxView.loginOutTime();
    }
}

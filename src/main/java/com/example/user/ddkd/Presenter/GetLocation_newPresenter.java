/*
 * Handles school location for a screen. StartLocation and StopLocation control the model's
 * locating, Success shows the first school in the reply, and getLocationInfoSUCCESS replaces the
 * locally stored school list. Both reply paths parse a JSON array of LocationInfo into
 * locaInfolist, so that field holds whichever reply arrived last. The Context must implement both
 * GetLocation_Viewimp and LoginOutTimeImpl, and the re-login signal goes to the LoginOutTimeImpl.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.Model.GetLocation_newModel;
import com.example.user.ddkd.Model.Operation_Model;
import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.GetLocation_Viewimp;
import com.example.user.ddkd.View.LoginOutTimeImpl;
import com.example.user.ddkd.bean.LocationInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GetLocation_newPresenter implements GetLocation_newModel.newGetLocationResultListener {


    private GetLocation_Viewimp getLocation_viewimp;
    private Context mContext;
    private GetLocation_newModel getLocationModel;
    private LoginOutTimeImpl lot;
    private List<LocationInfo> locaInfolist;
    private Operation_Model operation_model;
    /**
     * Holds the number of schools in the latest refresh reply and is written only in
     * getLocationInfoSUCCESS.
     */
    private int SchoolSize;
    private Gson gson;

    public GetLocation_newPresenter(Context mContext)
    {
        this.mContext = mContext;
        this.getLocation_viewimp =(GetLocation_Viewimp)mContext;
        this.getLocationModel = new GetLocation_newModel(mContext,this);
        this.lot = (LoginOutTimeImpl)mContext;
        this.operation_model = new Operation_Model(mContext);
        this.locaInfolist = new ArrayList<>();
        this.gson = new Gson();
    }

    public void StartLocation()
    {
        getLocationModel.startLocation(1);
    }

    public void StopLocation()
    {
        getLocationModel.stopLocation();
    }

    public void GetLoactionInfo()
    {
        getLocationModel.getSchoolList();
    }

    @Override
    public void Success(String s) {

        locaInfolist = gson.fromJson(s,new TypeToken<LinkedList<LocationInfo>>(){}.getType());
        // Only the first entry is used. The reply needs at least one element, because get(0) on an
        // empty list throws IndexOutOfBoundsException.
        getLocation_viewimp.setLocation(locaInfolist.get(0).getName(),locaInfolist.get(0).get_id());
    }

    @Override
    public void Fail(String err) {
        getLocation_viewimp.showToast("定位失败，请尝试手动选择");
        getLocation_viewimp.setLocation("定位失败","");
        // The view first gets a toast and a failure label with an empty id, and only then
        // errorGetLocation.
        getLocation_viewimp.errorGetLocation();
    }

    @Override
    public void yididenglu() {
         lot.loginOutTime();
    }

    @Override
    public void Error() {
        getLocation_viewimp.showToast(mContext.getResources().getString(R.string.network_error));
    }

    @Override
    public void transmitLocationInfo(double lat, double lon) {

    }

    @Override
    public void getLocationInfoSUCCESS(String info) {
        //解析json字符串获取我们的学校信息
        locaInfolist = gson.fromJson(info,new TypeToken<LinkedList<LocationInfo>>(){}.getType());
        // For example, a reply array of 12 schools sets SchoolSize to 12.
        SchoolSize = locaInfolist.size();

        //首先清空我们的数据库，然后将我们的新数据插入数据库中
        operation_model.deleteCity();
        // The anonymous Runnable can only capture a final or effectively final local, so the list
        // is copied into one here.
        final List<LocationInfo> schools = locaInfolist;
        // The insert runs on a new thread, so this method returns before the rows are stored.
        // deleteCity, in contrast, was already called on the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // Inserts this reply's list, which a later Success callback cannot replace.
                    boolean result = operation_model.insertCity(schools);
                    if(result)
                    {
                        Log.i(">>>>>>>>>>","insert schoolData success");
                        // The flag is set only when insertCity returns true. A false result or an
                        // exception leaves it unchanged.
                        MyApplication.isChangSchoolData = true;
                    }
                }catch(Exception e)
                {
                    // The exception is logged and not rethrown, so the view is not told that the
                    // insert failed.
                    Log.e(">>>>>","insert schoolData Exception:" + e.getMessage());
                }
            }
        }).start();
    }

    @Override
    public void getLocationFAIL(String err)
    {
        // When the refresh fails, the view is told first and then shows the server's message.
        getLocation_viewimp.RefalshDataFAIL();
        getLocation_viewimp.showToast(err);
    }
}

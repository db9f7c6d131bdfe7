/*
 * Refreshes the locally stored school list from the server in the background. onCreate computes
 * how many days have passed since the date stored under lastdate. onHandleIntent reads the local
 * row count before requesting the list, because the request's success handler compares that count
 * with the server's. When the counts differ, the stored rows are deleted and the new list is
 * inserted on a separate thread. MyApplication.isChangSchoolData is set true after a successful
 * response, and also when local data exists and fewer than seven days have passed.
 */
package com.example.user.ddkd.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.example.user.ddkd.Model.GetLocation_newModel;
import com.example.user.ddkd.Model.Operation_Model;
import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.bean.AllReponseInfo;
import com.example.user.ddkd.bean.LocationInfo;
import com.example.user.ddkd.utils.OutTimeUtils;
import com.example.user.ddkd.utils.RequestUtil;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import retrofit.Call;
import retrofit.Retrofit;
import retrofit.http.GET;
import retrofit.http.Header;

public class UpdateLocationService extends IntentService {
    private List<LocationInfo> operatonlist; //校区数据
    /**
     * Local row count read in onHandleIntent; 0 means no schools are stored.
     */
    private int dbSize;
    private Retrofit retrofit;
    private int SchoolSize;
    private Gson gson;
    private GetLocation_newModel newModel;
    private Operation_Model operation_model;
    private int nowdate;
    /**
     * Days since lastdate, counted by day of month with every month treated as 31 days.
     */
    private int difference;

    public UpdateLocationService() {
        super("UpdateLocationService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        operatonlist = new ArrayList<>();
        newModel = new GetLocation_newModel(getApplicationContext());
        operation_model = new Operation_Model(getApplicationContext());
        gson = new Gson();
        int lastdate = (int) SharedPreferencesUtils.getParam(this, "lastdate", 1);
        nowdate = Calendar.getInstance().get(Calendar.DATE);
        if (nowdate >= lastdate) {
            difference = nowdate - lastdate;
        } else {
            // Handles a month change: lastdate 28 and today 3 gives 31 - 28 + 3 = 6.
            difference = 31 - lastdate + nowdate;
        }


    }

    @Override
    protected void onHandleIntent(Intent intent) {
        dbSize = operation_model.selectAllCitySize();
        getSchoolList();
        // An empty table or a gap of seven or more days records today as the new lastdate;
        // lastdate 5 and today 12 gives 7, so lastdate becomes 12.
        if (dbSize != 0 && difference < 7) {
            MyApplication.isChangSchoolData = true;
        } else {
            SharedPreferencesUtils.setParam(this, "lastdate", nowdate);

        }

    }

    public void getSchoolList() {

        new RequestUtil(this).builder()
                .add("action", "ks.worker.school_list")
                .request("GET", new RequestUtil.RequestListener() {
                    @Override
                    public void success(String data) {
                        operatonlist = gson.fromJson(data, new TypeToken<LinkedList<LocationInfo>>() {
                        }.getType());
                        SchoolSize = operatonlist.size();
                        // Replacement is decided by count alone: equal sizes keep the existing
                        // rows.
                        if (dbSize != SchoolSize) {
                            operation_model.deleteCity();
                            // Rows are deleted on the current thread before the insert thread
                            // starts, so the table stays empty until the insert finishes; an
                            // insert failure is only logged.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        operation_model.insertCity(operatonlist);
                                    } catch (Exception e) {
                                        Log.e(">>>>>", "Insert School_Data Exception");
                                    }
                                }
                            }).start();

                        } else {
                            Log.i(">>>>>>", "now school data is New");

                        }
                        MyApplication.isChangSchoolData = true;
                    }

                    @Override
                    public void fail(String err) {
                        showToast(err);
                    }

                    @Override
                    public void error() {
                        showToast("无法连接到服务器，请检查你的网络或重试");
                    }

                    @Override
                    public void yididenglu() {
                        OutTimeUtils.getInstance(UpdateLocationService.this).LoginOutTime2(getApplicationContext(),true);
                    }
                });

    }

    private void showToast(String err) {
        Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(">>>>>", "Intent Service Complete");

    }

    /**
     * Retrofit declaration of a GET on school_list that sends its argument as the Authorization
     * header.
     */
    private interface GitHubService {
        @GET("school_list")
        Call<AllReponseInfo> getRespon(@Header("Authorization") String k);

    }
}

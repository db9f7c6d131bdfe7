/*
 * Gets a one-shot position from the Baidu location SDK and acts on it according to the mode passed
 * to startLocation. It either sends the position to the server on a background thread or hands the
 * raw coordinates to the listener; it also fetches the school list. startLocation configures a
 * high-accuracy, GPS-enabled client and starts it. The first non-null fix is stored as strings and
 * acted on, then stopLocation halts the client. Replies from the locate and school-list calls all
 * go to one newGetLocationResultListener.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.user.ddkd.utils.RequestUtil;

public class GetLocation_newModel {
    private Context mContext;
    private newGetLocationResultListener resultListener;
    private LocationClient mLocationClient = null;
    private BDLocationListener mListener;
    private LocationClientOption option;
    private String nowLatitude, nowLongitude;
    /**
     * True between start() and stop(); it prevents starting the client twice or stopping it when
     * idle.
     */
    private boolean mStart;
    /**
     * Default 0 means a fix is only stored, with no server call and no listener callback.
     */
    private int type = 0;

    /**
     * Leaves the location client, options and result listener null; startLocation and every result
     * callback rely on the two-argument constructor.
     */
    public GetLocation_newModel(Context context) {
        this.mContext = context;
    }

    public GetLocation_newModel(Context context, newGetLocationResultListener listener) {
        mContext = context;
        resultListener = listener;
        mListener = new MyLocationListener();
        mLocationClient = new LocationClient(context); //声明LocationClient类
        option = new LocationClientOption();
    }

    //定位监听器
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null fix only logs and leaves the client running, so a later fix can still arrive.
            if (bdLocation == null) {
                Log.i(">>>>>", "定位失败，BDLocation为：" + bdLocation);
            } else {
                Log.i(">>>>>>>", "lat:" + bdLocation.getLatitude() + "  lon:" + bdLocation.getLongitude());

                nowLatitude = Double.toString(bdLocation.getLatitude());
                nowLongitude = Double.toString(bdLocation.getLongitude());

                // Mode 1 posts the fix to the server on a new thread, mode 2 passes the doubles
                // straight to the listener, and any other value only stores them.
                switch (type) {
                    case 1:
                        new Thread() {
                            @Override
                            public void run() {
                                Volley_GetLocation(nowLatitude, nowLongitude);
                            }
                        }.start();
                        break;
                    case 2:
                        resultListener.transmitLocationInfo(bdLocation.getLatitude(), bdLocation.getLongitude());
                        break;
                    default:
                        break;
                }
                //定位之后将定位结束
                stopLocation();
            }
        }
    }

    public String getNowLatitude() {
        return nowLatitude;
    }

    public String getNowLongitude() {
        return nowLongitude;
    }

    public void stopLocation() {
        if (mStart) {
            mLocationClient.stop();
            mStart = false;
        }
    }

    public void startLocation(int type) {
        // type is updated even when the client is already running, so a second call changes what
        // the next fix does without restarting.
        this.type = type;
        if (!mStart) {
            mLocationClient.registerLocationListener(mListener); //注册监听函数

            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //设置定位模式
            option.setOpenGps(true);
            // bd09ll requests Baidu's own latitude/longitude system, so the numbers stored and
            // sent are in that system rather than raw GPS.
            option.setCoorType("bd09ll");

            // A 1000 ms scan span asks for a fix every second, but the first non-null fix stops
            // the client, so only one position is used per start.
            option.setScanSpan(1000);
            mLocationClient.setLocOption(option); //设置定位参数

            mLocationClient.start(); //开启定位

            mStart = true;
        }
    }

    /*Volley-get请求方式*/
    public void Volley_GetLocation(String Lat, String Long) {
        try {
            RequestUtil requestUtil = new RequestUtil(mContext);
            requestUtil = requestUtil.builder().add("action", "ks.worker.locate")
                    .add("lng", Long)
                    .add("lat", Lat);
            requestUtil.request("GET", new RequestUtil.RequestListener() {
                @Override
                public void success(String s) {
                    // An empty body is reported as a failure with a fixed message rather than as
                    // an empty success.
                    if (s.length() == 0) {
                        resultListener.Fail("自动定位获取位置失败");
                    } else {
                        resultListener.Success(s);
                    }
                }

                @Override
                public void fail(String err) {
                    resultListener.Fail(err);
                }

                @Override
                public void error() {
                    resultListener.Error();
                }

                @Override
                public void yididenglu() {
                    resultListener.yididenglu();
                }
            });
        } catch (Exception e) {
            Log.e(">>>>>>>>>>>", "locate Exception:" + e.getMessage());
        }
    }

    /*获取所有的学校的信息*/
    public void getSchoolList() {
        try {
            RequestUtil requestUtil = new RequestUtil(mContext);
            requestUtil = requestUtil.builder().add("action", "ks.worker.school_list");

            requestUtil.request("GET", new RequestUtil.RequestListener() {
                @Override
                public void success(String s) {
                    resultListener.getLocationInfoSUCCESS(s);
                }

                @Override
                public void fail(String err) {
                    resultListener.getLocationFAIL(err);
                }

                @Override
                public void error() {
                    // Transport errors for the school list share the Error callback with locate,
                    // so the listener cannot tell which call failed.
                    resultListener.Error();
                }

                @Override
                public void yididenglu() {
                    resultListener.yididenglu();
                }
            });
        } catch (Exception e) {
            Log.i(">>>>>>>>>>", "getSchoolInfo Exception:" + e.getMessage());
        }
    }

    /**
     * Callbacks shared by locate, the school list and raw-coordinate delivery, including the
     * logged-in-elsewhere signal.
     */
    public interface newGetLocationResultListener {
        void Success(String str);

        void Fail(String info);

        void Error();

        void transmitLocationInfo(double latitude, double longitude);

        void getLocationInfoSUCCESS(String info);

        void getLocationFAIL(String err);

        void yididenglu();
    }
}

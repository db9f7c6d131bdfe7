/*
 * Static and instance helpers that read device state through Android system services: the active
 * network type, whether it is Wi-Fi, whether location is switched on, and the app's version name.
 * Each call queries the system afresh and keeps no state between calls.
 */
package com.example.user.ddkd.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

public class NetWorkUtils {


    /**
     * Returns the type name for Wi-Fi and the subtype name for any other active network. It
     * returns the no-network text when there is no ConnectivityManager, no active network or an
     * empty subtype name.
     */
    public String getNetTypeName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo;
        if (cm != null) {
            netInfo = cm.getActiveNetworkInfo();
// 注意一：
// NetworkInfo 对象为空 则代表没有网络
            if (netInfo == null) {
                return "无网络";
            }
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                Log.i(">>>>>>>>", "2:" + netInfo.getTypeName());
                return netInfo.getTypeName();
            } else {
// 注意二：
// 故判断是否为移动网络，则不能使用getType()方法，而是getSubtypeName方法
                String typename = netInfo.getSubtypeName();
                Log.i(">>>>>>>>", "1:" + typename);
                if (typename == null || typename.length() == 0) {
                    return "无网络";
                } else {
                    return typename;
                }
            }
        }
        return "无网络";
    }


    /**
     * Returns true only when an active network exists and its type is Wi-Fi; any other network, or
     * none, gives false.
     */
    public static boolean isWIFI(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        boolean isWIfi = false;
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {//是wifi连接

            isWIfi = true;
        }
        return isWIfi;
    }


    /**
     * 检查当前手机的GPS状态
     *
     * @param context
     * @return true 表示开启
     */
    public static boolean checkGPSState(Context context) {
        boolean result = false;
        try {
            // Before KitKat only the GPS provider counts. From KitKat on, the secure LOCATION_MODE
            // setting is read, so any mode other than off returns true, including modes that do
            // not use GPS.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                //GPS定位
                result = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } else {
                int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
                result = locationMode != Settings.Secure.LOCATION_MODE_OFF;
            }
        } catch (Exception ex) {
            // Any failure is logged and leaves result false.
            Log.e(">>>>>>>>", "openGPS Exception:" + ex.getMessage());
        }
        return result;
    }


    /**
     * Returns the versionName of this app's own package, or null if the package lookup fails.
     */
    public static String getVersion(Context context) {
        String versionName = null;
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(">>>>>", "SplashActivity getVersonName Exception:" + e.getMessage());
        }
        return versionName;
    }


}

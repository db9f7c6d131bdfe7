/*
 * Formats Unix times given in seconds as date strings, multiplying by 1000 to get milliseconds
 * (86400 becomes 86400000 ms, one day after the epoch), and gives the current time as a Timestamp.
 */
package com.example.user.ddkd.utils;

import android.util.Log;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class TimeUtil {

    //yyyy/MM/dd  HH:mm
    public static  String getStrTime(long cc_time) {
        // A new formatter is built on each call and uses the default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
        return sdf.format(new Date(cc_time * 1000L));
    }
    //yyyy/MM/dd
    public static  String getStrTime2(long cc_time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        return sdf.format(new Date(cc_time * 1000L));
    }

    /**
     * 获取当前时间的Timestamp
     * @return
     */
    public Timestamp  getTimestamp(){
        Timestamp nowtime=new Timestamp(System.currentTimeMillis());
        Log.i(">>>>>>","NowTime: "+nowtime);
        return nowtime;
    }




}

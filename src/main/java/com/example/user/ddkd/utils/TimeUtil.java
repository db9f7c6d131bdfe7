package com.example.user.ddkd.utils;

import android.util.Log;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

/**
 * Date formatting helpers. Both getStrTime methods expect seconds, not milliseconds.
 */
public class TimeUtil {

    //yyyy/MM/dd  HH:mm
    public static  String getStrTime(long cc_time) {
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
        long lcc_time = Long.valueOf(cc_time);
        // The input is multiplied by 1000 to get milliseconds, so 1 becomes 1000 ms. The pattern
        // has two spaces between date and time, and the device's default time zone is used.
        re_StrTime = sdf.format(new Date(lcc_time * 1000L));
        return re_StrTime;
    }
    //yyyy/MM/dd
    public static  String getStrTime2(long cc_time) {
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        long lcc_time = Long.valueOf(cc_time);
        // Same conversion as getStrTime, seconds times 1000, with the date part only.
        re_StrTime = sdf.format(new Date(lcc_time * 1000L));
        return re_StrTime;
    }

    /**
     * 获取当前时间的Timestamp
     * @return
     */
    public Timestamp  getTimestamp(){
        // Unlike the static formatters, this is an instance method, so it needs a TimeUtil object.
        Timestamp nowtime=new Timestamp(System.currentTimeMillis());
        Log.i(">>>>>>","NowTime: "+nowtime);
        return nowtime;
    }




}

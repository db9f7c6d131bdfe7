/*
 * countDown animates an integer from 0 to time over time seconds and reports the seconds left to a
 * listener. getInstance keeps one shared instance and swaps in the caller's context on later
 * calls.
 */
package com.example.user.ddkd.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.animation.LinearInterpolator;

public class SendSMSUtils {

    private ValueAnimator valueAnimator;

    private Context context;

    private static SendSMSUtils utils;

    private SendSMSUtils(Context context) {
        this.context = context;
    }

    public static SendSMSUtils getInstance(Context context) {
        if (utils == null && context != null) {
            synchronized (SendSMSUtils.class) {
                if (utils == null) {
                    utils = new SendSMSUtils(context);
                }
            }
        } else {
            utils.context = context;
        }
        return utils;
    }

    /**
     * With time 60, after 30 s the animated value is 30 and nowCount gets 30; the last frame
     * reports 0. Updates come once per animation frame, so the same count repeats many times.
     */
    public void countDown(final int time, final CountDownListener listener) {
            valueAnimator = ValueAnimator.ofInt(0, time);
            valueAnimator.setDuration(time * 1000);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int values = (int) animation.getAnimatedValue();
                    listener.nowCount(time - values);
                }
            });
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.start();
    }

    public interface CountDownListener {
        void nowCount(int now);
    }
}

/*
 * Turns a TextView into a 60-second verification-code countdown button. Each animation frame
 * disables the button and shows the seconds left. The last frame restores the original label,
 * background and clickable state.
 */
package com.example.user.ddkd.utils;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.example.user.ddkd.R;

public class YanZhenMaUtil {
    private TextView tv_button_yanzhengma;
    private String yanzhengma;
    private String number;

    public YanZhenMaUtil(TextView tv_button_yanzhengma) {
        this.tv_button_yanzhengma = tv_button_yanzhengma ;
    }


    public void countDown(){

        //设置属性动画,由0增加到60
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0,60);
        // With a linear interpolator, 60000 ms over the range 0 to 60 raises the value by one per
        // second; at 15 s it is 15, so the text reads 45s remaining.
        valueAnimator.setDuration(60000);       //设定时间长度
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //获取当前值
                Integer animatedValue = (Integer) animation.getAnimatedValue();
                //设置按钮文字
                tv_button_yanzhengma.setText("剩余"+String.valueOf(60 - animatedValue)+"s");
                // Reapplied on every frame, so the grey background and disabled state hold for the
                // whole minute.
                tv_button_yanzhengma.setBackgroundResource(R.color.spacing);
                tv_button_yanzhengma.setEnabled(false);
                // Only the final frame reaches 60. It overwrites the "0s" text that was just set,
                // then re-enables the button and restores its blue background.
                if (animatedValue==60){
                    tv_button_yanzhengma.setEnabled(true);      //按钮可以用
                    tv_button_yanzhengma.setText("验证码");
                    tv_button_yanzhengma.setBackgroundResource(R.drawable.click_blue_round);
                }
            }
        });
        //设置线性插值器
        valueAnimator.setInterpolator(new LinearInterpolator());
        // ValueAnimator delivers updates on the calling thread's Looper, so this must be called
        // from a thread that has one, normally the UI thread.
        valueAnimator.start();

    }

}

/*
 * Builds a navigation info dialog entirely in code. One vertical LinearLayout holds a turn icon,
 * eight text rows in a fixed order, and a hidden frame that stacks a junction background under an
 * arrow. Each update method writes one widget, and some add a fixed prefix or unit. The enlarge
 * pair shows or hides the frame.
 */
package com.example.user.ddkd.GPSLocation;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 导航信息面板：显示 BNEventHandler 转来的定位状态、转向、道路、剩余距离/时间、车速和路口放大图。
 */
public class BNEventDialog extends Dialog {
    private final LinearLayout panel;
    private final TextView locateState, goDistance, alongMeters, nextRoad, currentRoad, remainDistance, remainTime, currentSpeed;
    private final ImageView turnIcon, enlargeBg, enlargeArrow;
    private final FrameLayout enlarge;

    public BNEventDialog(Context context) {
        super(context);
        // The panel must exist before addText is called, since addText appends to it.
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        turnIcon = new ImageView(context);
        panel.addView(turnIcon);
        // addText appends in call order, so these assignments fix the rows top to bottom: locate
        // state, then distance rows, roads, remaining distance and time, and speed.
        locateState = addText();
        goDistance = addText();
        alongMeters = addText();
        nextRoad = addText();
        currentRoad = addText();
        remainDistance = addText();
        remainTime = addText();
        currentSpeed = addText();
        enlarge = new FrameLayout(context);
        enlargeBg = new ImageView(context);
        enlargeArrow = new ImageView(context);
        // The background is added before the arrow, so the arrow draws on top inside the
        // FrameLayout.
        enlarge.addView(enlargeBg);
        enlarge.addView(enlargeArrow);
        // GONE takes no space in the panel until onEnlageShow reveals the frame.
        enlarge.setVisibility(View.GONE);
        panel.addView(enlarge);
        setContentView(panel);
    }

    private TextView addText() {
        TextView textView = new TextView(getContext());
        panel.addView(textView);
        return textView;
    }

    public void updateLocateState(boolean isGpsOn) {
        // true shows the GPS-on text, false the location-unavailable text.
        locateState.setText(isGpsOn ? "GPS已开启" : "定位数据不可用");
    }

    public void updateTurnIcon(Bitmap bitmap) {
        turnIcon.setImageBitmap(bitmap);
    }

    public void updateGoDistanceTx(String distance) {
        goDistance.setText(distance);
    }

    public void updateAlongMeters(String meters) {
        alongMeters.setText(meters);
    }

    public void updateNextRoad(String roadName) {
        nextRoad.setText("进入 " + roadName);
    }

    public void updateCurrentRoad(String roadName) {
        currentRoad.setText(roadName);
    }

    public void updateRemainDistance(String distance) {
        remainDistance.setText("剩余 " + distance);
    }

    public void updateRemainTime(String time) {
        remainTime.setText("预计 " + time);
    }

    public void updateCurrentSpeed(String speed) {
        // The unit is appended to whatever string is given, so "42" shows as "42 km/h".
        currentSpeed.setText(speed + " km/h");
    }

    /**
     * type is not read; both bitmaps are set before the frame becomes visible.
     */
    public void onEnlageShow(int type, Bitmap arrow, Bitmap bg) {
        enlargeArrow.setImageBitmap(arrow);
        enlargeBg.setImageBitmap(bg);
        enlarge.setVisibility(View.VISIBLE);
    }

    public void onEnlargeHide() {
        enlarge.setVisibility(View.GONE);
    }
}

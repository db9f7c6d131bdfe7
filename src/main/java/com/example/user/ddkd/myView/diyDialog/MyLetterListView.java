/*
 * A vertical index bar of 27 entries, "#" then A to Z, each in an equal slice of the height.
 * Touching or sliding selects the entry under the finger, highlights it and reports its text once;
 * lifting the finger clears the highlight. The listener fires only when the touched entry changes.
 */
package com.example.user.ddkd.myView.diyDialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的 A-Z 索引条：按下或滑动到某个字母时回调一次该字母。
 */
public class MyLetterListView extends View {
    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Index of the highlighted entry; -1 means none, as after the finger is lifted.
     */
    private int choose = -1;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Height of one entry's slot; a 540 px view gives 20 px.
        float single = (float) getHeight() / LETTERS.length;
        // Text takes 80% of the slot height or of the view width, whichever is smaller, so letters
        // fit a narrow bar.
        paint.setTextSize(Math.min(single * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.BLUE : Color.GRAY);
            // The baseline sits a quarter of a slot above each slot's bottom.
            canvas.drawText(LETTERS[i], getWidth() / 2f, single * (i + 1) - single / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps touch height to an entry: y 105 in a 540 px view gives 105 / 540 * 27 = 5.25, cast
        // to 5, which is "E".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Clearing on release lets the next touch on the same letter report it again.
            choose = -1;
        } else if (index != choose && index >= 0 && index < LETTERS.length) {
            choose = index;
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
            }
        }
        invalidate();
        // Returns true for every event so the view keeps getting the move and up events of the
        // gesture.
        return true;
    }
}

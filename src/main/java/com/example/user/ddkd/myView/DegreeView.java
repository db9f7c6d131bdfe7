/*
 * Draws the credit-score dial: a faint full 270° track, a white arc over the part of it that the
 * score fills, and the score with a label in the middle. The view sizes itself from the screen
 * width saved in preferences, and every onDraw fits the dial into the smaller side of the view.
 * mCreditScore is read on each draw, so a new score shows only after the view is redrawn.
 */
package com.example.user.ddkd.myView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.example.user.ddkd.utils.SharedPreferencesUtils;

/**
 * 信用分表盘：270°的弧，按 mCreditScore（满 1200）点亮，中间写分数。每次绘制时读取 mCreditScore。
 */
public class DegreeView extends View {
    private static final int MAX_SCORE = 1200;
    public int mCreditScore;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Read once at construction; if the pref is missing it is 0 and the preferred size becomes 0.
     */
    private final int screenWidth;

    public DegreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CreditActivity 在加载布局前存入屏幕宽度
        screenWidth = (int) SharedPreferencesUtils.getParam(context, "pmWidth", 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for half the screen width as a square, e.g. 1080 px gives 540 x 540; resolveSize
        // lets an exact layout size win and caps the size at an AT_MOST limit.
        int size = screenWidth / 2;
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 15;
        // The radius is pulled in by a whole stroke so the stroke, centred on the circle, stays
        // inside: size 540 gives stroke 36 and r 234, and the outer edge at 252 is inside the
        // half-size 270.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2 - stroke;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0x66FFFFFF);
        canvas.drawArc(oval, 135, 270, false, paint);
        paint.setColor(Color.WHITE);
        // The sweep is clamped to the 0 to 1200 range before scaling; a score of 600 lights 135°
        // from the start at 135° (lower left), clockwise.
        canvas.drawArc(oval, 135, 270f * Math.min(Math.max(mCreditScore, 0), MAX_SCORE) / MAX_SCORE, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 4);
        // The text shows the raw score, even one outside the range the arc is clamped to.
        canvas.drawText(String.valueOf(mCreditScore), cx, cy + size / 12, paint);
        paint.setTextSize(size / 10);
        canvas.drawText("信用分", cx, cy + size / 4, paint);
    }
}

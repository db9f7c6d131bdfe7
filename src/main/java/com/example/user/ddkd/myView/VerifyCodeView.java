/*
 * A numeric text field that draws its own row of COUNT boxes with one digit in each, in place of
 * the usual text and cursor. Input is capped at COUNT characters, and after each change the
 * watcher reports to the listener whether the code is complete. onDraw sizes the boxes from the
 * view's width and height and draws the current text one character per box.
 */
package com.example.user.ddkd.myView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 短信验证码输入框：画 COUNT 个方格并逐格显示数字；输满时回调 inputComplete()，未满时回调 invalidContent()。
 */
public class VerifyCodeView extends EditText {
    private static final int COUNT = 6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private InputCompleteListener inputCompleteListener;

    public interface InputCompleteListener {
        void inputComplete();

        void invalidContent();
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps input at COUNT characters, so onDraw never has more characters than boxes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(COUNT)});
        setCursorVisible(false);
        // Cursor and background are turned off, and onDraw does not call super, so only the boxes
        // and digits drawn here appear.
        setBackgroundColor(Color.TRANSPARENT);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without a listener, edits are still accepted but nothing is reported.
                if (inputCompleteListener == null) {
                    return;
                }
                // Each edit gives exactly one callback: reaching 6 digits calls inputComplete, and
                // any other length, such as deleting from 6 back to 5, calls invalidContent.
                if (s.length() == COUNT) {
                    inputCompleteListener.inputComplete();
                } else {
                    inputCompleteListener.invalidContent();
                }
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    public String getEditContent() {
        return getText().toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = getHeight() / 5f;
        // The gap is a fifth of the height, and a box is the smaller of its width share and the
        // height less 2 px; width 600 and height 100 give gap 20, box 83.3 (not 98), left 0 and
        // top about 8.3.
        float box = Math.min((getWidth() - gap * (COUNT - 1)) / COUNT, getHeight() - 2f);
        float left = (getWidth() - box * COUNT - gap * (COUNT - 1)) / 2, top = (getHeight() - box) / 2;
        String code = getEditContent();
        paint.setColor(getCurrentTextColor());
        paint.setTextSize(box / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(2);
        for (int i = 0; i < COUNT; i++) {
            float x = left + i * (box + gap);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(x, top, x + box, top + box, paint);
            if (i < code.length()) {
                paint.setStyle(Paint.Style.FILL);
                // Each character is placed at the box's centre, with its baseline two thirds down
                // the box.
                canvas.drawText(code.substring(i, i + 1), x + box / 2, top + box * 2 / 3, paint);
            }
        }
    }
}

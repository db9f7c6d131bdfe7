/*
 * Fills a dialog with the shared frame layout: an optional title, message and content view, and up
 * to two buttons. A part with no value is hidden, and a button shows only when it has a listener.
 * Each button calls its listener with the dialog and the matching DialogInterface button constant,
 * and does not dismiss the dialog itself. The dialog builders in this package call fill with their
 * own choice of parts.
 */
package com.example.user.ddkd.myView.diyDialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.example.user.ddkd.R;

/**
 * 各 Builder 共用的外框（R.layout.dialog_frame）：未设置的标题、消息、按钮隐藏；
 * 按钮不自动关闭，把对话框本身交给调用方的监听。
 */
final class DialogFrame {
    private DialogFrame() {
    }

    static Dialog fill(final Dialog dialog, String title, View content, String message,
                       String positiveText, DialogInterface.OnClickListener positive,
                       String negativeText, DialogInterface.OnClickListener negative) {
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View frame = LayoutInflater.from(dialog.getContext()).inflate(R.layout.dialog_frame, null);
        setText(frame, R.id.dialog_title, title);
        setText(frame, R.id.dialog_message, message);
        // The content view is added inside the frame's content container, so a view that already
        // has a parent would fail here.
        if (content != null) {
            ((ViewGroup) frame.findViewById(R.id.dialog_content)).addView(content);
        }
        setButton(dialog, frame, R.id.dialog_positive, positiveText, positive, DialogInterface.BUTTON_POSITIVE);
        setButton(dialog, frame, R.id.dialog_negative, negativeText, negative, DialogInterface.BUTTON_NEGATIVE);
        dialog.setContentView(frame);
        return dialog;
    }

    private static void setText(View frame, int id, String text) {
        TextView view = (TextView) frame.findViewById(id);
        view.setText(text);
        // Only null hides the view; an empty string keeps it visible but blank.
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    private static void setButton(final Dialog dialog, View frame, int id, String text,
                                  final DialogInterface.OnClickListener listener, final int which) {
        TextView button = (TextView) frame.findViewById(id);
        // Visibility depends on the listener, not on the text, so a listener given with null text
        // still shows the button, without a label.
        if (listener == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // which is the BUTTON_POSITIVE or BUTTON_NEGATIVE constant, so one listener can
                // serve both buttons.
                listener.onClick(dialog, which);
            }
        });
    }
}

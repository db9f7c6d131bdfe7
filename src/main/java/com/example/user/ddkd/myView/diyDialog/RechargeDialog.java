/*
 * A dialog whose Builder takes a content view and a listener for one positive button, whose label
 * is fixed, then fills the shared frame with no title, message or negative button.
 */
package com.example.user.ddkd.myView.diyDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 展示内容视图（寄件二维码）的对话框，只有一个确定按钮。
 */
public class RechargeDialog extends Dialog {

    public RechargeDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private View contentView;
        private DialogInterface.OnClickListener positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Only the listener can be set; without it the single button is hidden and the dialog has
         * no button.
         */
        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Dialog create() {
            // The positive label is fixed as "确定".
            return DialogFrame.fill(new RechargeDialog(context), null, contentView, null,
                    "确定", positiveButtonClickListener, null, null);
        }
    }
}

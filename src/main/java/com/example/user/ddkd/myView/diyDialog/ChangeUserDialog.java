/*
 * A dialog whose Builder gathers a content view and the texts and listeners for two buttons, then
 * hands them to DialogFrame with no title and no message, so those parts stay hidden.
 */
package com.example.user.ddkd.myView.diyDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 内容视图加两个按钮的对话框（填写快递单号）。
 */
public class ChangeUserDialog extends Dialog {

    public ChangeUserDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private View contentView;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        /**
         * A button whose listener is left null is hidden, whatever its text.
         */
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog. The buttons do not close it, so a listener must call
         * dismiss on the dialog it receives.
         */
        public Dialog create() {
            return DialogFrame.fill(new ChangeUserDialog(context), null, contentView, null,
                    positiveButtonText, positiveButtonClickListener, negativeButtonText, negativeButtonClickListener);
        }
    }
}

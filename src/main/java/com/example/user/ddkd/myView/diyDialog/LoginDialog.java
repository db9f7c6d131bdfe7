/*
 * A dialog whose Builder takes a content view and a single negative button, then fills the shared
 * frame with no title, message or positive button.
 */
package com.example.user.ddkd.myView.diyDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 图片验证码对话框：内容视图加一个确认按钮。
 */
public class LoginDialog extends Dialog {

    public LoginDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private View contentView;
        private String negativeButtonText;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * The only button this dialog can have; with a null listener the dialog has no button.
         */
        public Builder setNegativeButtonText(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Dialog create() {
            // The positive text and listener are passed as null, so that button is always hidden.
            return DialogFrame.fill(new LoginDialog(context), null, contentView, null,
                    null, null, negativeButtonText, negativeButtonClickListener);
        }
    }
}

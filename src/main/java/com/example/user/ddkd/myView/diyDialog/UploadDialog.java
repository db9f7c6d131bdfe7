/*
 * A dialog whose Builder can set every part of the shared frame: title, message, content view and
 * two buttons. create takes a theme, and each part left unset or with a null listener is hidden by
 * the frame.
 */
package com.example.user.ddkd.myView.diyDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 版本更新提示：标题、更新说明、"下次再说"和"立即更新"两个按钮。
 */
public class UploadDialog extends Dialog {

    /**
     * The theme goes straight to Dialog, which uses the context's default dialog theme when it is
     * 0.
     */
    public UploadDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private View contentView;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButtonText(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButtonText(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * @param theme 对话框主题，0 为默认主题
         */
        public Dialog create(int theme) {
            // Passes every part through, so this builder is the only one in the package that can
            // fill all parts of the frame.
            return DialogFrame.fill(new UploadDialog(context, theme), title, contentView, message,
                    positiveButtonText, positiveButtonClickListener, negativeButtonText, negativeButtonClickListener);
        }
    }
}

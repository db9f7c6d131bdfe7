/*
 * A dialog whose Builder takes a title text, a message text and one positive button, then fills
 * the shared frame with them and no content view or negative button.
 */
package com.example.user.ddkd.myView.diyDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 订单详情对话框：标题为任务类型，正文为完整的备注。
 */
public class OrderDestailDialog extends Dialog {

    public OrderDestailDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String destail;
        private String destailTitle;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDestail(String destail) {
            this.destail = destail;
            return this;
        }

        public Builder setDestailTitle(String destailTitle) {
            this.destailTitle = destailTitle;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * A null title or message hides that part, and a null listener hides the button.
         */
        public Dialog create() {
            return DialogFrame.fill(new OrderDestailDialog(context), destailTitle, null, destail,
                    positiveButtonText, positiveButtonClickListener, null, null);
        }
    }
}

/*
 * Shows a progress dialog that outside touches cannot cancel, and later closes it. One static
 * field keeps the latest dialog so any caller can close it.
 */
package com.example.user.ddkd.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

public class WiteUtils {
    private static ProgressDialog progressDialog;

    //显示进度对话框
    public static void showDialogAnyWhere(Context context, String message) {
        try {
            // Each call replaces the stored reference, so only the most recently shown dialog can
            // be closed later.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception e) {
            // Any failure while creating or showing is only logged, and the caller gets no signal.
            Log.i(">>>>>>>>", "Dialog Exception:" + e.getMessage());
        }
    }
    //关闭对话框
    public static void closeDialogAnyWhere() {
        // Stays null until a dialog has first been created.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
    }
}

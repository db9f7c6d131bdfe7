/*
 * Requests runtime permissions through the Permissions4M library for a shared Activity context.
 * Each GET_ method picks one entry of permissionArray and a request code and hands both to
 * requestContent. Methods without a listener argument use permissionRequestListener, which logs
 * denials and, in a rationale case, shows a dialog leading to the app's settings page. getInstance
 * must have been given an Activity before any request, since requestContent casts the context.
 */
package com.example.user.ddkd.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.ListenerWrapper;

public class PerMissionUtils {

    private static PerMissionUtils perMissionUtils;
    /**
     * Request codes identify each permission to the listener callbacks, and permissionRationale
     * chooses its message from them.
     */
    public static final int STORE_CODE = 110;
    public static final int FILESYSTEMS_CODE = 111;
    public static final int LOCATION_CODE = 112;
    public static final int CALLPHONE_CODE = 113;
    public static final int BLUETOOTH_CODE = 114;
    public static final int BLUETOOTH_ADMIN_CODE = 115;
    public static final int STORE_READ_CODE = 117;
    public static final int ACCESS_COARSE_LOCATION = 118;
    public static final int SEND_SMS = 119;
    public static final int INSTALL_PACKAGE = 120;
    public static final int WRITE_SETTING = 121;
    public static final int READ_PHONE_STATE_CODE = 122;
    private Context mContext;

    /**
     * Index order matters because each GET_ method reads a fixed position: for example, index 6 is
     * READ_PHONE_STATE and index 10 is REQUEST_INSTALL_PACKAGES.
     */
    public static final String[] permissionArray = new String[]{
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.CALL_PHONE,
            android.Manifest.permission.BLUETOOTH,
            android.Manifest.permission.BLUETOOTH_ADMIN,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.SEND_SMS,
            android.Manifest.permission.REQUEST_INSTALL_PACKAGES,
    };


    private PerMissionUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Creates the shared instance on the first call with a non-null context. Later calls replace
     * its context with the argument, so dialogs and requests use the most recent caller.
     */
    public static PerMissionUtils getInstance(Context mContext) {
        if (perMissionUtils == null && mContext != null) {
            synchronized (PerMissionUtils.class) {
                if (perMissionUtils == null) {
                    perMissionUtils = new PerMissionUtils(mContext);
                }
            }
        } else {
            perMissionUtils.mContext = mContext;
        }
        return perMissionUtils;
    }


    public void GET_STORAGE() {
        requestContent(permissionArray[0], permissionRequestListener, STORE_CODE);
    }


    public void GET_FILESYSTEMS() {
        requestContent(permissionArray[1], permissionRequestListener, FILESYSTEMS_CODE);
    }

    /**
     * Takes its own listener, so location results go to the caller rather than to the default
     * listener.
     */
    public void GET_LOCATION(ListenerWrapper.PermissionRequestListener listener) {
        requestContent(permissionArray[2], listener, LOCATION_CODE);
    }


    public void GET_CALL_PHONE() {
        requestContent(permissionArray[3], permissionRequestListener, CALLPHONE_CODE);
    }

    /**
     * Issues two separate requests, one per Bluetooth permission, each with its own code.
     */
    public void GET_BLUETOOCH() {
        requestContent(permissionArray[4], permissionRequestListener, BLUETOOTH_CODE);
        requestContent(permissionArray[5], permissionRequestListener, BLUETOOTH_ADMIN_CODE);
    }

    /**
     * Reports to the caller's listener, so the default rationale dialog is not used for this
     * request.
     */
    public void READ_PHONE_STATE(ListenerWrapper.PermissionRequestListener listener) {
        requestContent(permissionArray[6], listener, READ_PHONE_STATE_CODE);
    }

    public void GET_STORAGE_READ() {
        requestContent(permissionArray[7], permissionRequestListener, STORE_READ_CODE);
    }

    public void GET_ACCESS_COARSE_LOCATION(ListenerWrapper.PermissionRequestListener listener) {
        requestContent(permissionArray[8], listener, ACCESS_COARSE_LOCATION);
    }

    /**
     * Requests index 10, REQUEST_INSTALL_PACKAGES, with the default listener. Its rationale switch
     * has no case for INSTALL_PACKAGE, so that dialog would open with no text.
     */
    public void GET_INSTALL_PAGE() {
        requestContent(permissionArray[10], permissionRequestListener, INSTALL_PACKAGE);
    }

    /**
     * Shared default listener: a grant does nothing, a denial is only logged, and a rationale case
     * opens the settings dialog.
     */
    public ListenerWrapper.PermissionRequestListener permissionRequestListener = new ListenerWrapper.PermissionRequestListener() {
        @Override
        public void permissionGranted(int requestCode) {

        }

        @Override
        public void permissionDenied(int requestCode) {
            Log.e(">>>>>>", "权限：" + requestCode + " 授权失败！");
        }

        @Override
        public void permissionRationale(int requestCode) {
            Log.e(">>>>>>>", requestCode + ":需手动设置的权限");
            String content = "";
            // READ_PHONE_STATE_CODE and any code without a case leave the message empty, yet the
            // dialog still opens.
            switch (requestCode) {
                case STORE_CODE:
                    content = "我们需要您开启读取内存的权限，请点击前往设置";
                    break;
                case FILESYSTEMS_CODE:
                    content = "我们需要您开启读取内存的权限，请点击前往设置";
                    break;
                case LOCATION_CODE:
                    content = "我们需要您开启 打开GPS的权限，请点击前往设置";
                    break;
                case CALLPHONE_CODE:
                    content = "我们需要您开启 拨打电话的权限，请点击前往设置";
                    break;
                case BLUETOOTH_CODE:
                    content = "我们需要您开启 控制蓝牙的权限，请点击前往设置";
                    break;
                case BLUETOOTH_ADMIN_CODE:
                    content = "我们需要您开启 控制蓝牙的权限，请点击前往设置";
                    break;
                case READ_PHONE_STATE_CODE:
                    break;
            }
            showSettingPage(content);
        }
    };


    /**
     * Shows the dialog of the PermissionPageListener with the Android settings page of this app
     * (page type 0), which its positive button opens.
     */
    public void showSettingPage(final String message) {
        new ListenerWrapper.PermissionPageListener() {
            @Override
            public void pageIntent(int i, final Intent intent) {

                // The dialog is built on mContext, so it needs an Activity context to show. The
                // positive button starts the settings intent passed in, and the negative one only
                // dismisses.
                new AlertDialog.Builder(mContext)
                        .setMessage(message)
                        .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mContext.startActivity(intent);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        }.pageIntent(0, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", mContext.getPackageName(), null)));

    }

    /**
     * Each call requests a single permission under a single code. The cast means mContext must be
     * an Activity, or this throws ClassCastException.
     */
    private void requestContent(String permissInfo, ListenerWrapper.PermissionRequestListener listener, int requestCode) {
        Permissions4M.get((Activity) mContext)
                .requestForce(true)
                .requestPermissions(permissInfo)
                .requestCodes(requestCode)
                .requestListener(listener)
                .requestPageType(0)
                .request();
    }
}

/*
 * Carries out Permissions4M's synchronous request for SettingActivity. It asks for write storage
 * (110), and whether that is granted or denied it asks for read storage (117), then for install
 * packages (120), one at a time. Each result is passed to the activity's granted or denied method
 * with the same code. The rationale and intent hooks do nothing, and customRationale returns
 * false.
 */
package com.example.user.ddkd;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class SettingActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<SettingActivity> {

    public void startSyncRequestPermissionsMethod(SettingActivity object) {
        Permissions4M.requestPermission(object, "android.permission.WRITE_EXTERNAL_STORAGE", 110);
    }

    public void granted(SettingActivity object, int requestCode){
        // Code 120 ends the chain; an unknown code is ignored.
        switch (requestCode) {
            case 110:{
                object.granted(110);
                Permissions4M.requestPermission(object, "android.permission.READ_EXTERNAL_STORAGE", 117);
                break;
            }

            case 117:{
                object.granted(117);
                Permissions4M.requestPermission(object, "android.permission.REQUEST_INSTALL_PACKAGES", 120);
                break;
            }

            case 120:{
                object.granted(120);
                break;
            }
        }
    }

    public void denied(SettingActivity object, int requestCode) {
        switch (requestCode) {
            case 110:
                object.denied(110);
                Permissions4M.requestPermission(object, "android.permission.READ_EXTERNAL_STORAGE", 117);
                break;
            case 117:
                object.denied(117);
                Permissions4M.requestPermission(object, "android.permission.REQUEST_INSTALL_PACKAGES", 120);
                break;
            case 120:
                object.denied(120);
                break;
        }
    }

    public boolean customRationale(SettingActivity object, int requestCode) {
        return false;
    }

    public void rationale(SettingActivity object, int requestCode) {

    }

    public void intent(SettingActivity object, int requestCode, Intent intent) {

    }
}

/*
 * Asks for the splash screen's four permissions one after another.
 * startSyncRequestPermissionsMethod asks for write storage (110). Each grant or denial reports its
 * code to the activity and then asks for the next one, in the order 110, 117, 122, 120; code 120
 * ends the chain. Because granted and denied move on in the same way, a refusal does not stop the
 * later requests. Rationale and intent do nothing, and customRationale returns false.
 */
package com.example.user.ddkd;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class SplashNewActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<SplashNewActivity> {

    @Override
    public void startSyncRequestPermissionsMethod(SplashNewActivity object) {
        Permissions4M.requestPermission(object, "android.permission.WRITE_EXTERNAL_STORAGE", 110);
    }

    @Override
    public void granted(SplashNewActivity object, int requestCode) {
        // Each case reports the current code to the activity before it requests the next one. An
        // unknown code matches no case and does nothing.
        switch (requestCode) {
            case 110: {
                object.granted(110);
                Permissions4M.requestPermission(object, "android.permission.READ_EXTERNAL_STORAGE", 117);
                break;
            }
            case 117: {
                object.granted(117);
                Permissions4M.requestPermission(object, "android.permission.READ_PHONE_STATE", 122);
                break;
            }
            case 122: {
                object.granted(122);
                Permissions4M.requestPermission(object, "android.permission.REQUEST_INSTALL_PACKAGES", 120);
                break;
            }
            case 120: {
                object.granted(120);
                break;
            }
        }
    }

    @Override
    public void rationale(SplashNewActivity object, int requestCode) {
    }

    @Override
    public void denied(SplashNewActivity object, int requestCode) {
        // This follows the same path as granted, so all four permissions are asked for whatever
        // the user answers. The activity's denied also calls enterhome for 122, and the request
        // for 120 still goes out after that.
        switch (requestCode) {
            case 110: {
                object.denied(110);
                Permissions4M.requestPermission(object, "android.permission.READ_EXTERNAL_STORAGE", 117);
                break;
            }
            case 117: {
                object.denied(117);
                Permissions4M.requestPermission(object, "android.permission.READ_PHONE_STATE", 122);
                break;
            }
            case 122: {
                object.denied(122);
                Permissions4M.requestPermission(object, "android.permission.REQUEST_INSTALL_PACKAGES", 120);
                break;
            }
            case 120: {
                object.denied(120);
                break;
            }
        }
    }

    @Override
    public void intent(SplashNewActivity object, int requestCode, Intent intent) {
    }

    @Override
    public boolean customRationale(SplashNewActivity object, int requestCode) {
        return false;
    }
}

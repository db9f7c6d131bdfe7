/*
 * Chains the runtime permission requests for JieDanActivity one after another. The sync start asks
 * for write-storage (code 110). Whether that is granted or denied, the result goes to the activity
 * and read-storage (117) is requested next, then write-settings (121). The rationale and intent
 * callbacks do nothing, and a result for 121 or any other code ends the chain.
 */
package com.example.user.ddkd;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class JieDanActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<JieDanActivity> {

    @Override
    public void startSyncRequestPermissionsMethod(JieDanActivity object) {
        // Only the first permission is requested here; each later request is made from the result
        // callbacks below.
        Permissions4M.requestPermission(object, "android.permission.WRITE_EXTERNAL_STORAGE", 110);
    }

    @Override
    public void rationale(JieDanActivity object, int code) {
        //do nothing
    }

    @Override
    public boolean customRationale(JieDanActivity object, int code) {
        //do nothing
        return false;
    }

    @Override
    public void granted(JieDanActivity object, int code) {
        // A grant for 110 or 117 is reported to syncGranted before the next code is requested. A
        // grant for 121 falls to default, so no request follows it.
        switch (code) {
            case 110:
                object.syncGranted(110);
                Permissions4M.requestPermission(object, "android.permission.READ_EXTERNAL_STORAGE", 117);
                break;
            case 117:
                object.syncGranted(117);
                Permissions4M.requestPermission(object, "android.permission.WRITE_SETTINGS", 121);
                break;
            default:
                break;
        }
    }

    @Override
    public void denied(JieDanActivity object, int code) {
        // A denial does not stop the chain: syncRationale only logs the code, and the next
        // permission is still requested.
        switch (code) {
            case 110:
                object.syncRationale(110);
                Permissions4M.requestPermission(object, "android.permission.READ_EXTERNAL_STORAGE", 117);
                break;
            case 117:
                object.syncRationale(117);
                Permissions4M.requestPermission(object, "android.permission.WRITE_SETTINGS", 121);
                break;
            default:
                break;
        }
    }

    @Override
    public void intent(JieDanActivity object, int code, Intent intent) {
        //do nothing
    }
}

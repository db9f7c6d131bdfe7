/*
 * Routes permission results back to GetLocation_newActivity and chains the requests so they run
 * one after another. startSyncRequestPermissionsMethod asks for READ_PHONE_STATE with code 122.
 * After each result, whether granted or denied, the activity's matching handler runs and the next
 * permission is requested. The order is 122, 112, 110, 117, 118, and code 118 ends the chain.
 * Because the next request is sent on denial too, refusing one permission does not stop the
 * remaining requests.
 */
package com.example.user.ddkd.GPSLocation;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class GetLocation_newActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<GetLocation_newActivity> {

    /**
     * Called with the request code of a denied permission: it first passes that code to
     * syncRationale, then requests the next permission in the chain.
     */
    @Override
    public void denied(GetLocation_newActivity object, int code){
        switch (code) {
            case 110:
                object.syncRationale(110);
                Permissions4M.requestPermission(object, "android.permission.READ_EXTERNAL_STORAGE", 117);
                
                break;
            case 112:
                object.syncRationale(112);
                Permissions4M.requestPermission(object, "android.permission.WRITE_EXTERNAL_STORAGE", 110);
                
                break;
            case 117:
                object.syncRationale(117);
                Permissions4M.requestPermission(object, "android.permission.ACCESS_COARSE_LOCATION", 118);
                
                break;
            case 118:
                object.syncRationale(118);
                
                break;
            case 122:
                object.syncRationale(122);
                Permissions4M.requestPermission(object, "android.permission.ACCESS_FINE_LOCATION", 112);
                
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors denied: the same next request follows a grant, so the chain advances identically
     * whatever the user chooses.
     */
    @Override
    public void granted(GetLocation_newActivity object, int code){
        switch (code) {
            case 110:
                object.syncGranted(110);
                Permissions4M.requestPermission(object, "android.permission.READ_EXTERNAL_STORAGE", 117);
                
                break;
            case 112:
                object.syncGranted(112);
                Permissions4M.requestPermission(object, "android.permission.WRITE_EXTERNAL_STORAGE", 110);
                
                break;
            case 117:
                object.syncGranted(117);
                Permissions4M.requestPermission(object, "android.permission.ACCESS_COARSE_LOCATION", 118);
                
                break;
            case 118:
                object.syncGranted(118);
                
                break;
            case 122:
                object.syncGranted(122);
                Permissions4M.requestPermission(object, "android.permission.ACCESS_FINE_LOCATION", 112);
                
                break;
            default:
                break;
        }
    }

    @Override
    public void rationale(GetLocation_newActivity object, int code){
        
    }

    @Override
    public boolean customRationale(GetLocation_newActivity object, int code){
        
        return false;
    }

    @Override
    public void intent(GetLocation_newActivity object, int code, Intent intent){
    }

    /**
     * Entry point of the chain: the result for code 122 leads, through denied or granted, to the
     * request for code 112.
     */
    @Override
    public void startSyncRequestPermissionsMethod(GetLocation_newActivity object){
        Permissions4M.requestPermission(object, "android.permission.READ_PHONE_STATE", 122);
    }
}

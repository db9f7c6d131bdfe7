/*
 * Starts and stops location updates through GetLocation_newModel and passes each received latitude
 * and longitude to the INavigateView activity. Only transmitLocationInfo reaches the view; the
 * other model callbacks and UploadLocation have empty bodies, so their results are ignored.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;

import com.example.user.ddkd.Model.GetLocation_newModel;
import com.example.user.ddkd.View.INavigateView;

public class NavigatePresenter implements GetLocation_newModel.newGetLocationResultListener {

    private Context        context;

    private GetLocation_newModel model;

    private INavigateView  view;

    public NavigatePresenter(Context context){
        this.context       = context;
        // The Context must implement INavigateView; the model receives this presenter as its
        // listener.
        this.view          = (INavigateView) context;
        this.model         = new GetLocation_newModel(context,this);
    }

    public void UploadLocation(){

    }

    public void startLocation(){
        model.startLocation(2);
    }

    public void stopLocation(){
        model.stopLocation();
    }

    @Override
    public void Success(String s) {

    }

    @Override
    public void Fail(String s) {

    }

    @Override
    public void yididenglu() {

    }

    @Override
    public void Error() {

    }

    @Override
    public void getLocationFAIL(String err) {

    }

    @Override
    public void getLocationInfoSUCCESS(String info) {

    }

    @Override
    public void transmitLocationInfo(double lat,double lon) {
        view.transmitData(lat, lon);
    }
}

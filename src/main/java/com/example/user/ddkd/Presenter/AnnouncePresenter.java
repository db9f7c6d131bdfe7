/*
 * Connects an announcement screen to AnnounceModel. The screen calls getAnnounceItemInfo, the
 * model replies through the IRequestResultListener callbacks, and each callback turns the reply
 * into one call on the view. The Context given to the constructor must also implement IBaseView,
 * because it is cast to that type and also used for string resources.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;

import com.example.user.ddkd.Model.AnnounceModel;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.IBaseView;
import com.example.user.ddkd.View.IRequestResultListener;
import com.example.user.ddkd.bean.AnnounceInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

public class AnnouncePresenter implements IRequestResultListener {

    private AnnounceModel announceModel;
    private IBaseView view;
    private Gson gson;
    private Context context;

    public AnnouncePresenter(Context mContext)
    {
        this.context = mContext;
        // The cast throws ClassCastException if the Context does not implement IBaseView.
        this.view = (IBaseView) mContext;
        announceModel = new AnnounceModel(this,mContext);
        gson = new Gson();
    }


    public void getAnnounceItemInfo(int page, int msgType)
    {
        announceModel.Volley_GET_AnnounceTypeInfo(page,msgType);
    }


    @Override
    public void yididenglu() {
        view.loginOutTime();
    }

    @Override
    public void getSUCCESS(String suc) {

    }

    @Override
    public void getListSUCCESS(String suc)
    {

        // The reply must be a JSON array. Each element becomes one AnnounceInfo in array order,
        // and the list goes to the view even when it is empty.
        List<AnnounceInfo> announcelist = gson.fromJson(suc,new TypeToken<LinkedList<AnnounceInfo>>(){}.getType());
        view.getListSUCCESS(announcelist);
    }

    @Override
    public void getFAIL(String info) {
        view.showToast(info);
    }

    @Override
    public void getERROR()
    {
        view.showToast(context.getResources().getString(R.string.network_error));
    }
}

/*
 * Sends an answer result through SProveModel and passes the outcome to the context, which must
 * implement both SkProveView and LoginOutTimeImpl because both casts are made on it.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;

import com.example.user.ddkd.Model.SProveModel;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.LoginOutTimeImpl;
import com.example.user.ddkd.View.SkProveView;

public class SprovePreserent implements SProveModel.CommitListener {
    private SProveModel model;
    private Context context;
    private SkProveView view;
    private LoginOutTimeImpl loginOutTime;

    public SprovePreserent(Context context) {
        this.context = context;
        view = (SkProveView) context;
        model = new SProveModel(context);
        loginOutTime = (LoginOutTimeImpl) context;
    }


    public void CommitResult(String addon, int tag) {
        // This presenter is the listener, so commitSUCCESS hands back the same tag and the view
        // can tell which commit finished.
        model.CommitAnswerResult(addon, tag, this);
    }

    @Override
    public void yididenglu() {
        // A yididenglu signal from the model is forwarded to the screen's loginOutTime.
        loginOutTime.loginOutTime();
    }

    @Override
    public void commitSUCCESS(int tag) {
        view.CommitSuccess(tag);
    }

    @Override
    public void commitFAIL(String s) {
        view.showToast(s);
    }

    @Override
    public void commitERROR() {
        view.showToast(context.getResources().getString(R.string.network_error));
    }

}

/*
 * Singleton presenter for phone checks, password changes and worker registration, all carried out
 * by ZhuCeAndForgetModelImpl with this object as listener. Registration runs in two steps:
 * workerRegist first requests a login code, and only when that succeeds is the code added to the
 * stored fields and the registration sent. Each end of the registration chain clears the stored
 * fields. Results reach the screen through IZhuCeView or, for registration outcomes, through
 * JwtUtils.RegistAndSMSListener; both are cast from the same context.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;

import com.example.user.ddkd.Model.ZhuCeAndForgetModelImpl;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.IZhuCeView;
import com.example.user.ddkd.utils.JwtUtils;

import java.util.HashMap;
import java.util.Map;

public class ZhuCePresenterImpl implements ZhuCeAndForgetModelImpl.checkPhoneListener,
        ZhuCeAndForgetModelImpl.ChangeAndRegistListener, ZhuCeAndForgetModelImpl.GetLoginCodeListener {


    private static ZhuCePresenterImpl zhuCePresenter = null;

    private ZhuCeAndForgetModelImpl model;
    private IZhuCeView view;
    private Map<String, String> info;
    private Context context;
    private JwtUtils.RegistAndSMSListener listener;

    private ZhuCePresenterImpl(Context mContext) {
        context = mContext;
        view = (IZhuCeView) mContext;
        model = new ZhuCeAndForgetModelImpl(mContext);
        // The context must also implement JwtUtils.RegistAndSMSListener, or this cast throws
        // ClassCastException.
        listener = (JwtUtils.RegistAndSMSListener) mContext;
        info = new HashMap<>();
    }

    /**
     * A repeat call rebinds the context, view, model and listener to the new screen.
     */
    public static ZhuCePresenterImpl getInstance(Context mContext) {
        if (zhuCePresenter == null && mContext != null) {
            synchronized (ZhuCePresenterImpl.class) {
                if (zhuCePresenter == null) {
                    zhuCePresenter = new ZhuCePresenterImpl(mContext);
                }
            }
        } else {
            zhuCePresenter.context = mContext;
            zhuCePresenter.view = (IZhuCeView) mContext;
            zhuCePresenter.model = new ZhuCeAndForgetModelImpl(mContext);
            zhuCePresenter.listener = (JwtUtils.RegistAndSMSListener) mContext;
        }
        return zhuCePresenter;
    }

    public void checkPhone(String number) {
        model.checkPhone(number, this);
    }

    public void UpdatePassword(Map<String, String> map) {
        model.UpdatePsw(map, this);
    }

    private int i = 1;

    @Override
    public void checkPhoneError() {
        view.showToast(context.getResources().getString(R.string.network_error));
    }

    @Override
    public void checkPhoneFAIL(String s) {
        view.showToast(s);
    }

    @Override
    public void isExist() {
        view.PhoneIsExist();
    }

    @Override
    public void notExist() {
        view.PhoneNotExist();
    }

    @Override
    public void Error() {
        // Error and Failure both report COMMIT_FAIL, so the view cannot tell them apart.
        view.COMMIT_FAIL();
    }

    @Override
    public void Failure() {
        view.COMMIT_FAIL();
    }

    @Override
    public void Success() {
        view.COMMIT_SUCCESS();
    }

    /*******
     * 注册
     * ******/

    public void workerRegist(Map<String, String> map) {
        // The caller's own map is kept rather than a copy, so the later logincode entry and clear
        // act on that map.
        info = map;
        model.getLoginCode(this);
    }

    @Override
    public void registSUCCESS() {
        // Clearing on every outcome leaves no fields from a finished attempt for the next
        // registration.
        info.clear();
        listener.registSUCCESS();
    }

    @Override
    public void registFAIL(String s) {
        info.clear();
        listener.registFAIL(s);
    }

    @Override
    public void registERROR() {
        info.clear();
        view.showToast(context.getResources().getString(R.string.network_error));
    }

    @Override
    public void getSUCCESS(String s) {
        // Strips the first and last character of the response, so a quoted "abc" is stored as abc,
        // before the registration is sent with all fields.
        info.put("logincode", s.substring(1, s.length() - 1));
        model.Worker_Regist(info, this);
    }

    @Override
    public void getFAIL(String s) {
        info.clear();
        view.showToast(s);
    }

    @Override
    public void getERROR() {
        info.clear();
        view.showToast(context.getResources().getString(R.string.network_error));
    }
}

/*
 * Drives a two-image verification submission: a singleton presenter uploads each picture through
 * ZhuCeAndForgetModelImpl, stores every returned URL in a shared key-value map, and later posts
 * the collected fields in one request. The model reports back to this object as its listener, and
 * each outcome goes to the SkProveView that the current context implements. The static
 * MyApplication.up flag decides which key an uploaded URL is stored under, so it must be set
 * before each upload finishes. Entries added through addmap stay in the map until a successful
 * commit clears them.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;

import com.example.user.ddkd.Model.ZhuCeAndForgetModelImpl;
import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.SkProveView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SkProvePresent implements IZhuCePresenter, ZhuCeAndForgetModelImpl.SSubmitPicturesListener {


    private static SkProvePresent instance = null;

    private ZhuCeAndForgetModelImpl iZhuCeModel;
    /**
     * Holds form fields and image URLs for as long as the singleton lives, so values from one
     * screen are still there for the next.
     */
    private Map<String, String> map = new HashMap<String, String>();
    private Context context;

    private SkProveView skProveView;

    private SkProvePresent(Context mContext) {
        context = mContext;
        // The context must implement SkProveView, or this cast throws ClassCastException.
        skProveView = (SkProveView) mContext;
        iZhuCeModel = new ZhuCeAndForgetModelImpl(mContext);
    }

    public static SkProvePresent getInstance(Context mContext) {
        if (instance == null && mContext != null) {
            synchronized (ZhuCePresenterImpl.class) {
                if (instance == null) {
                    instance = new SkProvePresent(mContext);
                }
            }
        } else {
            // A repeat call only rebinds the view to the new context; the model and the stored
            // context stay those of the first call.
            instance.skProveView = (SkProveView) mContext;
        }
        return instance;
    }

    @Override
    public void addmap(Map<String, String> map) {
        this.map.putAll(map);
    }

    @Override
    public String getmap(String key) {
        return map.get(key);
    }

    private int i = 1;

    @Override
    public void SubmitPictures(int fileType, String requestURL,
                               String WORKER_PHONE, File file) {
        // Only type 3 opens the progress dialog, with 3 passed as its maximum; only the file
        // reaches the model.
        if (fileType == 3) {
            skProveView.showProgressDialog(3);
        }
        iZhuCeModel.SubmitPictures(file, this);
    }

    @Override
    public void SubmitData() {
        // Copies exactly these seven keys; a key that was never added gives a null value in the
        // request.
        Map<String, String> maps = new HashMap<>();
        maps.put("schoolId", map.get("schoolId"));
        maps.put("realname", map.get("realname"));
        maps.put("sex", map.get("sex"));
        maps.put("schooltime", map.get("schooltime"));
        maps.put("stel", map.get("stel"));
        maps.put("stuCardImg", map.get("stuCardImg"));
        maps.put("idCardImg", map.get("idCardImg"));
        iZhuCeModel.SubmitData(maps, this);
    }

    @Override
    public void PhoExist(String s) {
    }

    @Override
    public void onFailure() {
        skProveView.showToast("提交超时，请重新提交");
        skProveView.closeProgressDialog();
    }


    @Override
    public void onException() {
        skProveView.showToast("信息有误!!!");
        skProveView.closeProgressDialog();
    }

    @Override
    public void SUCCESS(String url) {
        addMap_Values(url);
        skProveView.Submit();
    }

    private void addMap_Values(String url) {
        Map<String, String> cardImgMap = new HashMap<>();
        // Value 1 stores the URL as stuCardImg; value 2 stores it as idCardImg and resets the flag
        // to 0; any other value drops the URL, but Submit still runs.
        switch (MyApplication.up) {
            case 1:
                cardImgMap.put("stuCardImg", url);
                addmap(cardImgMap);
                break;
            case 2:
                cardImgMap.put("idCardImg", url);
                addmap(cardImgMap);
                MyApplication.up = 0;
                break;
            default:
                break;
        }
    }

    @Override
    public void UPLOAD_FAIL() {
        skProveView.closeProgressDialog();
        skProveView.showToast(context.getResources().getString(R.string.network_error));
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        skProveView.onLoading(total, current);
    }

    @Override
    public void ERROR() {
        skProveView.showToast("提交失败，请重新提交");
        skProveView.closeProgressDialog();
    }

    @Override
    public void commitDataSUCCESS() {
        // Clearing here lets the next verification start from an empty map.
        map.clear();
        skProveView.UploadSUCCESS();
    }

    @Override
    public void commitDataFAIL(String s) {
        skProveView.showToast(s);
        skProveView.closeProgressDialog();
    }

    @Override
    public void yididenglu() {
        skProveView.loginOutTime();
    }
}

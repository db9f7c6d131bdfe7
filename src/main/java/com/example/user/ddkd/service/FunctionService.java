/*
 * Downloads the splash image in the background when the image URL passed in the intent differs
 * from the one stored under splurl, or when the file ksphoto/splash.png is missing. Before the
 * download starts it sets splashImgDownloadState to false; the ImageDownload helper built in
 * onCreate does the download.
 */
package com.example.user.ddkd.service;

import android.app.IntentService;
import android.content.Intent;

import com.example.user.ddkd.utils.FileUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.voice.ImageDownload;

public class FunctionService extends IntentService {
    private FileUtils fileUtils;
    private ImageDownload imageDownload;

    public FunctionService() {
        super("FunctionService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        fileUtils = new FileUtils();
        imageDownload = new ImageDownload(getApplicationContext());
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent must carry extras; a missing imgurl becomes an empty string.
        String imgurl = intent.getExtras().getString("imgurl", "");
        if (!imgurl.equals(SharedPreferencesUtils.getParam(this, "splurl", "")) || !fileUtils.isFileExist("ksphoto/splash.png")) {
            SharedPreferencesUtils.setParam(this, "splashImgDownloadState", false);
            imageDownload.imgDownload(imgurl);
        }
    }
}

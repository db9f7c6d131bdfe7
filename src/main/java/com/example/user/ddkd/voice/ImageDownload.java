/*
 * Downloads the splash image on the calling thread and records the outcome in shared preferences.
 * imgDownload keeps the URL in imgurl and blocks on VoiceDownloadUtils.downFile, then posts the
 * returned code to the Handler, which stores the URL and a downloaded flag on code 1 or clears the
 * URL on code 2.
 */
package com.example.user.ddkd.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.voice.utils.VoiceDownloadUtils;

/**
 * 下载欢迎页图片
 */

public class ImageDownload {
    private Context context;
    /**
     * These match the three-argument VoiceDownloadUtils.downFile, which returns 1 after a write
     * and 2 when the write yields null or throws.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private VoiceDownloadUtils vdu;
    private String imgurl;//图片的url地址

    public ImageDownload(Context context) {
        this.context = context;
        vdu = new VoiceDownloadUtils();
    }

    private static volatile ImageDownload imageDownload;

    /**
     * Double-checked locking on the volatile field; only the first caller's context is kept.
     */
    public static ImageDownload getInstance(Context context) {
        if (null == imageDownload) {
            synchronized (ImageDownload.class) {
                if (null == imageDownload) {
                    imageDownload = new ImageDownload(context);
                }
            }
        }
        return imageDownload;
    }

    public void imgDownload(String url) {
        imgurl = url;
        int result = vdu.downFile(url, "ksphoto", "splash.png");
        Log.i(">>>>>>>", "download Imgage:" + result);
        // The Handler was built with no Looper argument, so the preference writes run on the
        // thread that first created this instance, which must have a Looper.
        handler.sendEmptyMessage(result);
    }

    /**
     * 下载图片后的handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS: {
                    Log.i(">>>>>>", "下载欢迎页成功");
                    //将登陆图片地址保存到sp中
                    SharedPreferencesUtils.setParam(context, "splurl", imgurl);
                    SharedPreferencesUtils.setParam(context, "splashImgDownloadState", true);
                    break;
                }
                case FAIL: {
                    Log.i(">>>>>>", "下载欢迎页失败");
                    SharedPreferencesUtils.setParam(context, "splurl", "");
                    break;
                }
            }
        }
    };
}

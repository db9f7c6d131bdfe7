/*
 * showDownloadDialog shows a progress dialog on the calling thread and downloads on a new thread
 * into an external-storage folder made by FileUtils, moving the bar as bytes arrive. It then goes
 * back to the UI thread to dismiss the dialog and either show a toast or hand the file to the
 * installer. The context must be an Activity, because it is cast for runOnUiThread.
 */
package com.example.user.ddkd.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * "立即更新": downloads the new APK (pref versionId, stored when the version check finds a newer
 * release) from the CDN with a progress dialog, then asks the system to install it.
 */
public class DownloadUtils {
    private static final String APK_HOST = "http://cdn.app.example/apk/";
    private Context context;
    private String currentVersionName;
    private ProgressDialog progressDialog;

    public DownloadUtils(Context context, String currentVersionName) {
        this.context = context;
        this.currentVersionName = currentVersionName;
    }

    public void showDownloadDialog() {
        final String versionId = (String) SharedPreferencesUtils.getParam(context, "versionId", "");
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("正在下载新版本");
        progressDialog.setMessage("当前版本：" + currentVersionName);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog can only be closed by the dismiss below, once the download thread is done.
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread() {
            @Override
            public void run() {
                // Network and file work stay off the main thread, where Android refuses network
                // access.
                final File apk = download(APK_HOST + versionId + ".apk", "ksapk", "ddkd_" + versionId + ".apk");
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // null covers both a non-200 reply and any exception while downloading.
                        if (apk == null) {
                            Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
                        } else {
                            install(apk);
                        }
                    }
                });
            }
        }.start();
    }

    private File download(String url, String dir, String fileName) {
        FileUtils fileUtils = new FileUtils();
        File file = new File(fileUtils.createSDDir(dir), fileName);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200, redirects included, gives up before a byte is written.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // getContentLength is -1 when the server sends no length; the bar then stays at 0.
            final int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8 * 1024];
            int len;
            int done = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                if (total > 0) {
                    // Whole percent done, e.g. 4096 of 16384 bytes gives 25.
                    progressDialog.setProgress(done * 100 / total);
                }
            }
            out.close();
            in.close();
            return file;
        } catch (Exception e) {
            Log.e(">>>>>", "DownloadUtils download Exception:" + e.getMessage());
            // Removes the partial file, so no broken APK is left for a later install.
            file.delete();
            return null;
        }
    }

    private void install(File apk) {
        // A file:// uri for the installer; the default VM policy would refuse it from API 24 on.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

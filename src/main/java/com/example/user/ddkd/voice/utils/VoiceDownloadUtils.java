/*
 * Fetches HTTP resources either as text or into files written through FileUtils. The four-argument
 * downFile checks the name, skips the request when the file exists, and otherwise opens a POST
 * stream with getInputStreamFormUrl and hands it to FileUtils for writing. Its result codes differ
 * from the three-argument version, which makes a plain request with no name or existence check and
 * uses 2 for failure.
 */
package com.example.user.ddkd.voice.utils;

import android.util.Log;

import com.example.user.ddkd.utils.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 语音文件下载功能
 */

public class VoiceDownloadUtils {

    /**
     * 根据URL下载文件内容
     */
    public String downFile(String urlstr) {
        // Lines are appended without separators, so a three-line body comes back as one string; on
        // failure whatever was read is returned, empty if nothing.
        StringBuffer sb = new StringBuffer();
        BufferedReader buffer = null;
        try {
            URL url = new URL(urlstr);
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));

            String input = null;
            while ((input = buffer.readLine()) != null) {
                sb.append(input);
            }
        } catch (MalformedURLException e) {
            Log.e(">>>VoiceDownloadUtils111", "downFile Exception");
        } catch (IOException e) {
            Log.e(">>>VoiceDownloadUtils222", "downFile Exception");
        } finally {
            // Closing here covers both success and failure; a null reader means opening failed.
            try {
                if(null!=buffer){
                    buffer.close();
                }
            } catch (IOException e) {
                Log.e(">>>VoiceDownloadUtils333", "downFile Exception");
            }
        }
        return sb.toString();
    }

    /**
     * 根据URL得到输入流
     */
    public InputStream getInputStreamFormUrl(String urlstr, String token) {
        InputStream inputStream = null;
        try {
            URL url = new URL(urlstr);
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            // The token is sent as the raw Authorization value; on failure null is returned and
            // only a log line records it.
            urlConn.setRequestMethod("POST");
            urlConn.setRequestProperty("Authorization", token);
            inputStream = urlConn.getInputStream();
        } catch (MalformedURLException e) {
            Log.e(">>>VoiceDownloadUtils555", "getInputStreamFormUrl Exception");
        } catch (IOException e) {
            Log.e(">>>VoiceDownloadUtils666", "getInputStreamFormUrl Exception");
        }
        return inputStream;
    }

    /**
     * 下载文件
     *
     * @param urlstr   URL地址
     * @param path     文件保存目录
     * @param fileName 保存的文件名称
     */
    public int downFile(String urlstr, String path, String fileName, String token) {
        // Result codes are 1 for a new download, 2 when the file already exists, and 3 for a
        // rejected name, a null written file or any other failure.
        int result = 1;
        // Checked first so a name like "../x.mp3" is refused before any file or network work.
        if (!isPlainFileName(fileName)) {
            Log.e(">>>>>", "VoiceDownloadUtils invalid file name");
            return 3;
        }
        try {
            FileUtils fileUtils = new FileUtils();
            // An existing file returns 2 with no request, so its content is reused as is.
            if (fileUtils.isFileExist(path + "/" + fileName)) {
                result = 2;
            } else {
                if (!fileUtils.isFileExist(path)) {
                    fileUtils.createSDDir(path);
                }
                // A failed request yields null here, which is still passed on; a null written file
                // or an exception from the write both map to 3.
                InputStream inputStream = getInputStreamFormUrl(urlstr, token);
                //写入sdcard
                File resultFile = fileUtils.writeToSDfromInput(path, fileName, inputStream);
                if (resultFile == null) {
                    result = 3;
                }
            }
        } catch (Exception e) {
            Log.e(">>>>>", "VoiceDownloadUtils Exception:" + e.getMessage());
            result = 3;
        }
        return result;
    }

    /**
     * Codes here: 1 on success, 2 on failure; the directory is created if absent, but the name is
     * not checked and an existing file does not skip the request.
     */
    public int downFile(String fileUrl, String path, String fileName) {
        int result = 1;
        try {
            URL url = new URL(fileUrl);
            FileUtils fileUtils = new FileUtils();
            if (!fileUtils.isFileExist(path)) {
                fileUtils.createSDDir(path);
            }
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            InputStream inputStream = urlConn.getInputStream();
            //写入sdcard
            File resultFile = fileUtils.writeToSDfromInput(path, fileName, inputStream);
            if (resultFile == null) {
                result = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(">>>>>>", "VoiceDownloadUtils Exception:" + e.getMessage());
            result = 2;
        }
        return result;
    }

    /**
     * 文件名只能是单个名称，不能包含目录
     */
    private static boolean isPlainFileName(String fileName) {
        // File.getName keeps only the last path part, so "voice/a.mp3" gives "a.mp3" and fails the
        // equality, while "a.mp3" passes.
        return fileName != null && !fileName.isEmpty()
                && !".".equals(fileName) && !"..".equals(fileName)
                && new File(fileName).getName().equals(fileName);
    }

}

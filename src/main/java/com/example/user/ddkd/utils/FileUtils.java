/*
 * Every path is built by plain concatenation onto SDPath, so callers pass relative paths with no
 * leading slash. DownloadUtils also uses createSDDir to prepare its folder. writeToSDfromInput
 * makes the folder, copies the stream in 4 KB chunks, and closes both streams whatever the
 * outcome.
 */
package com.example.user.ddkd.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files on external storage. SDPath is its root and ends with "/"; the other paths are relative to
 * it.
 */
public class FileUtils {
    public static String SDPath = Environment.getExternalStorageDirectory().getPath() + "/";

    public FileUtils() {
        // Reads the storage root again for each new instance.
        SDPath = Environment.getExternalStorageDirectory().getPath() + "/";
    }

    public boolean isFileExist(String relPath) {
        return new File(SDPath + relPath).exists();
    }

    public File createSDDir(String relDir) {
        File dir = new File(SDPath + relDir);
        // Creates missing parent folders too; a folder that already exists is left as it is.
        dir.mkdirs();
        return dir;
    }

    // Copies the stream to SDPath/relDir/fileName; null when there is no stream or the write fails.
    public File writeToSDfromInput(String relDir, String fileName, InputStream in) {
        if (in == null) {
            return null;
        }
        createSDDir(relDir);
        // Example: relDir "a" and fileName "b.txt" give SDPath followed by "a/b.txt".
        File file = new File(SDPath + relDir + "/" + fileName);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[4 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return file;
        } catch (Exception e) {
            Log.e(">>>>>", "FileUtils writeToSDfromInput Exception:" + e.getMessage());
            // Drops the partial file when the copy fails.
            file.delete();
            return null;
        } finally {
            try {
                // The caller's stream is closed here even on success, so it cannot be read again
                // after this call.
                in.close();
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                Log.e(">>>>>", "FileUtils close Exception:" + e.getMessage());
            }
        }
    }
}

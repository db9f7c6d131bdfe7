/*
 * ChangeImageSize wraps CutDownImage's screen-sized decode in a drawable for backgrounds.
 * compressAndGenImage decodes through UploadNewUtil.getBitmap with 1280 and 720, lowers the JPEG
 * quality in memory until the size fits, and writes the bytes once. NetWorkImage blocks the
 * calling thread, so it has to run off the main thread.
 */
package com.example.user.ddkd.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmap helpers: screen-sized backgrounds, compressed photos for upload, and images from the
 * server.
 */
public class ImageFactory {

    public static BitmapDrawable ChangeImageSize(Context ctx, int drawableId) {
        return new BitmapDrawable(ctx.getResources(), new CutDownImage(ctx, new int[]{drawableId}).ratio(0));
    }

    // Writes the photo at srcPath to outPath as a JPEG of at most maxSizeKb (lowest quality 10).
    public void compressAndGenImage(String srcPath, String outPath, int maxSizeKb, boolean deleteSrc) throws IOException {
        Bitmap bitmap = UploadNewUtil.getBitmap(srcPath, new BitmapFactory.Options(), 1280, 720);
        if (bitmap == null) {
            throw new IOException("cannot decode " + srcPath);
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        // Sizes compare in whole KB. Example: with a limit of 200, quality 100 gives 650 KB, 90
        // gives 410 and 80 gives 190, so 80 is written. At quality 10 the loop stops even if the
        // limit is still exceeded.
        while (os.size() / 1024 > maxSizeKb && quality > 10) {
            os.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        }
        // The file is opened only after the final quality is chosen, so it holds one complete
        // JPEG.
        FileOutputStream fos = new FileOutputStream(outPath);
        try {
            fos.write(os.toByteArray());
            fos.flush();
        } finally {
            fos.close();
        }
        // Recycle frees the pixel memory at once; the bitmap cannot be drawn after this.
        bitmap.recycle();
        if (deleteSrc) {
            // The source is deleted only after the output has been written.
            new File(srcPath).delete();
        }
    }

    // Blocking download with the login token; null on any failure.
    public Bitmap NetWorkImage(String url, Context ctx) {
        InputStream in = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Sends the same Authorization token header that RequestUtil sends.
            conn.setRequestProperty("Authorization", (String) SharedPreferencesUtils.getParam(ctx, "token", ""));
            in = conn.getInputStream();
            // decodeStream returns null for data that is not an image, so null can also mean the
            // content could not be decoded.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e(">>>>>", "ImageFactory NetWorkImage Exception:" + e.getMessage());
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                Log.e(">>>>>", "ImageFactory close Exception:" + e.getMessage());
            }
        }
    }
}

/*
 * Decodes the resource twice: once for its size only, then again at a power-of-two sample size
 * chosen from that size. The id array lets one instance serve several drawables, picked by index
 * in ratio.
 */
package com.example.user.ddkd.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * Decodes large drawables down-sampled to the screen size, to spare memory.
 */
public class CutDownImage {
    private Context context;
    private int[] drawableIds;

    public CutDownImage(Context context, int[] drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    public Bitmap ratio(int index) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), drawableIds[index], opts);
        int sample = 1;
        // Halves only while both halved sides still cover the screen. Example: a 4000x3000 image
        // on a 1080x1920 screen gives 2000>=1080 but 1500<1920, so the sample stays 1.
        while (opts.outWidth / (sample * 2) >= dm.widthPixels && opts.outHeight / (sample * 2) >= dm.heightPixels) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        // RGB_565 takes two bytes per pixel instead of four and has no alpha.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(context.getResources(), drawableIds[index], opts);
    }
}

/*
 * A full-screen dialog holding a single image view. create loads a bitmap and a target size into
 * it, and a tap on the image closes the dialog.
 */
package com.example.user.ddkd.myView.diyDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 全屏预览证件照：图片按 width x height 等比缩放居中，点击关闭。
 */
public class ScaleImageView extends Dialog {
    private final ImageView imageView;

    public ScaleImageView(Context context) {
        // The fullscreen theme lets the image area fill the screen with no title bar.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        imageView = new ImageView(context);
        // FIT_CENTER keeps the bitmap's aspect ratio and centres it inside the box set in create.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(imageView);
    }

    public void create(Bitmap bitmap, int width, int height) {
        imageView.setImageBitmap(bitmap);
        // The bitmap is fitted into a width by height box centred in the dialog, in pixels.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
    }
}

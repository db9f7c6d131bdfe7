/*
 * Full-screen activity that shows one image from a drawable list, scaled through CutDownImage,
 * with a button that closes it through AppManager. The shown drawable is registered in OomUtils'
 * weak cache under the activity's name, and onDestroy uses that entry to decide whether to recycle
 * the bitmap.
 */
package com.example.user.ddkd;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.user.ddkd.utils.CutDownImage;
import com.example.user.ddkd.utils.OomUtils;

public class SpecialActivity extends BaseActivity implements View.OnClickListener {
    private ImageView background;
    private Bitmap bitmap;
    private int[] image = {
            R.drawable.spec_navigation
    };
    private TextView sure;
    private CutDownImage cutDownImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_spec);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        background = (ImageView)findViewById(R.id.spec_back);
        cutDownImage = new CutDownImage(this,image);
        // Each pass overwrites bitmap, so only the last image's result is shown; with one entry
        // that is index 0.
        for (int i =0;i<image.length;i++){
            bitmap = cutDownImage.ratio(i);
        }
        background.setImageBitmap(bitmap);
        BitmapDrawable bd = (BitmapDrawable)background.getDrawable();
        OomUtils.getInstance().addBitmapToWeakCache("SpecialActivity",bd);
        sure = (TextView)findViewById(R.id.sure);
        sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sure:
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BitmapDrawable bd = OomUtils.getInstance().getBitmapToWeakCache("SpecialActivity");
        // Recycles only while the weak cache still holds the entry; the ImageView is then cleared
        // and a collection is requested.
        if (bd!=null){
            bitmap.recycle();
            background.setImageBitmap(null);
            System.gc();
        }
    }
}

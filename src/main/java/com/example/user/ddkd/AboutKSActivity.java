/*
 * Shows a fixed about image with a back button. onCreate sets the image as the ImageView
 * background and stores its BitmapDrawable in the OomUtils weak cache under "aboutme". onDestroy
 * reads that key back and, only if the entry is still there, clears the background and requests a
 * garbage collection. The back button closes the screen through AppManager.
 */
package com.example.user.ddkd;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.user.ddkd.utils.OomUtils;

public class AboutKSActivity extends BaseActivity implements View.OnClickListener {
	private ImageView exit;
	private ImageView aboutImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_aboutdd);

		exit = (ImageView) findViewById(R.id.setExit);
		aboutImage = (ImageView) findViewById(R.id.webview);

		exit.setOnClickListener(this);
		aboutImage.setBackgroundResource(R.drawable.aboutks);

		// The cast holds only while the aboutks resource loads as a bitmap drawable.
		BitmapDrawable bd = (BitmapDrawable) aboutImage.getBackground();

		OomUtils.getInstance().addBitmapToWeakCache("aboutme", bd);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.setExit:
				AppManager.getInstance().finishActivity(AboutKSActivity.this);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BitmapDrawable mbmp = OomUtils.getInstance().getBitmapToWeakCache
				("aboutme");

		if (mbmp != null) {
			aboutImage.setBackgroundResource(0);
			System.gc();
		}

	}
}

/*
 * Shows the user's credit score from preferences as a dial and a colored header, with buttons to
 * go back or to open EvaluationActivity. onCreate saves the screen size to preferences and binds
 * views with ButterKnife. It then builds a scaled header background, which is also kept in the
 * OomUtils weak cache under "degreeBackground". onDestroy checks that entry before clearing the
 * header and requesting garbage collection.
 */
package com.example.user.ddkd;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.user.ddkd.myView.DegreeView;
import com.example.user.ddkd.utils.ImageFactory;
import com.example.user.ddkd.utils.OomUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;

public class CreditActivity extends BaseActivity implements View.OnClickListener {
	@BindView(R.id.degree_title)
	public LinearLayout degree_title;
	@BindView(R.id.dialview_two)
	public DegreeView degreeView_two;
	@BindView(R.id.addscore)
	public TextView add;
	@BindView(R.id.head_return)
	public ImageView head_return;
	@BindView(R.id.head_title)
	public LinearLayout headTitle;
	public int myCreditScore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Display display = getWindowManager().getDefaultDisplay();
		SharedPreferencesUtils.setParam(this, "pmWidth", display.getWidth());
		// The screen size is saved before the layout is inflated and before initView scales the
		// header image.
		SharedPreferencesUtils.setParam(this, "pmHeight", display.getHeight());

		setContentView(R.layout.layout_credit);
		// This must run after setContentView, because the @BindView fields stay null until it
		// runs.
		ButterKnife.bind(this);
		// Defaults to 0 when no score is stored, which gives the pink header.
		myCreditScore = (int) SharedPreferencesUtils.getParam(CreditActivity.this, "credit", 0);
		initView();
		// Handed to the dial after initView has colored the header.
		degreeView_two.mCreditScore = myCreditScore;
	}

	private void initView() {
		BitmapDrawable bd = ImageFactory.ChangeImageSize(this, R.drawable.degree_low);

		headTitle.setBackgroundDrawable(bd);

		OomUtils.getInstance().addBitmapToWeakCache("degreeBackground",bd);

		// Example: a score of 700 matches the third range and gets light green, while 1300 gets
		// the head color.
		if (myCreditScore < 450) {
			degree_title.setBackgroundResource(R.color.pink);
		} else if (myCreditScore < 650 && myCreditScore > 450) {
			degree_title.setBackgroundResource(R.color.orange);
		} else if (myCreditScore < 900 && myCreditScore > 650) {
			degree_title.setBackgroundResource(R.color.lightgreen);
		} else if (myCreditScore < 1200 && myCreditScore >= 900) {
			degree_title.setBackgroundResource(R.color.deepgreen);
		} else if (myCreditScore > 1200) {
			degree_title.setBackgroundResource(R.color.head);
		}



		add.setOnClickListener(this);
		head_return.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_return:
				AppManager.getInstance().finishActivity(CreditActivity.this);
				break;

			case R.id.addscore:
				Intent intent = new Intent(CreditActivity.this, EvaluationActivity.class);
				startActivity(intent);
				break;

			default:
				break;
		}
	}

	public void showToast(String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The header is cleared only while the weak cache still holds the drawable stored in
		// initView.
		BitmapDrawable mbmp=OomUtils.getInstance().getBitmapToWeakCache("degreeBackground");

		if (mbmp!=null){

			headTitle.setBackgroundDrawable(null);
			System.gc();
		}
	}
}

/*
 * Drives a four-step registration flow inside one activity, swapping SkProve_Fragment1 to
 * SkProve_Fragment4 into the skprove container and keeping the current step in count. Step 1
 * uploads two pictures, one per Submit call, and then the form data through SkProvePresent.
 * UploadNum and isUpload are shared between Submit, the progress dialog and onLoading, and
 * UploadSUCCESS then moves the flow to step 2. The submit button moves step 2 to step 3, which
 * adds a fresh third fragment and plays a training video chosen by isStyle. The fragments report
 * back through process, which either rebuilds step 3 or opens step 4 with the right-answer count,
 * and CommitSuccess records a preference flag and closes the activity.
 */
package com.example.user.ddkd;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.Presenter.SkProvePresent;
import com.example.user.ddkd.View.FragmentListener;
import com.example.user.ddkd.View.SkProveView;
import com.example.user.ddkd.utils.NetWorkUtils;
import com.example.user.ddkd.utils.OomUtils;
import com.example.user.ddkd.utils.OutTimeUtils;
import com.example.user.ddkd.utils.PerMissionUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SkProve_Activity extends BaseActivity implements View.OnClickListener, FragmentListener, SkProveView {

	/**
	 * Current step, 1 to 4; the submit button reads it to decide what to do, and onCreate starts
	 * at 2 when isProve is set.
	 */
	private int count = 1;
	public TextView submit_all, titleName;
	public LinearLayout submit_buttom , videoItme;
	public ImageView steps;
	private SkProve_Fragment1 skFragment1;
	private SkProve_Fragment2 skFragment2;
	private SkProve_Fragment3 skFragment3;
	private SkProve_Fragment4 skFragment4;
	/**
	 * Selects the training video in startVideoPlay (0, 1 or 2) and is passed to the third and
	 * fourth fragments; any other value leaves the video URL null.
	 */
	private int isStyle = 0;
	/**
	 * isFirstInput lets startVideoPlay press the player's start button only on its first run;
	 * later calls only set the URL up.
	 */
	private boolean isProve = false, isFirstInput = true;
	private boolean quest_state;
	/**
	 * Upload names indexed by UploadNum: index 0 goes with skFragment1.uri1 and index 1 with uri2.
	 */
	private List<String> picName;
	public ScrollView mainScr;
	public JCVideoPlayerStandard jcvideoPlay;
	private String nkdUrl = "http://media.example/%E6%8D%8E%E5%AE%A2%E5%9F%B9%E8%AE%AD%E8%AF%BE%E4%B9%8B%E6%8B%BF%E5%BF%AB%E9%80%92.mp4";
	private String wnsUrl="http://media.example/%E6%8D%8E%E5%AE%A2%E5%9F%B9%E8%AE%AD%E8%AF%BE%E4%B9%8B%E4%B8%87%E8%83%BD%E5%B8%AE.mp4";
	private String jkdUrl="http://media.example/%E5%BF%AB%E6%8D%8E%E5%9F%B9%E8%AE%AD%E8%AF%BE%E4%B9%8B%E5%AF%84%E5%BF%AB%E9%80%92..mp4";
	private SkProvePresent skProvePresent;
	private AlertDialog progressDialog;
	/**
	 * Shared by both buttons of the non-WIFI dialog: only the positive one starts the video, the
	 * other just lets the dialog close.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				startVideoPlay();
				break;
			default:
				break;
			}
		}
	};
	private ProgressBar sumProgressBar;
	private ProgressBar eachProgressBar;
	/**
	 * Right-answer count taken from the fragment callback in process and handed to the fourth
	 * fragment.
	 */
	private int right_num=0;
	/**
	 * Set from the fragment callback; when true, step 3 is rebuilt and its new fragment receives
	 * the flag as an argument.
	 */
	private boolean appearError=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuce3);
		PerMissionUtils.getInstance(this).GET_STORAGE();
		PerMissionUtils.getInstance(this).GET_FILESYSTEMS();
		skProvePresent = SkProvePresent.getInstance(this);
		// Both extras come from the launching intent; without them isStyle is 0 and the flow
		// starts at step 1.
		isStyle = getIntent().getIntExtra("isStyle", 0);
		isProve = getIntent().getBooleanExtra("isProve", false);
		picName=new ArrayList<>();
		picName.add("StudentCard");
		picName.add("IdCard");
		setOnClick();
		// With isProve the picture step is skipped and count becomes 2, so the first button press
		// goes to step 3.
		if (isProve) {
			count = 2;
			ChangItem(count);
		} else {
			ChangItem(count);
		}
	}

	/**
	 * 设置监听事件
	 */
	private void setOnClick() {

		submit_all = (TextView) findViewById(R.id.submit_all);
		titleName = (TextView) findViewById(R.id.titleName);
		submit_buttom = (LinearLayout) findViewById(R.id.submit_buttom);
		steps = (ImageView) findViewById(R.id.steps);
		jcvideoPlay = (JCVideoPlayerStandard) findViewById(R.id.videoplay);
		videoItme = (LinearLayout) findViewById(R.id.videoItem);
		mainScr = (ScrollView) findViewById(R.id.mainScr);
		mainScr.setFocusable(false);
		submit_all.setOnClickListener(this);
	}

	/**
	 * Returns true without adding any items to the menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_all:
			switch (count) {
			case 1:
				// Each submit starts again from the first picture, also after a failed or cancelled
				// one. isUpload must be set before Submit(), which does nothing but reset UploadNum
				// while it is false.
				if (skFragment1.isCheck()) {
					UploadNum=0;
					isUpload=true;
					Submit();
				}
				break;
			case 2:
				// In step 2 the button only advances to step 3; count is updated before ChangItem
				// so later clicks see the new step.
				ChangItem(count=3);
				break;

			default:
				break;
			}
		default:
			break;
		}
	}

	/**
	 * 切换页面
	 * 
	 * @param step
	 */

	private void ChangItem(int step) {
		// Hides every existing fragment first, then adds or shows the one for step and commits
		// once, so for steps 1 to 4 only that step's fragment stays visible.
		final FragmentManager fm = getSupportFragmentManager();
		final FragmentTransaction transaction = fm.beginTransaction();
		Bundle bundle = new Bundle();
		hideFragment(transaction);

		switch (step) {
		case 1:
			videoItme.setVisibility(View.GONE);
			SetButtomState(true);
			steps.setBackgroundResource(R.drawable.steps1);
			// The step image is stored in the OomUtils weak cache under the key "step1", the same
			// key used in steps 2 and 3.
			final BitmapDrawable bd1=(BitmapDrawable) steps.getBackground();
			OomUtils.getInstance().addBitmapToWeakCache("step1",bd1);
			if (skFragment1 == null) {
				skFragment1 = new SkProve_Fragment1();
				transaction.add(R.id.skprove, skFragment1);
			} else {
				transaction.show(skFragment1);
			}
			break;
		case 2:
			videoItme.setVisibility(View.GONE);
			SetButtomState(true);
			steps.setBackgroundResource(R.drawable.steps2);
			final BitmapDrawable bd2=(BitmapDrawable) steps.getBackground();
			OomUtils.getInstance().addBitmapToWeakCache("step1",bd2);
			// After an error the reference to the third fragment is dropped here, so the next step
			// 3 adds a new one without removing the earlier instance.
			if (appearError)
				skFragment3 = null;
			titleName.setText("\u634e\u5ba2\u57f9\u8bad");
			submit_all.setText(" 已 阅 读 ");
			submit_all.setTextColor(getResources().getColor(R.color.white));
			if (skFragment2 == null) {
				skFragment2 = new SkProve_Fragment2();
				transaction.add(R.id.skprove, skFragment2);
			} else {
				transaction.show(skFragment2);
			}
			break;
		case 3:
			mainScr.smoothScrollTo(10, 10);
			steps.setBackgroundResource(R.drawable.steps3);
			steps.setVisibility(View.GONE);
			final BitmapDrawable bd3=(BitmapDrawable) steps.getBackground();
			OomUtils.getInstance().addBitmapToWeakCache("step1",bd3);
			// The third fragment is always recreated so its arguments carry the current isStyle
			// and appearError; an existing one is removed in the same transaction.
			if (skFragment3 != null)
				transaction.remove(skFragment3);
			skFragment3 = new SkProve_Fragment3();
			bundle.putInt("isStyle", isStyle);
			bundle.putBoolean("appearError", appearError);
			skFragment3.setArguments(bundle);
			transaction.add(R.id.skprove, skFragment3);
			SetButtomState(false);
			videoItme.setVisibility(View.VISIBLE);
			
			// The video starts at once on WIFI; otherwise showDialog asks first and the listener
			// starts it on confirm.
			if (NetWorkUtils.isWIFI(this)) {
				startVideoPlay();
			}else showDialog();

			break;
		case 4:
			videoItme.setVisibility(View.GONE);
			// Leaving for step 4 releases all videos before the result fragment is shown.
			stopVideoPlay();
			System.gc();
			SetButtomState(false);
			steps.setVisibility(View.GONE);
			if (skFragment4 == null) {
				skFragment4 = new SkProve_Fragment4();
				bundle.putInt("isStyle", isStyle);
				bundle.putInt("right", right_num);
				skFragment4.setArguments(bundle);
				transaction.add(R.id.skprove, skFragment4);
			} else {
				// A reused fourth fragment gets its existing arguments updated with the new values
				// instead of a new bundle.
				skFragment4.getArguments().putInt("isStyle", isStyle);
				skFragment4.getArguments().putInt("right", right_num);
				transaction.show(skFragment4);
			}
			break;

		default:
			break;
		}
		transaction.commit();
	}

	private void startVideoPlay() {
		String url=null;

		// For example, isStyle 1 plays wnsUrl.
		if (isStyle==0) {
			url=nkdUrl;
		}else if (isStyle==1) {
			url=wnsUrl;
		}else if (isStyle==2) {
			url=jkdUrl;
		}
		// The result of setUp only decides whether the thumbnail is set; the first-call auto start
		// runs either way.
		final boolean setUp = jcvideoPlay.setUp(url, "");
		if (isFirstInput) {
			jcvideoPlay.startButton.performClick();
			isFirstInput=false;
		}
		if (setUp) {
			jcvideoPlay.thumbImageView.setImageResource(R.drawable.player_background);
			OomUtils.getInstance().addBitmapToWeakCache("playerBackgound",(BitmapDrawable) jcvideoPlay.thumbImageView.getDrawable());
		}

	}
	/**
	 * 显示dialog
	 */
	private void showDialog() {
			android.app.AlertDialog playDialog = new android.app.AlertDialog.Builder(this).create();
			playDialog.setTitle("系统提示");
			playDialog.setMessage("当前处于非WIFI状态，是否继续播放？");
			playDialog.setButton("确定", listener);
			playDialog.setButton2("取消", listener);
			playDialog.setCanceledOnTouchOutside(false);
			playDialog.show();
	}
	private void stopVideoPlay() {
		jcvideoPlay.releaseAllVideos();
	}

	public void SetButtomState(boolean isOpen) {
		if (isOpen)
			submit_buttom.setVisibility(View.VISIBLE);
		else
			submit_buttom.setVisibility(View.GONE);
	}

	// 隐藏Fragment
	private void hideFragment(FragmentTransaction transaction) {
		if (skFragment1 != null)
			transaction.hide(skFragment1);
		if (skFragment2 != null)
			transaction.hide(skFragment2);
		if (skFragment3 != null)
			transaction.hide(skFragment3);
		if (skFragment4 != null)
			transaction.hide(skFragment4);

	}

	/**
	 * A bundle can carry both flags; with appearError and isState both true, step 3 is built and
	 * then step 4 replaces it, leaving count at 4.
	 */
	@Override
	public void process(Bundle bundle) {
		appearError = bundle.getBoolean("appearError", false);
		quest_state = bundle.getBoolean("isState", false);
		if (appearError) {
			ChangItem(count = 3);
		}
		if (quest_state) {
			right_num = bundle.getInt("right", 0);
			ChangItem(count = 4);
		}
	}

	/**
	 * The dialog is built once while progressDialog is null, so repeated calls during one upload
	 * reuse the same dialog and its first max value.
	 */
	@Override
	public void showProgressDialog(int max) {
		if (progressDialog==null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final View view=View.inflate(this,R.layout.zhuce_dialog_progress,null);
			sumProgressBar=(ProgressBar) view.findViewById(R.id.pb_sum);
			sumProgressBar.setMax(max);
			eachProgressBar=(ProgressBar) view.findViewById(R.id.pb_each);
			builder.setTitle("上传信息中...");
			builder.setView(view);
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Clearing isUpload here makes the next Submit call only reset UploadNum,
					// which stops the upload chain.
					isUpload=false;
					progressDialog.dismiss();
					progressDialog.cancel();
					progressDialog=null;
				}
			});
			progressDialog=builder.create();
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

	}

	@Override
	public void closeProgressDialog() {
		// Closing the dialog also ends the upload chain by clearing isUpload.
		if (progressDialog!=null) {
			isUpload=false;
			progressDialog.dismiss();
			progressDialog.cancel();
			progressDialog=null;
		}

	}

	/**
	 * The bars exist only after showProgressDialog has run. Sizes above 1000 are divided by 1000
	 * so they fit int progress values: total 2,500,000 and current 1,200,000 give max 2500 and
	 * progress 1200. The overall bar shows UploadNum.
	 */
	@Override
	public void onLoading(long total, long current) {
		if (eachProgressBar!=null) {
			int t=0,c=0;
			if(total>1000) t=(int) (total/1000);else t=(int) total;
			if (current>1000) c=(int) (current/1000);else c=(int) current;
			sumProgressBar.setProgress(UploadNum);
			eachProgressBar.setMax(t);
			eachProgressBar.setProgress(c);
		}

	}
	/**
	 * Position in the upload chain: 0 and 1 upload a picture, and 2 submits the data and resets;
	 * it only advances while isUpload is true.
	 */
	private int UploadNum=0;
	private boolean isUpload=false;
	/**
	 * Each call does one step and moves UploadNum on: at 0 it resets MyApplication.up and sends
	 * the first picture, at 1 it sends the second, and at 2 it calls SubmitData and ends the
	 * chain. When isUpload is false it only resets UploadNum.
	 */
	@Override
	public void Submit() {
		if (isUpload) {
			File file=null;
			switch (UploadNum) {
			case 0:
				MyApplication.up=0;
				file=new File(SkProve_Fragment1.getRealFilePath(this, skFragment1.uri1));
				break;
			case 1:
				file=new File(SkProve_Fragment1.getRealFilePath(this, skFragment1.uri2));
				break;
			case 2:
				skProvePresent.SubmitData();
				UploadNum=0;
				isUpload=false;
				return;
			default:
				break;
			}
			// The phone value is read from the presenter's map through getmap.
			if (file!=null) skProvePresent.SubmitPictures(3,picName.get(UploadNum),skProvePresent.getmap("phone"),file);
			UploadNum++;
		}else UploadNum=0;

	}

	/**
	 * Shows step 2 and then raises count from 1 to 2, so the next button press opens step 3.
	 */
	@Override
	public void UploadSUCCESS() {
		closeProgressDialog();
		showToast("提交成功,请继续完成以下步骤");
		ChangItem(2);
		count++;
	}

	@Override
	public void showToast(String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void CommitSuccess(int type) {
		// The flag is saved as true under "ons:" plus the type, for example "ons:2", before this
		// activity and ChangeMaxActivity are closed.
		SharedPreferencesUtils.setParam(this,"ons:" + type,true);
		AppManager.getInstance().finishActivity(this);
		AppManager.getInstance().finishActivity(ChangeMaxActivity.class);
	}
	@Override
	public void loginOutTime() {
		OutTimeUtils.getInstance(this).LoginOutTime(this,true);
	}
	/**
	 * Drops the fragment references, releases videos and cancels queued requests carrying these
	 * two tags.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		skFragment1=null;
		skFragment2=null;
		skFragment3=null;
		skFragment4=null;
		stopVideoPlay();
		MyApplication.getQueue().cancelAll("ks.worker.reginfo");
		MyApplication.getQueue().cancelAll("ks.worker.answer_question");
	}
	

}

/*
 * Splash screen that decides where the app goes next and, when a downloaded splash image exists,
 * shows it with a countdown. onCreate starts the permission chain, stores the installed version if
 * none is saved and asks the presenter for a version check and an image check. After 1.5 s it
 * either shows ksphoto/splash.png with a countdown or leaves at once. Every exit goes through
 * enterhome, which picks the welcome, JieDanActivity or login screen from stored flags. Its
 * isFinishing check keeps later calls from the timer, the skip button, a denial or a presenter
 * callback from starting a second screen.
 */
package com.example.user.ddkd;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.user.ddkd.Presenter.SplashPresenter;
import com.example.user.ddkd.View.ISplashView;
import com.example.user.ddkd.bean.VersionInfo;
import com.example.user.ddkd.service.FunctionService;
import com.example.user.ddkd.utils.FileUtils;
import com.example.user.ddkd.utils.NetWorkUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsRequestSync;
import com.joker.api.Permissions4M;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * The permission and code arrays pair by position: WRITE 110, READ 117, PHONE 122, INSTALL 120.
 * The proxy asks for them in this order.
 */
@PermissionsRequestSync(permission = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.REQUEST_INSTALL_PACKAGES"}, value = {110, 117, 122, 120})
public class SplashNewActivity extends BaseActivity implements ISplashView {

    // Seconds left. getCount decrements before the label is set, so starting from 3 the label
    // reads 2 s, then 1 s, then 0 s as the screen leaves.
    private int count = 3; //倒计时 3 s
    private final int COUNTOVER = 0x00; // 倒计时
    private final int ENTERHOME = 0x01; //跳转
    private Animation animation;
    private String imgurl;
    private Bitmap bitmap;
    private String nowLoginstatic;
    private FileUtils fileUtils;
    @BindView(R.id.nextview)
    public LinearLayout nextview;
    @BindView(R.id.count)
    public TextView countNum;
    @BindView(R.id.splash2)
    public ImageView splashImg;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COUNTOVER:
                    countNum.setText(getCount() + " s");
                    // The tick reschedules itself until onDestroy removes it.
                    handler.sendEmptyMessageDelayed(COUNTOVER, 1000);
                    // reset lets the same Animation instance play again on each tick.
                    animation.reset();
                    countNum.startAnimation(animation);
                    break;
                case ENTERHOME:
                    if (!isFinishing()) {
                        enterhome();
                    }
                    break;
            }
        }
    };

    private SplashPresenter splashPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_splash);
        // Starts the permission chain. Denying READ_PHONE_STATE (122) sends the user on through
        // enterhome.
        Permissions4M.get(this).requestSync();
        // A stored value of "1" later routes to JieDanActivity. The default "0" routes to login.
        nowLoginstatic = (String) SharedPreferencesUtils.getParam(this, "loginstatic", "0");
        String nowversion = (String) SharedPreferencesUtils.getParam(this, "lastVersion", "");
        // Only a run with no saved version stores the installed one here. checkVersionSUCCESS
        // rewrites it when the server release differs.
        if (TextUtils.isEmpty(nowversion)) {
            SharedPreferencesUtils.setParam(this, "lastVersion", NetWorkUtils.getVersion(this));
        }
        fileUtils = new FileUtils();
        animation = AnimationUtils.loadAnimation(this, R.anim.next_animation);
        splashPresenter = new SplashPresenter(this);
        // Results come back through the check* callbacks. An image failure or error leaves through
        // ENTERHOME without waiting for the 1.5 s delay.
        splashPresenter.checkVersion();
        splashPresenter.checkSplashImg();
        // A nonzero MyApplication.state leaves at once; the delayed runnable below is still
        // posted, but does nothing on the finishing splash.
        if (MyApplication.state != 0) {
            enterhome();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                boolean DownLoadState = (boolean) SharedPreferencesUtils.getParam(SplashNewActivity.this, "splashImgDownloadState", false);
                // The image is used only if the file exists and splashImgDownloadState is true.
                // Otherwise the splash leaves straight away.
                if (fileUtils.isFileExist("ksphoto/splash.png") && DownLoadState) {
                    // Views are bound only on this path. On every other path nextview, countNum
                    // and splashImg stay null, which is why onDestroy checks splashImg before
                    // using it.
                    ButterKnife.bind(SplashNewActivity.this);
                    bitmap = getLocationBitmap(FileUtils.SDPath + "ksphoto/splash.png");
                    if (bitmap == null) {
                        enterhome();
                    } else {
                        nextview.setVisibility(View.VISIBLE);
                        splashImg.setScaleType(ImageView.ScaleType.FIT_XY);
                        splashImg.setImageBitmap(bitmap);
                        // Starts the countdown. The now visible nextview also leaves early when
                        // tapped.
                        handler.sendEmptyMessage(COUNTOVER);
                    }
                } else {
                    enterhome();
                }
            }
        }, 1500);
    }


    @OnClick(R.id.nextview)
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.nextview:
                enterhome();
                break;
        }
    }

    @Override
    public void checkVersionSUCCESS(VersionInfo info) {
        String version = NetWorkUtils.getVersion(this);
        // Compares the installed version with the server release. On a mismatch the saved
        // lastVersion is set to the installed one.
        if (!version.equals(info.getRelease())) {
            SharedPreferencesUtils.setParam(this, "lastVersion", version);
        }
    }

    @Override
    public void checkVersionFAIL() {
        Log.e(">>>>>>>", "版本号检查失败");
    }

    @Override
    public void checkVersionERROR() {
        Log.e(">>>>>>>", "版本号检查出错");
    }

    @Override
    public void checkImgSUCCESS(String url) {
        // The image URL goes to FunctionService in the "imgurl" extra. This callback does not
        // change what the splash shows.
        Intent intent = new Intent(this, FunctionService.class);
        Bundle bundle = new Bundle();
        bundle.putString("imgurl", url);
        intent.putExtras(bundle);
        startService(intent);
    }

    @Override
    public void checkImgFAIL() {
        handler.sendEmptyMessage(ENTERHOME);
    }

    @Override
    public void checkImgERROR() {
        handler.sendEmptyMessage(ENTERHOME);
    }

    @Override
    public void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    // Returns null when the file cannot be opened or decodeStream cannot decode it.
    private static Bitmap getLocationBitmap(String url) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (IOException e) {
            Log.e(">>>>>", "SplashFragment2 Exception:" + e.getMessage());
        }
        return bitmap;
    }

    // enterhome is called only when count reaches exactly 0. A tick after that takes count below
    // zero without another call.
    private int getCount() {
        count--;
        if (count == 0) {
            enterhome();
        }
        return count;
    }

    protected void enterhome() {
        if (!this.isFinishing()) {
            Intent intent;
            // isFirstInputApp defaults to true, so the first exit goes to WelcomeNewActivity and
            // clears the flag before that screen starts.
            boolean inputState = (boolean) SharedPreferencesUtils.getParam(this, "isFirstInputApp", true);
            if (inputState) {
                SharedPreferencesUtils.setParam(this, "isFirstInputApp", false);
                intent = new Intent(this, WelcomeNewActivity.class);
            } else {
                if (nowLoginstatic.equals("1")) {
                    intent = new Intent(this, JieDanActivity.class);
                } else {
                    // Resetting state to 0 means a later splash does not skip ahead through the
                    // check in onCreate.
                    MyApplication.state = 0;
                    intent = new Intent(this, LoginActivity.class);
                }
            }
            startActivity(intent);
            AppManager.getInstance().finishActivity(this);
        }

    }

    @PermissionsGranted({122, 110, 117, 120})
    public void granted(int i) {
        Log.i(">>>>>>>>", "权限 " + i + " 授权成功");
    }

    @PermissionsDenied({122, 110, 117, 120})
    public void denied(int i) {
        Log.e(">>>>>>>>>", "权限 " + i + " 授权失败");
        // Only a denial of READ_PHONE_STATE (122) leaves the splash. Other denials are only
        // logged.
        switch (i) {
            case 122:
                enterhome();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown and the delayed image check stop with the splash.
        handler.removeCallbacksAndMessages(null);
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (splashImg != null) {
            splashImg.setImageBitmap(null);
        }
        // Cancels queued network requests tagged with the version and splash-image actions, so
        // their responses are not delivered after the activity is destroyed.
        MyApplication.getQueue().cancelAll("ks.worker.version");
        MyApplication.getQueue().cancelAll("ks.worker.welcome_page");
    }
}

/*
 * Runs the SMS-code login step for the phone number passed in the "mobile" extra. On creation it
 * asks JwtUtils to send a code and locks the resend button. JwtUtils answers through SUCCESS,
 * which starts a 60-second countdown that unlocks resend at zero, or through FAIL, which unlocks
 * it at once. A completed code entry submits a login through LoginSMSPresenter: getInfoSUCCESS
 * returns result 200 and closes the screen, while getListSUCCESS opens a picture-code dialog that
 * submits through presenter.loginBySMS.
 */
package com.example.user.ddkd;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.Presenter.LoginSMSPresenter;
import com.example.user.ddkd.View.IBaseView;
import com.example.user.ddkd.myView.VerifyCodeView;
import com.example.user.ddkd.myView.diyDialog.LoginDialog;
import com.example.user.ddkd.utils.ImageFactory;
import com.example.user.ddkd.utils.JwtUtils;
import com.example.user.ddkd.utils.OomUtils;
import com.example.user.ddkd.utils.SendSMSUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 短信验证登录界面
 */
public class LoginSmsActivity extends BaseActivity implements View.OnClickListener, IBaseView<String>, JwtUtils.RegistAndSMSListener {
    /**
     * Request parameters for the login call, reused across attempts so each completed entry
     * overwrites the same five keys; cleared in onDestroy.
     */
    private Map<String,String> info;
    private ImageView headReturn;
    private TextView mobile;
    private LinearLayout reSend;
    private TextView seconds;
    private LinearLayout mainBackground;
    private VerifyCodeView codeContent;
    private LoginSMSPresenter presenter;
    private ImageView logo;
    private JwtUtils jwtUtils;


    /**
     * Taken from the "mobile" extra (getStringExtra yields null when absent) and used both as the
     * SMS target and as the login username.
     */
    private String mobilePhone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login_sms);
        info = new HashMap<>();
        presenter = new LoginSMSPresenter(this);
        jwtUtils = new JwtUtils(this);
        initView();
        mobilePhone = getIntent().getStringExtra("mobile");
        mobile.setText(mobilePhone);
        jwtUtils.sendSMS(mobilePhone);
        // Resend stays locked from this first send until FAIL or the countdown's final tick
        // unlocks it.
        reSend.setEnabled(false);
    }
    private void initView() {
        headReturn = (ImageView) findViewById(R.id.head_return);
        mobile = (TextView) findViewById(R.id.mobile);
        reSend = (LinearLayout) findViewById(R.id.resend);
        seconds = (TextView) findViewById(R.id.seconds);
        mainBackground = (LinearLayout) findViewById(R.id.main_background);
        codeContent = (VerifyCodeView) findViewById(R.id.codeContent);
        logo = (ImageView) findViewById(R.id.logo);

        //设置布局背景
        BitmapDrawable bd = ImageFactory.ChangeImageSize(LoginSmsActivity.this, R.drawable.loginviewbackground);
        mainBackground.setBackgroundDrawable(bd);
        // The scaled background is kept in OomUtils' weak cache under "login_sms_background";
        // onDestroy looks it up by that key to decide whether to release the views' images.
        OomUtils.getInstance().addBitmapToWeakCache("login_sms_background",bd);
        OomUtils.getInstance().addBitmapToWeakCache("login_logo",(BitmapDrawable) logo.getDrawable());

        headReturn.setOnClickListener(this);
        reSend.setOnClickListener(this);
        //验证码输入监听
        codeContent.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {

                    // Builds the request with action login, vtype smscode and logintype worker;
                    // the presenter answers through getInfoSUCCESS or getListSUCCESS.
                    String vcode = codeContent.getEditContent();
                    info.put("action", "login");
                    info.put("username", mobilePhone);
                    info.put("smscode", vcode);
                    info.put("vtype", "smscode");
                    info.put("logintype", "worker");
                    presenter.getLoginCode(info);
            }

            @Override
            public void invalidContent() {
            }
        });
    }
    /**
     * Each tick shows the remaining time, e.g. "(45s)"; the tick at 0 hides the label, resets it
     * to "(60s)" for the next run and unlocks resend. Only SUCCESS calls this, so a failed send
     * never starts the timer.
     */
    private void startDown() {
        SendSMSUtils.getInstance(LoginSmsActivity.this).countDown(60, new SendSMSUtils.CountDownListener() {
            @Override
            public void nowCount(int now) {
                if(now == 0){
                    seconds.setVisibility(View.GONE);
                    seconds.setText("(60s)");
                    reSend.setEnabled(true);
                }else {
                    seconds.setVisibility(View.VISIBLE);
                    seconds.setText("("+now+"s)");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.head_return://返回
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.resend://重新发送
                // Same send-and-lock sequence as onCreate, so a second send cannot be started
                // until FAIL or the countdown ends.
                jwtUtils.sendSMS(mobilePhone);
                reSend.setEnabled(false);
                break;
        }
    }
    @Override
    public void loginOutTime() {

    }
    @Override
    public void getInfoSUCCESS(String s) {
        // Toggles the soft keyboard with HIDE_NOT_ALWAYS, then reports result code 200 to the
        // caller and finishes through AppManager.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        setResult(200);
        AppManager.getInstance().finishActivity(this);

    }

    /**
     * The list itself is ignored; this callback is treated as a demand for a picture code, so it
     * opens the dialog and toggles the keyboard.
     */
    @Override
    public void getListSUCCESS(List<String> list) {
        //显示验证码
        showLoginPicture();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * 图片验证码登录弹出框
     */
    private void showLoginPicture() {
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.layout_login_picture_dialog, null);
        final EditText vcode = (EditText) view.findViewById(R.id.vcode);
        final WebView pirture = (WebView) view.findViewById(R.id.pirture);
        final View change = view.findViewById(R.id.change);
        WebSettings settings = pirture.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        pirture.getSettings().setSupportZoom(true);
        pirture.getSettings().setSupportMultipleWindows(true);
        //调整图片展示比例大小
        pirture.setInitialScale(getPictureSize());
        // Fetches the vcode action with the appid stored in SharedPreferences; the change view
        // reloads the same address to get a new picture.
        pirture.loadUrl("http://gateway.service.example/worker.do?action=vcode&appid="+SharedPreferencesUtils.getParam(this, "appid",""));
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pirture.loadUrl("http://gateway.service.example/worker.do?action=vcode&appid="+SharedPreferencesUtils.getParam(LoginSmsActivity.this,"appid",""));

            }
        });
        LoginDialog.Builder builder = new LoginDialog.Builder(this);
        builder.setContentView(view);
        builder.setNegativeButtonText("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String content =vcode.getText().toString();
                // Accepts exactly four characters only: "12a" or "12345" shows a toast and leaves
                // the dialog open, while a valid code goes to presenter.loginBySMS before the
                // dialog is dismissed.
                if(TextUtils.isEmpty(content) || content.length()!=4) {
                    showToast("验证码格式有误");
                } else {
                    presenter.loginBySMS(content);
                    dialogInterface.dismiss();
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }
    /**
     * 验证码图片大小的自适应
     */
    private int getPictureSize(){
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        // Strict thresholds map display width to a WebView initial scale in percent: width 1080
        // gives 190, 720 gives 120, and exactly 700 falls through to 100.
        int width = wm.getDefaultDisplay().getWidth();
        if (width > 1000)
            return 190;
        if (width > 900)
            return 160;
        if (width > 800)
            return 140;
        if (width > 700)
            return 120;
        return 100;

    }

    @Override
    public void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void SUCCESS() {
        startDown();
        showToast("验证码发送成功");
    }

    @Override
    public void FAIL(String s) {
        // Unlocks resend right away, since no countdown was started for a failed send.
        showToast(s);
        reSend.setEnabled(true);
    }
    @Override
    public void registSUCCESS() {

    }

    @Override
    public void registFAIL(String s) {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BitmapDrawable bd = OomUtils.getInstance().getBitmapToWeakCache("login_sms_background");
        // A cache hit means the background is still held, so both views drop their images and a
        // collection is requested; the info map and any requests tagged login, checkphone or
        // smscode are cleared either way.
        if(bd != null){
            mainBackground.setBackgroundDrawable(null);
            logo.setImageBitmap(null);
            System.gc();
        }
        info.clear();
        MyApplication.getQueue().cancelAll("login");
        MyApplication.getQueue().cancelAll("checkphone");
        MyApplication.getQueue().cancelAll("smscode");

    }
}

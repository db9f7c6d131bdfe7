/*
 * Login screen with two swipeable pages in a ViewPager: account/password login at index 0 and
 * mobile/SMS login at index 1, switched by swiping or by the two header tabs. Password login
 * checks the fields, saves the remember-me preferences and passes a parameter map to
 * LoginPresenter. The presenter answers through the IBaseView callbacks: getInfoSUCCESS opens
 * JieDanActivity, getListSUCCESS opens a picture-code dialog whose code goes back to the
 * presenter, and showToast or loginOutTime report failures. The SMS path hands the number to
 * LoginSmsActivity and waits for result code 200. The preference keys phone1, password1 and
 * checkstatic carry remembered credentials between launches.
 */
package com.example.user.ddkd;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.Presenter.LoginPresenter;
import com.example.user.ddkd.View.IBaseView;
import com.example.user.ddkd.adapter.LoginPageAdapter;
import com.example.user.ddkd.myView.diyDialog.LoginDialog;
import com.example.user.ddkd.service.AppService;
import com.example.user.ddkd.utils.ImageFactory;
import com.example.user.ddkd.utils.NumberUtils;
import com.example.user.ddkd.utils.OomUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.utils.WiteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener, IBaseView<String> {

    /**
     * Cache key for the scaled header background; onDestroy uses the same key to look it up again.
     */
    private static final String key = "loginview";
    private LinearLayout passwordItem;
    private LinearLayout smsItem;
    private View passwordView;
    private View smsView;
    private TextView passwordText;
    private TextView smsText;
    private LinearLayout loginhead;
    private ViewPager operatorPage;
    private List<View> viewList;
    private EditText account;
    private EditText password;
    private TextView login;
    private TextView regist;
    private TextView forget;
    private CheckBox rembpwd;
    private EditText mobile;
    private ImageView deleteMobile;
    private TextView nextView;
    private ImageView deleteUser;
    private ImageView deletePwd;
    private LoginPresenter loginPresenter;
    /**
     * Reused across login attempts; each put in checkData overwrites the previous value for the
     * same key.
     */
    private Map<String, String> info;
    private ImageView logo;

    /**
     * Uptimes of the last two back presses, oldest first, used by onBackPressed to detect a quick
     * double press.
     */
    long[] djtime = new long[2];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: viewList and info must exist before initPageList fills them, and
        // initPageList must run before initView, because the pager adapter is built from viewList.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        loginPresenter = new LoginPresenter(this);
        viewList = new ArrayList<>();
        info = new HashMap<>();
        initPageList();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state rather than forcing it hidden.
        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void initPageList() {
        getLayoutInflater();
        // Both pages are inflated up front, so every field from forPassword and forSms is set
        // before any click can reach onClick. This matters because the deleteMobile case also
        // clears the password field from the other page.
        LayoutInflater from = LayoutInflater.from(this);
        View view = from.inflate(R.layout.layout_login_password, null);
        viewList.add(view);
        // Insertion order fixes the page indexes: the password page is 0 and the SMS page is 1,
        // matching onPageSelected and the tab clicks.
        forPassword(view);
        view = from.inflate(R.layout.layout_login_formsms, null);
        viewList.add(view);
        forSms(view);
    }

    private void initView() {

        passwordItem = (LinearLayout) findViewById(R.id.passwordItem);
        smsItem = (LinearLayout) findViewById(R.id.smsItem);
        smsView = findViewById(R.id.smsView);
        passwordView = findViewById(R.id.passwordView);
        passwordText = (TextView) findViewById(R.id.passwordText);
        smsText = (TextView) findViewById(R.id.smsText);
        logo = (ImageView) findViewById(R.id.logo);


        loginhead = (LinearLayout) findViewById(R.id.loginhead);

        /**
         * 为活动加入背景图片信息，为了达到OOM的优化处理，第一步把图片信息封装到弱引用中
         */
        BitmapDrawable bd = ImageFactory.ChangeImageSize(this, R.drawable.loginviewbackground);
        // The same drawable is also put into the weak cache under key, so onDestroy can find it
        // and drop the view's reference.
        loginhead.setBackgroundDrawable(bd);
        OomUtils.getInstance().addBitmapToWeakCache(key, bd);

        OomUtils.getInstance().addBitmapToWeakCache("main_login_logo", (BitmapDrawable) logo.getDrawable());

        operatorPage = (ViewPager) findViewById(R.id.operatorPage);
        operatorPage.setAdapter(new LoginPageAdapter(viewList));
        operatorPage.setCurrentItem(0);
        operatorPage.setPageTransformer(true, new LoginPageAdapter.DepthPageTransformer());
        operatorPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Highlights the tab for the selected page and shows its underline view. Positions
                // other than 0 and 1 change nothing.
                if (position == 0) {
                    passwordText.setTextColor(getResources().getColor(R.color.head));
                    passwordView.setVisibility(View.VISIBLE);
                    smsText.setTextColor(getResources().getColor(R.color.text2));
                    smsView.setVisibility(View.GONE);
                } else if (position == 1) {
                    passwordText.setTextColor(getResources().getColor(R.color.text2));
                    passwordView.setVisibility(View.GONE);
                    smsText.setTextColor(getResources().getColor(R.color.head));
                    smsView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        passwordItem.setOnClickListener(this);
        smsItem.setOnClickListener(this);
    }

    private void forSms(View view) {
        mobile = (EditText) view.findViewById(R.id.mobile);
        deleteMobile = (ImageView) view.findViewById(R.id.deleteMobile);
        nextView = (TextView) view.findViewById(R.id.nextView);
        deleteMobile.setOnClickListener(this);
        nextView.setOnClickListener(this);
        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the clear button only while the field has text.
                if (editable.toString().length() == 0) {
                    deleteMobile.setVisibility(View.GONE);
                } else {
                    deleteMobile.setVisibility(View.VISIBLE);
                }
            }
        });
        // Prefilled after the watcher is attached, so the clear button already matches a
        // remembered number.
        mobile.setText(String.valueOf(SharedPreferencesUtils.getParam(this, "phone1", "")));
    }

    private void forPassword(View view) {
        login = (TextView) view.findViewById(R.id.login);
        account = (EditText) view.findViewById(R.id.account);
        password = (EditText) view.findViewById(R.id.password);
        regist = (TextView) view.findViewById(R.id.regist);
        forget = (TextView) view.findViewById(R.id.forget);
        rembpwd = (CheckBox) view.findViewById(R.id.rembpwd);
        deleteUser = (ImageView) view.findViewById(R.id.deleteUser);
        deletePwd = (ImageView) view.findViewById(R.id.deletePwd);

        login.setOnClickListener(this);
        deletePwd.setOnClickListener(this);
        deleteUser.setOnClickListener(this);
        regist.setOnClickListener(this);
        forget.setOnClickListener(this);

        account.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    deleteUser.setVisibility(View.GONE);
                } else {
                    deleteUser.setVisibility(View.VISIBLE);
                }
            }
        });

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() <= 0) {
                    deletePwd.setVisibility(View.GONE);
                } else {
                    deletePwd.setVisibility(View.VISIBLE);
                }
            }
        });
        // checkstatic is 1 only after a login with remember-me ticked. In that case both fields
        // are prefilled, and because the watchers are already attached, the clear buttons show for
        // the prefilled text.
        if ((Integer) SharedPreferencesUtils.getParam(this, "checkstatic", 0) == 1) {
            account.setText(String.valueOf(SharedPreferencesUtils.getParam(this, "phone1", "")));
            password.setText(String.valueOf(SharedPreferencesUtils.getParam(this, "password1", "")));
        }
    }

    @Override
    public void onBackPressed() {
        // Shifts the older press into slot 0 and stores the current uptime in slot 1. Example:
        // presses at 5000 and 5600 give {5000, 5600}. Since 5000 >= 5600 - 1000, the app exits. If
        // the second press came at 6200 instead, 5000 < 5200, so only the hint toast appears.
        System.arraycopy(djtime, 1, djtime, 0, djtime.length - 1);
        djtime[djtime.length - 1] = SystemClock.uptimeMillis();
        if (djtime[0] >= (SystemClock.uptimeMillis() - 1000)) {
            Intent service = new Intent(this, AppService.class);
            stopService(service);
            // On a double press the background service is stopped before every activity is
            // finished.
            AppManager.getInstance().finishAllActivity();
        } else {
            Toast.makeText(this, "再按一次返回键退出应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns an initial WebView scale in percent, chosen from screen width with strict
     * thresholds. A 1080-pixel width gives 190, 720 gives 120, and exactly 700 falls through to
     * 100.
     */
    private int getPictureSize() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        if (screenWidth > 1000) {
            return 190;
        } else if (screenWidth > 900) {
            return 160;
        } else if (screenWidth > 800) {
            return 140;
        } else if (screenWidth > 700) {
            return 120;
        }
        return 100;
    }

    /**
     * Builds the picture verification dialog. A WebView shows the code image for the stored appid,
     * and the change control reloads the same address to fetch a new image.
     */
    private void showLoginPicture() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View loginPictureView = inflater.inflate(R.layout.layout_login_picture_dialog, null);
        final EditText vcode = (EditText) loginPictureView.findViewById(R.id.vcode);
        final WebView pirture = (WebView) loginPictureView.findViewById(R.id.pirture);
        View change = loginPictureView.findViewById(R.id.change);


        WebSettings settings = pirture.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//适应内容大小
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);//适应屏幕
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        pirture.getSettings().setSupportZoom(true);          //支持缩放
        pirture.getSettings().setSupportMultipleWindows(true); //多窗口
        // Scales the image so it fits the dialog on different screen widths.
        pirture.setInitialScale(getPictureSize());

        pirture.loadUrl("http://gateway.service.example/worker.do?action=vcode&appid=" + SharedPreferencesUtils.getParam(this, "appid", ""));
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pirture.loadUrl("http://gateway.service.example/worker.do?action=vcode&appid=" + SharedPreferencesUtils.getParam(LoginActivity.this, "appid", ""));
            }
        });


        LoginDialog.Builder builder = new LoginDialog.Builder(this);
        builder.setContentView(loginPictureView);
        builder.setNegativeButtonText("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String code = vcode.getText().toString();
                // Codes that are empty or shorter than 4 characters return early, so neither the
                // presenter call nor dismiss runs.
                if (TextUtils.isEmpty(code) || code.length() < 4) {
                    showToast("您的验证码有误");
                    return;
                }
                // The entered code goes back to the presenter, which continues the login through
                // the same callbacks.
                loginPresenter.getPirtureLogin(code);
                dialogInterface.dismiss();
            }
        });
        Dialog alertDialog = builder.create();
        // Touching outside closes the dialog without sending a code.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.passwordItem:
                operatorPage.setCurrentItem(0);
                break;
            case R.id.smsItem:
                operatorPage.setCurrentItem(1);
                break;
            // Clearing the SMS number also clears the password field and erases the stored phone1
            // and password1, so the next launch has nothing to prefill.
            case R.id.deleteMobile:
                mobile.setText("");
                password.setText("");
                mobile.setText("");
                SharedPreferencesUtils.setParam(this, "phone1", "");
                SharedPreferencesUtils.setParam(this, "password1", "");
                break;
            case R.id.nextView:
                //跳转到短信验证界面
                checkMobile();
                break;
            // Same reset as deleteMobile, plus the account field; the checkstatic flag is left as
            // it is.
            case R.id.deleteUser:
                account.setText("");
                password.setText("");
                mobile.setText("");
                SharedPreferencesUtils.setParam(this, "phone1", "");
                SharedPreferencesUtils.setParam(this, "password1", "");
                break;
            // Only the password is removed; the remembered phone1 stays for prefilling.
            case R.id.deletePwd:
                password.setText("");
                SharedPreferencesUtils.setParam(this, "password1", "");
                break;
            case R.id.forget:
                intent = new Intent(this, ForgetActivity.class);
                startActivity(intent);
                break;
            case R.id.login:
                checkData();
                break;
            case R.id.regist:
                intent = new Intent(this, RegistActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * Checks only that the text is exactly 11 characters long, not that every character is a
     * digit. Valid numbers open the SMS screen under request code 1000, and its reply is handled
     * in onActivityResult.
     */
    private void checkMobile() {
        String mobileInfo = mobile.getText().toString();
        if (TextUtils.isEmpty(mobileInfo)) {
            showToast("请输入手机号码");
        } else if (mobileInfo.length() != 11) {
            showToast("您输入的手机号码有误");
        } else {
            Intent intent = new Intent(this, LoginSmsActivity.class);
            intent.putExtra("mobile", mobileInfo);
            startActivityForResult(intent, 1000);
        }
    }

    /**
     * Validates the password page, shows a waiting dialog and sends the request. Every outcome
     * closes the dialog, because each presenter callback, showToast included, calls
     * closeDialogAnyWhere.
     */
    private void checkData() {
        String phone = account.getText().toString();
        String pwd = password.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("账号不能为空");
        } else if (TextUtils.isEmpty(pwd)) {
            showToast("密码不能为空");
        } else {
            WiteUtils.showDialogAnyWhere(this, "正在登录...");
            // The plain phone key is written on every attempt. The phone1 and password1 keys,
            // which drive prefilling, are written only when remember-me is ticked.
            SharedPreferencesUtils.setParam(this, "phone", phone);
            if (rembpwd.isChecked()) {
                SharedPreferencesUtils.setParam(this, "password", pwd);
                SharedPreferencesUtils.setParam(this, "checkstatic", 1);
                SharedPreferencesUtils.setParam(this, "phone1", phone);
                SharedPreferencesUtils.setParam(this, "password1", pwd);
            } else {
                // Unticking turns prefilling off, but any previously stored phone1 and password1
                // are left in place.
                SharedPreferencesUtils.setParam(this, "checkstatic", 0);
            }
            info.put("action", "login");
            info.put("username", phone);
            info.put("password", pwd);
            // If no appid is stored, a fresh value from NumberUtils.generateString(16) is sent. It
            // is not saved here, so each such login can send a different one.
            info.put("appid", (String) SharedPreferencesUtils.getParam(this, "appid", NumberUtils.generateString(16)));
            loginPresenter.getLoginCode(info);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked; the requestCode of 1000 is ignored, so a 200 from any
        // started activity takes this path.
        switch (resultCode) {
            case 200:
                // Remembers the verified number so the SMS field is prefilled next time.
                SharedPreferencesUtils.setParam(this, "phone1", mobile.getText().toString());
                WiteUtils.showDialogAnyWhere(this, "正在登陆....");
                // A background thread waits one second while the waiting dialog shows, then closes
                // it, opens JieDanActivity and finishes this screen.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            WiteUtils.closeDialogAnyWhere();
                            Intent intent = new Intent(LoginActivity.this, JieDanActivity.class);
                            startActivity(intent);
                            AppManager.getInstance().finishActivity(LoginActivity.this);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }).start();
                break;
        }
    }

    /**
     * Success callback from the presenter: closes the waiting dialog, opens the main screen and
     * removes this activity through AppManager.
     */
    @Override
    public void getInfoSUCCESS(String info) {
        WiteUtils.closeDialogAnyWhere();
        Intent intent = new Intent(this, JieDanActivity.class);
        startActivity(intent);
        AppManager.getInstance().finishActivity(this);
    }

    /**
     * Called by the presenter when a list result arrives. The data itself is ignored, and the
     * reply only triggers the picture-code dialog.
     */
    @Override
    public void getListSUCCESS(List<String> data) {
        WiteUtils.closeDialogAnyWhere();
        showLoginPicture();
    }

    /**
     * Every error message goes through here, so the waiting dialog is closed before the toast
     * appears.
     */
    @Override
    public void showToast(String s) {
        WiteUtils.closeDialogAnyWhere();
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reuses showToast, so this callback also closes the waiting dialog.
     */
    @Override
    public void loginOutTime() {
        showToast("账户信息有误，请重新登录");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The drawable is detached only while the weak cache still holds it; if it has already
        // been collected, the views are left alone.
        BitmapDrawable backgroundAfterZoom = OomUtils.getInstance().getBitmapToWeakCache(key);
        if (backgroundAfterZoom != null) {
            loginhead.setBackgroundResource(0);
            logo.setImageBitmap(null);
            System.gc();
        }
        // Cancels queued requests tagged login so their replies do not reach this finished screen.
        MyApplication.getQueue().cancelAll("login");
        viewList.clear();
        info.clear();
    }
}

/*
 * Resets a forgotten password by phone number and SMS code. Typing an 11-character number makes
 * the presenter check whether it is registered, and its PhoneIsExist or PhoneNotExist callback
 * enables or disables the code button. Tapping that button asks JwtUtils to send an SMS, and its
 * SUCCESS callback starts the button countdown. Commit runs checkPassword and, on code 0, passes
 * mobile, password and smscode to the presenter's UpdatePassword, which answers through
 * COMMIT_SUCCESS or COMMIT_FAIL. onDestroy drops the cached background and cancels pending Volley
 * requests by tag.
 */
package com.example.user.ddkd;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.Presenter.ZhuCePresenterImpl;
import com.example.user.ddkd.View.IZhuCeView;
import com.example.user.ddkd.utils.JwtUtils;
import com.example.user.ddkd.utils.OomUtils;
import com.example.user.ddkd.utils.YanZhenMaUtil;

import java.util.HashMap;
import java.util.Map;

public class ForgetActivity extends BaseActivity implements View.OnClickListener, IZhuCeView, JwtUtils.RegistAndSMSListener {

    private TextView commit;
    private ImageView tv_head_fanghui;
    private TextView tv_button_yanzhengma;
    private EditText et_phone_number;
    private EditText et_yanzhengma;
    private EditText et_new_password;
    private ImageView see_onepassword;
    private ImageView see_twopassword;
    private EditText et_new_password2;
    private SharedPreferences preferences;
    private ZhuCePresenterImpl zhuCePresenter;
    private JwtUtils jwtUtils;
    private ProgressDialog progressDialog;
    /**
     * The visibility message codes start at 2 so they stay apart from cases 0 and 1, which the
     * handler uses to enable and disable the commit button.
     */
    private final int ISSEE1 = 2;
    private final int NOTSEE1 = 3;
    private final int ISSEE2 = 4;
    private final int NOTSEE2 = 5;
    /**
     * These flags record whether each password field is currently shown as plain text. onClick
     * flips a flag after every tap, so the next tap sends the opposite message.
     */
    private boolean isSee1 = false;
    private boolean isSee2 = false;
    private YanZhenMaUtil yanZhenMaUtil;
    private LinearLayout changepassword;

    /**
     * Messages 0 and 1 enable and disable the commit button. ISSEE1, NOTSEE1, ISSEE2 and NOTSEE2
     * switch a password field between plain text and masked input and swap its eye icon.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    commit.setEnabled(true);
                    break;
                case 1:
                    commit.setEnabled(false);
                    break;
                case ISSEE1://密码可见
                    et_new_password.setInputType(InputType.TYPE_CLASS_TEXT);
                    see_onepassword.setBackgroundResource(R.drawable.eys_ing);
                    break;
                case NOTSEE1://密码不可见
                    et_new_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    see_onepassword.setBackgroundResource(R.drawable.eyes);
                    break;
                case ISSEE2://密码可见
                    et_new_password2.setInputType(InputType.TYPE_CLASS_TEXT);
                    see_twopassword.setBackgroundResource(R.drawable.eys_ing);
                    break;
                case NOTSEE2://密码不可见
                    et_new_password2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    see_twopassword.setBackgroundResource(R.drawable.eyes);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password_activity);
        // The presenter receives this activity as its view, which is how the phone-check and
        // commit callbacks below reach it.
        zhuCePresenter = ZhuCePresenterImpl.getInstance(this);
        jwtUtils = new JwtUtils(this);
        initView();
        // This must come after initView, because YanZhenMaUtil is given tv_button_yanzhengma,
        // which is only looked up there.
        yanZhenMaUtil = new YanZhenMaUtil(tv_button_yanzhengma);
    }

    //初始化视图
    private void initView() {
        commit = (TextView) findViewById(R.id.commitpassword);
        tv_head_fanghui = (ImageView) findViewById(R.id.tv_head_fanghui);
        tv_button_yanzhengma = (TextView) findViewById(R.id.tv_button_yanzhengma);
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        et_yanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_new_password2 = (EditText) findViewById(R.id.et_new_password2);
        see_onepassword = (ImageView) findViewById(R.id.see_onepassword);
        see_twopassword = (ImageView) findViewById(R.id.see_twopassword);
        changepassword = (LinearLayout)findViewById(R.id.changepassword);
        changepassword.setBackgroundResource(R.drawable.loginviewbackground);
        // The cast needs the loginviewbackground resource to be a bitmap drawable. The key
        // "changepassword" is the one onDestroy looks up to release it.
        BitmapDrawable bd = (BitmapDrawable) changepassword.getBackground();
        OomUtils.getInstance().addBitmapToWeakCache("changepassword",bd);
        see_onepassword.setOnClickListener(this);
        see_twopassword.setOnClickListener(this);
        commit.setOnClickListener(this);
        tv_button_yanzhengma.setOnClickListener(this);
        tv_head_fanghui.setOnClickListener(this);
        // The code button stays disabled until the presenter reports through PhoneIsExist that the
        // number is registered.
        tv_button_yanzhengma.setEnabled(false);
        et_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit that leaves exactly 11 characters starts a new check and sets the
                // button text to "检查中". Any other length resets the button to its disabled grey
                // state. For example, deleting one digit from a checked number disables it again.
                if (et_phone_number.length() == 11) {
                    PhoneChecking();
                    zhuCePresenter.checkPhone(et_phone_number.getText().toString());
                } else {
                    tv_button_yanzhengma.setEnabled(false);
                    tv_button_yanzhengma.setText("验证码");
                    tv_button_yanzhengma.setBackgroundResource(R.color.spacing);
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_head_fanghui:
                AppManager.getInstance().finishActivity(ForgetActivity.this);
                break;
            case R.id.tv_button_yanzhengma:
                // The length is checked again here, so a number that is not 11 characters only
                // shows a toast and never reaches sendSMS.
                if (et_phone_number.getText().toString().length() != 11) {
                    showToast("手机号码有误");
                } else {
                    jwtUtils.sendSMS(et_phone_number.getText().toString());

                }
                break;
            case R.id.see_onepassword:
                if (isSee1) {
                    handler.sendEmptyMessage(NOTSEE1);
                    isSee1 = false;
                } else {
                    handler.sendEmptyMessage(ISSEE1);
                    isSee1 = true;
                }
                break;

            case R.id.see_twopassword:
                if (isSee2) {
                    handler.sendEmptyMessage(NOTSEE2);
                    isSee2 = false;
                } else {
                    handler.sendEmptyMessage(ISSEE2);
                    isSee2 = true;
                }
                break;
            case R.id.commitpassword:
                // Each nonzero code maps to one toast below. For example, "abc" in both password
                // fields with a phone number and code filled in gives 5, the minimum-length
                // message.
                int recode = checkPassword();
                Log.i(">>>>>>","code:"+recode);
                switch (recode) {
                    case 0:
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("mobile", et_phone_number.getText().toString());
                        // The value is taken from the second field, which equals the first
                        // whenever checkPassword returned 0.
                        map.put("password", et_new_password2.getText().toString());
                        map.put("smscode", et_yanzhengma.getText().toString());
                        zhuCePresenter.UpdatePassword(map);
                        break;
                    case 1:
                        showToast("两次输入的密码不一致");
                        break;
                    case 2:
                        showToast("验证码不能为空");
                        break;
                    case 3:
                        showToast("密码不能为空");
                        break;
                    case 4:
                        showToast("手机号不能为空");
                        break;
                    case 5:
                        showToast("密码长度不能少于6位");
                        break;
                }

                break;
        }
    }

    /**
     * The checks run in a fixed order and the first one that matches wins: empty phone gives 4,
     * empty code gives 2, empty first password with a non-empty second gives 3, a mismatch gives
     * 1, and fewer than 6 characters gives 5. Both password fields empty skips 3 and 1 and ends at
     * 5. "abcdef" and "abcdeg" give 1.
     */
    private int checkPassword() {
        String password = et_new_password.getText().toString();
        String phone = et_phone_number.getText().toString();
        String vcode = et_yanzhengma.getText().toString();

        if (TextUtils.isEmpty(phone)){
            return 4;
        }else if (TextUtils.isEmpty(vcode)){
            return 2;
        }else if (TextUtils.isEmpty(password) && !TextUtils.isEmpty(et_new_password2.getText().toString())) {
            return 3;
        } else if (!password.equals(et_new_password2.getText().toString())) {
            return 1;
        } else if (password.length() < 6) {
            return 5;
        }
        return 0;
    }

    @Override
    public void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void PhoneChecking() {
        tv_button_yanzhengma.setText("检查中");
    }

    @Override
    public void PhoneIsExist() {
        // Any still-pending requests tagged volley_phoExist_GET are cancelled before the button is
        // restored and enabled.
        MyApplication.getQueue().cancelAll("volley_phoExist_GET");
        tv_button_yanzhengma.setText("验证码");
        PhoisExist();
    }

    public void PhoisExist(){
        tv_button_yanzhengma.setEnabled(true);
        tv_button_yanzhengma.setBackgroundResource(R.drawable.click_blue_round);
    }
    @Override
    public void PhoneNotExist() {
        // An unregistered number cannot receive a reset code, so the button is disabled and set
        // back to its grey idle look.
        showToast("手机号码未注册");
        tv_button_yanzhengma.setEnabled(false);
        tv_button_yanzhengma.setText("验证码");
        tv_button_yanzhengma.setBackgroundResource(R.color.spacing);
    }

    @Override
    public void COMMIT_SUCCESS() {
        showToast("密码修改成功");
        // The screen closes only after the presenter reports success. On failure it stays open so
        // the user can retry.
        AppManager.getInstance().finishActivity(ForgetActivity.this);
    }

    @Override
    public void COMMIT_FAIL() {
        showToast("密码修改失败，请重试");
    }

    @Override
    public void SUCCESS() {
        // JwtUtils calls this once the SMS request succeeds. The countdown then runs on the code
        // button passed in onCreate.
        yanZhenMaUtil.countDown();
    }

    @Override
    public void FAIL(String err) {
        // The error text from JwtUtils is shown as it is.
        showToast(err);
    }

    @Override
    public void registSUCCESS() {

    }

    @Override
    public void registFAIL(String err) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The background is cleared only if the weak cache still holds the drawable. System.gc is
        // just a request to the runtime to collect memory.
        BitmapDrawable bd = OomUtils.getInstance().getBitmapToWeakCache("changepassword");
        if (bd != null) {
            changepassword.setBackgroundResource(0);
            System.gc();
        }
        // Cancelling by tag stops Volley from delivering responses for the SMS, phone-check and
        // reset requests after this activity is gone.
        MyApplication.getQueue().cancelAll("smscode");
        MyApplication.getQueue().cancelAll("checkphone");
        MyApplication.getQueue().cancelAll("forgot");
    }
}

/*
 * Runs the registration screen: a phone number, an SMS code and a password typed twice. When the
 * number field reaches 11 characters, the handler asks ZhuCePresenterImpl to check the number. Its
 * PhoneIsExist and PhoneNotExist callbacks enable or disable the code button, and tapping that
 * button sends the SMS through JwtUtils. SUCCESS starts a 60-second countdown on the button, and
 * FAIL re-enables it. The register button is switched only by ISCHICK and NOTCHICK messages that
 * follow the agreement checkbox, and a tap on it validates the fields with checkPassword before
 * submitting them to the presenter. Pending tagged requests are cancelled in onDestroy.
 */
package com.example.user.ddkd;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.Presenter.ZhuCePresenterImpl;
import com.example.user.ddkd.View.IZhuCeView;
import com.example.user.ddkd.utils.JwtUtils;
import com.example.user.ddkd.utils.OomUtils;
import com.example.user.ddkd.utils.SendSMSUtils;

import java.util.HashMap;
import java.util.Map;

public class RegistActivity extends BaseActivity implements View.OnClickListener,IZhuCeView,JwtUtils.RegistAndSMSListener{

    private ImageView seeOnePwd;
    private ImageView seeSecoundPwd;
    private LinearLayout registbackground;
    private ImageView tv_head_fanghui;
    private TextView tv_button_yuedu,register;
    private EditText et_one_password,et_two_password,et_phone_number,et_yanzhengma;
    private TextView tv_yanzhengma;
    private CheckBox cb_xieyi;
    /**
     * Codes used as Message.what for the handler below; the values only need to be distinct from
     * one another.
     */
    private final int ISCHICK = 0;
    private final int NOTCHICK =1;
    private final int CHECK_SUCCESS = 2;
    private final int ISSEE1=3;
    private final int NOTSEE1= 4;
    private final int ISSEE2 = 5;
    private final int NOTSEE2 = 6;
    /**
     * These flags record whether each password is currently shown; they start false, so the first
     * tap on an eye icon posts ISSEE1 or ISSEE2 and flips the flag to true.
     */
    private boolean isSee1 = false;
    private boolean isSee2 = false;
    private ZhuCePresenterImpl zhuCePresenter;
    private JwtUtils jwtUtils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhuce1);
        // The presenter gets this activity as its view, so its results come back through the
        // IZhuCeView callbacks such as PhoneChecking and registSUCCESS.
        zhuCePresenter= ZhuCePresenterImpl.getInstance(this);
        // JwtUtils is built with this activity, which implements its RegistAndSMSListener; the
        // outcome of sendSMS is handled in SUCCESS and FAIL.
        jwtUtils = new JwtUtils(this);
        initView();
    }

    private void initView() {
        et_one_password = (EditText) findViewById(R.id.et_one_password);
        et_two_password = (EditText) findViewById(R.id.et_two_password);
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        cb_xieyi = (CheckBox) findViewById(R.id.cb_xieyi);
        register = (TextView) findViewById(R.id.register);
        tv_head_fanghui = (ImageView) findViewById(R.id.tv_head_fanghui);
        tv_button_yuedu = (TextView) findViewById(R.id.tv_button_yuedu);
        et_yanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
        tv_yanzhengma = (TextView) findViewById(R.id.tv_button_yanzhengma);
        registbackground = (LinearLayout) findViewById(R.id.registbackground);
        seeOnePwd = (ImageView) findViewById(R.id.see_onepassword);
        seeSecoundPwd = (ImageView) findViewById(R.id.see_twopassword);
        // The background is set here, and its BitmapDrawable is stored in the weak cache under
        // "registview"; onDestroy looks it up by the same key to decide whether to clear the
        // background. The cast requires the resource to decode to a bitmap.
        registbackground.setBackgroundResource(R.drawable.loginviewbackground);
        BitmapDrawable bd  = (BitmapDrawable)registbackground.getBackground();
        OomUtils.getInstance().addBitmapToWeakCache("registview",bd);
        tv_yanzhengma.setOnClickListener(this);
        tv_button_yuedu.setOnClickListener(this);
        register.setOnClickListener(this);
        cb_xieyi.setOnClickListener(this);
        seeOnePwd.setOnClickListener(this);
        seeSecoundPwd.setOnClickListener(this);
        tv_head_fanghui.setOnClickListener(this);
        et_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                 // Only an exact length of 11 triggers a check: typing the 11th digit posts
                 // CHECK_SUCCESS, which calls checkPhone, and deleting one digit disables both the
                 // code button and the register button again. Each return to 11 characters issues
                 // a new check.
                 if (et_phone_number.length()==11){
                     handler.sendEmptyMessage(CHECK_SUCCESS);
                 }else {
                     tv_yanzhengma.setEnabled(false);
                     tv_yanzhengma.setText("验证码");
                     tv_yanzhengma.setBackgroundResource(R.color.spacing);
                     handler.sendEmptyMessage(NOTCHICK);
                 }
            }
        });



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_head_fanghui: AppManager.getInstance().finishActivity(this);break;
            case R.id.tv_button_yanzhengma:
                // The code button is disabled before sending so a second tap cannot send another
                // SMS; SUCCESS re-enables it through the countdown, FAIL at once.
                tv_yanzhengma.setBackgroundResource(R.color.spacing);
                tv_yanzhengma.setEnabled(false);
                jwtUtils.sendSMS(et_phone_number.getText().toString());

                break;
            case R.id.see_onepassword:
              // The flag is flipped right after posting, so the handler runs the shown or hidden
              // case that matches the state before the tap.
              if (isSee1){
                  handler.sendEmptyMessage(NOTSEE1);
                  isSee1 = false;
              }else {
                  handler.sendEmptyMessage(ISSEE1);
                  isSee1 = true;
              }break;
            case R.id.see_twopassword:
                if (isSee2){
                    handler.sendEmptyMessage(NOTSEE2);
                    isSee2 = false;
                }else {
                    handler.sendEmptyMessage(ISSEE2);
                    isSee2 = true;
                }break;

            case R.id.cb_xieyi:
                // The checkbox has already changed state when onClick runs, so isChecked is the
                // new value; the empty message object is not read by the handler.
                if (cb_xieyi.isChecked()){
                    Message msg = handler.obtainMessage(ISCHICK,"");
                    msg.sendToTarget();
                }else {
                    Message msg = handler.obtainMessage(NOTCHICK,"");
                    msg.sendToTarget();
                }
                break;
            case R.id.tv_button_yuedu:
                // The agreement page opens in WebActivity, which receives its title and address as
                // the "title" and "url" extras.
                Intent intent = new Intent(this,WebActivity.class);
                intent.putExtra("title","快捎服务协议");
                intent.putExtra("url","http://gateway.service.example/view.do?html=worker.protocol");
                startActivity(intent);
                break;
            case R.id.register:
                // Each nonzero code from checkPassword only shows a toast; only 0 builds the
                // request.
                switch (checkPassword()){

                    // The phone number is sent as the username. The password comes from the second
                    // field, which case 0 guarantees equals the first.
                    case 0:Map<String,String> map = new HashMap<>();
                        map.put("action","register");
                        map.put("username",et_phone_number.getText().toString());
                        map.put("password",et_two_password.getText().toString());
                        map.put("smscode",et_yanzhengma.getText().toString());
                       zhuCePresenter.workerRegist(map);
                        break;
                    case 1:showToast("两次输入的密码不一致");break;
                    case 2:showToast("验证码不能为空");break;
                    case 3:showToast("密码不能为空");break;
                    case 4:showToast("手机号不能为空");break;
                    case 5:showToast("密码长度不能小于6位");break;
                }






        }

    }


    /**
     * 判断信息正确
     */
    private int checkPassword() {
        // Checks run in a fixed order: phone, SMS code, both passwords, equality, then length. The
        // first failure decides the result: with the phone filled and the code empty the result is
        // 2, whatever the passwords are. Length is tested only after equality, so "abc"/"abd"
        // gives 1 and "abc"/"abc" gives 5.
        String password = et_one_password.getText().toString();
        String phone = et_phone_number.getText().toString();
        int result = 0;
        if (!TextUtils.isEmpty(phone)){
            if (!TextUtils.isEmpty(et_yanzhengma.getText().toString())) {
                if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(et_two_password.getText().toString())) {
                    if (password.equals(et_two_password.getText().toString())) {
                        if (password.length() < 6)
                            result = 5;

                    }else {result = 1;}
                } else {result= 3;}
            }else {
                result = 2;
            }
        }else {result = 4;}
        return result;
    }

    @Override
    public void showToast(String content) {
        Toast.makeText(RegistActivity.this, content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void PhoneChecking() {
        // The button only changes its label here; it stays in its current enabled state until
        // PhoneIsExist or PhoneNotExist arrives.
        tv_yanzhengma.setText("检查中");
    }

    @Override
    public void PhoneIsExist() {
        // This has the same effect as the short-number branch in afterTextChanged: the code button
        // is disabled and reset, and register is disabled through NOTCHICK.
        showToast("手机号码已注册");
        tv_yanzhengma.setEnabled(false);
        tv_yanzhengma.setText("验证码");
        tv_yanzhengma.setBackgroundResource(R.color.spacing);
        handler.sendEmptyMessage(NOTCHICK);
    }

    @Override
    public void PhoneNotExist() {
        // Once the number is known to be free, any still-pending "checkphone" requests are dropped
        // before the code button is enabled; register follows the agreement checkbox.
        MyApplication.getQueue().cancelAll("checkphone");
        tv_yanzhengma.setText("验证码");
        tv_yanzhengma.setEnabled(true);
        tv_yanzhengma.setBackgroundResource(R.drawable.click_blue_round);
        handler.sendEmptyMessage(cb_xieyi.isChecked() ? ISCHICK : NOTCHICK);
    }

    @Override
    public void COMMIT_SUCCESS() {

    }

    @Override
    public void COMMIT_FAIL() {

    }

    @Override
    public void SUCCESS() {
        // The button was disabled when the code was requested and stays disabled until the
        // countdown reaches 0.
        countDown();
    }

    @Override
    public void FAIL(String err) {
        showToast(err);
        // The button is re-enabled at once, so the user can request a code again right after the
        // error toast.
        tv_yanzhengma.setEnabled(true);
        tv_yanzhengma.setBackgroundResource(R.drawable.click_blue_round);
        }

    @Override
    public void registSUCCESS() {
        showToast("注册成功，请登录");
        // The screen closes through AppManager rather than finish(), so the user returns to the
        // previous activity to log in.
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public void registFAIL(String err) {
        showToast(err);
    }


    /**
     * All enabling, input-type and check requests are posted here instead of being applied
     * directly, so they run on a later pass of the main loop in the order they were posted.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what){
                case ISCHICK:register.setBackgroundResource(R.drawable.click_blue_view);
                register.setEnabled(true);
                    break;
                case NOTCHICK:register.setBackgroundResource(R.color.spacing);
                    register.setEnabled(false);
                    break;
                case CHECK_SUCCESS:
                    // The number is read when the message is handled, not when it was posted, so
                    // the latest text of the field is checked.
                    zhuCePresenter.checkPhone(et_phone_number.getText().toString());
                    break;
                // TYPE_CLASS_TEXT alone shows the characters; adding TYPE_TEXT_VARIATION_PASSWORD
                // in the NOTSEE cases masks them again.
                case ISSEE1: et_one_password.setInputType(InputType.TYPE_CLASS_TEXT);
                    seeOnePwd.setBackgroundResource(R.drawable.eys_ing);
                    break;
               case NOTSEE1:et_one_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|
                       InputType.TYPE_CLASS_TEXT);
                   seeOnePwd.setBackgroundResource(R.drawable.eyes);
                   break;
               case ISSEE2:et_two_password.setInputType(InputType.TYPE_CLASS_TEXT);
                   seeSecoundPwd.setBackgroundResource(R.drawable.eys_ing);
                   break;
               case NOTSEE2:et_two_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|
                       InputType.TYPE_CLASS_TEXT);
                   seeSecoundPwd.setBackgroundResource(R.drawable.eyes);
                   break;

          }
        }
    };

    /**
     * 倒计时
     */

    public void countDown(){

            // nowCount receives the remaining seconds. Nonzero counts only relabel the button, for
            // example as 42 followed by "s", and 0 restores the label and re-enables the button.
            SendSMSUtils.getInstance(this).countDown(60, new SendSMSUtils.CountDownListener() {
                @Override
                public void nowCount(int count) {
                    if (count== 0){
                        tv_yanzhengma.setEnabled(true);
                        tv_yanzhengma.setText("验证码");
                        tv_yanzhengma.setBackgroundResource(R.drawable.click_blue_round);
                    }else {
                        tv_yanzhengma.setText("剩余"+count+"s");
                    }
                }
            });

    }



    protected void onDestroy() {
        super.onDestroy();
        // Pending requests with these three tags are cancelled when the screen is destroyed.
        MyApplication.getQueue().cancelAll("smscode");
        MyApplication.getQueue().cancelAll("checkphone");
        MyApplication.getQueue().cancelAll("register");
        BitmapDrawable withCaChebitmap =  OomUtils.getInstance().getBitmapToWeakCache("registview");
        // The background is cleared and a collection requested only while the weak cache still
        // holds the "registview" drawable.
        if (withCaChebitmap!=null){
            registbackground.setBackgroundResource(0);
            System.gc();
        }

    }
}

/*
 * Changes the stored phone number and the head image. For the phone, the screen checks the field,
 * asks JwtUtils for an SMS (on success the code button starts a countdown), and then hands an
 * action map to the presenter; on success the new number is saved and the screen closes. For the
 * head, the picked image is copied to the cache directory, compressed and uploaded with the saved
 * token and appid. An anonymous listener forwards each upload outcome to the view methods, and on
 * success the image path is sent to the presenter and the full image URL is cached for showHead.
 */
package com.example.user.ddkd;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.Presenter.ChangeUserPhonePresent;
import com.example.user.ddkd.View.IChangePhoneView;
import com.example.user.ddkd.View.IRequestResultListener;
import com.example.user.ddkd.utils.ImageFactory;
import com.example.user.ddkd.utils.JwtUtils;
import com.example.user.ddkd.utils.OutTimeUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.utils.UploadNewUtil;
import com.example.user.ddkd.utils.YanZhenMaUtil;
import com.lidroid.xutils.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Profile: change the phone number (SMS code, then ks.worker.updateMobile with mobile and smscode)
 * and the head image (picked from the gallery, uploaded, then ks.worker.uploadHeadImg). The upload
 * reports to Change_SUCCESS / Change_FAIL / Change_ERROR.
 */
public class ChangePhoneActivity extends BaseActivity implements IChangePhoneView, View.OnClickListener,
        JwtUtils.RegistAndSMSListener {
    /**
     * Request code checked in onActivityResult, so only gallery picks started by the head click
     * are handled.
     */
    private static final int PICK_HEAD = 1;
    private ChangeUserPhonePresent presenter;
    private JwtUtils jwtUtils;
    private YanZhenMaUtil yanZhenMaUtil;
    private ImageView head;
    private TextView phoneNow;
    private EditText phone, code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_change_phone);
        presenter = new ChangeUserPhonePresent(this);
        jwtUtils = new JwtUtils(this);
        head = (ImageView) findViewById(R.id.change_head);
        phoneNow = (TextView) findViewById(R.id.change_phone_now);
        phone = (EditText) findViewById(R.id.et_phone_number);
        code = (EditText) findViewById(R.id.et_yanzhengma);
        TextView codeButton = (TextView) findViewById(R.id.tv_button_yanzhengma);
        yanZhenMaUtil = new YanZhenMaUtil(codeButton);
        codeButton.setOnClickListener(this);
        head.setOnClickListener(this);
        findViewById(R.id.change_commit).setOnClickListener(this);
        findViewById(R.id.tv_head_fanghui).setOnClickListener(this);
        // Shows the number cached under "phone"; getInfoSUCCESS overwrites that key after a
        // change.
        phoneNow.setText("当前手机号：" + SharedPreferencesUtils.getParam(this, "phone", ""));
        showHead();
    }

    /**
     * Loads only when a URL has been cached; with an empty value the layout's own image stays.
     */
    private void showHead() {
        String uri = (String) SharedPreferencesUtils.getParam(this, "imageuri", "");
        if (!TextUtils.isEmpty(uri)) {
            Picasso.with(this).load(uri).into(head);
        }
    }

    @Override
    public void onClick(View v) {
        // Read on every click, but only the SMS and commit branches use it.
        String mobile = phone.getText().toString();
        switch (v.getId()) {
            case R.id.tv_head_fanghui:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.change_head:
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PICK_HEAD);
                break;
            case R.id.tv_button_yanzhengma:
                // Only the length is checked before the SMS is requested; any 11 characters pass.
                if (mobile.length() != 11) {
                    showToast("手机号码有误");
                } else {
                    jwtUtils.sendSMS(mobile);
                }
                break;
            case R.id.change_commit:
                // Both the 11-character number and a non-empty code are needed; the break leaves
                // the switch before any request is built.
                if (mobile.length() != 11 || TextUtils.isEmpty(code.getText())) {
                    showToast("请输入正确的手机号和验证码");
                    break;
                }
                Map<String, String> map = new HashMap<>();
                map.put("action", "ks.worker.updateMobile");
                map.put("mobile", mobile);
                map.put("smscode", code.getText().toString());
                presenter.changeUserPhone(map);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skips other request codes and a cancelled pick, where data or its URI is null.
        if (requestCode != PICK_HEAD || data == null || data.getData() == null) return;
        try {
            // The picked content URI is copied to a plain file first, because compressAndGenImage
            // works on file paths; head.jpg is the compressed result that gets uploaded.
            File src = new File(getCacheDir(), "head_src");
            File img = new File(getCacheDir(), "head.jpg");
            InputStream in = getContentResolver().openInputStream(data.getData());
            FileOutputStream out = new FileOutputStream(src);
            byte[] buf = new byte[8192];
            // Copies 8192-byte chunks until read returns -1; the > 0 test would also stop on a
            // zero-length read.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
            new ImageFactory().compressAndGenImage(src.getPath(), img.getPath(), 200, true);
            RequestParams params = new RequestParams();
            params.addBodyParameter("file", img);
            // The saved token goes in the Authorization header, and the appid that MyApplication
            // creates once goes in the query string.
            params.addHeader("Authorization", (String) SharedPreferencesUtils.getParam(this, "token", ""));
            new UploadNewUtil().uploadUserImage(params, "https://gateway.example/api/privateUpload?appid="
                    + SharedPreferencesUtils.getParam(this, "appid", ""), uploadListener);
        } catch (Exception e) {
            // Any failure in the copy, the compression or the upload setup ends here with a retry
            // message.
            showToast("获取图片出错，请再次获取");
        }
    }

    /**
     * Adapts upload callbacks to this view. List results are ignored, and the re-login signal goes
     * to LoginOutTime.
     */
    private IRequestResultListener uploadListener = new IRequestResultListener() {
        @Override
        public void getSUCCESS(String src) {
            Change_SUCCESS(src);
        }

        @Override
        public void getFAIL(String failInfo) {
            Change_FAIL(failInfo);
        }

        @Override
        public void getERROR() {
            Change_ERROR();
        }

        @Override
        public void getListSUCCESS(String string) {
        }

        @Override
        public void yididenglu() {
            LoginOutTime();
        }
    };

    @Override
    public void Change_SUCCESS(String src) {
        presenter.uploadUserImg(src);
        SharedPreferencesUtils.setParam(this, "imageuri", "http://cdn.app.example" + src);
        // Raises the process-wide flag so other screens can see that the head image changed.
        MyApplication.isChangeImage = true;
        showHead();
        showToast("头像上传成功");
    }

    @Override
    public void Change_FAIL(String msg) {
        showToast(msg);
    }

    @Override
    public void Change_ERROR() {
        showToast(getResources().getString(R.string.network_error));
    }

    @Override
    public void getInfoSUCCESS(Object newphone) {
        // Strips the double quotes from the value's text form, so a JSON string such as
        // "\"13800000000\"" is saved as 13800000000.
        String mobile = String.valueOf(newphone).replace("\"", "");
        SharedPreferencesUtils.setParam(this, "phone", mobile);
        showToast("手机号修改成功");
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public void getListSUCCESS(List list) {
    }

    @Override
    public void SUCCESS() {
        // The countdown starts only after the SMS send succeeds, not when the button is tapped.
        yanZhenMaUtil.countDown();
        showToast("验证码发送成功");
    }

    @Override
    public void FAIL(String msg) {
        showToast(msg);
    }

    @Override
    public void registSUCCESS() {
    }

    @Override
    public void registFAIL(String msg) {
    }

    @Override
    public void showToast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void LoginOutTime() {
        // Both spellings of the timeout callback end in OutTimeUtils.LoginOutTime with true.
        loginOutTime();
    }

    @Override
    public void loginOutTime() {
        OutTimeUtils.getInstance(this).LoginOutTime(this, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending Volley requests that carry these two tags once the screen is gone.
        MyApplication.getQueue().cancelAll("ks.worker.updateMobile");
        MyApplication.getQueue().cancelAll("smscode");
    }
}

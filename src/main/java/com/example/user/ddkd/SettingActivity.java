package com.example.user.ddkd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.Presenter.SettingPresenter;
import com.example.user.ddkd.View.IBaseView;
import com.example.user.ddkd.bean.VersionInfo;
import com.example.user.ddkd.myView.diyDialog.UploadDialog;
import com.example.user.ddkd.utils.ChangeMaxUtils;
import com.example.user.ddkd.utils.DownloadUtils;
import com.example.user.ddkd.utils.OomUtils;
import com.example.user.ddkd.utils.OutTimeUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsRequestSync;
import com.joker.api.Permissions4M;

import java.util.List;

/**
 * The codes pair with the permissions by position, and the proxy requests them in this order.
 */
@PermissionsRequestSync(
        permission = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.REQUEST_INSTALL_PACKAGES"},
        value = {110, 117, 120})
public class SettingActivity extends BaseActivity implements View.OnClickListener, IBaseView<VersionInfo> {
    // Collects the settings screen. onCreate starts the chained permission request and binds a
    // switch to the "voice" preference. The rows open other screens, ask SettingPresenter to check
    // the version, or confirm logout. A version result arrives in getInfoSUCCESS, which compares
    // it with the installed versionName and shows either an up-to-date notice or an update dialog
    // that can start a download. Confirming logout may first ask the server to reset MaxAmount,
    // then logs out at once.
    private ChangeMaxUtils changeMaxUtils;


    private ImageView imageView;
    private TextView exit;

    private RelativeLayout updatepwd;
    private RelativeLayout clime;
    private RelativeLayout aboutDD;
    private RelativeLayout Share;
    private RelativeLayout updateapp;
    private TextView version;
    private Switch Static;
    private SettingPresenter settingPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting);
        // This starts the permission chain in SettingActivity$$PermissionsProxy, which reports
        // back through granted and denied.
        Permissions4M.get(this).requestSync();
        changeMaxUtils = new ChangeMaxUtils(this);
        settingPresenter = new SettingPresenter(this);
        initView();
        Static = (Switch) findViewById(R.id.Static);
        // The setting defaults to true when it has never been stored; the cast requires that any
        // stored value is a boolean.
        boolean ZT = (boolean) SharedPreferencesUtils.getParam(this, "voice", true);
        Static.setChecked(ZT);
        // The listener is attached after setChecked, so restoring the saved state does not write
        // the preference again.
        Static.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferencesUtils.setParam(SettingActivity.this, "voice", true);
                } else {
                    SharedPreferencesUtils.setParam(SettingActivity.this, "voice", false);
                }
            }
        });
        version.setText(getVersonName());
    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.setExit);
        imageView.setOnClickListener(this);
        exit = (TextView) findViewById(R.id.exit);
        exit.setOnClickListener(this);
        updatepwd = (RelativeLayout) findViewById(R.id.updatepwd);
        updatepwd.setOnClickListener(this);
        clime = (RelativeLayout) findViewById(R.id.cline);
        clime.setOnClickListener(this);
        updateapp = (RelativeLayout) findViewById(R.id.updateApp);
        version = (TextView) findViewById(R.id.version);
        updateapp.setOnClickListener(this);
        aboutDD = (RelativeLayout) findViewById(R.id.aboutDD);
        aboutDD.setOnClickListener(this);
        Share = (RelativeLayout) findViewById(R.id.Share);
        Share.setOnClickListener(this);
    }

    @PermissionsGranted({110, 117, 120})
    public void granted(int i) {
        Log.i(">>>>>>>>", "权限 " + i + " 授权成功");
    }

    @PermissionsDenied({110, 117, 120})
    public void denied(int i) {
        Log.e(">>>>>>>>>", "权限 " + i + " 授权失败");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setExit:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.exit:
                // Both buttons share the listener field below, which acts only on BUTTON_POSITIVE.
                AlertDialog isExit = new AlertDialog.Builder(this).create();
                // 设置对话框标题
                isExit.setTitle("系统提示");
                // 设置对话框消息
                isExit.setMessage("确定要退出吗?");
                // 添加选择按钮并注册监听
                isExit.setButton("确定", listener);
                isExit.setButton2("取消", listener);
                // 显示对话框
                isExit.show();
                break;
            case R.id.updatepwd:
                Intent intent = new Intent(this, ForgetActivity.class);
                startActivity(intent);
                break;
            case R.id.cline:
                Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.updateApp:
                // The result comes back through getInfoSUCCESS or showToast.
                settingPresenter.checkVersion();
                break;
            case R.id.Share:
                Toast.makeText(this, "功能维护中", Toast.LENGTH_SHORT).show();
                break;
            case R.id.aboutDD:
                Intent aboutIntent = new Intent(SettingActivity.this, AboutKSActivity.class);
                startActivity(aboutIntent);
                break;
        }

    }

    /**
     * 退出提示框的按钮点击事件
     */

    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:
                    // MaxAmount defaults to 0, and only a nonzero value sends the reset request.
                    // On SetFalse both MaxAmount and Spec_status are cleared locally. Logout does
                    // not wait for this request to finish.
                    int Maxamount = (int) SharedPreferencesUtils.getParam(SettingActivity.this, "MaxAmount", 0);
                    if (Maxamount != 0) {
                        changeMaxUtils.Volley_Max_Getone(new ChangeMaxUtils.QuestResult() {
                            @Override
                            public void SetTrue() {
                                Log.i(">>>>>>>>", "SettingActivity SetTrue1");
                            }

                            @Override
                            public void SetFalse() {
                                SharedPreferencesUtils.setParam(SettingActivity.this, "MaxAmount", 0);
                                SharedPreferencesUtils.setParam(SettingActivity.this, "Spec_status", false);
                            }
                        });
                    }
                    // The user-initiated logout passes false, while the session-timeout path in
                    // loginOutTime passes true.
                    OutTimeUtils.getInstance(SettingActivity.this).LoginOutTime(SettingActivity.this, false);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void getInfoSUCCESS(VersionInfo versionInfo) {
        // Any difference from the server's release string, older or newer, leads to the update
        // dialog.
        if (getVersonName().equals(versionInfo.getRelease())) {
            new AlertDialog.Builder(SettingActivity.this).setTitle("系统提示")
                    .setMessage("当前已是最新版本").show();
        } else {
            LayoutInflater layoutInflater = (LayoutInflater) SettingActivity.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.layout_diydialog, null);
            UploadDialog.Builder builder = new UploadDialog.Builder(SettingActivity.this);
            builder.setContentView(view);
            builder.setTitle("系统更新提示");
            // A description of "1" gets a fixed message; any other value is percent-decoded with
            // Uri.decode before it is shown.
            if (versionInfo.getDescription().equals("1")) {
                builder.setMessage("发现新版本");
            } else {
                builder.setMessage(Uri.decode(versionInfo.getDescription()));
            }
            // The positive slot carries the postpone label and only dismisses, while the negative
            // slot starts the download.
            builder.setPositiveButtonText("下次再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButtonText("立即更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DownloadUtils downloadUtils = new DownloadUtils(SettingActivity.this, getVersonName());
                    downloadUtils.showDownloadDialog();
                    dialog.dismiss();

                }
            });
            Dialog dialog = builder.create(0);
            // Touching outside does not close the dialog, so the user must pick one of the two
            // buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    public void getListSUCCESS(List<VersionInfo> data) {

    }

    @Override
    public void showToast(final String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    // Returns null if the package lookup fails, since the exception is swallowed.
    private String getVersonName() {
        PackageManager manager = this.getPackageManager();
        String packageName = this.getPackageName();
        String s = null;
        try {
            PackageInfo packageInfo = manager.getPackageInfo(packageName, 0);
            s = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return s;
    }

    @Override
    public void loginOutTime() {
        OutTimeUtils.getInstance(SettingActivity.this).LoginOutTime(SettingActivity.this, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.getQueue().cancelAll("ks.worker.version");
        MyApplication.getQueue().cancelAll("ks.worker.appoint");
        // A collection is requested only while the weak bitmap cache holds entries.
        if (OomUtils.getInstance().getWeakCaCheSize() != 0) {
            System.gc();
        }
    }
}

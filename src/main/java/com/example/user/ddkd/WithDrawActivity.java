/*
 * Withdrawal form. It reads the cached balance once, allows a submit only when the balance is at
 * least 30, checks the amount, account and name, and sends a ks.worker.withdrawal request through
 * GetMoneyPresenter. The presenter replies through the IBaseView callbacks: getInfoSUCCESS shows
 * the message and closes the screen, and loginOutTime hands off to OutTimeUtils. showToast also
 * closes the progress dialog opened on submit. Leaving the screen cancels the request by its
 * action tag.
 */
package com.example.user.ddkd;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.Presenter.GetMoneyPresenter;
import com.example.user.ddkd.View.IBaseView;
import com.example.user.ddkd.utils.OutTimeUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.utils.WiteUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WithDrawActivity extends BaseActivity implements View.OnClickListener, IBaseView<String> {

    private TextView sure, textView;
    private TextView yue;
    private EditText getmoney, counter, Tname;
    /**
     * Read from the "money" preference only in onCreate. onResume and checkData both test this
     * cached value.
     */
    private float balance;
    private DecimalFormat decimalFormat;
    private Map<String, String> info;
    private GetMoneyPresenter presenter;
    private LinearLayout enoughreminde, balancereminde;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_getmoney);
        balance = (float) SharedPreferencesUtils.getParam(this, "money", 0.0f);
        info = new HashMap<>();
        presenter = new GetMoneyPresenter(this);
        // Two fixed decimals, so 35.5 shows as 35.50.
        decimalFormat = new DecimalFormat("0.00");
        initView();
    }

    private void initView() {
        textView = (TextView) findViewById(R.id.tv_head_fanghui);
        sure = (TextView) findViewById(R.id.sure);
        yue = (TextView) findViewById(R.id.yue);
        getmoney = (EditText) findViewById(R.id.getmoney);
        counter = (EditText) findViewById(R.id.counter);
        Tname = (EditText) findViewById(R.id.Tname);
        enoughreminde = (LinearLayout) findViewById(R.id.enoughreminde);
        balancereminde = (LinearLayout) findViewById(R.id.balanceremind);
        sure.setOnClickListener(this);
        textView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Below 30 the button is disabled and the balance text is left unset. checkData repeats
        // the same check.
        if (balance < 30) {
            enoughreminde.setVisibility(View.VISIBLE);
            balancereminde.setVisibility(View.GONE);
            sure.setEnabled(false);
        } else {
            yue.setText(decimalFormat.format(balance));
            enoughreminde.setVisibility(View.GONE);
            balancereminde.setVisibility(View.VISIBLE);
            sure.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_head_fanghui:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.sure:
                checkData();
                break;
        }
    }

    private void checkData() {
        String money = getmoney.getText().toString();
        String account = counter.getText().toString();
        String realName = Tname.getText().toString();
        // Checks run in this order and stop at the first failure. A non-numeric amount, such as
        // a lone ".", is refused before Double.valueOf reads it.
        if (TextUtils.isEmpty(account)) {
            showToast("提现账户不能为空");
        } else if (TextUtils.isEmpty(realName)) {
            showToast("账户人不能为空");
        } else if (TextUtils.isEmpty(money)) {
            showToast("提现金额不能为空");
        } else if (balance < 30) {//余额检查
            showToast("亲，您的余额需要大于30元才能提现哦!");
        } else if (!money.matches("\\d+\\.?\\d*|\\.\\d+")) {
            showToast("提现金额有误");
        } else if (Double.valueOf(money) > balance) {//金额检查
            showToast("余额不足");
        } else if (Double.parseDouble(money) < 30) {//	提现钱不能小于30元
            showToast("提现金额不能小于30元");
        } else {
            try {
                WiteUtils.showDialogAnyWhere(this,"正在提交.....");
                // Only the name is URL-encoded. The amount and account are sent as typed.
                realName = URLEncoder.encode(realName, "utf-8");
                // The map is reused between submits, so clearing it keeps keys from an earlier
                // request out.
                info.clear();
                info.put("action", "ks.worker.withdrawal");
                info.put("money", money);
                info.put("acc", account);
                info.put("username", realName);
                presenter.CommitRequest(info);
            } catch (UnsupportedEncodingException e) {
                Log.e(">>>>>>>>>>>>>>>", "getmoney decode realName exception:" + e.getMessage());
            }
        }
    }


    @Override
    public void getInfoSUCCESS(String info) {
        showToast(info);
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public void getListSUCCESS(List<String> data) {

    }

    @Override
    public void showToast(String s) {
        // Every message also closes the progress dialog, so an outcome that shows a toast ends the
        // wait.
        WiteUtils.closeDialogAnyWhere();
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loginOutTime() {
        OutTimeUtils.getInstance(this).LoginOutTime(this,true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getQueue().cancelAll("ks.worker.withdrawal");
    }
}

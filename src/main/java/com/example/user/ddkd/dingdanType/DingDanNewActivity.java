/*
 * Shows the worker's orders in three tabs and lets the worker move an order to its next state.
 * Each tab choice records the tab in xuanzhe, recolours the tabs and asks DingDanModelImpl to load
 * that tab; replies come back through the model's listener methods, and adapter actions come in
 * through the StaticListener methods. Every action is sent to the same model, and its result leads
 * to a toast and, in most cases, a reload of the selected tab. Because onResume reloads, returning
 * to the screen always shows fresh data for the last chosen tab. Pending order-list requests are
 * cancelled when the activity is destroyed.
 */
package com.example.user.ddkd.dingdanType;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.AppManager;
import com.example.user.ddkd.BaseActivity;
import com.example.user.ddkd.Model.DingDanModelImpl;
import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.R;
import com.example.user.ddkd.adapter.NewDingdanAdapter;
import com.example.user.ddkd.bean.OrderInfo;
import com.example.user.ddkd.utils.OutTimeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 我的订单: tab 1 robbed (start it), tab 2 executing (finish it, price or add the express number),
 * tab 3 finished; each tab is ks.worker.order_list with state = tab. The list reloads on resume.
 */
public class DingDanNewActivity extends BaseActivity implements View.OnClickListener,
        DingDanModelImpl.OnDingdDanChangeListener, NewDingdanAdapter.StaticListener {
    /**
     * Selected tab, 1 to 3; it starts at 1 and survives onResume, so coming back to the screen
     * reopens the last tab.
     */
    private int xuanzhe = 1;
    private TextView[] tabs;
    private ListView listView;
    private TextView empty;
    /**
     * Replaced by a new instance on every successful load, so it always belongs to the list
     * currently shown.
     */
    private NewDingdanAdapter adapter;
    private DingDanModelImpl model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dingdan_new);
        model = new DingDanModelImpl(this, this);
        tabs = new TextView[]{(TextView) findViewById(R.id.dingdan_tab1),
                (TextView) findViewById(R.id.dingdan_tab2), (TextView) findViewById(R.id.dingdan_tab3)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        listView = (ListView) findViewById(R.id.dingdan_list);
        empty = (TextView) findViewById(R.id.dingdan_empty);
        findViewById(R.id.tv_head_fanghui).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than only in onCreate means a change made on another screen shows
        // up as soon as this one is visible again.
        chooseTab(xuanzhe);
    }

    private void chooseTab(int tab) {
        // Stored before the request goes out, so onloadSuccess can compare the reply's type with
        // it.
        xuanzhe = tab;
        for (int i = 0; i < tabs.length; i++) {
            // Only the button whose index plus one equals tab gets the highlight colour; for tab
            // 2, tabs[1] turns screens_bar and tabs[0] and tabs[2] turn screens_tab_off.
            tabs[i].setTextColor(getResources().getColor(i + 1 == tab ? R.color.screens_bar : R.color.screens_tab_off));
        }
        model.loadDingDins(tab, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_head_fanghui:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.dingdan_tab1:
                chooseTab(1);
                break;
            case R.id.dingdan_tab2:
                chooseTab(2);
                break;
            case R.id.dingdan_tab3:
                chooseTab(3);
                break;
        }
    }

    @Override
    public void onloadSuccess(String info, String type) {
        // Drops a reply whose type is not the selected tab number as text; if the user taps tab 2
        // and then tab 3, a late reply typed "2" does not replace the tab 3 list.
        if (!type.equals(String.valueOf(xuanzhe))) return;
        List<OrderInfo> list = new Gson().fromJson(info, new TypeToken<LinkedList<OrderInfo>>() {
        }.getType());
        // The adapter is given the tab number so it can show the actions for that tab's state.
        adapter = new NewDingdanAdapter(this, list, xuanzhe, this);
        listView.setAdapter(adapter);
        // The empty-state text is shown only when the parsed list has no rows.
        empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onloadFailure(String error, String type) {
        showToast(error);
    }

    @Override
    public void onloadErrorResponse(String type) {
        showToast(getResources().getString(R.string.network_error));
    }

    @Override
    public void xuanzhe1Change2(OrderInfo info, int position, String id) {
        // The request carries the order id and the order's own type number as strings.
        Map<String, String> map = new HashMap<>();
        map.put("orderId", id);
        map.put("type", String.valueOf(info.getOrderType()));
        model.ChangeDingDins(map);
    }

    @Override
    public void onChangeSuccess(String type) {
        showToast("订单开始执行");
        // After an order is started the selected tab is reloaded, so the started order leaves the
        // robbed list.
        chooseTab(xuanzhe);
    }

    @Override
    public void onChangeFailure(String error, String type) {
        showToast(error);
    }

    @Override
    public void onChangeError(String type) {
        showToast(getResources().getString(R.string.network_error));
    }

    @Override
    public void xuanzhe2Change3(int position, String id) {
        // Asks the model to mark the order finished; the result arrives in ChangeSuccess,
        // ChangeFail or ChangeError.
        model.ChangeOrderState(id);
    }

    @Override
    public void ChangeSuccess(String oid) {
        showToast("已完成，等待用户确认");
    }

    @Override
    public void ChangeFail(String oid) {
        showToast("操作失败，请重试");
        // On failure the tab is reloaded so the rows match the server again.
        chooseTab(xuanzhe);
    }

    @Override
    public void ChangeError(String oid) {
        showToast(getResources().getString(R.string.network_error));
        chooseTab(xuanzhe);
    }

    @Override
    public void addExpressNo(String oid, String num, int position) {
        model.addExpressNo(oid, num);
    }

    @Override
    public void addExpressNoSUCCESS(String oid) {
        // Called on the adapter that opened the express-number dialog, before chooseTab leads to a
        // successful load that replaces adapter with a new instance.
        adapter.clearDialog();
        showToast("快递单号已提交");
        chooseTab(xuanzhe);
    }

    @Override
    public void addExpressNoERROR(String oid) {
        showToast(getResources().getString(R.string.network_error));
    }

    @Override
    public void addExpressNoFAIL(String oid, String msg) {
        showToast(msg);
    }

    @Override
    public void yididenglu() {
        OutTimeUtils.getInstance(this).LoginOutTime(this, true);
    }

    private void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels queued requests tagged with the order-list name, so no load reply reaches this
        // activity after it is gone.
        MyApplication.getQueue().cancelAll("ks.worker.order_list");
    }
}

/*
 * At start, asks RecommendPresenter for the ticket and for record page 0; the presenter answers
 * through getRecommendInfo and getRecommendRecord. Records pile up in a list that backs the
 * ArrayAdapter. The "more" button moves to the next page, and an empty later page undoes that
 * step. Sharing needs the ticket to have loaded.
 */
package com.example.user.ddkd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.Presenter.RecommendPresenter;
import com.example.user.ddkd.View.IRecommendView;
import com.example.user.ddkd.bean.Payment;
import com.example.user.ddkd.bean.RecommendInfo;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.utils.TimeUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 推荐有奖: the worker's recommend ticket (ks.worker.createTicket), shared as text, and the
 * recommend records page by page (ks.worker.recommendRecord, pages from 0).
 */
public class RecommendActivity extends BaseActivity implements IRecommendView, View.OnClickListener {
    private RecommendPresenter presenter;
    private RecommendInfo recommendInfo;
    private TextView ticket, content;
    /**
     * Backs the adapter; each page's rows are appended and the list is never cleared.
     */
    private List<String> records = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Always two decimals: 5 shows as "5.00" and 3.5 as "3.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Index of the last page requested.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recommend);
        ticket = (TextView) findViewById(R.id.recommend_ticket);
        content = (TextView) findViewById(R.id.recommend_content);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, records);
        ((ListView) findViewById(R.id.recommend_list)).setAdapter(adapter);
        findViewById(R.id.tv_head_fanghui).setOnClickListener(this);
        findViewById(R.id.recommend_share).setOnClickListener(this);
        findViewById(R.id.recommend_more).setOnClickListener(this);
        presenter = new RecommendPresenter(this);
        presenter.getRecommendInfo();
        presenter.getRecommendRecord(page);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_head_fanghui:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.recommend_share:
                // recommendInfo stays null until getRecommendInfo runs, so a tap made earlier only
                // shows a toast.
                if (recommendInfo == null) {
                    showToast("推荐码获取中，请稍后");
                    break;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, recommendInfo.getTitle());
                // The share text is the content, a space, and then the share URL.
                intent.putExtra(Intent.EXTRA_TEXT, recommendInfo.getContent() + " " + recommendInfo.getShareUrl());
                startActivity(Intent.createChooser(intent, "分享推荐码"));
                break;
            case R.id.recommend_more:
                // Incremented before the request; getRecommendRecord steps it back if that page
                // comes back empty.
                page++;
                presenter.getRecommendRecord(page);
                break;
        }
    }

    @Override
    public void getRecommendInfo(RecommendInfo info) {
        recommendInfo = info;
        // Saves the ticket under "ticket" in preferences as well as showing it.
        SharedPreferencesUtils.setParam(this, "ticket", info.getTicket());
        ticket.setText("推荐码：" + info.getTicket());
        content.setText(info.getContent());
    }

    @Override
    public void getRecommendRecord(List<Payment> list) {
        // An empty page 2 returns page to 1, so the next tap asks for page 2 again; an empty page
        // 0 just leaves the list empty with no toast.
        if (list.isEmpty() && page > 0) {
            page--;
            showToast("没有更多记录了");
        }
        for (Payment payment : list) {
            // createDate is divided by 1000 before TimeUtil.getStrTime formats it; each row is the
            // time, four spaces and the amount.
            records.add(TimeUtil.getStrTime(payment.getCreateDate() / 1000L) + "    ¥" + decimalFormat.format(payment.getMoney()));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showToast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels queued requests for both actions once the screen is gone.
        MyApplication.getQueue().cancelAll("ks.worker.createTicket");
        MyApplication.getQueue().cancelAll("ks.worker.recommendRecord");
    }
}

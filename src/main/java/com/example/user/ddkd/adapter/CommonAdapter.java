/*
 * Wires an LRecyclerView to a caller's list adapter and keeps its pull-to-refresh and load-more
 * state in step with the data the caller supplies. Callers pass pages to InitData, UpdateDate or
 * LoadMoreData, or report empty or exhausted results with NotData and NorMoreData. Each of these
 * posts a numbered message to the Handler, which ends the view's refresh or load-more animation.
 * The page number, the refresh and load-more flags and two of the counters are static, so every
 * instance and any outside code reading page, isRefalsh or isLoadmore share them.
 */
package com.example.user.ddkd.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;

import com.example.user.ddkd.R;
import com.example.user.ddkd.myView.recycleview.LrvCommentAdapter;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.List;

public class CommonAdapter<T> {

    /**
     * Lowered by one when message 3 is handled, but only while above 0, so that path never makes
     * it negative.
     */
    public static int page = 0;
    private static int REQUEST_COUNT = 20;
    /**
     * Item count passed to refreshComplete on load-more. It trails nowCounter until message 0 has
     * been handled.
     */
    private static int mCurrentCounter = 0;
    private static final int TOTAL_COUNTER = 100;
    public static boolean isRefalsh = false;
    public static boolean isLoadmore = false;
    private Context context;
    private LRecyclerView recordView;
    private List<T> recordData;
    private LrvCommentAdapter lrvCommentAdapter;
    /**
     * Built without a Looper, so it posts to the thread that constructed this object, and all view
     * calls below run there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:   //下拉刷新
                    recordView.refreshComplete(0);
                    isRefalsh = false;
                    recordView.setNoMore(false);
                    break;

                case 0:  //加载更多
                    // The count from before this page goes to the view, then catches up. For
                    // example, with 20 shown and 20 more loaded, nowCounter is 40, refreshComplete
                    // gets 20, and mCurrentCounter becomes 40.
                    recordView.refreshComplete(mCurrentCounter);
                    mCurrentCounter = nowCounter;
                    isLoadmore = false;
                    break;

                case 2:   // 初始化第一次加载完成
                    recordView.refreshComplete(0);
                    break;

                case 3:  // 没有更多数据
                    recordView.refreshComplete(mCurrentCounter);
                    if(page!=0)
                    {
                        page--;
                    }
                    // The wrapper adapter is told to redraw before the footer switches to its
                    // no-more state.
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    recordView.setNoMore(true);
                    break;

                case 4:   // 没有数据
                    recordView.refreshComplete(0);
                    break;
            }
        }
    };
    private Gson gson;
    private DecimalFormat df;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private interface sendDataListener {
        void sendPosition(Object StartTime);
    }
    private int nowCounter;

    public CommonAdapter(Context context, LRecyclerView recordView, List<T> recordData, LrvCommentAdapter lrvCommentAdapter) {
        this.context = context;
        this.recordView = recordView;
        this.recordData = recordData;
        this.lrvCommentAdapter = lrvCommentAdapter;
        this.gson = new Gson();
        this.df = new DecimalFormat("0");
        initRecycleView();
    }

    private void initRecycleView() {
        // Wraps the caller's adapter so the library can add its own header and footer rows around
        // the items.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(lrvCommentAdapter);
        recordView.setAdapter(mLRecyclerViewAdapter);

        DividerDecoration divider = new DividerDecoration.Builder(context)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.spacing)
                .build();
        // 设置分割线
        recordView.addItemDecoration(divider);
        recordView.setLayoutManager(new LinearLayoutManager(context));
        // 下拉刷新与加载更多的进度样式
        recordView.setRefreshProgressStyle(23);
        recordView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        recordView.setLoadingMoreProgressStyle(22);

        recordView.setHeaderViewColor(R.color.colorAccent , R.color.dark ,android.R.color.white);

        // 改变内容loading等字体颜色
        recordView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);

        // 改变内容loading，Loading...，no more等字体
        recordView.setFooterViewHint("拼命加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");
    }

    /**
     * 加载更多的数据
     */
    public void LoadMoreData(List<T> recordData) {
        this.recordData.addAll(recordData);
        // Counts every item loaded so far, including this page.
        nowCounter = nowCounter + recordData.size();
        // The whole accumulated list is cleared and re-added rather than only the new page
        // appended.
        lrvCommentAdapter.clear();
        lrvCommentAdapter.addAll(this.recordData);
        // Only ever raises the value. For example, if mCurrentCounter is 40 and this is 20, it
        // becomes 40.
        if (REQUEST_COUNT < mCurrentCounter) {
            REQUEST_COUNT = mCurrentCounter;
        }
        handler.sendEmptyMessage(0);
    }


    /**
     * 更新数据（刷新时）
     *
     * @param recordData
     */
    public void UpdateDate(List<T> recordData) {
        // The old list is emptied before being replaced, so a caller still holding it sees it
        // empty; the same list passed again is kept.
        if (this.recordData != recordData) this.recordData.clear();
        this.recordData = recordData;
        // Both counters restart at the new list's size, so a refresh returning 20 items sets each
        // to 20.
        mCurrentCounter = recordData.size();
        nowCounter = mCurrentCounter;
        lrvCommentAdapter.clear();
        lrvCommentAdapter.addAll(this.recordData);
        handler.sendEmptyMessage(1);
    }

    /**
     * 初始化第一次加载
     *
     * @param recordData
     */
    public void InitData(List<T> recordData) {
        // Replaces the list the same way as UpdateDate, but message 2 only ends the animation. It
        // leaves the no-more footer state as it was.
        if (this.recordData != recordData) this.recordData.clear();
        this.recordData = recordData;
        mCurrentCounter = recordData.size();
        nowCounter = mCurrentCounter;
        lrvCommentAdapter.clear();
        lrvCommentAdapter.addAll(this.recordData);
        handler.sendEmptyMessage(2);
    }

    /**
     * 没有数据 隐藏 上啦刷新扩展机构
     */
    public void NotData() {
        // Message 4 only ends any refresh in progress with a count of 0. The stored data is left
        // as it is.
        handler.sendEmptyMessage(4);
    }


    /**
     * 没有更多数据
     */
    public void NorMoreData() {
        // Message 3 also steps page back and switches the footer to its no-more text.
        handler.sendEmptyMessage(3);
    }


    public void clear() {
        // These fields are static, so resetting them here also resets them for every other
        // instance.
        page = 0;
        lrvCommentAdapter = null;
        mLRecyclerViewAdapter = null;
        recordData.clear();
        isRefalsh = false;
        isLoadmore = false;
        mCurrentCounter = 0;
        nowCounter = 0;
    }
}

/*
 * A base RecyclerView adapter that keeps its own list of items and uses one row layout for every
 * position. Subclasses give the layout id and fill each row through onBindItemHolder; rows are
 * built as LrvHolder. The list can be replaced, added to or cleared, and each change sends the
 * matching RecyclerView notification.
 */
package com.example.user.ddkd.myView.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 列表适配器基类：持有自己的一份数据，行布局为 getLayoutId()，绑定交给 onBindItemHolder。
 */
public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<LrvHolder> {
    protected Context mContext;
    /**
     * The adapter's own list; setDataList and addAll copy the given items in, so later changes to
     * the caller's collection do not reach the adapter.
     */
    protected List<T> mDataList = new ArrayList<>();

    public ListBaseAdapter(Context context) {
        mContext = context;
    }

    public abstract int getLayoutId();

    public abstract void onBindItemHolder(LrvHolder holder, int position);

    @Override
    public LrvHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getLayoutId is called with no view type, so every row uses the same layout.
        return LrvHolder.createLrvHolder(mContext, parent, getLayoutId());
    }

    @Override
    public void onBindViewHolder(LrvHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public List<T> getDataList() {
        return mDataList;
    }

    public void setDataList(Collection<T> list) {
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void addAll(Collection<T> list) {
        int positionStart = mDataList.size();
        // addAll returns false for an empty collection, so no notification is sent; with 10 items,
        // adding 5 reports positions 10 to 14 as inserted.
        if (mDataList.addAll(list)) {
            notifyItemRangeInserted(positionStart, list.size());
        }
    }

    public void clear() {
        mDataList.clear();
        // A full data-set notification, since the removed rows are not reported one by one.
        notifyDataSetChanged();
    }
}

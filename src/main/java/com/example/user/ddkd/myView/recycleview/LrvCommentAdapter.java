/*
 * Binds a list of Entity items to recycler rows: every holder is inflated from the single layout
 * id given at construction, and binding hands the item at that position to the subclass's convert.
 * The getLayoutId hook returns 0, so the row layout comes only from mLayoutId.
 */
package com.example.user.ddkd.myView.recycleview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.example.user.ddkd.bean.Entity;

import java.util.List;

public abstract class LrvCommentAdapter<T extends Entity> extends ListBaseAdapter<T>
{
    private LayoutInflater mLayoutInflater;
    protected Context mContext;
    /**
     * item布局的id
     */
    protected int mLayoutId;

    public LrvCommentAdapter(Context context, int layoutId, List<T> datas) {
        super(context);
        mLayoutInflater= LayoutInflater.from(context);
        mContext = context;
        mLayoutId = layoutId;
        setDataList(datas);
    }

    @Override
    public LrvHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return LrvHolder.createLrvHolder(mContext, parent, mLayoutId);
    }
    @Override
    public void onBindItemHolder(LrvHolder holder, int position) {
        convert(holder, mDataList.get(position),position);
    }
    @Override
    public int getLayoutId() {
        return 0;
    }
    /**
     * Subclasses fill the holder's views from the item; the position is passed along for
     * position-dependent rows.
     */
    protected abstract void convert(LrvHolder holder, T item,int position);
}

/*
 * A RecyclerView holder for a row view that finds child views by id, keeps each one it finds in a
 * SparseArray for later calls, and offers chainable setters for text, visibility, colour,
 * background and image.
 */
package com.example.user.ddkd.myView.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通用 ViewHolder：按 id 缓存行内控件，并提供常用的设值方法。
 */
public class LrvHolder extends RecyclerView.ViewHolder {
    /**
     * Views found by id for this row, so each id is searched for once per holder.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    public LrvHolder(View itemView) {
        super(itemView);
        mConvertView = itemView;
    }

    public static LrvHolder createLrvHolder(Context context, ViewGroup parent, int layoutId) {
        // Inflated with the parent for layout params but not attached, as RecyclerView requires.
        return new LrvHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // Searches only inside this row's view, and the result is stored under its id.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public LrvHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        // Each setter returns this so calls can be chained; a view of the wrong type makes its
        // cast throw ClassCastException.
        return this;
    }

    public LrvHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public LrvHolder setTextColor(int viewId, int textColor) {
        ((TextView) getView(viewId)).setTextColor(textColor);
        return this;
    }

    public LrvHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public LrvHolder setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }
}

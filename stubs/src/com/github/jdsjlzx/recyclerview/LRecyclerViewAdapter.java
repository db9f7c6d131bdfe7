// Stand-in for LRecyclerView's LRecyclerViewAdapter (com.github.jdsjlzx.recyclerview), not served by any registry.
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnItemClickListener;

/** Wraps an adapter: its rows, then the list's load-more footer; row clicks go to the OnItemClickListener. */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;
    private final RecyclerView.Adapter inner;
    private OnItemClickListener onItemClickListener;
    /** Set by LRecyclerView.setAdapter. */
    View footer;

    public LRecyclerViewAdapter(RecyclerView.Adapter inner) {
        this.inner = inner;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start, count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start, count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start, count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Counts the rows plus at most one footer. The library's adapter also counts the header
        // views added through its addHeaderView, which this stub lacks, so row positions here
        // start at zero with no offset.
        return inner.getItemCount() + (footer == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position < inner.getItemCount() ? inner.getItemViewType(position) : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_FOOTER) {
            return;
        }
        inner.onBindViewHolder(holder, position);
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            });
        }
    }
}

// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter, which no registry serves: list
// adapter with empty view and clicks.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.*;
import java.util.*;

@SuppressWarnings("unchecked")
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder>
        extends RecyclerView.Adapter<K> {
    protected int mLayoutResId;
    private final List<T> data;
    private View empty;
    OnItemClickListener click;
    OnItemChildClickListener childClick;

    public BaseQuickAdapter(int id, List<T> d) {
        mLayoutResId = id;
        data = d == null ? new ArrayList<T>() : d;
    }

    public BaseQuickAdapter(List<T> d) {
        this(0, d);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return data;
    }

    public T getItem(int p) {
        return p >= 0 && p < data.size() ? data.get(p) : null;
    }

    public void setEmptyView(int id, ViewGroup parent) {
        empty = LayoutInflater.from(parent.getContext()).inflate(id, parent, false);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        click = l;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener l) {
        childClick = l;
    }

    private boolean isEmpty() {
        return empty != null && data.isEmpty();
    }

    /**
     * Counts only data rows, or the single empty-view row; the library's adapter also counts
     * header, footer and load-more rows, which this stub lacks.
     */
    public int getItemCount() {
        return isEmpty() ? 1 : data.size();
    }

    public int getItemViewType(int p) {
        return isEmpty() ? -1 : 0;
    }

    public K onCreateViewHolder(ViewGroup parent, int type) {
        if (type == -1) return (K) new BaseViewHolder(empty);
        K h =
                (K)
                        new BaseViewHolder(
                                LayoutInflater.from(parent.getContext())
                                        .inflate(mLayoutResId, parent, false));
        h.adapter = this;
        h.itemView.setOnClickListener(
                v -> {
                    int p = h.getAdapterPosition();
                    if (click != null && p != RecyclerView.NO_POSITION)
                        click.onItemClick(this, v, p);
                });
        return h;
    }

    public void onBindViewHolder(K h, int p) {
        if (!isEmpty()) convert(h, data.get(p));
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }
}

// Stand-in for BaseRecyclerViewAdapterHelper's BaseViewHolder, which no registry serves: caches
// views, wires child clicks.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.*;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    BaseQuickAdapter adapter;

    public BaseViewHolder(View v) {
        super(v);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View v = views.get(id);
        if (v == null) {
            v = itemView.findViewById(id);
            views.put(id, v);
        }
        return (T) v;
    }

    public BaseViewHolder setText(int id, CharSequence s) {
        ((TextView) getView(id)).setText(s);
        return this;
    }

    public BaseViewHolder setImageResource(int id, int r) {
        ((ImageView) getView(id)).setImageResource(r);
        return this;
    }

    public BaseViewHolder addOnClickListener(int id) {
        getView(id)
                .setOnClickListener(
                        x -> {
                            // Passes the plain adapter position; the library subtracts header rows
                            // first, and this stub supports no headers.
                            int p = getAdapterPosition();
                            if (adapter != null
                                    && adapter.childClick != null
                                    && p != RecyclerView.NO_POSITION)
                                adapter.childClick.onItemChildClick(adapter, x, p);
                        });
        return this;
    }
}

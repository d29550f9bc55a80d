// Stand-in for SmartRefreshLayout, which no registry serves: pull down to refresh, pull up to load
// more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.*;
import android.widget.FrameLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.*;

/**
 * Draws no header or footer and runs no animations, unlike the library; the child view is shown as
 * is.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener rl;
    private OnLoadMoreListener ll;
    private boolean refreshing, loading, more = true;
    private float downY;

    public SmartRefreshLayout(Context c) {
        this(c, null);
    }

    public SmartRefreshLayout(Context c, AttributeSet a) {
        super(c, a);
    }

    public boolean autoRefresh() {
        if (refreshing) return false;
        refreshing = true;
        // Like the animated original, the listener runs after the caller's current work, so a
        // listener set just after autoRefresh() still gets this refresh.
        post(() -> {
            if (rl != null) rl.onRefresh(this);
        });
        return true;
    }

    public boolean autoLoadMore() {
        if (!more || loading) return false;
        loading = true;
        // Calls the listener at once, while the library first shows and animates its load-more
        // footer.
        if (ll != null) ll.onLoadMore(this);
        return true;
    }

    public void setEnableLoadMore(boolean b) {
        more = b;
    }

    public void setOnRefreshListener(OnRefreshListener l) {
        rl = l;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener l) {
        ll = l;
    }

    public void finishRefresh() {
        refreshing = false;
    }

    public void finishLoadMore() {
        loading = false;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    private void release(float dy) {
        float m = 80 * getResources().getDisplayMetrics().density;
        if (dy > m) autoRefresh();
        else if (dy < -m) autoLoadMore();
    }

    public boolean onInterceptTouchEvent(MotionEvent e) {
        int a = e.getActionMasked();
        if (a == MotionEvent.ACTION_DOWN) downY = e.getY();
        float dy = e.getY() - downY;
        View v = getChildAt(0);
        if (a != MotionEvent.ACTION_MOVE && a != MotionEvent.ACTION_UP
                || v == null
                || Math.abs(dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop())
            return false;
        boolean i = !v.canScrollVertically(dy > 0 ? -1 : 1);
        if (i && a == MotionEvent.ACTION_UP) release(dy);
        return i;
    }

    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_UP) release(e.getY() - downY);
        return true;
    }
}

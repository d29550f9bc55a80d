// Stand-in for SmartRefreshLayout's RefreshLayout, which no registry serves: the view handed to
// listeners.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    boolean autoRefresh();

    void finishRefresh();

    void finishLoadMore();
}

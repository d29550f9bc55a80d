// Stand-in for SmartRefreshLayout's OnLoadMoreListener, which no registry serves: called on load
// more.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}

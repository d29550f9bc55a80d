/*
 * A FrameLayout that watches vertical drags over its first child. It takes over the gesture once
 * the child cannot scroll further that way. On release, it starts a refresh or a load more through
 * xRefreshViewListener. busy lets only one run at a time until completeRefresh. XScrollView passes
 * each scroll change to its listener.
 */
package com.bralevo.lib.refreshview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.ScrollView

/** Pulling its scrolling child down at the top refreshes, up at the bottom loads more. */
class XRefreshView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var pullRefreshEnable = true
    var pullLoadEnable = true
    var xRefreshViewListener: XRefreshViewListener? = null
    /**
     * True from the start of a refresh or load until completeRefresh.
     */
    private var busy = false
    private var downY = 0f

    fun setAutoRefresh(auto: Boolean) {
        // Posted so the refresh starts from the view's message queue instead of inside the caller.
        if (auto) post { startRefresh() }
    }

    /** Ignored until completeRefresh ends the running refresh or load. */
    fun startRefresh() = start(pullRefreshEnable) { it.onRefresh() }

    fun startLoadMore() = start(pullLoadEnable) { it.onLoadMore(false) }

    private fun start(enabled: Boolean, call: (XRefreshViewListener) -> Unit) {
        // Runs only when that direction is enabled, nothing is running and a listener is set; with
        // no listener, busy stays false.
        if (enabled && !busy) xRefreshViewListener?.let { busy = true; call(it) }
    }

    fun completeRefresh() { busy = false }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN) downY = e.y
        val dy = e.y - downY
        // Intercepts a move past the touch slop only if the child cannot scroll that way. A drag
        // down at the top (dy > 0 checks -1) or up at the bottom qualifies. This needs a child at
        // index 0.
        return Math.abs(dy) > ViewConfiguration.get(context).scaledTouchSlop && !getChildAt(0).canScrollVertically(if (dy > 0) -1 else 1)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        // Converted to dp; at density 3, a 300 px pull down is 100 dp.
        val dy = (e.y - downY) / resources.displayMetrics.density
        // Only the release counts: more than 80 dp down refreshes, and more than 80 dp up loads
        // more.
        if (e.actionMasked == MotionEvent.ACTION_UP) if (dy > 80) startRefresh() else if (dy < -80) startLoadMore()
        return true
    }

    interface XRefreshViewListener {
        fun onRefresh()
        fun onLoadMore(isSilence: Boolean)
        fun onHeaderMove(headerMovePercent: Double, offsetY: Int)
        fun onRelease(direction: Float)
    }
}

class XScrollView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs) {
    var onScrollListener: OnScrollListener? = null

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScrollListener?.onScroll(l, t, oldl, oldt)
    }

    interface OnScrollListener {
        fun onScrollStateChanged(view: ScrollView, scrollState: Int, arriveBottom: Boolean)
        fun onScroll(l: Int, t: Int, oldl: Int, oldt: Int)
    }
}

/*
 * ViewPager of image pages built from urls, each loaded through GlideHelper and reporting its
 * index when clicked. startImageCycle moves to the next page every 3 s and wraps to the first.
 * setImageResources stops the cycle until it is started again.
 */
package com.bralevo.lib.view

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.utils.GlideHelper

/** Picture banner; pages turn every 3 s once started, until new pictures are set. */
class MyViewPagerBanners(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs), Runnable {
    fun setImageResources(urls: List<String>, listener: PagerBannersListener) {
        // Stops any running cycle before the pages are replaced.
        removeCallbacks(this)
        val pages = urls.mapIndexed { i, url ->
            ImageView(context).apply {
                GlideHelper.loadImage(context, this, url)
                setOnClickListener { listener.onImageClick(i, it) }
            }
        }
        adapter = object : PagerAdapter() {
            override fun getCount() = pages.size
            override fun isViewFromObject(view: View, o: Any) = view === o
            // Each page is a prebuilt view added on demand and removed in destroyItem, so a view
            // is never in the pager twice.
            override fun instantiateItem(group: ViewGroup, i: Int) = pages[i].also { group.addView(it) }
            override fun destroyItem(group: ViewGroup, i: Int, o: Any) = group.removeView(o as View)
        }
    }

    /**
     * Needs setImageResources to have run with at least one url; restarts the 3 s wait if called
     * again.
     */
    fun startImageCycle() {
        removeCallbacks(this)
        postDelayed(this, 3000)
    }

    override fun run() {
        // With 3 pages, page 2 goes to (2 + 1) % 3 = 0.
        currentItem = (currentItem + 1) % adapter!!.count
        postDelayed(this, 3000)
    }

    interface PagerBannersListener { fun onImageClick(position: Int, imageView: View) }
}

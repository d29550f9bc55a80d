/*
 * A single-line TextView that scrolls its text leftwards in steps of 2 px every 20 ms. It restarts
 * from the right edge of the screen once the text has gone past.
 */
package com.bralevo.lib.view

import android.content.Context
import android.util.AttributeSet
import android.view.WindowManager
import android.widget.TextView

/** A one-line notice running across the screen, right to left, over and over. */
class MyText(context: Context, attrs: AttributeSet?) : TextView(context, attrs), Runnable {
    private var screenWidth = 0
    private var offset = 0

    fun init(windowManager: WindowManager) {
        screenWidth = windowManager.defaultDisplay.width
        // A negative scroll offset puts the text start at the right edge of the screen; init must
        // come before startScroll.
        offset = -screenWidth
        setSingleLine()
    }

    fun startScroll() {
        // Removes any pending run first, so repeated calls do not stack loops.
        removeCallbacks(this)
        post(this)
    }

    override fun run() {
        // On a 1080 px screen with 500 px of text, the offset runs from -1080 to 502, about 790
        // steps or 16 s, then resets.
        offset = if (offset > paint.measureText("$text")) -screenWidth else offset + 2
        scrollTo(offset, 0)
        postDelayed(this, 20)
    }
}

/*
 * Screen size from the system resources, read fresh on each access, and a short toast that uses
 * BaseApplication.app as its Context.
 */
package com.bralevo.lib.util

import android.content.res.Resources
import com.base.BaseApplication
import com.utils.ToastHelper

class ScreenUtility {
    val screenWidth get() = Resources.getSystem().displayMetrics.widthPixels
    val screenHeight get() = Resources.getSystem().displayMetrics.heightPixels

    companion object {
        @JvmStatic val instance = ScreenUtility()
    }
}

object ToastUtil {
    /**
     * Needs BaseApplication.onCreate to have run.
     */
    @JvmStatic fun show(msg: String?) = ToastHelper.shortToast(BaseApplication.app, msg)
}

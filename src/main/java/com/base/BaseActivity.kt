/*
 * An abstract activity base: onCreate stores a self-reference, inflates the layout the subclass
 * supplies, tints the status bar and then runs the subclass hooks. Subclasses also get typed view
 * lookups and helpers that set the title bar color or background image.
 */
package com.base

import android.os.Bundle
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.jaeger.library.StatusBarUtil
import com.bralevo.lib.R
import com.utils.ColorHelper

/**
 * <br/>功能描述:BaseActivity
 */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate; mBaseActivity() uses !!, so calling it before onCreate throws
     * NullPointerException.
     */
    var mBaseActivity: BaseActivity? = null

    fun mBaseActivity(): BaseActivity {
        return mBaseActivity!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBaseActivity = this
        // A subclass returning 0 gets no content view, no status bar tint and none of the three
        // hooks.
        if (layoutResource != 0) {
            setContentView(layoutResource)
            //设置状态栏颜色
            setTitleLayoutColor(this,ColorHelper.getColor(this,R.color.main_color))
            // The hooks run after setContentView so that findView can resolve ids in the inflated
            // layout, and always in the order initView, setListener, initData.
            initView()
            setListener()
            initData()
        }
    }

    protected abstract val layoutResource: Int
    protected abstract fun initView()
    protected abstract fun setListener()
    protected abstract fun initData()

    protected fun <V> findView(id: Int): V? {
        // Yields null when no view carries the id, so callers chain with ?. as the subclasses do.
        return findViewById<View>(id) as? V
    }

    protected fun <V> findView(view: View?, id: Int): V? {
        return view!!.findViewById<View>(id) as? V
    }

    /**
     * 设置状态栏颜色
     */
    protected fun setTitleLayoutColor(activity: AppCompatActivity?, @ColorInt color: Int) {
        // Passes 0 as the status bar alpha, so the bar shows the given color without a darkening
        // overlay.
        StatusBarUtil.setColor(activity!!, color, 0)
    }

    /**
     * 设置标题栏背景图片
     */
    protected fun setTitleLayoutImage(view: View?, activity: AppCompatActivity?, @DrawableRes id: Int) {
        view?.background = ContextCompat.getDrawable(activity!!, id)
        // Calls the com.utils StatusBarUtil, not the imported library class of the same name.
        com.utils.StatusBarUtil.setTransparentForWindow(this)
    }
}

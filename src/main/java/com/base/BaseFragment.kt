/*
 * Base fragment that inflates getLayout() and then calls initView, setListener and initData, in
 * that order, once the view exists.
 */
package com.base

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * The fragment twin of BaseActivity: inflates getLayout(), then runs initView, setListener and
 * initData once the view exists.
 */
abstract class BaseFragment : Fragment() {
    /**
     * Throws unless the fragment is attached, because of the !! on context.
     */
    fun mContext(): Context = context!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayout(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are found first and listeners set before initData, so a refresh started in
        // initData reaches its listener.
        initView()
        setListener()
        initData()
    }

    abstract fun getLayout(): Int
    protected abstract fun initView()
    protected abstract fun setListener()
    protected abstract fun initData()
}

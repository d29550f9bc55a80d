/*
 * A screen that sets its title bar from the title extra and puts a web fragment for the url extra
 * into webContainer; back finishes it.
 */
package com.webview.activity

import com.base.BaseActivity
import com.ntsshop.gouyouhui.R
import com.webview.fragment.WebViewFragment
import kotlinx.android.synthetic.main.title_bar.*

/**
 * Shows the page of the "url" extra under the "title" extra.
 */
open class WebViewActivity : BaseActivity() {
    override val layoutResource: Int
        get() = R.layout.activity_web_view

    override fun initView() {}

    override fun setListener() {
        backLayout.setOnClickListener { finish() }
    }

    override fun initData() {
        centerText.text = intent.getStringExtra("title") ?: ""
        val fragment = WebViewFragment()
        // A missing url becomes an empty string, which the fragment keeps in its arguments.
        fragment.transmitData(mapOf("url" to (intent.getStringExtra("url") ?: "")))
        supportFragmentManager.beginTransaction().replace(R.id.webContainer, fragment).commit()
    }
}

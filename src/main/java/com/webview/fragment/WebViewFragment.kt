package com.webview.fragment

import android.os.Bundle
import android.webkit.WebViewClient
import com.base.BaseFragment
import com.ntsshop.gouyouhui.R
import kotlinx.android.synthetic.main.fragment_web_view.*

/**
 * Shows the page whose "url" was handed in by transmitData; it is kept in the arguments, so a
 * fragment restored after recreation shows the same page.
 */
class WebViewFragment : BaseFragment() {
    fun transmitData(map: Map<String, String>) {
        arguments = Bundle().apply { putString("url", map["url"] ?: "") }
    }

    override fun getLayout() = R.layout.fragment_web_view

    override fun initView() {
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
    }

    override fun setListener() {}

    override fun initData() {
        webView.loadUrl(arguments?.getString("url") ?: "")
    }
}

package com.webview.fragment

import android.webkit.WebViewClient
import com.base.BaseFragment
import com.ntsshop.gouyouhui.R
import kotlinx.android.synthetic.main.fragment_web_view.*

/**
 * Shows the page whose "url" was handed in by transmitData.
 */
class WebViewFragment : BaseFragment() {
    private var url = ""

    fun transmitData(map: Map<String, String>) {
        url = map["url"] ?: ""
    }

    override fun getLayout() = R.layout.fragment_web_view

    override fun initView() {
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
    }

    override fun setListener() {}

    override fun initData() {
        webView.loadUrl(url)
    }
}

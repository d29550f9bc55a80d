package com.wellarex.activity

import com.webview.activity.WebViewActivity

/**
 * The charging station's page: the "url" extra, which already carries the station's "seq".
 */
class WellaRexWebViewActivity : WebViewActivity()

package com.bralevo.wongxd.common

import android.os.Handler
import android.os.Looper
import baselibrary.karision.com.baselibrary.http.HttpUtils
import com.base.BaseApplication
import com.ntsshop.gouyouhui.R

class RequestWrapper {
    var url = ""
    internal var success: (String) -> Unit = {}
    internal var finish: () -> Unit = {}

    fun onSuccess(block: (String) -> Unit) { success = block }
    fun onFinish(block: () -> Unit) { finish = block }
}

/** POSTs url (relative to tk_url) off the main thread, then on it: the body to onSuccess (if any), onFinish. */
fun tkHttp(init: RequestWrapper.() -> Unit) {
    val request = RequestWrapper().apply(init)
    val url = BaseApplication.app.getString(R.string.tk_url) + request.url
    Thread {
        val body = try { HttpUtils.request(url, null) } catch (e: Exception) { null }
        Handler(Looper.getMainLooper()).post {
            body?.let(request.success)
            request.finish()
        }
    }.start()
}

/*
 * Small wrappers: Glide image loading, also used as the banner's image loader; info logging; and
 * starting either the app's web screen or any app that views a url.
 */
package com.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.webview.activity.WebViewActivity
import com.youth.banner.loader.ImageLoader

object GlideHelper {
    fun loadImage(context: Context, imageView: ImageView, url: String?) {
        Glide.with(context).load(url).into(imageView)
    }
}

class GlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any?, imageView: ImageView) = GlideHelper.loadImage(context, imageView, "$path")
}

object LogHelper { fun i(tag: String, msg: String) = Log.i(tag, msg) }

/** Opens a url in the app's web screen or in the system browser. */
object TaoShopHelper {
    fun openWebView(context: Context, title: String?, url: String) =
        context.startActivity(Intent(context, WebViewActivity::class.java).putExtra("title", title).putExtra("url", url))

    /**
     * No package or component is set, so the system picks the app that views the url.
     */
    fun openSystemWebView(context: Context, url: String) = context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

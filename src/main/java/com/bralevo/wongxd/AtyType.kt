/*
 * Opens the container titled 分类商品 with the cid extra, which the default FgtLimitBuy reads as an
 * argument.
 */
package com.bralevo.wongxd

import android.content.Context
import android.content.Intent

/** The goods of one category. */
class AtyType : AtyContainer() {
    companion object {
        fun newInstance(context: Context, cid: String) =
            context.startActivity(Intent(context, AtyType::class.java).putExtra("title", "分类商品").putExtra("cid", cid))
    }
}

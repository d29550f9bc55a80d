/*
 * Goods detail screen: it keeps AtyContainer's layout and back button. It fills webContainer with
 * one goods row instead of a fragment, using the same layout and binder as the goods list.
 */
package com.taokeshop.activity

import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import com.bralevo.wongxd.AtyContainer
import com.bralevo.wongxd.home.bindGoods
import com.chad.library.adapter.base.BaseViewHolder
import com.ntsshop.gouyouhui.R
import com.taokeshop.bean.ItemsBean
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_web_view.*
import kotlinx.android.synthetic.main.title_bar.*

/** The goods of the item_id extra, from api/itemdetail. */
class CommodityDetailActivity : AtyContainer() {
    override fun initView() {
        centerText.text = "商品详情"
        // Inflated into webContainer, so the goods views are its children.
        layoutInflater.inflate(R.layout.item_goods, webContainer)
    }

    // Overriding initData means no fragment is added.
    override fun initData() {
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "api/itemdetail",
            mapOf("item_id" to intent.getStringExtra("item_id")), this, ItemsBean::class.java, INetListenner<HttpResultNew> {
                // bindGoods finds its ids inside webContainer. The cast relies on parse giving a
                // single ItemsBean for object data; any errcode other than 200 shows errmsg.
                if (it.errcode == 200) bindGoods(BaseViewHolder(webContainer), it.data as ItemsBean) else ToastHelper.shortToast(this, it.msg)
            }, 1, true)
    }
}

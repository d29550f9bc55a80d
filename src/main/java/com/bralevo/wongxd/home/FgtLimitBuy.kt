/*
 * Paged goods list loaded from api/items. Pull to refresh asks for page 1 and load more asks for
 * the next page. Both go through request, which sends the tag, cid and q arguments. The reply
 * fills list, which the adapter shows through bindGoods. bindGoods is also used by
 * CommodityDetailActivity for one item.
 */
package com.bralevo.wongxd.home

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import com.base.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ntsshop.gouyouhui.R
import com.taokeshop.activity.CommodityDetailActivity
import com.taokeshop.bean.ItemsBean
import com.taokeshop.bean.NewResultsBean
import com.utils.GlideHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.fragment_fast_electric.*

/** The one goods list: api/items by its tag, cid and q arguments (limit-buy goods by default). */
class FgtLimitBuy : BaseFragment() {
    // The adapter holds this list itself, so every change must be followed by
    // notifyDataSetChanged.
    private val list = arrayListOf<ItemsBean>()
    private var page = 1

    init {
        // Default arguments that give the limit-buy list.
        arguments = Bundle().apply { putString("title", "限时抢购"); putString("tag", "limit") }
    }

    override fun getLayout() = R.layout.fragment_fast_electric

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(mContext())
        recyclerView.adapter = object : BaseQuickAdapter<ItemsBean, BaseViewHolder>(R.layout.item_goods, list) {
            override fun convert(helper: BaseViewHolder, item: ItemsBean) = bindGoods(helper, item)
        }.apply {
            setEmptyView(R.layout.layout_oil_empty, recyclerView)
            // The position indexes list, and item_id is passed on to the detail screen.
            setOnItemClickListener { _, _, i ->
                startActivity(Intent(mContext(), CommodityDetailActivity::class.java).putExtra("item_id", list[i].item_id))
            }
        }
    }

    override fun setListener() {
        refreshLayout.setOnRefreshListener { request(1) }
        refreshLayout.setOnLoadMoreListener { request(page + 1) }
    }

    // Triggers the refresh listener, so the first load is request(1).
    override fun initData() { refreshLayout.autoRefresh() }

    private fun request(p: Int) {
        page = p
        val params = hashMapOf("page" to "$p", "pagesize" to "10")
        // A missing argument is sent as an empty string.
        for (key in listOf("tag", "cid", "q")) params[key] = arguments!!.getString(key, "")
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "api/items", params,
            mContext(), NewResultsBean::class.java, INetListenner<HttpResultNew> { model ->
                if (view == null) return@INetListenner
                // Both spinners stop before the errcode check, so they stop on failure too.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // Any errcode other than 200 shows errmsg and leaves the list unchanged.
                if (model.errcode != 200) return@INetListenner ToastHelper.shortToast(mContext(), model.msg)
                // Page 1 replaces the list and later pages append to it.
                if (p == 1) list.clear()
                // parse returned one NewResultsBean for the object data; its item list is
                // appended.
                list.addAll((model.data as NewResultsBean).item)
                recyclerView.adapter?.notifyDataSetChanged()
            }, 1, true)
    }
}

/**
 * Index is item_type: 0 to 3.
 */
private val shopIcons = listOf(R.drawable.shop_tao, R.drawable.shop_cat, R.drawable.shop_jd, R.drawable.shop_pdd)

fun bindGoods(holder: BaseViewHolder, item: ItemsBean) {
    GlideHelper.loadImage(holder.itemView.context, holder.getView(R.id.goods_image), item.master_image)
    // An item_type outside 0 to 3 falls back to the first icon; 2 gives shop_jd, 7 gives shop_tao.
    holder.setImageResource(R.id.iv_type, shopIcons.getOrElse(item.item_type) { shopIcons[0] })
        .setText(R.id.goods_title, item.title)
        .setText(R.id.goods_newprice, "券后￥${item.price}  原价￥${item.old_price}")
        .setText(R.id.goods_number, "${item.sales}人已买")
        .setText(R.id.goods_coupons, " 券 ${item.coupon_price} ")
        .setText(R.id.goods_coupons_price, "可抵扣￥${item.coupon_price}")
}

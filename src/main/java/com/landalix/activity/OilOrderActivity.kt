/*
 * Shows up to 50 orders from jyk/orders as text rows. A pull down, or the automatic refresh at
 * start, reloads the list. On errcode 200 the list is replaced by the reply's data; otherwise
 * errmsg is shown as a toast.
 */
package com.landalix.activity

import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel
import com.base.BaseActivity
import com.landalix.fragment.showTextRows
import com.ntsshop.gouyouhui.R
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.fragment_fast_electric.*
import kotlinx.android.synthetic.main.title_bar.*

class OilOrderBean {
    var order_sn = ""
    var gas_name = ""
    var oil_name = ""
    var amount = ""
    var add_time = ""
}

/**
 * The user's oil orders, newest first; pull down reloads them.
 */
class OilOrderActivity : BaseActivity() {
    private val dataList = arrayListOf<OilOrderBean>()

    override val layoutResource: Int
        get() = R.layout.activity_fast_electric

    override fun initView() {
        centerText.text = "加油订单"
        // Two lines per row; gas S, oil 92#, amount 200 gives S 92# ￥200, then the order number
        // and time.
        recyclerView.showTextRows(dataList) { "${it.gas_name} ${it.oil_name} ￥${it.amount}\n${it.order_sn}  ${it.add_time}" }
    }

    override fun setListener() {
        backLayout.setOnClickListener { finish() }
        // Load more is turned off because the one request already asks for 50 rows.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener { requestOrders() }
    }

    override fun initData() {
        // Starts the refresh listener, which makes the first request.
        refreshLayout.autoRefresh()
    }

    private fun requestOrders() {
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "jyk/orders",
            hashMapOf("page" to "1", "pagesize" to "50"), this, OilOrderBean::class.java, object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel) {
                    // The spinner is stopped before any check, so it also ends on failure.
                    refreshLayout.finishRefresh()
                    if (model !is HttpResultNew) return
                    // Only errcode 200 counts as success.
                    if (model.errcode == 200) {
                        // Clears before adding, so a refresh replaces rows and never duplicates
                        // them.
                        dataList.clear()
                        @Suppress("UNCHECKED_CAST")
                        (model.data as? List<OilOrderBean>)?.let { dataList.addAll(it) }
                        recyclerView.adapter?.notifyDataSetChanged()
                    } else {
                        ToastHelper.shortToast(this@OilOrderActivity, model.msg)
                    }
                }
            }, 1, true)
    }
}

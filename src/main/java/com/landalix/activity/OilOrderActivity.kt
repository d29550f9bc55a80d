package com.landalix.activity

import android.support.v7.widget.LinearLayoutManager
import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel
import com.base.BaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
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
        recyclerView.layoutManager = LinearLayoutManager(this)
        val adapter = object : BaseQuickAdapter<OilOrderBean, BaseViewHolder>(R.layout.item_text, dataList) {
            override fun convert(helper: BaseViewHolder, item: OilOrderBean) {
                helper.setText(R.id.itemText, "${item.gas_name} ${item.oil_name} ￥${item.amount}\n${item.order_sn}  ${item.add_time}")
            }
        }
        adapter.setEmptyView(R.layout.layout_oil_empty, recyclerView)
        recyclerView.adapter = adapter
    }

    override fun setListener() {
        backLayout.setOnClickListener { finish() }
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener { requestOrders() }
    }

    override fun initData() {
        refreshLayout.autoRefresh()
    }

    private fun requestOrders() {
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "jyk/orders",
            hashMapOf("page" to "1", "pagesize" to "50"), this, OilOrderBean::class.java, object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel) {
                    refreshLayout.finishRefresh()
                    if (model !is HttpResultNew) return
                    if (model.errcode == 200) {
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

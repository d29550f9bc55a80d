/*
 * Gas stations for one oil type, in pages of 10. initData first loads the types from jyk/oiltype
 * and picks the first if none was set. It then starts a refresh that loads stations from
 * jyk/stations with the chosen oil_no and the current location. Both calls go through post, which
 * stops the spinners and reopens load more. The type dialog lists typeList, and showTextRows is
 * shared with OilOrderActivity.
 */
package com.landalix.fragment

import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel
import com.base.BaseFragment
import com.bralevo.lib.custom.CustomDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.landalix.bean.OilListItemBean
import com.ntsshop.gouyouhui.R
import com.utils.BaiDuLocationHelper
import com.utils.ColorHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.fragment_fast_electric.*
import kotlinx.android.synthetic.main.fragment_oil_item.*

/**
 * The gas stations selling the chosen oil type, nearest first; the type dialog picks the type.
 */
class OilItemFragment : BaseFragment() {
    // Public so a type can be set before initData; a non-empty value skips the default pick.
    var getOilNo = ""
    var getOilName = ""
    var typeDialog: CustomDialog? = null
    private val typeList = arrayListOf<OilListItemBean>()
    private val dataList = arrayListOf<OilListItemBean>()
    private var pageIndex = 1
    // Gates load more: false while a page is being fetched, back to true in post's reply handler.
    private var isLoadMore = true

    override fun getLayout() = R.layout.fragment_oil_item

    override fun initView() {
        recyclerView.showTextRows(dataList) { "${it.gas_name}\n${it.address}\n${it.oil_name} ￥${it.price}  ${it.distance}km" }
    }

    override fun setListener() {
        typeLayout.setOnClickListener { showTypeDialog() }
        refreshLayout.setEnableLoadMore(true)
        // Refresh goes back to page 1 and empties the list at once, before the reply, so stale
        // rows vanish.
        refreshLayout.setOnRefreshListener {
            pageIndex = 1
            dataList.clear()
            recyclerView.adapter?.notifyDataSetChanged()
            requestStations()
        }
        refreshLayout.setOnLoadMoreListener {
            // A load more while one is still pending is ignored, so pageIndex grows only once per
            // request.
            if (isLoadMore) {
                pageIndex++
                isLoadMore = false
                requestStations()
            }
        }
    }

    override fun initData() {
        // No parameters; the types are appended to typeList.
        post("jyk/oiltype", HashMap()) { data ->
            typeList.addAll(data)
            if (getOilNo.isEmpty() && typeList.isNotEmpty()) {
                // A null oil_no or oil_name becomes the text "null" through toString.
                getOilNo = typeList[0].oil_no.toString()
                getOilName = typeList[0].oil_name.toString()
                typeText.text = getOilName
            }
            // Runs only after the types reply succeeds, so the first station request already
            // carries the chosen oil_no; a failed reply leaves the list unloaded.
            refreshLayout.autoRefresh()
        }
    }

    private fun requestStations() {
        val params = hashMapOf("oil_no" to getOilNo, "page" to pageIndex.toString(), "pagesize" to "10",
            "lng" to BaiDuLocationHelper.getInstance().getLongitude, "lat" to BaiDuLocationHelper.getInstance().getLatitude)
        post("jyk/stations", params) { data ->
            dataList.addAll(data)
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    private fun post(path: String, params: Map<String, String>, onList: (List<OilListItemBean>) -> Unit) {
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + path, params, mContext(),
            OilListItemBean::class.java, object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel) {
                    // Returns before stopping the spinners when the view is gone.
                    if (view == null || model !is HttpResultNew) return
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                    // Reopened after every reply that reaches here, success or error.
                    isLoadMore = true
                    if (model.errcode == 200) {
                        @Suppress("UNCHECKED_CAST")
                        onList((model.data as? List<OilListItemBean>) ?: emptyList())
                    } else {
                        ToastHelper.shortToast(mContext(), model.msg)
                    }
                }
            }, 1, true)
    }

    private fun showTypeDialog() {
        // The type text stays in the main color while the dialog is open; the dismiss listener
        // below restores black.
        typeText.setTextColor(ColorHelper.getColor(mContext(), R.color.main_color))
        // A new dialog is built on each call and kept in typeDialog.
        val dialog = CustomDialog(mContext(), R.layout.dialog_oil_type)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setOnDismissListener { setTypeLayoutNormalState() }
        val list = dialog.getView(R.id.typeRecyclerView) as RecyclerView
        list.layoutManager = LinearLayoutManager(mContext())
        // The adapter gets typeList itself, so types loaded later appear without copying.
        list.adapter = TypeItemAdapter(this, typeList)
        typeDialog = dialog
        dialog.show()
    }

    fun setTypeLayoutNormalState() {
        typeText.setTextColor(Color.BLACK)
    }

    class TypeItemAdapter(val fragment: OilItemFragment, data: List<OilListItemBean>) :
        BaseQuickAdapter<OilListItemBean, BaseViewHolder>(R.layout.item_text, data) {
        override fun convert(helper: BaseViewHolder, item: OilListItemBean) {
            helper.setText(R.id.itemText, item.oil_name)
            // The click listener receives this adapter and the row's item.
            helper.itemView.setOnClickListener(OilTypeClickListener(this, item))
        }
    }
}

/**
 * Shows each item as one row of text, and the empty view while there is none.
 */
internal fun <T> RecyclerView.showTextRows(data: List<T>, text: (T) -> String) {
    // Needs data to be the list callers later change and notify, because the adapter keeps that
    // same list.
    layoutManager = LinearLayoutManager(context)
    adapter = object : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_text, data) {
        override fun convert(helper: BaseViewHolder, item: T) {
            helper.setText(R.id.itemText, text(item))
        }
    }.apply { setEmptyView(R.layout.layout_oil_empty, this@showTextRows) }
}

/*
 * Binds each station to an item_fast_electric row.
 */
package com.wellarex.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ntsshop.gouyouhui.R
import com.wellarex.bean.KuaiDianListBean

class WellaRexAdapter(data: List<KuaiDianListBean>) :
    BaseQuickAdapter<KuaiDianListBean, BaseViewHolder>(R.layout.item_fast_electric, data) {

    override fun convert(helper: BaseViewHolder, item: KuaiDianListBean) {
        // The name and address share one text view, on two lines.
        helper.setText(R.id.itemText, item.stationName + "\n" + item.address)
        // A distance of 2.5 shows as 2.5km.
        helper.setText(R.id.distanceText, "${item.distance}km")
        // Taps on distanceLayout go to the adapter's child click listener, not to the row's.
        helper.addOnClickListener(R.id.distanceLayout)
    }
}

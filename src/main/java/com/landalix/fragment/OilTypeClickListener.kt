/*
 * Handles a tap on an oil-type entry by storing its number and name on the adapter's fragment,
 * showing the name, resetting the type layout, closing the type dialog, then auto-refreshing.
 */
package com.landalix.fragment

import android.view.View
import android.widget.TextView
import com.ntsshop.gouyouhui.R
import com.landalix.bean.OilListItemBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout

internal class OilTypeClickListener(
    private val adapter: OilItemFragment.TypeItemAdapter,
    private val item: OilListItemBean?
) : View.OnClickListener {

    override fun onClick(view: View) {

        // A null item stores the text "null", because toString is called on the nullable result.
        adapter.fragment.getOilNo=item?.oil_no.toString()
        adapter.fragment.getOilName=item?.oil_name.toString()

        adapter.fragment.view!!.findViewById<TextView>(R.id.typeText)?.text=adapter.fragment.getOilName

        adapter.fragment.setTypeLayoutNormalState()

        // The !! throws if the fragment's dialog is null.
        adapter.fragment.typeDialog!!.dismiss()

        adapter.fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
    }
}

/*
 * A row of four equal tabs. Each click reports a sort field (empty for 综合) and a direction to lis.
 */
package com.bralevo.wongxd.common

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** Sort bar; 价格 turns between up and down, the others sort down. */
class Sort(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var lis: Callback? = null
    private var priceAsc = false

    init {
        for ((name, field) in listOf("综合" to "", "销量" to "sales", "价格" to "price", "券额" to "coupon_price")) {
            val tab = TextView(context)
            tab.text = name
            tab.gravity = Gravity.CENTER
            tab.setPadding(0, 24, 0, 24)
            tab.setOnClickListener {
                // priceAsc turns true only on a click on 价格 while it is false, and any other tab
                // resets it. So 价格, 价格, 销量 report asc, desc, desc.
                priceAsc = field == "price" && !priceAsc
                if (field == "price") tab.text = if (priceAsc) "价格↑" else "价格↓"
                lis?.onCall(field, if (priceAsc) "asc" else "desc")
            }
            // A width of 0 with weight 1 splits the row evenly; -2 is WRAP_CONTENT.
            addView(tab, LayoutParams(0, -2, 1f))
        }
    }

    interface Callback {
        fun onCall(sortField: String, sortDirection: String)
    }
}

/*
 * Binds each banner record to an item_btn row, with its label as the text and its img loaded into
 * the image through GlideHelper.
 */
package com.taokeshop.adapter

import com.bralevo.data.bean.MainBannerBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ntsshop.gouyouhui.R
import com.utils.GlideHelper

class RecommendAdapter(data: List<MainBannerBean>) : BaseQuickAdapter<MainBannerBean, BaseViewHolder>(R.layout.item_btn, data) {
    override fun convert(helper: BaseViewHolder, item: MainBannerBean) {
        helper.setText(R.id.item_btn_name, item.label)
        GlideHelper.loadImage(helper.itemView.context, helper.getView(R.id.item_btn_image), item.img)
    }
}

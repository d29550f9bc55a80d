/*
 * List adapter that inflates layoutId for each row and hands a ViewHolder over the row to convert.
 * Subclasses must implement the two-argument convert. They can override the three-argument one
 * when they need the position.
 */
package com.bralevo.lib.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.utils.GlideHelper

/** Grid adapter: convert fills each item's row; reuse recycles row views. */
abstract class CommonAdapter<T>(
    private val context: Context, private val list: List<T>, private val layoutId: Int, private val reuse: Boolean
) : BaseAdapter() {
    override fun getCount() = list.size
    override fun getItem(position: Int) = list[position]
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Recycled views are used only when reuse is true; otherwise every call inflates a new
        // row.
        val view = if (reuse && convertView != null) convertView else LayoutInflater.from(context).inflate(layoutId, parent, false)
        // A new ViewHolder is built on every call, so each getView call looks up the row's ids
        // again.
        convert(ViewHolder(view), list[position], position)
        return view
    }

    abstract fun convert(holder: ViewHolder, itemData: T)

    /**
     * By default, ignores position and calls the two-argument convert.
     */
    open fun convert(holder: ViewHolder, itemData: T, position: Int) = convert(holder, itemData)
}

class ViewHolder(private val view: View) {
    fun getView(id: Int): View = view.findViewById(id)
    /**
     * Throws ClassCastException if id is not a TextView in this row.
     */
    fun setText(id: Int, text: String?) = (getView(id) as TextView).setText(text)
    /**
     * Loads the image from the url through GlideHelper.
     */
    fun setImageResource(context: Context, id: Int, url: String?) = GlideHelper.loadImage(context, getView(id) as ImageView, url)
    fun setImageResource(id: Int, resId: Int) = (getView(id) as ImageView).setImageResource(resId)
}

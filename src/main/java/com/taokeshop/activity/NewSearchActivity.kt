/*
 * A search screen: each tap on the search button builds a new results fragment from the screen's
 * cid extra and the typed text, and puts it in webContainer in place of whatever was there; back
 * closes the screen.
 */
package com.taokeshop.activity

import android.os.Bundle
import com.base.BaseActivity
import com.bralevo.wongxd.home.FgtLimitBuy
import com.ntsshop.gouyouhui.R
import kotlinx.android.synthetic.main.activity_new_search.*

/** A search box listing the goods whose title holds the text. */
class NewSearchActivity : BaseActivity() {
    override val layoutResource = R.layout.activity_new_search

    override fun initView() {}

    override fun setListener() {
        backLayout.setOnClickListener { finish() }
        searchBtn.setOnClickListener {
            val args = Bundle()
            args.putString("cid", intent.getStringExtra("cid"))
            // The text is read when the button is tapped, so an empty box sends an empty q.
            args.putString("q", "${searchEdit.text}")
            supportFragmentManager.beginTransaction().replace(R.id.webContainer, FgtLimitBuy().apply { arguments = args }).commit()
        }
    }

    override fun initData() {}
}

/*
 * Activity that shows one fragment in webContainer, titled by the title extra. The fragment's
 * class comes from the fgt extra and defaults to FgtLimitBuy, with all extras as its arguments.
 * startFgt packs a fragment's class name and arguments into such an intent.
 */
package com.bralevo.wongxd

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.base.BaseActivity
import com.bralevo.wongxd.home.FgtLimitBuy
import com.ntsshop.gouyouhui.R
import kotlinx.android.synthetic.main.title_bar.*

/** The fragment of the fgt extra (else the goods list), with the extras as its arguments. */
open class AtyContainer : BaseActivity() {
    override val layoutResource = R.layout.activity_web_view

    override fun initView() { centerText.text = intent.getStringExtra("title") }

    override fun setListener() { backLayout.setOnClickListener { finish() } }

    override fun initData() {
        // The fragment is built by class name through reflection, so it needs a public no-argument
        // constructor.
        val fragment = Fragment.instantiate(this, intent.getStringExtra("fgt") ?: FgtLimitBuy::class.java.name, intent.extras)
        supportFragmentManager.beginTransaction().add(R.id.webContainer, fragment).commit()
    }

    companion object {
        fun startFgt(context: Context, fgt: Fragment) {
            // Only the arguments and class name travel, so the activity creates a fresh instance.
            val intent = Intent(context, AtyContainer::class.java).putExtras(fgt.arguments ?: Bundle())
            context.startActivity(intent.putExtra("fgt", fgt.javaClass.name))
        }
    }
}

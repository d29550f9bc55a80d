/*
 * Builds a refuelling home screen with three tabs. On start it reads an extra that decides whether
 * the back button shows, then posts a home request. A successful response with data reveals the
 * info layout, stores the reservation URL, selects the first tab and only then wires the tab
 * clicks. Each tab selection hides all three fragments in one shared container, then shows or adds
 * the chosen one and restyles the tab views. The URL is stored before any tab can be chosen, so
 * the web fragment, which takes it only on creation, gets the value from the response.
 */
package com.landalix.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.text.TextUtils
import android.view.View
import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel
import com.base.BaseActivity
import com.wellarex.fragment.WellaRexFragment
import com.ntsshop.gouyouhui.R
import com.landalix.bean.HomeBean
import com.landalix.fragment.OilItemFragment
import com.utils.ToastHelper
import com.webview.fragment.WebViewFragment
import kotlinx.android.synthetic.main.activity_oil.*

class OilActivity : BaseActivity() {
    companion object {
        /**
         * Nullable, so outside callers must handle the time before initView runs and after
         * onDestroy.
         */
        var oilActivity: OilActivity? = null
    }

    // Stays empty until a successful home response with data; only read when the web fragment is
    // first created.
    private var getUrl = ""
    // The back button stays hidden unless the launching intent supplies a non-empty extra with
    // another value.
    private var getIsShowBack = "hide"//是否显示返回键

    override val layoutResource: Int
        get() = R.layout.activity_oil
    override fun initView() {
        // Each new instance overwrites this shared reference; onDestroy clears it.
        oilActivity = this
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check keeps an older instance being destroyed from clearing the reference a
        // newer instance has set.
        if (oilActivity === this) oilActivity = null
    }

    override fun setListener() {
        backLayout?.setOnClickListener({
            finish()
        })

        oilOrderLayout?.setOnClickListener({
            startActivity(Intent(mBaseActivity(),OilOrderActivity::class.java))
        })
    }
    override fun initData() {
        // A missing or empty extra keeps "hide"; any other non-empty value, for example "show" or
        // "yes", makes the back button visible.
        if (!TextUtils.isEmpty(intent.getStringExtra("isShowBack"))){//是否显示返回键
            getIsShowBack = intent.getStringExtra("isShowBack")
        }
        if ("hide" == getIsShowBack){//hide, show
            backLayout?.visibility = View.GONE//返回键
        } else {
            backLayout?.visibility = View.VISIBLE//返回键
        }
        requestHome()
    }
    //请求充值加油首页接口
    private fun requestHome(){
        val params = HashMap<String, Any>()
        // Posts empty params to tk_url plus "jyk/home" and expects a HomeBean. The callback acts
        // only on an HttpResultNew with what equal to 1; any other result leaves the screen as
        // laid out.
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "jyk/home", params,mBaseActivity(), HomeBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {
                if (model is HttpResultNew) {
                    if (model.what == 1) {
                        // If errcode is 200 but data is null, nothing changes and no tab is ever
                        // selected or made clickable.
                        if (model.errcode == 200){
                            if (model.data != null){
                                val bean =  model.data as HomeBean
                                infoText?.visibility = View.GONE//网络异常提示文字
                                infoLayout?.visibility = View.VISIBLE//信息layout
                                getUrl = bean.reserve_url
                                // The default tab is shown before the listeners are attached;
                                // until this point tapping a tab does nothing.
                                selectTab(0)//设置默认选择
                                initTabLayoutState()//监听tab事件
                            }
                        } else {
                            // A non-200 code shows the server message twice, as a toast and in the
                            // inline info text.
                            ToastHelper.shortToast(mBaseActivity(), model.msg)
                            infoText?.text = model.msg
                            infoText?.visibility = View.VISIBLE//网络异常提示文字
                        }
                    }
                }
            }
        }, 1, true)
    }
    // Calling this again only replaces the three listeners; it adds no duplicates.
    private fun initTabLayoutState(){
        tabLayoutOne?.setOnClickListener({
            selectTab(0)//充值加油
        })
        tabLayoutTwo?.setOnClickListener({
            selectTab(1)//小桔新能源充电加油
        })
        tabLayoutThree?.setOnClickListener({
            selectTab(2)//线上预订
        })

    }
    //设置tab点击状态
    private fun setTabState(position: Int){
        // Positions 0 and 1 match their tabs; every other value falls to the else branch and
        // highlights tab three. The selected tab gets the filled background and white text, the
        // others the white background and black text.
        when(position){
            0 -> {
                tabLayoutOne?.setBackgroundResource(R.drawable.bg_tab_add_oil)
                tabLayoutOne?.setTextColor(Color.WHITE)
                tabLayoutTwo?.setBackgroundResource(R.drawable.bg_tab_add_oil_white)
                tabLayoutTwo?.setTextColor(Color.BLACK)
                tabLayoutThree?.setBackgroundResource(R.drawable.bg_tab_add_oil_white)
                tabLayoutThree?.setTextColor(Color.BLACK)
            }
            1 -> {
                tabLayoutOne?.setBackgroundResource(R.drawable.bg_tab_add_oil_white)
                tabLayoutOne?.setTextColor(Color.BLACK)
                tabLayoutTwo?.setBackgroundResource(R.drawable.bg_tab_add_oil)
                tabLayoutTwo?.setTextColor(Color.WHITE)
                tabLayoutThree?.setBackgroundResource(R.drawable.bg_tab_add_oil_white)
                tabLayoutThree?.setTextColor(Color.BLACK)
            }
            else -> {
                tabLayoutOne?.setBackgroundResource(R.drawable.bg_tab_add_oil_white)
                tabLayoutOne?.setTextColor(Color.BLACK)
                tabLayoutTwo?.setBackgroundResource(R.drawable.bg_tab_add_oil_white)
                tabLayoutTwo?.setTextColor(Color.BLACK)
                tabLayoutThree?.setBackgroundResource(R.drawable.bg_tab_add_oil)
                tabLayoutThree?.setTextColor(Color.WHITE)
            }
        }

    }
    private var fragmentManager: FragmentManager?=null
    private var fragmentTransaction: FragmentTransaction?=null
    private var oilFragment: OilItemFragment?=null//充值加油
    private var wellaRexFragment: WellaRexFragment?=null//小桔新能源充电加油
    private var webViewFragment: WebViewFragment?=null//线上预订
    //隐藏所有Fragment
    private fun hideFragment(fragmentTransaction: FragmentTransaction){
        // The null checks are needed because each fragment is created only the first time its tab
        // is selected.
        if (oilFragment != null){
            fragmentTransaction.hide(oilFragment!!)
        }
        if (wellaRexFragment != null){
            fragmentTransaction.hide(wellaRexFragment!!)
        }
        if (webViewFragment != null){
            fragmentTransaction.hide(webViewFragment!!)
        }
    }
    @SuppressLint("CommitTransaction")
    private fun selectTab(item: Int) {
        fragmentManager = supportFragmentManager
        fragmentTransaction = fragmentManager?.beginTransaction()
        // Every existing fragment is hidden first, since all three share oilContainer and only the
        // selected one may stay visible. They are looked up by tag, so that fragments restored
        // after recreation are hidden too.
        oilFragment = fragmentManager?.findFragmentByTag("oilFragment") as OilItemFragment?
        wellaRexFragment = fragmentManager?.findFragmentByTag("wellaRexFragment") as WellaRexFragment?
        webViewFragment = fragmentManager?.findFragmentByTag("webViewFragment") as WebViewFragment?
        hideFragment(fragmentTransaction!!)
        // An item outside 0 to 2 adds and shows nothing, so the commit leaves the container empty,
        // while setTabState still highlights tab three.
        when(item){
            0 -> {
                //充值加油
                if (oilFragment != null){
                    fragmentTransaction?.show(oilFragment!!)
                } else {
                    oilFragment = OilItemFragment()
                    fragmentTransaction?.add(R.id.oilContainer,oilFragment!!,"oilFragment")
                }
            }
            1 -> {
                //小桔新能源充电加油
                if (wellaRexFragment != null){
                    fragmentTransaction?.show(wellaRexFragment!!)
                } else {
                    wellaRexFragment = WellaRexFragment()
                    fragmentTransaction?.add(R.id.oilContainer,wellaRexFragment!!,"wellaRexFragment")
                }
            }
            2 -> {
                //线上预订
                if (webViewFragment != null){
                    fragmentTransaction?.show(webViewFragment!!)
                } else {
                    webViewFragment = WebViewFragment()
                    val map = HashMap<String,String>()
                    // The URL is passed only once, at creation; reselecting the tab shows the same
                    // fragment with its first URL.
                    map["url"] = getUrl
                    webViewFragment?.transmitData(map)
                    fragmentTransaction?.add(R.id.oilContainer,webViewFragment!!,"webViewFragment")
                }
            }

        }
        // commitAllowingStateLoss lets this run even after the activity state is saved, for
        // example when the network callback arrives late, without throwing. The change may then be
        // lost on restore.
        fragmentTransaction?.commitAllowingStateLoss()
        // Tab styling is applied after the commit is scheduled, whatever item was given.
        setTabState(item)
    }
}

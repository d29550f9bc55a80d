/*
 * Shows a paged list of stations near the device's location, with pull-to-refresh and load-more,
 * and lets the user open a station's web page or pick a map app to navigate there. BaseActivity's
 * onCreate drives setup: initView sets a one-column grid, setListener wires the back button, and
 * initData sets the title, the adapter and the refresh layout. dataList is shared by the adapter,
 * the refresh and load-more handlers, the list response and the click handlers. Tapping a station
 * fetches its details and asks for location permission before starting WellaRexWebViewActivity.
 * Tapping its distance area opens a bottom dialog offering three map apps.
 */
package com.wellarex.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel
import com.base.BaseActivity
import com.wellarex.adapter.WellaRexAdapter
import com.wellarex.bean.KuaiDianInfoBean
import com.wellarex.bean.KuaiDianListBean
import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions
import com.bralevo.lib.custom.CustomDialog
import com.ntsshop.gouyouhui.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.utils.BaiDuLocationHelper
import com.utils.MapHelper
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper

class WellaRexActivity : BaseActivity() {
    /**
     * Each distancePromptDialog call replaces this with a new dialog.
     */
    private var distancePromptDialog: CustomDialog? = null

    private var mAdapter: WellaRexAdapter? = null
    /**
     * Handed to the adapter in initAdapter. Refresh empties it, list replies append to it, and
     * click handlers index it by adapter position.
     */
    private var dataList = ArrayList<KuaiDianListBean>()
    /**
     * The page number sent as "page". Refresh resets it to 1 and each load-more raises it before
     * the request, so after the first page a load-more asks for page 2.
     */
    private var pageIndex = 1
    /**
     * Stops a second load-more while one is pending. It is cleared when a load-more starts and set
     * back to true by any HttpResultNew reply.
     */
    private var isLoadMore = true

    override val layoutResource: Int
        get() = R.layout.activity_fast_electric

    override fun initView() {
        findView<RecyclerView>(R.id.recyclerView)?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
    }

    override fun setListener() {
        findView<LinearLayout>(R.id.backLayout)?.setOnClickListener{
            this.finish()
        }
    }

    override fun initData() {
        // The default title stays when the "title" extra is missing or empty.
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }
        findView<TextView>(R.id.centerText)?.text = getTitle
        initAdapter()
        initRefresh()
    }

    /**
     * The initializer runs when the activity is constructed, so the default is in place before
     * onCreate reaches initData.
     */
    private var getTitle = "快电"

    private fun initAdapter() {
        //创建适配器
        mAdapter = WellaRexAdapter(dataList)
        mAdapter?.setEmptyView(R.layout.layout_oil_empty, findView<RecyclerView>(R.id.recyclerView))
        //设置适配器
        findView<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter

        // Passes the tapped station's stationId to the detail request.
        mAdapter?.setOnItemClickListener { _, _, position ->
            requestKuaiDianInfo(dataList[position].stationId)
        }

        mAdapter?.setOnItemChildClickListener { _, view, position ->
            when(view.id){
                // Only taps on distanceLayout are handled. The station's coordinates are passed as
                // strings and parsed back to Double inside the dialog.
                com.ntsshop.taomaomeigou.R.id.distanceLayout -> {        //距离提示弹框
                    distancePromptDialog(mBaseActivity(), dataList[position].stationLng.toString(), dataList[position].stationLat.toString(), dataList[position].address)
                }
            }
        }
    }

    private fun initRefresh() {
        // autoRefresh starts a refresh that runs the refresh listener set below, and that listener
        // loads the first page.
        findView<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
        findView<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
        //刷新
        findView<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            // A refresh clears everything loaded so far, so after three pages of 10 the list drops
            // to 0 items and only page 1 is fetched again.
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            requestKuaiDianList()
        }
        //加载更多
        findView<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener {
            // A load-more made while a request is pending sends nothing. The pending reply's
            // finishLoadMore ends the indicator.
            if (isLoadMore) {
                pageIndex++
                isLoadMore = false
                requestKuaiDianList()
            }
        }
    }

    /**
     * 查询快电站点列表
     */
    private fun requestKuaiDianList() {
        val params: MutableMap<String, Any?> = HashMap()
        params["page"] = pageIndex.toString()
        // The page size is fixed at 10, and the position comes from the BaiDuLocationHelper
        // singleton at call time.
        params["pagesize"] = "10"
        params["lng"] = BaiDuLocationHelper.getInstance().getLongitude
        params["lat"] = BaiDuLocationHelper.getInstance().getLatitude

        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "api/kuaidianlist",
                params, mBaseActivity(), KuaiDianListBean::class.java, object : INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                if (model is HttpResultNew) {
                    // Both indicators stop on every HttpResultNew reply before the result checks,
                    // so an error reply or an empty reply still ends the spinner.
                    findView<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    findView<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                    isLoadMore = true
                    // Only replies with what equal to 1 go further. An errcode of 200 appends the
                    // page, and any other code shows model.msg as a toast.
                    if (model.what == 1) {
                        if (model.errcode == 200) {
                            if (model.data != null) {
                                val list = model.data as ArrayList<KuaiDianListBean>
                                if (list.isNotEmpty()) {
                                    dataList.addAll(list)
                                }
                                // Runs even when the page is empty, so the adapter can show its
                                // empty layout.
                                mAdapter?.notifyDataSetChanged()
                            }
                        } else {  //处理错误
                            ToastHelper.shortToast(mBaseActivity(), model.msg)
                        }
                    }
                }
            }
        }, 1, true)
    }

    /**
     * 查询快电站点详情
     */
    private fun requestKuaiDianInfo(seq: String) {
        // Cancelled in onResult once a reply with what equal to 1 arrives, before the errcode
        // check.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val params: MutableMap<String, Any?> = HashMap()
        params["stationId"] = seq
        params["lng"] = BaiDuLocationHelper.getInstance().getLongitude
        params["lat"] = BaiDuLocationHelper.getInstance().getLatitude

        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "api/kuaidianinfo",
                params, mBaseActivity(), KuaiDianInfoBean::class.java, object : INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                if (model is HttpResultNew) {
                    if (model.what == 1) {
                        ProgressDialogHelper.cancelProgressDialog()
                        if (model.errcode == 200) {
                            if (model.data != null) {
                                val bean = model.data as KuaiDianInfoBean
                                //打开定位权限
                                XXPermissions.with(this@WellaRexActivity)
                                        .constantRequest()
                                        .permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                                        .request(object : OnPermission {
                                            // The web page opens only when both location
                                            // permissions are granted, carrying the detail's url
                                            // and seq as extras.
                                            override fun hasPermission(granted: List<String>, isAll: Boolean) {
                                                if (isAll) {
                                                    val intent = Intent(mBaseActivity(), WellaRexWebViewActivity::class.java)
                                                    intent.putExtra("url", bean.url)
                                                    intent.putExtra("seq", bean.seq)
                                                    startActivity(intent)
                                                }
                                            }

                                            // If either permission is denied, the user sees a
                                            // toast and is sent to the app's permission settings.
                                            override fun noPermission(denied: List<String>, quick: Boolean) {
                                                ToastHelper.shortToast(mBaseActivity(), "请打开权限后再使用")
                                                XXPermissions.gotoPermissionSettings(mBaseActivity())
                                            }
                                        })
                            }
                        } else {  //处理错误
                            ToastHelper.shortToast(mBaseActivity(), model.msg)
                        }
                    }
                }
            }
        }, 1, true)
    }

    /**
     * 距离提示弹框
     */
    private fun distancePromptDialog(context: Context, toLng: String, toLat: String, toName: String) {
        // Each call builds a fresh dialog anchored to the bottom of the screen. Every button
        // dismisses it before acting.
        distancePromptDialog = CustomDialog(context, R.layout.dialog_distance_prompt)
        distancePromptDialog?.setGravity(Gravity.BOTTOM)
        distancePromptDialog?.show()
        distancePromptDialog?.setOnItemClickListener(R.id.gaoDeMapBtn, View.OnClickListener {
            distancePromptDialog?.dismiss()
            // The Gaode map gets the coordinates unchanged, latitude first.
            MapHelper.openGaoDeMap(context, getString(com.bralevo.lib.R.string.app_name), "", toLat.toDouble(), toLng.toDouble(), toName)
        })
        distancePromptDialog?.setOnItemClickListener(R.id.baiDuMapBtn, View.OnClickListener {
            distancePromptDialog?.dismiss()
            // The Baidu map gets coordinates converted by gaoDeToBaidu, and the result's element 1
            // is passed before element 0.
            val ds = MapHelper.gaoDeToBaidu(toLat.toDouble(), toLng.toDouble())
            MapHelper.openBaiDuMap(context, "", ds[1], ds[0], toName)
        })
        distancePromptDialog?.setOnItemClickListener(R.id.tenCentMapBtn, View.OnClickListener {
            distancePromptDialog?.dismiss()
            // The Tencent map gets the unconverted coordinates, with a fixed start label.
            MapHelper.openTenCentMap(context, "我的位置", toLat.toDouble(), toLng.toDouble(), toName)
        })
        distancePromptDialog?.setOnItemClickListener(R.id.cancelBtn, View.OnClickListener {
            distancePromptDialog?.dismiss()
        })
    }
}

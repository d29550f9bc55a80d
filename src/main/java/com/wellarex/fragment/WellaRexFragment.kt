/*
 * Shows a paged list of stations fetched from the server and lets the user open a station's page
 * or navigate to it with an external map app. Pull-to-refresh and load-more both call
 * requestKuaiDianList, which posts the current page and device location and appends the results to
 * dataList, the list the adapter reads. Tapping a row fetches that station's info, then requests
 * location permissions before starting the web view activity. Tapping a row's distance area opens
 * a bottom dialog that offers three map apps.
 */
package com.wellarex.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.view.Gravity

import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel

import com.base.BaseFragment
import com.wellarex.activity.WellaRexWebViewActivity
import com.wellarex.adapter.WellaRexAdapter
import com.wellarex.bean.KuaiDianInfoBean
import com.wellarex.bean.KuaiDianListBean
import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions
import com.bralevo.lib.custom.CustomDialog
import com.ntsshop.gouyouhui.R
import com.utils.BaiDuLocationHelper
import com.utils.MapHelper
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper

import kotlinx.android.synthetic.main.fragment_fast_electric.*

import java.util.ArrayList

class WellaRexFragment : BaseFragment() {

    private var mAdapter: WellaRexAdapter? = null
    /**
     * The adapter keeps this same instance, so the list is changed in place with clear and addAll
     * rather than reassigned, and each change is followed by notifyDataSetChanged.
     */
    private var dataList = arrayListOf<KuaiDianListBean>()

    /**
     * Page number sent as "page", starting at 1; refresh resets it and each accepted load-more
     * increments it.
     */
    private var pageIndex = 1
    /**
     * Gate against overlapping load-more requests: it is cleared when a load-more starts and set
     * back to true when any HttpResultNew response arrives.
     */
    private var isLoadMore = true

    private var distancePromptDialog: CustomDialog? = null

    override fun setListener() {

    }

    override fun initView() {
        // A span count of 1 gives a single-column list.
        recyclerView?.layoutManager = GridLayoutManager(mContext(), 1)
    }

    override fun initData() {

        // The adapter is created first so that mAdapter is set before the refresh listeners that
        // notify it are installed.
        initAdapter()

        initRefresh()
    }

    private fun initAdapter() {

        mAdapter = WellaRexAdapter(dataList)
        mAdapter?.setEmptyView(R.layout.layout_oil_empty, recyclerView)
        recyclerView?.adapter = mAdapter
        // position indexes dataList directly, so it relies on the adapter showing dataList in the
        // same order.
        mAdapter?.setOnItemClickListener { _, _, position ->
            requestKuaiDianInfo(dataList[position].stationId)
        }
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->

            when (view.id) {

                // Only the distanceLayout child is handled; clicks on any other child do nothing.
                com.ntsshop.taomaomeigou.R.id.distanceLayout -> {
                    // Coordinates travel as strings and are parsed back to Double inside the
                    // dialog's button handlers.
                    distancePromptDialog(
                        mContext(),
                        dataList[position].stationLng.toString(),
                        dataList[position].stationLat.toString(),
                        dataList[position].address
                    )
                }
            }

        }
    }

    private fun initRefresh() {
        refreshLayout?.autoRefresh()  //第一次进入触发自动刷新
        refreshLayout?.setEnableLoadMore(true)
        refreshLayout?.setOnRefreshListener {
            // Refresh goes back to page 1 and empties the list before requesting, so the response
            // replaces the old rows instead of appending to them.
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            requestKuaiDianList()
        }
        refreshLayout?.setOnLoadMoreListener {
            // While a load-more is in flight, further load-more events are ignored.
            if (isLoadMore) {
                pageIndex++
                isLoadMore = false
                requestKuaiDianList()
            }
        }
    }

    private fun requestKuaiDianList() {

        val map = mutableMapOf<String, String>()
        // For example, a refresh sends page=1, and two later load-mores send page=2 and then
        // page=3, each asking for 10 rows.
        map["page"] = pageIndex.toString()
        map["pagesize"] = "10"
        map["lng"] = BaiDuLocationHelper.getInstance().getGetLongitude()
        map["lat"] = BaiDuLocationHelper.getInstance().getGetLatitude()

        // The URL is the base URL from resources plus "api/kuaidianlist", and the response is
        // parsed as KuaiDianListBean for the callback below.
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "api/kuaidianlist", map, mContext(),
            KuaiDianListBean::class.java, object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    if (model is HttpResultNew) {
                        // Both spinners are stopped and the gate is reopened before what and
                        // errcode are checked, so a failed page does not block later loads.
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                        isLoadMore = true
                        // Only what == 1 is processed further; for other values the response only
                        // stops the spinners.
                        if (model.what == 1) {

                            if (model.errcode == 200) {
                                if (model.data != null) {

                                    // An empty page adds nothing, but the adapter is still
                                    // notified, so its empty view can appear after a refresh.
                                    val mDataList = model.data as ArrayList<KuaiDianListBean>
                                    if (mDataList.isNotEmpty()) {
                                        dataList.addAll(mDataList)
                                    }

                                    mAdapter?.notifyDataSetChanged()
                                }
                            } else {
                                // For a non-200 errcode, the server's msg is shown as a toast and
                                // the list stays unchanged.
                                ToastHelper.shortToast(mContext(), model.msg)
                            }

                        }
                    }
                }
            }, 1, true
        )
    }

    /**
     * 快点信息
     */
    private fun requestKuaiDianInfo(stationId: String) {

        // The progress dialog is cancelled only inside the what == 1 branch below.
        ProgressDialogHelper.showProgressDialog(mContext(), "")
        val map = mutableMapOf<String, String>()
        map["stationId"] = stationId
        map["lng"] = BaiDuLocationHelper.getInstance().getGetLongitude()
        map["lat"] = BaiDuLocationHelper.getInstance().getGetLatitude()

        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "api/kuaidianinfo", map, mContext(),
            KuaiDianInfoBean::class.java, object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    if (model is HttpResultNew) {
                        if (model.what == 1) {
                            ProgressDialogHelper.cancelProgressDialog()

                            if (model.errcode == 200) {
                                if (model.data != null) {

                                    val mKuaiDianInfoBean = model.data as KuaiDianInfoBean

                                    //动态获取定位权限点击快点充电
                                    XXPermissions.with(activity)
                                        .constantRequest()
                                        .permission(
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.ACCESS_COARSE_LOCATION
                                        )
                                        .request(object : OnPermission {
                                            // The activity starts only when isAll is true, meaning
                                            // both fine and coarse location were granted; a
                                            // partial grant does nothing here.
                                            override fun hasPermission(grantedPermission: MutableList<String>, isAll: Boolean) {

                                                if (isAll) {
                                                    val intent = Intent(mContext(), WellaRexWebViewActivity::class.java)
                                                    intent.putExtra("url", mKuaiDianInfoBean.url)
                                                    intent.putExtra("seq", mKuaiDianInfoBean.seq)
                                                    startActivity(intent)
                                                }
                                            }

                                            // On denial, a toast is shown and the user is sent to
                                            // the app's permission settings.
                                            override fun noPermission(denyPermission: MutableList<String>, quick: Boolean) {
                                                ToastHelper.shortToast(mContext(), "请打开权限后再使用")
                                                XXPermissions.gotoPermissionSettings(mContext())
                                            }
                                        })
                                }
                            } else {
                                ToastHelper.shortToast(mContext(), model.msg)
                            }
                        }
                    }
                }
            }, 1, true
        )
    }

    private fun distancePromptDialog(mContext: Context?, mToLng: String, mToLat: String, mToName: String) {

        // A new dialog is built on each tap and stored in the field, so the handlers below dismiss
        // the most recent one.
        distancePromptDialog = CustomDialog(mContext, R.layout.dialog_distance_prompt)
        distancePromptDialog?.setGravity(Gravity.BOTTOM)
        distancePromptDialog?.show()

        //高德地图
        distancePromptDialog?.setOnItemClickListener(R.id.gaoDeMapBtn) {
            distancePromptDialog?.dismiss()
            // Gaode receives the station's coordinates unchanged, latitude first and then
            // longitude.
            MapHelper.openGaoDeMap(mContext, getString(com.bralevo.lib.R.string.app_name), "", mToLat.toDouble(),  mToLng.toDouble(), mToName)
        }
        //百度地图
        distancePromptDialog?.setOnItemClickListener(R.id.baiDuMapBtn) {
            distancePromptDialog?.dismiss()
            // The point is converted before Baidu is opened, and the returned pair is passed as
            // d[1] before d[0].
            val d = MapHelper.gaoDeToBaidu(mToLat.toDouble(), mToLng.toDouble())
            MapHelper.openBaiDuMap(mContext, "", d[1], d[0], mToName)
        }
        //腾讯地图
        distancePromptDialog?.setOnItemClickListener(R.id.tenCentMapBtn) {
            distancePromptDialog?.dismiss()
            // Tencent gets the same unconverted coordinates as Gaode, with a fixed label for the
            // starting point.
            MapHelper.openTenCentMap(mContext, "我的位置", mToLat.toDouble(), mToLng.toDouble(), mToName)
        }
        //取消
        distancePromptDialog?.setOnItemClickListener(R.id.cancelBtn) {
            distancePromptDialog?.dismiss()
        }
    }

    override fun getLayout(): Int {
        // This layout must contain recyclerView and refreshLayout, the views the synthetic import
        // resolves.
        return R.layout.fragment_fast_electric
    }

}

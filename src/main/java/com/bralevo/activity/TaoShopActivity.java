/*
 * Builds a shop home screen with two banners, a scrolling text line, a button grid, a horizontal
 * recommend strip, a goods grid with a floating sort bar, a countdown, and a category popup.
 * Loading is driven by the refresh view: onRefresh resets the paging state and sends the
 * main-page, popup and category requests, and their responses refill the shared lists and notify
 * the adapters. Load-more and the sort bar both go through requestData, which appends pages to
 * itemsList using pageIndex, itemsTag and the sort fields that refresh and sort reset. Taps on
 * banners, buttons and recommendations become a CommonItemBean that commonItemClick routes to a
 * goods list, a goods detail or a web page. Category data and the live activity sit in static
 * fields, and the popup is rebuilt each time categories arrive.
 */
package com.bralevo.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import cn.iwgang.countdownview.CountdownView;

import com.base.bean.CommonItemBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.BannerBean;
import com.bralevo.data.bean.GetMainBean;
import com.bralevo.data.bean.MainBannerBean;
import com.bralevo.data.bean.TopBtnBean;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.custom.CustomDialog;
import com.bralevo.lib.refreshview.XRefreshView;
import com.bralevo.lib.refreshview.XScrollView;
import com.bralevo.lib.util.ScreenUtility;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.lib.view.MyText;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.bralevo.wongxd.AtyContainer;
import com.bralevo.wongxd.AtyType;
import com.bralevo.wongxd.common.RequestWrapper;
import com.bralevo.wongxd.common.RequestWrapperKt;
import com.bralevo.wongxd.common.Sort;
import com.bralevo.wongxd.home.FgtLimitBuy;
import com.bralevo.wongxd.tao.bean.TypeBean;
import com.ntsshop.gouyouhui.R;
import com.taokeshop.activity.CommodityDetailActivity;
import com.taokeshop.activity.CommodityListActivity;
import com.taokeshop.activity.NewSearchActivity;
import com.taokeshop.adapter.RecommendAdapter;
import com.taokeshop.bean.ItemsBean;
import com.taokeshop.bean.NewResultsBean;
import com.taokeshop.bean.PopBean;
import com.utils.GlideHelper;
import com.utils.GlideImageLoader;
import com.utils.LogHelper;
import com.utils.TaoShopHelper;
import com.webview.activity.WebViewActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Also the click listener for the search bar and the back-to-top button; onClick tells them apart
 * by comparing the view itself.
 */
public class TaoShopActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout titleBar;
    private XRefreshView xRefreshView;
    private LinearLayout search_layout;
    private MyViewPagerBanners banners;
    private MyText ledText;
    private MyGridView btnView;
    private MyGridView itemsView;
    private RecyclerView recommendView;
    private XScrollView xScrollView;
    /**
     * back_top appears only after the scroll passes 600 px. The other images open goods lists or
     * the limited-buy screen.
     */
    private ImageView back_top, ivTb, ivTm, ivJd, ivPdd,ivLimitBuy,ivReXiao, ivPaiHang, iv9,ivSign;
    /**
     * Counts down to the next local midnight and is started once, in initView.
     */
    private CountdownView countDownView;
    private Sort sort;
    /**
     * llSort is the floating sort bar. It shows once the scroll offset reaches llHeader's measured
     * height minus its own height.
     */
    private LinearLayout llSort;
    private LinearLayout llHeader;

    /**
     * The adapters are given these lists. Responses clear and refill them in place rather than
     * replacing them, then notify the matching adapter.
     */
    private List<BannerBean> bannerList = new ArrayList<>();
    private List<TopBtnBean> btnList = new ArrayList<>();
    private List<ItemsBean> itemsList = new ArrayList<>();
    private List<MainBannerBean> recommendList = new ArrayList<>();

    private CommonAdapter<TopBtnBean> btnAdapter;
    private CommonAdapter<ItemsBean> itemsAdapter;
    private RecommendAdapter recommendAdapter;

    /**
     * A successful popup response replaces this with a new dialog. The click handlers dismiss
     * whichever dialog the field holds when they run.
     */
    private CustomDialog adDialog;

    /*****Main页面*****/
    private int pageIndex = 1;
    // What load-more asks for: tag "brand" after getmain, the last picked sort after a sort.
    private String itemsTag = "brand", itemsSortField = "", itemsSortDirection = "asc";
    /**
     * The second banner, fed by setBannerData; onResume and onPause start and stop its auto-play.
     */
    private Banner bannerView;
    /**
     * OnBannerClick reads this by banner position, so it has to line up with the URL list given to
     * setBannerData.
     */
    private List<MainBannerBean> mainBannerDataList = new ArrayList<>();

    /**
     * Builds a full-screen popup with a four-column grid of the categories in the static type
     * field, so it may run only after type is set. getType calls it on each successful response,
     * and each call replaces any earlier popup and grid.
     */
    private void typeWindow() {
        popWin = new PopupWindow(ScreenUtility.getInstance().getScreenWidth(), ScreenUtility.getInstance()
                .getScreenHeight());
        // Lets a soft keyboard open over the popup and resize its content.
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setFocusable(true);
        popWin.setBackgroundDrawable(new ColorDrawable());
        popWin.setOnDismissListener(new poponDismissListener());

        View view = View.inflate(this, R.layout.layout_tao_type_popwindow, null);
        rvType = view.findViewById(com.ntsshop.taomaomeigou.R.id.rv);
        rvType.setLayoutManager(new GridLayoutManager(this, 4));
        // The adapter gets type.getData() directly; a later response builds a new adapter in a new
        // popup.
        TypeAdapter typeAdapter = new TypeAdapter(R.layout.item_btn, type.getData());
        rvType.setAdapter(typeAdapter);

        // Tapping the view with id v closes the popup if it is showing; the dismiss listener then
        // restores the window alpha.
        view.findViewById(R.id.v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWin != null && popWin.isShowing()) {
                    popWin.dismiss();
                }
            }
        });
        popWin.setContentView(view);
    }

    // 改变背景透明度
    public void backgroundAlpha(float f) {
        // Sets the alpha of the whole activity window. The category tap dims it to 0.8 before
        // showing the popup, and dismissal sets it back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = f;
        getWindow().setAttributes(lp);
    }

    /**
     * Shared category response, null until the first successful getType. TypeAdapter checks it
     * before opening a category.
     */
    public static TypeBean type;
    /**
     * Static handle to the most recently created instance, set in onCreate and never cleared here.
     */
    @SuppressLint("StaticFieldLeak")
    public static TaoShopActivity taoShopActivity;
    /**
     * Grid inside the category popup, reassigned whenever typeWindow builds a new popup.
     */
    RecyclerView rvType;

    /**
     * Fetches the category list through the tkHttp wrapper; the function only sets the path and
     * the success and finish handlers. It runs from onCreate, from every refresh, and from
     * category taps made while no popup can be shown.
     */
    private void getType() {
        RequestWrapperKt.tkHttp(new Function1<RequestWrapper, Unit>() {
            @Override
            public Unit invoke(RequestWrapper requestWrapper) {
                requestWrapper.setUrl("api/classv2");
                requestWrapper.onSuccess(new Function1<String, Unit>() {
                    @Override
                    public Unit invoke(String s) {
                        // Parses the raw response body into a TypeBean with Gson.
                        TypeBean beanType = new Gson().fromJson(s, TypeBean.class);
                        // Only errcode 200 counts as success. On any other code the previous type
                        // and popup stay in place and errmsg is shown.
                        if (beanType.getErrcode() == 200) {
                            type = beanType;
                            typeWindow();
                        } else {
                            ToastUtil.show(beanType.getErrmsg());
                        }
                        return null;
                    }
                });
                // The finish handler only writes a log line, so nothing here depends on how the
                // request ended.
                requestWrapper.onFinish(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        Log.e("淘客分类", "请求结束");
                        return null;
                    }
                });

                return null;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_tao_shop);
        // Set before the views are built, so the static handle exists as soon as onCreate runs.
        taoShopActivity = this;
        // The order matters: initView finds the views that setListener and initData attach
        // listeners and adapters to, and initData sets up the refresh listener last.
        this.initView();
        this.setListener();
        this.initData();

        // Categories are requested on their own here. The main page data arrives only through the
        // refresh listener.
        getType();
    }

    /**
     * Looks up the views, attaches the shortcut, limited-buy and sort listeners, sizes the top
     * banner and starts the countdown. The sort callback uses itemsAdapter, which initData creates
     * after this method returns.
     */
    private void initView() {
        llHeader = findView(R.id.ll_header);
        llSort = findView(R.id.ll_sort);
        sort = findView(R.id.sort_float);

        ivTb = findView(R.id.iv_tb);
        ivTm = findView(R.id.iv_tm);
        ivJd = findView(R.id.iv_jd);
        ivPdd = findView(R.id.iv_pdd);
        ivLimitBuy = findView(R.id.iv_limit_buy);
        ivReXiao = findView(R.id.iv_rexiao);
        ivPaiHang = findView(R.id.iv_paihang);
        iv9 = findView(R.id.iv_99);
        ivSign = findView(R.id.iv_sign);

        // Seven shortcut images get their own TagLis instance. Each maps the tapped view id to a
        // list title and tag.
        ivTb.setOnClickListener(new TagLis());
        ivTm.setOnClickListener(new TagLis());
        ivJd.setOnClickListener(new TagLis());
        ivPdd.setOnClickListener(new TagLis());
        ivReXiao.setOnClickListener(new TagLis());
        ivPaiHang.setOnClickListener(new TagLis());
        iv9.setOnClickListener(new TagLis());

        // The limited-buy and sign images both open FgtLimitBuy through AtyContainer.
        ivLimitBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AtyContainer.Companion.startFgt(TaoShopActivity.this,new FgtLimitBuy());
            }
        });

        ivSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AtyContainer.Companion.startFgt(TaoShopActivity.this,new FgtLimitBuy());
            }
        });

        sort.setLis(new Sort.Callback() {
            @Override
            public void onCall(String sortField, String sortDirection) {
                // A new sort empties the grid and fetches its first page with no tag; load-more
                // then asks for the next pages of the same sort.
                itemsList.clear();
                itemsAdapter.notifyDataSetChanged();
                pageIndex = 1;
                itemsTag = "";
                itemsSortField = sortField;
                itemsSortDirection = sortDirection;
                requestData(itemsTag, itemsSortField, itemsSortDirection);
            }
        });
        // titleBar is the anchor for the category popup, which drops down below it.
        titleBar = findView(R.id.ll_top);

        ImageView ivType = findView(R.id.iv_type);
        ivType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is dimmed only when the popup opens. If no popup has been built yet,
                // or it is already showing, the tap only refetches the categories. The popup then
                // opens on a later tap.
                if (popWin != null && !popWin.isShowing()) {
                    backgroundAlpha(0.8f);  //0.0-1.0
                    popWin.showAsDropDown(titleBar);
                } else {
                    getType();
                }
            }
        });

        this.xRefreshView = this.findView(R.id.tao_shop_refresh);
        this.search_layout = this.findView(R.id.tao_shop_search);
        this.banners = this.findView(R.id.tao_shop_banner);
        // Copies the banner's current params and then sets a 2:1 box from the screen width. A 1080
        // px wide screen gives 1080 × 540.
        LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(banners.getLayoutParams());
        bannerParams.width = GlobalData.getInstance().screenData.getScreenWidth();
        bannerParams.height = GlobalData.getInstance().screenData.getScreenWidth() / 2;
        this.banners.setLayoutParams(bannerParams);
        this.ledText = this.findView(R.id.tao_shop_led);
        this.btnView = this.findView(R.id.tao_shop_btn);
        this.btnView.setFocusable(false);
        this.itemsView = this.findView(R.id.tao_shop_items);
        this.itemsView.setFocusable(false);
        this.recommendView = this.findView(R.id.tao_shop_recommend);
        // Recommendations scroll sideways in a single row.
        this.recommendView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        this.recommendView.setFocusable(false);
        this.xScrollView = this.findView(R.id.tao_shop_scroll);
        this.back_top = this.findView(R.id.tao_shop_back_top);
        this.bannerView = this.findView(com.ntsshop.taomaomeigou.R.id.bannerView);
        this.countDownView = this.findView(R.id.countDownView);
        // Starts the countdown with the milliseconds left until the next midnight.
        this.countDownView.start(getCountDownNum());
    }

    // 倒计时时间获取，毫秒
    private long getCountDownNum() {
        // Moves a calendar to tomorrow and zeroes hour, minute, second and millisecond, which
        // lands on the next midnight in the device time zone. It returns the gap from now: at
        // 22:30:00 that is 1.5 hours, 5,400,000 ms, and just after midnight it is close to
        // 86,400,000.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, 1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis() - System.currentTimeMillis();
    }

    private void setListener() {
        xScrollView.setOnScrollListener(new XScrollView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(ScrollView view, int scrollState, boolean t) {

            }

            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // back_top hides again as soon as the offset drops back to 600 or less.
                if (t > 600)
                    back_top.setVisibility(View.VISIBLE);
                else
                    back_top.setVisibility(View.GONE);
                // Example: with a 1200 px header and a 100 px sort bar, the floating bar shows
                // from t = 1100 upward and hides below that.
                if (t >= llHeader.getMeasuredHeight() - llSort.getMeasuredHeight()) {
                    llSort.setVisibility(View.VISIBLE);
                } else {
                    llSort.setVisibility(View.GONE);
                }
            }
        });
        this.search_layout.setOnClickListener(this);
        this.back_top.setOnClickListener(this);
    }

    /**
     * Adapters are created before the refresh listener, because refresh responses notify these
     * adapters.
     */
    private void initData() {
        initBtnAdapter();
        initItemsAdapter();
        initAdapter();
        this.initRefresh();
    }

    @Override
    public void onClick(View v) {
        // The two checks are separate ifs, one per view. The search screen opens with an empty
        // cid.
        if (v == this.search_layout) {
            Intent intent = new Intent(context, NewSearchActivity.class);
            intent.putExtra("cid", "");
            startActivity(intent);
        }
        if (v == back_top) {
            // Jumps straight to the top of the scroll view.
            xScrollView.fullScroll(ScrollView.FOCUS_UP);
        }
    }

    /**
     * Turns on pull-to-refresh, load-more and auto refresh. onRefresh is the only caller of
     * requestGetMain and requestPop, so the main page and the popup load only through a refresh,
     * whether pulled, automatic or started by refreshData.
     */
    private void initRefresh() {
        this.xRefreshView.setPullRefreshEnable(true);
        this.xRefreshView.setPullLoadEnable(true);
        this.xRefreshView.setAutoRefresh(true);
        this.xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Resets the grid query to the "brand" tag with no sort field and ascending order.
                // The getmain items replace the grid, and the next load-more asks for page 2 of
                // that tag.
                pageIndex = 1;
                itemsTag = "brand";
                itemsSortField = "";
                itemsSortDirection = "asc";
                requestGetMain();
                requestPop();
                getType();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Moves to the next page before asking, so the first load-more after a refresh
                // requests page 2. It counts up on every call, whatever the previous request
                // returned.
                pageIndex++;
                // Load-more asks with the tag and sort of what the grid shows. Results are
                // appended to the grid.
                requestData(itemsTag, itemsSortField, itemsSortDirection);
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
            }

            @Override
            public void onRelease(float direction) {
            }
        });
    }

    /**
     * Sets the text and passes the window manager to MyText.init before starting the scroll.
     * requestGetMain calls this only for a non-empty led.
     */
    private void setLedData(String led) {
        ledText.setText(led);
        ledText.init(context.getWindowManager());
        ledText.startScroll();
    }

    /**
     * Button grid: each cell shows the image and label of its TopBtnBean. The four-argument
     * convert does the work, and the two-argument one is left empty.
     */
    private void initBtnAdapter() {
        this.btnAdapter = new CommonAdapter<TopBtnBean>(context, this.btnList, R.layout.item_btn, true) {
            @Override
            public void convert(ViewHolder holder, TopBtnBean itemData, int position) {
                super.convert(holder, itemData, position);
                GlideHelper.INSTANCE.loadImage(context, (ImageView) holder.getView(R.id.item_btn_image), itemData.getBtn_img());
                holder.setText(R.id.item_btn_name, itemData.getBtn_label());
            }

            @Override
            public void convert(ViewHolder holder, TopBtnBean itemData) {

            }
        };
        this.btnView.setAdapter(this.btnAdapter);
        // A tapped button is copied into a CommonItemBean so it follows the same routing as
        // banners and recommendations.
        this.btnView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommonItemBean itemBean = new CommonItemBean();
                itemBean.setTitle(btnList.get(position).getBtn_label());
                itemBean.setImage(btnList.get(position).getBtn_img());
                itemBean.setClickClass(btnList.get(position).getClick_class());
                itemBean.setClickUrl(btnList.get(position).getClick_url());
                itemBean.setClickParam(btnList.get(position).getClick_param());

                commonItemClick(itemBean);
            }
        });
    }

    private void initItemsAdapter() {
        // Goods grid cell with image, title, marketplace icon, price, sales count and two coupon
        // texts.
        this.itemsAdapter = new CommonAdapter<ItemsBean>(context, this.itemsList, R.layout.item_goods, true) {
            @Override
            public void convert(ViewHolder holder, ItemsBean itemData, int position) {
                super.convert(holder, itemData, position);
                holder.setImageResource(context, R.id.goods_image, itemData.getMaster_image());
                holder.setText(R.id.goods_title, itemData.getTitle());
                int icon = R.drawable.shop_tao;
                String priceStr = "淘宝价";

                // Type 0, and any value other than 1, 2 or 3, keeps the shop_tao icon and its
                // price label. Types 1, 2 and 3 switch to shop_cat, shop_jd and shop_pdd, each
                // with its own label.
                if (itemData.getItem_type() != 0) {
                    if (1 == itemData.getItem_type()) {
                        icon = R.drawable.shop_cat;
                        priceStr = "天猫价";
                    } else if (2 == itemData.getItem_type()) {
                        icon = R.drawable.shop_jd;
                        priceStr = "京东价";
                    } else if (3 == itemData.getItem_type()) {
                        icon = R.drawable.shop_pdd;
                        priceStr = "拼多多价";
                    }
                }
                holder.setImageResource(R.id.iv_type,icon);

                TextView priceTv = (TextView) holder.getView(R.id.goods_newprice);
                // Builds HTML so only the amount is red. An old price of 39.9 gives the label
                // followed by a red " ￥39.9", and Html.fromHtml turns the font tag into styled
                // text.
                String s = priceStr + "<font color=#FF1C2C>" + " ￥" + itemData.getOld_price() + "</font>";
                priceTv.setText(Html.fromHtml(s));

                // Sales get a suffix. The coupon price fills two cells, one bare and one with a
                // deduction prefix.
                holder.setText(R.id.goods_number, itemData.getSales() + "人已买");
                holder.setText(R.id.goods_coupons, itemData.getCoupon_price());
                holder.setText(R.id.goods_coupons_price, "可抵扣￥" + itemData.getCoupon_price());
            }

            @Override
            public void convert(ViewHolder holder, ItemsBean itemData) {

            }
        };
        this.itemsView.setAdapter(this.itemsAdapter);
        // Opens the detail page with the item_id of the tapped position in itemsList.
        this.itemsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toCommodityDetail(itemsList.get(position).getItem_id());
            }
        });
    }

    /**
     * The recommend strip uses a BaseQuickAdapter. A click copies the MainBannerBean into a
     * CommonItemBean and routes it through commonItemClick.
     */
    private void initAdapter() {
        this.recommendAdapter = new RecommendAdapter(this.recommendList);
        this.recommendView.setAdapter(this.recommendAdapter);
        this.recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CommonItemBean itemBean = new CommonItemBean();
                itemBean.setTitle(recommendList.get(position).getLabel());
                itemBean.setImage(recommendList.get(position).getImg());
                itemBean.setClickClass(recommendList.get(position).getClick_class());
                itemBean.setClickUrl(recommendList.get(position).getClick_url());
                itemBean.setClickParam(recommendList.get(position).getClick_param());

                commonItemClick(itemBean);
            }
        });
    }

    /**
     * Builds and shows a new centred dialog from a PopBean. pop_mode "0" uses the text layout with
     * cancel and confirm; any other value uses the image layout with the picture and a close
     * button. Confirm in text mode and a tap on the image route the same way: url_mode "0" opens
     * url in WebViewActivity, "1" hands it to the system with ACTION_VIEW, and "2" opens a goods
     * list. Any other mode, or an empty url, only closes the dialog.
     */
    private void adDialog(PopBean data) {
        adDialog = new CustomDialog(context, R.layout.dialog_ad);
        adDialog.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // The dialog is shown first, and only then are its views looked up and filled.
        adDialog.show();
        ImageView adImage = (ImageView) adDialog.getView(R.id.ad_image);
        LinearLayout adText = (LinearLayout) adDialog.getView(R.id.ad_text);
        LinearLayout adImageLayout = (LinearLayout) adDialog.getView(R.id.ad_image_layout);
        adDialog.setText(R.id.ad_content, data.getContent());
        if ("0".equals(data.getPop_mode())) {
            //文本
            adImageLayout.setVisibility(View.GONE);
            adText.setVisibility(View.VISIBLE);
            adDialog.setOnItemClickListener(R.id.ad_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adDialog.dismiss();
                }
            });
            adDialog.setOnItemClickListener(R.id.ad_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each route dismisses first, so the dialog closes even when nothing else
                    // opens.
                    adDialog.dismiss();
                    if (!TextUtils.isEmpty(data.getUrl())) {
                        if ("0".equals(data.getUrl_mode())) {
                            //WebView
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("url", data.getUrl());
                            startActivity(intent);
                        } else if ("1".equals(data.getUrl_mode())) {
                            //浏览器
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(data.getUrl()));
                            startActivity(intent);
                        } else if ("2".equals(data.getUrl_mode())) {
                            // Mode 2 reads click_param rather than url, though url must still be
                            // non-empty to get here. "itemlist_tag#hot" opens the list with tag
                            // "hot"; the param needs a '#', because element 1 of the split is
                            // read.
                            if (data.getClick_param().startsWith("itemlist_tag")) {
                                Intent intent = new Intent(context, CommodityListActivity.class);
                                intent.putExtra("title", data.getLabel());
                                intent.putExtra("tag", data.getClick_param().split("#")[1]);
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
        } else {
            //图片
            adImageLayout.setVisibility(View.VISIBLE);
            // Sets the image layout's background alpha to 0 of 255, making it fully transparent so
            // only the picture shows.
            adImageLayout.getBackground().setAlpha(0);
            adText.setVisibility(View.GONE);
            // Glide loads the picture into the dialog's image view asynchronously, after the
            // dialog is already visible.
            Glide.with(context).load(data.getPic()).into(adImage);
            // The picture itself is the tap target here, and it routes exactly like confirm in
            // text mode.
            adDialog.setOnItemClickListener(R.id.ad_image, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adDialog.dismiss();
                    if (!TextUtils.isEmpty(data.getUrl())) {
                        if ("0".equals(data.getUrl_mode())) {
                            //WebView
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("url", data.getUrl());
                            startActivity(intent);
                        } else if ("1".equals(data.getUrl_mode())) {
                            //浏览器
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(data.getUrl()));
                            startActivity(intent);
                        } else if ("2".equals(data.getUrl_mode())) {
                            if (data.getClick_param().startsWith("itemlist_tag")) {
                                Intent intent = new Intent(context, CommodityListActivity.class);
                                intent.putExtra("title", data.getLabel());
                                intent.putExtra("tag", data.getClick_param().split("#")[1]);
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
            // Close only dismisses.
            adDialog.setOnItemClickListener(R.id.ad_close, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adDialog.dismiss();
                }
            });
        }
    }

    /*****Main请求*****/
    private void requestGetMain() {
        // Posts with no params and fills every header section and the first goods page from a
        // GetMainBean. Only HttpResultNew results with what 1 are handled: errcode 200 with data
        // refills the lists, and any other errcode shows msg in a toast.
        HttpUtils.post(this.getString(R.string.diy4), this.getString(R.string.diy5), "https://api.shop.example/api/getmain", null, this,
                GetMainBean.class, new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        // completeRefresh runs first, on every result, so the pull indicator stops
                        // even when the response cannot be used.
                        xRefreshView.completeRefresh();
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                            //what==1
                            if (httpResultNew.what == 1) {
                                if (httpResultNew.getErrcode() == 200) {
                                    if (null != httpResultNew.getData()) {
                                        GetMainBean mainBean = (GetMainBean) httpResultNew.getData();
                                        //Banner
                                        bannerList.clear();
                                        // A missing banner section leaves bannerList empty, so the
                                        // banner gets an empty image list.
                                        if (mainBean.getBanner() != null)
                                            bannerList.addAll(mainBean.getBanner());
                                        List<String> imageResources = new ArrayList<>();
                                        if (bannerList != null && bannerList.size() > 0) {
                                            for (BannerBean item : bannerList) {
                                                imageResources.add(item.getPic());
                                            }
                                        }
                                        // The banner is reset on every response, so no stale picture stays, and
                                        // restarted when at least one image came back.
                                        banners.setImageResources(imageResources, new MyViewPagerBanners.PagerBannersListener() {
                                            @Override
                                            public void onImageClick(int position, View imageView) {
                                                CommonItemBean itemBean = new CommonItemBean();
                                                itemBean.setTitle(bannerList.get(position).getLabel());
                                                itemBean.setImage(bannerList.get(position).getPic());
                                                itemBean.setClickClass(bannerList.get(position).getClick_class());
                                                itemBean.setClickUrl(bannerList.get(position).getUrl());
                                                itemBean.setClickParam(bannerList.get(position).getClick_param());

                                                commonItemClick(itemBean);
                                            }
                                        });
                                        // With no images the banner is reset but its cycle is not
                                        // started.
                                        if (imageResources.size() > 0)
                                            banners.startImageCycle();
                                        //LED
                                        if (!TextUtils.isEmpty(mainBean.getLed()))
                                            setLedData(mainBean.getLed());
                                        //顶部按钮
                                        btnList.clear();
                                        // Each list is cleared before it is filled, so a response
                                        // that lacks a section empties that section instead of
                                        // keeping old entries.
                                        if (mainBean.getTop_btn() != null && mainBean.getTop_btn().size() > 0) {
                                            btnList.addAll(mainBean.getTop_btn());
                                        }
                                        btnAdapter.notifyDataSetChanged();
                                        //商品列表
                                        itemsList.clear();
                                        if (mainBean.getItems() != null && mainBean.getItems().size() > 0) {
                                            itemsList.addAll(mainBean.getItems());
                                        }
                                        // This replaces the whole grid with the first page of
                                        // items; requestData appends later pages.
                                        itemsAdapter.notifyDataSetChanged();
                                        //推荐
                                        recommendList.clear();
                                        if (null != mainBean.getMain_banner() && mainBean.getMain_banner().size() > 0) {
                                            recommendList.addAll(mainBean.getMain_banner());
                                        }
                                        recommendAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // A non-200 code leaves every list as it was.
                                    Toast.makeText(context, httpResultNew.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                }, 1, true);
    }

    /*****弹窗*****/
    private void requestPop() {
        // Asks for a popup message. On what 1, errcode 200 and data, it shows adDialog and then
        // copies the bean's clipboard text, if any, to the system clipboard. Any other result does
        // nothing.
        HttpUtils.post(this.getString(R.string.diy4), this.getString(R.string.diy5), "https://api.shop.example/api/pop", null, this, PopBean.class,
                new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                            if (httpResultNew.what == 1 && httpResultNew.getErrcode() == 200) {
                                if (null != httpResultNew.getData()) {
                                    PopBean popBean = (PopBean) httpResultNew.getData();
                                    adDialog(popBean);
                                    if (!TextUtils.isEmpty(popBean.getClipboard())) {
                                        // android.content.ClipboardManager.setText replaces the
                                        // current clipboard content with this plain text.
                                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                        cm.setText(popBean.getClipboard());
                                    }
                                }
                            }
                        }
                    }
                }, 1, true);
    }

    /**
     * Public way to reload the page from outside: it starts the refresh view, whose onRefresh
     * resets paging and sends all three requests. Before initView runs, the field is null and the
     * call does nothing.
     */
    public void refreshData() {
        if (this.xRefreshView != null)
            this.xRefreshView.startRefresh();
    }

    /*****Items请求（上拉加载，排序）*****/
    private void requestData(String tag, String sort_field, String sort_direction) {
        // Requests one page of ten goods for the given tag and sort at the current pageIndex, with
        // an empty query and cid "0". Results are appended to itemsList, so a caller that wants a
        // fresh grid clears it first, as the sort callback does.
        HashMap<String, Object> params = new HashMap<>();
        params.put("q", "");
        params.put("sort_field", sort_field);
        params.put("sort_direction", sort_direction);
        params.put("cid", "0");
        params.put("pagesize", 10);
        // pagesize goes in as an Integer, while page is sent as its String form.
        params.put("page", String.valueOf(pageIndex));
        params.put("tag", tag);

        HttpUtils.post(this.getString(R.string.diy4), this.getString(R.string.diy5), "https://api.shop.example/api/items", params, this,
                NewResultsBean.class,
                new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        // Called on every result, as in requestGetMain.
                        xRefreshView.completeRefresh();
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                            //what==1
                            if (httpResultNew.what == 1) {
                                if (httpResultNew.getErrcode() == 200) {
                                    if (null != httpResultNew.getData()) {
                                        NewResultsBean newResultsBean = (NewResultsBean) httpResultNew.getData();
                                        //商品列表
                                        if (null != newResultsBean.getItem()) {
                                            // A null item list adds nothing. An empty one adds
                                            // nothing but still notifies the adapter.
                                            itemsList.addAll(newResultsBean.getItem());
                                            itemsAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    Toast.makeText(context, httpResultNew.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }, 1, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner auto-play runs only while the activity is resumed, paired with stopAutoPlay in
        // onPause.
        this.bannerView.startAutoPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.bannerView.stopAutoPlay();
    }

    /**
     * Sets up the second banner with GlideImageLoader, the given style and indicator values, and
     * the URL list, then starts it. Clicks read mainBannerDataList by position, so that list must
     * hold the beans in the same order as urlList.
     */
    private void setBannerData(List<String> urlList) {
        this.bannerView.setImageLoader(new GlideImageLoader());
        this.bannerView.setBannerStyle(1);
        this.bannerView.setImages(urlList);
        this.bannerView.setIndicatorGravity(6);
        this.bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                CommonItemBean itemBean = new CommonItemBean();
                itemBean.setTitle(mainBannerDataList.get(position).getLabel());
                itemBean.setImage(mainBannerDataList.get(position).getImg());
                itemBean.setClickClass(mainBannerDataList.get(position).getClick_class());
                itemBean.setClickUrl(mainBannerDataList.get(position).getClick_url());
                itemBean.setClickParam(mainBannerDataList.get(position).getClick_param());

                commonItemClick(itemBean);
            }
        });
        this.bannerView.start();
    }

    /**
     * Routes a tap by its click class. "webview" and "url" open clickParam in an in-app web page,
     * and "systemurl" opens it in the system browser, each only when the param is non-empty. Any
     * other class is ignored. clickClass must not be null, since a Java switch on a null String
     * throws NullPointerException.
     */
    private void commonItemClick(CommonItemBean itemBean) {
        String clickClass = itemBean.getClickClass();
        String clickParam = itemBean.getClickParam();
        String title = itemBean.getTitle();

        LogHelper.INSTANCE.i("data===", "===getTitle===" + title);
        LogHelper.INSTANCE.i("data===", "===getClickClass===" + clickClass);
        LogHelper.INSTANCE.i("data===", "===getClickParam===" + clickParam);

        switch (clickClass) {
            //商品列表 / 商品详情
            case "view":
                //先判断商品列表
                if (clickParam.startsWith("itemlist_class")) {
                    // For "view", the param is a prefix, '#', then a value. "itemlist_class#12"
                    // opens a list with the item title, an empty tag and cid "12"; itemdetail
                    // opens the detail page with the value as item_id; other prefixes do nothing.
                    // Every branch needs the '#'.
                    toCommodityList(title, "", clickParam.split("#")[1]);
                } else if (clickParam.startsWith("itemdetail")) {
                    //商品详情
                    toCommodityDetail(clickParam.split("#")[1]);
                } else if (clickParam.startsWith("itemlist_tag")) {
                    // Same split, but the value becomes the tag and cid stays empty.
                    toCommodityList(title, clickParam.split("#")[1], "");
                }
                break;
            //打开webview
            case "webview":
            case "url":
                if (!TextUtils.isEmpty(clickParam))
                    TaoShopHelper.INSTANCE.openWebView(context, title, clickParam);
                break;
            //打开系统浏览器
            case "systemurl":
                if (!TextUtils.isEmpty(clickParam))
                    TaoShopHelper.INSTANCE.openSystemWebView(context, clickParam);
                break;
            default:
                break;
        }
    }

    /**
     * Shared launcher for goods lists. Callers fill either tag or cid and leave the other empty.
     */
    private void toCommodityList(String title, String tag, String cid) {
        Intent intent = new Intent(context, CommodityListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("tag", tag);
        intent.putExtra("cid", cid);
        startActivity(intent);
    }

    /**
     * Opens the detail page with the id passed as the item_id extra.
     */
    private void toCommodityDetail(String id) {
        Intent intent = new Intent(context, CommodityDetailActivity.class);
        intent.putExtra("item_id", id);
        startActivity(intent);
    }

    /**
     * Shared listener for the shortcut images. Each id in the switch sets a fixed title and tag,
     * and the list opens with an empty cid. An id not in the switch still opens a list, with empty
     * title and tag.
     */
    class TagLis implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String title = "";
            String tag = "";
            switch (v.getId()) {
                case R.id.iv_tb:
                    title = "淘宝";
                    tag = "taobao";
                    break;
                case R.id.iv_tm:
                    title = "天猫";
                    tag = "tmall";
                    break;
                case R.id.iv_jd:
                    title = "京东";
                    tag = "jd";
                    break;
                case R.id.iv_pdd:
                    title = "拼多多";
                    tag = "pdd";
                    break;
                // "brand" is also the tag the home grid pages through after a refresh.
                case R.id.iv_rexiao:
                    title = "热销商品";
                    tag = "brand";
                    break;
                case R.id.iv_paihang:
                    title = "排行榜";
                    tag = "popular";
                    break;
                case R.id.iv_99:
                    title = "9块9包邮";
                    tag = "9k9";
                    break;
            }

            toCommodityList(title, tag, "");
        }
    }

    /**
     * Category cell in the popup: shows class_name and the image, and a tap opens AtyType for that
     * cell's cid while the static type is non-null.
     */
    class TypeAdapter extends BaseQuickAdapter<TypeBean.DataBean, BaseViewHolder> {
        public TypeAdapter(int layoutResId, @Nullable List<TypeBean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final TypeBean.DataBean item) {
            helper.setText(R.id.item_btn_name, item.getClass_name());
            ImageView imageView = helper.getView(R.id.item_btn_image);
            // Glide is started with the image view's own context rather than the activity field.
            Glide.with(imageView.getContext()).load(item.getImg()).into(imageView);
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type != null) {
                        AtyType.Companion.newInstance(TaoShopActivity.this, item.getCid());
                    }
                }
            });
        }
    }

    /**
     * Null until the first successful category response; each later success replaces it with a new
     * popup.
     */
    PopupWindow popWin;

    /**
     * Paired with backgroundAlpha(0.8f) in the category tap: however the popup closes, the window
     * returns to full alpha.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        // 在dismiss中恢复透明度
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
}

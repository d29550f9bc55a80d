/*
 * Robolectric checks of the shop home screen against the stub server: where each tap leads, the
 * pop dialog in two modes, a refresh with empty data, and paging, sorting, back to top and search.
 * shop waits for the first ten goods items and the pop dialog. opened checks the intent a tap
 * started and then builds that screen, so its own loading can be checked.
 */
package com.ntsshop.gouyouhui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.bralevo.activity.TaoShopActivity;
import com.bralevo.lib.refreshview.XRefreshView;
import com.bralevo.wongxd.*;
import com.google.gson.*;
import com.taokeshop.activity.*;
import com.taokeshop.bean.ItemsBean;
import com.webview.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stub.server.StubServer;

public class TaoShopActivityTest extends ScreenTest {
    /**
     * The base of the links that the stub server hands out.
     */
    static final String U = "https://api.shop.example/";

    static TaoShopActivity shop() {
        TaoShopActivity a = open(TaoShopActivity.class);
        await(() -> grid(a).getCount() == 10 && ShadowDialog.getLatestDialog() != null);
        return a;
    }

    static GridView grid(Activity a) {
        return view(a, "tao_shop_items");
    }

    /** Taps, checks the screen started and opens it. */
    @SuppressWarnings("unchecked")
    static Activity opened(View tap, Activity a, Class<?> screen, String key, String value) {
        // A null tap means the tap was already made, as with item clicks, which are not view
        // clicks.
        if (tap != null) tap.performClick();
        Intent i = next(a);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        assertEquals(value, i.getStringExtra(key));
        // The started screen is built from that intent, so it runs with the same extras.
        return Robolectric.buildActivity((Class<Activity>) screen, i).setup().get();
    }

    @Test
    public void opensAndDispatchesTaps() {
        TaoShopActivity a = shop();
        assertEquals("新人首单立减5元，加油享9.5折", text(a, "tao_shop_led"));
        // The second goods row checks the price label and type icon shown for its record.
        View cell = row(grid(a), 1);
        assertEquals("天猫价 ￥59.00", "" + ((TextView) cell.findViewById(R.id.goods_newprice)).getText());
        ImageView icon = cell.findViewById(R.id.iv_type);
        assertEquals(R.drawable.shop_cat, shadowOf(icon.getDrawable()).getCreatedFromResId());
        ((GridView) view(a, "tao_shop_btn")).performItemClick(null, 3, 0);
        assertEquals(U + "h5/help", next(a).getDataString());
        opened(row(view(a, "tao_shop_banner"), 0), a, WebViewActivity.class, "url", U + "h5/618");
        RecyclerView recommend = view(a, "tao_shop_recommend");
        // The three recommend rows lead to their screens by tag, by item_id and by cid.
        opened(row(recommend, 0), a, CommodityListActivity.class, "tag", "9k9");
        opened(row(recommend, 1), a, CommodityDetailActivity.class, "item_id", "1013");
        opened(row(recommend, 2), a, CommodityListActivity.class, "cid", "5");
        grid(a).performItemClick(null, 0, 0);
        var detail = opened(null, a, CommodityDetailActivity.class, "item_id", "1001");
        // The detail screen loads its record by itself, and its title shows once the reply comes
        // in.
        await(() -> text(detail, "goods_title").equals("碎花连衣裙"));
        opened(view(a, "iv_jd"), a, CommodityListActivity.class, "tag", "jd");
        var limit = opened(view(a, "iv_limit_buy"), a, AtyContainer.class, "tag", "limit");
        await(() -> ((RecyclerView) view(limit, "recyclerView")).getAdapter().getItemCount() == 2);
        // Repeats the tap on each round until a popup exists; the screen is dimmed to 0.8 while
        // the popup shows.
        await(() -> view(a, "iv_type").performClick() && popup() != null);
        assertEquals(0.8f, a.getWindow().getAttributes().alpha, 0);
        // Picking the first category and tapping v closes the popup and opens the type screen for
        // cid 1.
        row(popup().getContentView().findViewById(R.id.rv), 0).performClick();
        popup().getContentView().findViewById(R.id.v).performClick();
        assertFalse(popup().isShowing());
        opened(null, a, AtyType.class, "cid", "1");
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The stub server's data, to change what it answers. */
    @SuppressWarnings("unchecked")
    static Map<String, JsonElement> data() throws Exception {
        var data = StubServer.class.getDeclaredField("DATA");
        data.setAccessible(true);
        return (Map<String, JsonElement>) data.get(null);
    }

    @Test
    public void popDialogInBothModes() throws Exception {
        TaoShopActivity a = shop();
        assertEquals("9块9包邮专场今日开抢", text(a, "ad_content"));
        // The pop's text has been put on the clipboard once the pop shows.
        assertEquals("SHOP2024", "" + a.getSystemService(ClipboardManager.class).getText());
        opened(view(a, "ad_confirm"), a, WebViewActivity.class, "url", U + "h5/activity");
        JsonObject pop = data().get("pop").getAsJsonObject();
        pop.addProperty("pop_mode", "1");
        pop.addProperty("url_mode", "2");
        // With pop_mode 1 and url_mode 2, the refreshed pop shows the image layout instead.
        a.refreshData();
        await(() -> view(a, "ad_image_layout").isShown());
        // The data is set back to mode 0 before the tap; the pop already loaded still opens the
        // goods list by tag.
        pop.addProperty("pop_mode", "0");
        pop.addProperty("url_mode", "0");
        opened(view(a, "ad_image"), a, CommodityListActivity.class, "tag", "9k9");
    }

    static String price(Activity a, int position) {
        // The price text of the goods record at that position.
        return ((ItemsBean) grid(a).getItemAtPosition(position)).getPrice();
    }

    @Test
    public void refreshWithEmptyListsEmptiesTheScreen() throws Exception {
        TaoShopActivity a = shop();
        JsonElement main = data().get("main"), goods = data().get("goods");
        // Works on a copy, so the original main data can be put back in the finally block.
        JsonObject empty = main.getAsJsonObject().deepCopy();
        empty.add("banner", JsonNull.INSTANCE);
        empty.add("top_btn", new JsonArray());
        empty.add("main_banner", new JsonArray());
        data().put("main", empty);
        data().put("goods", new JsonArray());
        try {
            a.refreshData();
            // Each of the four lists must be emptied, not left with its old rows.
            await(() -> grid(a).getCount() == 0 && ((GridView) view(a, "tao_shop_btn")).getCount() == 0
                    && ((RecyclerView) view(a, "tao_shop_recommend")).getAdapter().getItemCount() == 0
                    && ((ViewPager) view(a, "tao_shop_banner")).getAdapter().getCount() == 0);
        } finally {
            data().put("main", main);
            data().put("goods", goods);
        }
    }

    @Test
    public void pagingSortBackTopAndSearch() {
        TaoShopActivity a = shop();
        ((XRefreshView) view(a, "tao_shop_refresh")).startLoadMore();
        await(() -> grid(a).getCount() == 14);
        ((ViewGroup) view(a, "sort_float")).getChildAt(2).performClick();
        await(() -> grid(a).getCount() == 10 && price(a, 0).equals("9.90"));
        ((XRefreshView) view(a, "tao_shop_refresh")).startLoadMore();
        await(() -> grid(a).getCount() == 20 && price(a, 10).equals("59.00"));
        ScrollView scroll = view(a, "tao_shop_scroll");
        View top = view(a, "tao_shop_back_top"), bar = view(a, "ll_sort");
        // Scrolling past the header, by at least 700, shows both the back-to-top button and the
        // sort bar.
        scroll.scrollTo(0, Math.max(view(a, "ll_header").getHeight(), 700));
        assertTrue(top.isShown() && bar.isShown());
        // Without smooth scrolling, the back-to-top jump happens at once, so scrollY is 0 right
        // after the click.
        scroll.setSmoothScrollingEnabled(false);
        top.performClick();
        assertEquals(0, scroll.getScrollY());
        // The search screen gets an empty cid from the home screen, and its button loads results
        // for the typed text into the screen.
        var search = opened(view(a, "tao_shop_search"), a, NewSearchActivity.class, "cid", "");
        ((TextView) view(search, "searchEdit")).setText("耳机");
        view(search, "searchBtn").performClick();
        await(() -> view(search, "goods_title") != null && text(search, "goods_title").equals("蓝牙耳机"));
    }
}

/*
 * Drives WellaRexActivity under Robolectric with helpers inherited from ScreenTest, against list
 * data served by StubServer. Most tests open the screen through openList, which waits until the
 * recycler view holds ten items, then act on it. They cover the title extra, paging and refresh, a
 * failed request, row taps with and without location permission, and the map-app dialog. One test
 * stops the server and restarts it in a finally block so that later tests still reach it. The last
 * test checks MapHelper's coordinate conversion on its own.
 */
package com.ntsshop.gouyouhui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.utils.MapHelper;
import com.wellarex.activity.WellaRexActivity;
import com.wellarex.activity.WellaRexWebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

public class WellaRexActivityTest extends ScreenTest {
    private static RecyclerView list(WellaRexActivity screen) {
        return view(screen, "recyclerView");
    }

    /**
     * Returns only after the adapter reports ten items, the first page, so later row lookups and
     * counts start from loaded data.
     */
    private static WellaRexActivity openList(String... extras) {
        WellaRexActivity screen = open(WellaRexActivity.class, extras);
        await(() -> list(screen).getAdapter().getItemCount() == 10);
        return screen;
    }

    @Test
    public void titleComesFromTheExtraElseTheDefault() {
        // The title is passed as a name/value pair in the varargs; without it the screen falls
        // back to 快电.
        assertEquals("附近快电", text(openList("title", "附近快电"), "centerText"));
        assertEquals("快电", text(openList(), "centerText"));
    }

    @Test
    public void loadMoreAppendsThePageAndRefreshStartsAgain() {
        WellaRexActivity screen = openList();
        SmartRefreshLayout refresh = view(screen, "refreshLayout");
        // Loading more appends the next page, and a total of twelve means that page held two
        // items.
        refresh.autoLoadMore();
        await(() -> list(screen).getAdapter().getItemCount() == 12);
        // Refresh reloads from the first page, so the count drops back to ten instead of growing.
        refresh.autoRefresh();
        // Waits until refreshing is false, which happens once finishRefresh is called, so the
        // count is read only after the reload.
        await(() -> !refresh.isRefreshing());
        assertEquals(10, list(screen).getAdapter().getItemCount());
    }

    @Test
    public void failedListRequestToastsItsMessage() {
        WellaRexActivity screen = openList();
        // With the server stopped, the refresh request cannot connect, so the screen should toast
        // a message starting with 网络异常.
        StubServer.stop();
        try {
            ((SmartRefreshLayout) view(screen, "refreshLayout")).autoRefresh();
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络异常"));
        } finally {
            // Restarting in finally keeps the server up for the other tests even when an assertion
            // above fails.
            StubServer.start();
        }
    }

    @Test
    public void stationTapWithLocationAllowedOpensItsPage() {
        // Granting both location permissions makes XXPermissions.request report them as granted,
        // so the tap takes the path that fetches the station and opens its page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        WellaRexActivity screen = openList();
        row(list(screen), 1).performClick();
        // A dialog shows while the station is fetched and must be dismissed by the time the next
        // activity has started.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent page = next(screen);
        assertEquals(WellaRexWebViewActivity.class.getName(), page.getComponent().getClassName());
        // seq is the stationId that the server echoes back for the tapped row.
        assertEquals("KD02", page.getStringExtra("seq"));
        // Starting the web activity with the captured intent checks that its WebView loads exactly
        // the url the intent carried.
        WellaRexWebViewActivity web = org.robolectric.Robolectric.buildActivity(WellaRexWebViewActivity.class, page).setup().get();
        assertEquals(page.getStringExtra("url"), ((WebView) view(web, "webView")).getUrl());
    }

    @Test
    public void stationTapWithLocationDeniedToastsAndOpensSettings() {
        // Without granted permissions the request goes to noPermission, and the screen should
        // toast and then open the app's details page in system settings.
        WellaRexActivity screen = openList();
        row(list(screen), 0).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("请打开权限后再使用", ShadowToast.getTextOfLatestToast());
        Intent settings = next(screen);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Matches the package uri that gotoPermissionSettings builds from the context's package
        // name.
        assertEquals("package:com.ntsshop.gouyouhui", settings.getDataString());
    }

    @Test
    public void distanceDialogOpensEachMapAppOnTheStation() {
        WellaRexActivity screen = openList();
        // Each expected data uri is a regular expression, one per map app. The Baidu one embeds
        // gaoDeToBaidu's result latitude first (index 1), then longitude (index 0).
        String[] expected = {
                "androidamap://route?.*&dlat=30.279&dlon=120.135&dname=.*",
                "baidumap://map/direction\\?.*latlng%3A" + MapHelper.gaoDeToBaidu(30.279, 120.135)[1] + "%2C"
                        + MapHelper.gaoDeToBaidu(30.279, 120.135)[0] + ".*",
                "qqmap://map/routeplan\\?.*&tocoord=30.279,120.135"};
        String[] buttons = {"gaoDeMapBtn", "baiDuMapBtn", "tenCentMapBtn"};
        for (int i = 0; i < 3; i++) {
            // The dialog is reopened on each pass because choosing an app closes it.
            row(list(screen), 0).findViewById(R.id.distanceLayout).performClick();
            view(screen, buttons[i]).performClick();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            String uri = next(screen).getDataString();
            assertTrue(uri, uri.matches(expected[i]));
        }
        // Cancel closes the dialog without starting anything, so next returns null.
        row(list(screen), 0).findViewById(R.id.distanceLayout).performClick();
        view(screen, "cancelBtn").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, next(screen));
    }

    @Test
    public void gaoDeToBaiduConvertsGcj02ToBd09() {
        // Input is latitude 39.915 and longitude 116.404. The result comes back longitude first
        // and is checked to within 1e-9.
        assertArrayEquals(new double[]{116.41036949371029, 39.92133699351021}, MapHelper.gaoDeToBaidu(39.915, 116.404), 1e-9);
    }
}

/*
 * Robolectric checks of the oil home screen and its orders screen against the stub server. Each
 * test opens a screen and runs the main looper through await until the expected replies have come
 * in. openHome waits for the first page of ten oil rows, so later checks work on a list that has
 * finished loading. Taps are made on the views the user sees, found by id name.
 */
package com.ntsshop.gouyouhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.landalix.activity.OilActivity;
import com.landalix.activity.OilOrderActivity;
import com.landalix.fragment.OilItemFragment;
import com.wellarex.fragment.WellaRexFragment;
import com.webview.fragment.WebViewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

public class OilActivityTest extends ScreenTest {
    /**
     * view returns the recyclerView that is shown, so after a tab change this counts the rows of
     * the visible tab's list.
     */
    private static int rows(OilActivity screen) {
        return ((RecyclerView) view(screen, "recyclerView")).getAdapter().getItemCount();
    }

    /** The home screen once its oil list has come in, so that no reply is left on the way. */
    private static OilActivity openHome(String... extras) {
        OilActivity screen = open(OilActivity.class, extras);
        // The first page from the stub server holds ten rows.
        await(() -> view(screen, "recyclerView") != null && rows(screen) == 10);
        return screen;
    }

    @Test
    public void opensHomeOnTheOilTabWithBackHiddenAndOpensOrders() {
        OilActivity screen = openHome();
        assertEquals(View.VISIBLE, view(screen, "infoLayout").getVisibility());
        assertEquals(View.GONE, view(screen, "infoText").getVisibility());
        assertEquals(View.GONE, view(screen, "backLayout").getVisibility());
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("oilFragment").isVisible());
        view(screen, "oilOrderLayout").performClick();
        // next reads the intent that the tap started; the started screen itself is not built.
        assertEquals(OilOrderActivity.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void showsBackWhenAskedAndBackFinishes() {
        // Extras are given as name, value pairs.
        OilActivity screen = openHome("isShowBack", "show");
        assertEquals(View.VISIBLE, view(screen, "backLayout").getVisibility());
        view(screen, "backLayout").performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failedHomeRequestShowsItsMessage() {
        // With the server down, the home request fails. The finally block starts the server again
        // because it is started only once for the whole class.
        StubServer.stop();
        try {
            OilActivity screen = open(OilActivity.class);
            await(() -> view(screen, "infoText").getVisibility() == View.VISIBLE);
            // The failure message is shown both as a toast and in infoText.
            assertEquals(ShadowToast.getTextOfLatestToast(), text(screen, "infoText"));
            assertEquals(View.GONE, view(screen, "infoLayout").getVisibility());
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void tabsShowTheirFragmentAndColours() {
        OilActivity screen = openHome();
        view(screen, "tabLayoutTwo").performClick();
        // Runs the posted fragment transaction, so the new tab's fragment is attached before it is
        // looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("wellaRexFragment") instanceof WellaRexFragment);
        assertFalse(screen.getSupportFragmentManager().findFragmentByTag("oilFragment").isVisible());
        assertEquals(Color.WHITE, ((TextView) view(screen, "tabLayoutTwo")).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) view(screen, "tabLayoutOne")).getCurrentTextColor());
        // Waits for the station list, which is now the shown recyclerView, to get its ten rows.
        await(() -> rows(screen) == 10);

        view(screen, "tabLayoutThree").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        WebViewFragment web = (WebViewFragment) screen.getSupportFragmentManager().findFragmentByTag("webViewFragment");
        assertTrue(web.isVisible());
        assertEquals("https://api.shop.example/h5/reserve", ((WebView) view(screen, "webView")).getUrl());
    }

    @Test
    public void recreatedOnTheBookingTabShowsOneTabAndKeepsItsPage() {
        // The controller is kept so that the activity can be recreated below.
        var controller = Robolectric.buildActivity(OilActivity.class).setup();
        await(() -> view(controller.get(), "recyclerView") != null && rows(controller.get()) == 10);
        view(controller.get(), "tabLayoutThree").performClick();
        // After recreation the oil tab shows again, and the web fragment is kept but hidden.
        // Tapping its tab shows it with the same page, which WebViewFragment keeps in its
        // arguments.
        OilActivity screen = controller.recreate().get();
        await(() -> screen.getSupportFragmentManager().findFragmentByTag("oilFragment").isVisible() && rows(screen) == 10);
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("webViewFragment").isHidden());
        view(screen, "tabLayoutThree").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("https://api.shop.example/h5/reserve", ((WebView) view(screen, "webView")).getUrl());
    }

    @Test
    public void ordersScreenListsTheOrders() {
        OilOrderActivity screen = open(OilOrderActivity.class);
        await(() -> ((RecyclerView) view(screen, "recyclerView")).getAdapter().getItemCount() == 4);
    }

    @Test
    public void oilListPagesAndTheTypePickRefreshesIt() {
        OilActivity screen = openHome();
        assertEquals("92#汽油", text(screen, "typeText"));
        OilItemFragment fragment = (OilItemFragment) screen.getSupportFragmentManager().findFragmentByTag("oilFragment");
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) view(screen, "refreshLayout")).autoLoadMore();
        await(() -> rows(screen) == 11);

        view(screen, "typeLayout").performClick();
        // The type picker is the latest dialog. Picking its third row closes the dialog, sets the
        // oil number and reloads the list, which then holds three rows.
        RecyclerView types = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.typeRecyclerView);
        row(types, 2).performClick();
        assertFalse(fragment.getTypeDialog().isShowing());
        assertEquals("98", fragment.getGetOilNo());
        assertEquals("98#汽油", text(screen, "typeText"));
        await(() -> rows(screen) == 3);
    }
}

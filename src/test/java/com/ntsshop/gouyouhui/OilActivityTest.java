package com.ntsshop.gouyouhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.landalix.activity.OilActivity;
import com.landalix.activity.OilOrderActivity;
import com.landalix.fragment.OilItemFragment;

import org.junit.Test;

public class OilActivityTest extends ScreenTest {
    @Test
    public void opensHomeWithTheOilTab() {
        OilActivity screen = open(OilActivity.class);
        await(() -> view(screen, "infoLayout").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(screen, "infoText").getVisibility());
        assertEquals(View.GONE, view(screen, "backLayout").getVisibility());
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("oilFragment") instanceof OilItemFragment);
        view(screen, "oilOrderLayout").performClick();
        assertEquals(OilOrderActivity.class.getName(), next(screen).getComponent().getClassName());
    }
}

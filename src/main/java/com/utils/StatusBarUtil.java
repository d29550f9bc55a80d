/*
 * Makes the status bar transparent, with the activity's layout drawn under it.
 */
package com.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

public class StatusBarUtil {
    /**
     * Lets the content draw under a transparent status bar.
     */
    public static void setTransparentForWindow(Activity activity) {
        // The translucent flag is cleared and the bar-background flag is added because
        // setStatusBarColor only takes effect with that combination.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}

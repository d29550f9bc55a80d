// Stand-in for StatusBarUtil, which no registry serves: tints the status bar, darkened by alpha.
package com.jaeger.library;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

public class StatusBarUtil {
    public static void setColor(Activity a, int c, int alpha) {
        // Does nothing below API 21, while the library also tints API 19 and 20.
        if (Build.VERSION.SDK_INT < 21) return;
        Window w = a.getWindow();
        w.addFlags(LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.clearFlags(LayoutParams.FLAG_TRANSLUCENT_STATUS);
        float f = 1 - alpha / 255f;
        w.setStatusBarColor(
                0xff000000
                        | (int) ((c >> 16 & 255) * f) << 16
                        | (int) ((c >> 8 & 255) * f) << 8
                        | (int) ((c & 255) * f));
    }
}

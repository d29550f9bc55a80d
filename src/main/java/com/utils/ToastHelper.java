/*
 * Shows the message as a short toast from the given context.
 */
package com.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    public static void shortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}

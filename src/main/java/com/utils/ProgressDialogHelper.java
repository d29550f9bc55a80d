/*
 * Keeps the one progress dialog made here in a static field; showing a new one first dismisses the
 * old one, and cancelling always clears the field.
 */
package com.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogHelper {
    private static ProgressDialog dialog;

    public static void showProgressDialog(Context context, String msg) {
        cancelProgressDialog();
        dialog = ProgressDialog.show(context, null, msg);
    }

    public static void cancelProgressDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }
}

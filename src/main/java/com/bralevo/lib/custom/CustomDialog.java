/*
 * Title-less dialog around one inflated layout. Callers reach its views by id through getView,
 * setText and setOnItemClickListener.
 */
package com.bralevo.lib.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

/**
 * A dialog showing one layout; its views are reached by id.
 */
public class CustomDialog extends Dialog {
    private final View contentView;

    public CustomDialog(Context context, int layoutId) {
        super(context);
        // requestWindowFeature is called before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = View.inflate(context, layoutId, null);
        setContentView(contentView);
    }

    public void setGravity(int gravity) {
        getWindow().setGravity(gravity);
        // Fills the screen width and wraps the content height, so a BOTTOM gravity gives a sheet
        // across the foot of the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public View getView(int id) {
        // Returns null if the layout has no view with that id, and the two methods below then
        // throw.
        return contentView.findViewById(id);
    }

    public void setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setOnItemClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }
}

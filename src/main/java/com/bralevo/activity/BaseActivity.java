/*
 * Activity base that stores itself in context during onCreate and offers findView, a findViewById
 * cast to the caller's view type.
 */
package com.bralevo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/** context is the activity itself; findView a typed findViewById. */
public class BaseActivity extends AppCompatActivity {
    protected Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // The cast is unchecked, so a wrong type fails with ClassCastException where the caller
        // assigns the result.
        return (T) findViewById(id);
    }
}

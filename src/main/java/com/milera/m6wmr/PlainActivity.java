package com.milera.m6wmr;

import android.os.Bundle;

/**
 * A screen that shows only its title bar: the title its caller hands it (the "name", "title",
 * "goodname" or "shopname" extra) or its own, and a back control.
 */
public abstract class PlainActivity extends BaseActivity {

    /** The title shown when the caller hands none. */
    protected abstract int titleRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        String title = null;
        for (String key : new String[]{"name", "title", "goodname", "shopname"}) {
            if (title == null || title.length() == 0) {
                title = getIntent().getStringExtra(key);
            }
        }
        initTitleBar(title == null || title.length() == 0 ? getString(titleRes()) : title);
    }
}

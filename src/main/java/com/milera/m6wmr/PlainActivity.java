package com.milera.m6wmr;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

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
        View top = findViewById(R.id.top);
        top.setBackgroundColor(Color.parseColor(color));
        String title = null;
        for (String key : new String[]{"name", "title", "goodname", "shopname"}) {
            if (title == null || title.length() == 0) {
                title = getIntent().getStringExtra(key);
            }
        }
        setHeaderTitle(top, title == null || title.length() == 0 ? getString(titleRes()) : title);
        setHeaderLeftImage(top, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

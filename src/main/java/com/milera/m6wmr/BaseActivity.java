package com.milera.m6wmr;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import myapp.MyApp;

/**
 * Base of the screens that share the title bar (layout view_header): the theme colour, the stored
 * login and the header helpers.
 */
public class BaseActivity extends Activity {

    protected Context context;
    protected MyApp myApp;
    /** The theme colour, "#rrggbb", and its drawable suffix ("", "_green" or "_yellow"). */
    protected String color;
    protected String colorName;
    protected SharedPreferences preferences;
    /** The stored uid, "" when logged out, and the stored password. */
    protected String account;
    protected String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        myApp = (MyApp) getApplication();
        SharedPreferences colors = getSharedPreferences("colors", MODE_PRIVATE);
        color = colors.getString("color", "#ff6e6e");
        colorName = colors.getString("colorName", "");
        preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        account = preferences.getString("uid", "");
        password = preferences.getString("pass", "");
    }

    public void setHeaderTitle(View top, String title) {
        ((TextView) top.findViewById(R.id.header_title)).setText(title);
    }

    /** Shows the back arrow with the given action. */
    public void setHeaderLeftImage(View top, View.OnClickListener listener) {
        View left = top.findViewById(R.id.header_left);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(listener);
    }

    /**
     * Colours the title bar (view top), shows the title, unless it is null, and a back arrow that
     * closes the screen. Returns the bar.
     */
    protected View initTitleBar(String title) {
        View top = findViewById(R.id.top);
        top.setBackgroundColor(Color.parseColor(color));
        if (title != null) {
            setHeaderTitle(top, title);
        }
        setHeaderLeftImage(top, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return top;
    }

    /** Hides the back arrow, for a screen that is a tab root. */
    public void setHeaderLeftImageDismiss(View top) {
        top.findViewById(R.id.header_left).setVisibility(View.GONE);
    }
}

package com.milera.m6wmr;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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

    /** Hides the back arrow, for a screen that is a tab root. */
    public void setHeaderLeftImageDismiss(View top) {
        top.findViewById(R.id.header_left).setVisibility(View.GONE);
    }
}

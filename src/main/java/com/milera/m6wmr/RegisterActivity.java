/*
 * A plain title-bar screen that, once created, enters itself in two activity registries.
 */
package com.milera.m6wmr;

import android.os.Bundle;

import tools.ActivityManagerApplication;

/** Registering an account. A login elsewhere closes it. */
public class RegisterActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which sets myApp. The screen is then registered in both
        // places, each under its own key.
        myApp.addDestoryActivity(this, "注册页面");
        ActivityManagerApplication.addDestoryActivity(this, "RegisterActivity");
    }
}

package com.milera.m6wmr;

/** Logging in with QQ. */
public class QQLoginActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_qq_login;
    }
}

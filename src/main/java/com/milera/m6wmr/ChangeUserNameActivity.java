package com.milera.m6wmr;

/** Changing the user name. */
public class ChangeUserNameActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_change_username;
    }
}

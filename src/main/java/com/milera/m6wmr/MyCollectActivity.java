package com.milera.m6wmr;

/** The user's favourite shops. */
public class MyCollectActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_collect;
    }
}

package com.milera.m6wmr;

/** A special topic; the caller hands its name. */
public class ZtActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_zt;
    }
}

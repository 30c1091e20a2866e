package com.milera.m6wmr;

/** A special topic page; the caller hands its name. */
public class ZtLinkActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_zt;
    }
}

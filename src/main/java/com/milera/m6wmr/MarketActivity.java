package com.milera.m6wmr;

/** A market shop list; the caller hands its name. */
public class MarketActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_market;
    }
}

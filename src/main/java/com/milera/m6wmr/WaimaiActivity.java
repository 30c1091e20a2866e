package com.milera.m6wmr;

/** A take-away shop list; the caller hands its name. */
public class WaimaiActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_waimai;
    }
}

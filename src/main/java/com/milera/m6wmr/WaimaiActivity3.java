package com.milera.m6wmr;

/** A take-away topic page; the caller hands its name. */
public class WaimaiActivity3 extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_waimai;
    }
}

package com.milera.m6wmr;

/** The older "buy for me" errand page. */
public class BuyActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_buy;
    }
}

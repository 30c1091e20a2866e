package com.milera.m6wmr;

/** The "buy for me" errand order; the caller hands the goods name. */
public class BuyActivity2 extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_buy;
    }
}

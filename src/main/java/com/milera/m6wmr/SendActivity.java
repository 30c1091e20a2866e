package com.milera.m6wmr;

/** The "send for me" errand page. */
public class SendActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_send;
    }
}

/*
 * A plain title-bar screen falling back to the title_juan string.
 */
package com.milera.m6wmr;

/** The user's coupons. */
public class JuanActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_juan;
    }
}

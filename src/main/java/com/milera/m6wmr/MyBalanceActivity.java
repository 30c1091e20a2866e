/*
 * A plain title-bar screen falling back to the title_balance string.
 */
package com.milera.m6wmr;

/** The account balance. */
public class MyBalanceActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_balance;
    }
}

/*
 * A plain title-bar screen falling back to the title_exchange_history string.
 */
package com.milera.m6wmr;

/** The gift exchange history. */
public class ExchangeHistoryActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_exchange_history;
    }
}

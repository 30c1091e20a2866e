/*
 * A plain title-bar screen that falls back to the title_integral_exchange string.
 */
package com.milera.m6wmr;

/** Confirming a gift exchange. */
public class IntegralExchangeOperationActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_integral_exchange;
    }
}

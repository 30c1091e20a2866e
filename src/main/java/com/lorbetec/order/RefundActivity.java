package com.lorbetec.order;

import com.milera.m6wmr.PlainActivity;
import com.milera.m6wmr.R;

/** Applying for a refund of an order. */
public class RefundActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_refund;
    }
}

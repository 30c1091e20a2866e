package com.lorbetec.orderinformation;

import com.milera.m6wmr.PlainActivity;
import com.milera.m6wmr.R;

/** The details of an order; the caller hands the shop name. */
public class OrderInformationActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_order_information;
    }
}

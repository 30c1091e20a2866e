package com.milera.m6wmr;

/** The user's delivery addresses. */
public class AddressListActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_address_list;
    }
}

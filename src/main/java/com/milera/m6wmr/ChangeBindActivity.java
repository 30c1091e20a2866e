package com.milera.m6wmr;

/** Changing the bound phone. */
public class ChangeBindActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_change_bind;
    }
}

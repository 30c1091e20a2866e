/*
 * A plain title-bar screen falling back to the title_change_code string.
 */
package com.milera.m6wmr;

/** Changing the password. */
public class ChangeCodeActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_change_code;
    }
}

/*
 * A plain title-bar screen falling back to the title_share string.
 */
package com.milera.m6wmr;

/** Inviting friends. */
public class ShareActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_share;
    }
}

/*
 * A plain title-bar screen falling back to the title_appset string.
 */
package com.milera.m6wmr;

/** The app settings. */
public class AppsetActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_appset;
    }
}

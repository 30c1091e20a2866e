/*
 * A plain title-bar screen falling back to the title_about string.
 */
package com.milera.m6wmr;

/** About the app. */
public class AboutActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_about;
    }
}

/*
 * A plain title-bar screen falling back to the title_runlist string.
 */
package com.milera.m6wmr;

/** The errand orders. */
public class RunlistActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_runlist;
    }
}

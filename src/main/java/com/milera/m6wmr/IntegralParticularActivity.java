/*
 * A plain title-bar screen falling back to the title_integral_particular string.
 */
package com.milera.m6wmr;

/** The points history. */
public class IntegralParticularActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_integral_particular;
    }
}

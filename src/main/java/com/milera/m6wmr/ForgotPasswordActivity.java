/*
 * A plain title-bar screen falling back to the title_forgot_password string.
 */
package com.milera.m6wmr;

/** Resetting a forgotten password. */
public class ForgotPasswordActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_forgot_password;
    }
}

/*
 * Stand-in for the Stripe Android SDK (billing; the served SDK only talks to Stripe's servers): receives the outcome of creating a card token.
 */
package com.stripe.android;

import com.stripe.android.model.Token;

public interface TokenCallback {
    void onError(Exception error);

    void onSuccess(Token token);
}

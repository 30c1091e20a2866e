/*
 * Stand-in for the Stripe Android SDK (billing; the served SDK only talks to Stripe's servers). Creating a card token is answered unpaid, through onError, unless
 * code among the tests sets paid; then onSuccess gets a token made from the card. Both answers
 * come on the main thread.
 */
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

public class Stripe {

    /** Set only by tests: accept cards. */
    static boolean paid = false;

    public Stripe(Context context, String publishableKey) {
    }

    public void createToken(final Card card, final TokenCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    callback.onSuccess(new Token(card));
                } else {
                    callback.onError(new Exception("Your card was declined."));
                }
            }
        });
    }
}

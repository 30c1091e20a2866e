/*
 * Stand-in for the Stripe Android SDK (billing; the served SDK only talks to Stripe's servers): a card token. Its id carries what Stripe's server would tell the
 * backend about the card: tok_<brand>_<last4>_<month>_<year>_<random>.
 */
package com.stripe.android.model;

import java.util.UUID;

public class Token {

    private final String id;

    public Token(Card card) {
        id = "tok_" + card.getBrand().replace(' ', '-') + "_" + card.getLast4() + "_" + card.getExpMonth()
                + "_" + card.getExpYear() + "_" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    public String getId() {
        return id;
    }
}

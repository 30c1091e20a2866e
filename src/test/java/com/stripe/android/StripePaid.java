package com.stripe.android;

/** Test only: sets the Stripe stand-in to accept cards, or back to refusing them. */
public final class StripePaid {

    private StripePaid() {
    }

    public static void set(boolean paid) {
        Stripe.paid = paid;
    }
}

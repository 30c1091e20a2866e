/*
 * Stand-in for the Stripe Android SDK (billing; the served SDK only talks to Stripe's servers): the card typed into a CardInputWidget.
 */
package com.stripe.android.model;

public class Card {

    private final String number;
    private final int expMonth;
    private final int expYear;

    public Card(String number, int expMonth, int expYear) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
    }

    public String getLast4() {
        return number.substring(number.length() - 4);
    }

    String getBrand() {
        if (number.startsWith("4")) {
            return "Visa";
        }
        if (number.startsWith("34") || number.startsWith("37")) {
            return "American Express";
        }
        if (number.startsWith("5")) {
            return "MasterCard";
        }
        return "Unknown";
    }

    int getExpMonth() {
        return expMonth;
    }

    int getExpYear() {
        return expYear;
    }
}

/*
 * Stand-in for the Stripe Android SDK (billing; the served SDK only talks to Stripe's servers): a plain card entry view with number, expiry (MM/YY) and CVC
 * fields. getCard() gives null unless they form a valid card: a number of 12 to 19 digits that
 * passes the Luhn check, an expiry that has not passed, and a CVC of 3 or 4 digits.
 */
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.Card;

import java.util.Calendar;

public class CardInputWidget extends LinearLayout {

    private final EditText number;
    private final EditText expiry;
    private final EditText cvc;

    public CardInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        number = field(context, "1234 5678 9012 3456", 3f, InputType.TYPE_CLASS_NUMBER);
        expiry = field(context, "MM/YY", 1.5f, InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        cvc = field(context, "CVC", 1f, InputType.TYPE_CLASS_NUMBER);
    }

    private EditText field(Context context, String hint, float weight, int inputType) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setInputType(inputType);
        field.setSingleLine();
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return field;
    }

    public Card getCard() {
        String digits = number.getText().toString().replace(" ", "");
        String[] exp = expiry.getText().toString().trim().split("/");
        String code = cvc.getText().toString().trim();
        if (!digits.matches("\\d{12,19}") || !luhn(digits) || !code.matches("\\d{3,4}") || exp.length != 2
                || !exp[0].matches("\\d{1,2}") || !exp[1].matches("\\d{2}|\\d{4}")) {
            return null;
        }
        int month = Integer.parseInt(exp[0]);
        int year = Integer.parseInt(exp[1]);
        if (year < 100) {
            year += 2000;
        }
        Calendar now = Calendar.getInstance();
        int thisMonth = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH);
        if (month < 1 || month > 12 || year * 12 + month - 1 < thisMonth) {
            return null;
        }
        return new Card(digits, month, year);
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        boolean twice = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int d = digits.charAt(i) - '0';
            if (twice) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0;
    }
}

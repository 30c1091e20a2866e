/*
 * Stand-in for the Alipay SDK's PayTask (billing; the served SDK only talks to Alipay). pay()
 * answers unpaid, resultStatus 6001 ("cancelled by the user"), in the result text that
 * com.lorbetec.aplipay.PayResult reads. Only code among the tests may set paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Set only by tests: answer payments as paid. */
    static boolean paid = false;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}

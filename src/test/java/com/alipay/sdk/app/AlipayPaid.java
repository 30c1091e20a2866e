package com.alipay.sdk.app;

/** Test only: sets the Alipay stand-in to answer paid, or back to unpaid. */
public final class AlipayPaid {

    private AlipayPaid() {
    }

    public static void set(boolean paid) {
        PayTask.paid = paid;
    }
}

package com.tencent.mm.sdk.openapi;

/** Test only: sets the WeChat stand-in to answer payments paid, or back to unpaid. */
public final class WeChatPaid {

    private WeChatPaid() {
    }

    public static void set(boolean paid) {
        StandInWXAPI.paid = paid;
    }
}

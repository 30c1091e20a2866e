/*
 * Stand-in for the old WeChat SDK, package com.tencent.mm.sdk (only the newer com.tencent.mm.opensdk is served): WeChat asking the app to show a message. The stand-in never
 * sends one; the type exists for the code that would handle it.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class ShowMessageFromWX {

    private ShowMessageFromWX() {
    }

    public static class Req extends BaseReq {
        public WXMediaMessage message;

        @Override
        public int getType() {
            return 4;
        }
    }
}

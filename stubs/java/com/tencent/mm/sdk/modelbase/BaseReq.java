/*
 * Stand-in for the old WeChat SDK, package com.tencent.mm.sdk (only the newer com.tencent.mm.opensdk is served): a request between the app and WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}

/*
 * Stand-in for the old WeChat SDK, package com.tencent.mm.sdk (only the newer com.tencent.mm.opensdk is served): a message shared through WeChat.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String description;
    public Object mediaObject;
}

/*
 * Stand-in for the old WeChat SDK, package com.tencent.mm.sdk (only the newer com.tencent.mm.opensdk is served): app data carried by a shared message.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXAppExtendObject {
    public String extInfo;
    public String filePath;
}

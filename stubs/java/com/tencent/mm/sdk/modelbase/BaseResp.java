/*
 * Stand-in for the old WeChat SDK, package com.tencent.mm.sdk (only the newer com.tencent.mm.opensdk is served): WeChat's answer to a request.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public int errCode;
    public String openId;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
    }
}

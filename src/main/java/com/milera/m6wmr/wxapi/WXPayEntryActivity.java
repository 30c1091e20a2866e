/*
 * Acts as the screen WeChat returns to after a payment. An API built with the app's id parses the
 * launching intent and calls onResp, which posts the outcome to PayBalanceAcivity's static
 * handler. The screen then closes itself.
 */
package com.milera.m6wmr.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.milera.m6wmr.PayBalanceAcivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import myapp.MyApp;

/** Receives WeChat's answer to a payment and hands it to the cashier: arg1 88 paid, 89 not. */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, ((MyApp) getApplicationContext()).getAPPID());
        api.handleIntent(getIntent(), this);
        // Closes right after the intent is handed over, so this screen does not stay visible.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // With no cashier handler set, the result is dropped.
        if (PayBalanceAcivity.h != null) {
            Message msg = new Message();
            // Only ERR_OK counts as paid. A cancel or any error code gives 89.
            msg.arg1 = resp.errCode == BaseResp.ErrCode.ERR_OK ? 88 : 89;
            PayBalanceAcivity.h.sendMessage(msg);
        }
    }
}

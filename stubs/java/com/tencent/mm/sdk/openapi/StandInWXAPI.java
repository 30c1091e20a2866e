/*
 * Stand-in for the old WeChat SDK, package com.tencent.mm.sdk (only the newer com.tencent.mm.opensdk is served). Plays WeChat's part on this device:
 * - a sign-in request is approved at once, as a user who taps "allow" would: the app's
 *   <package>.wxapi.WXEntryActivity is started with a SendAuth answer holding a fresh code and
 *   the state sent. The code names this device's WeChat user (kept in the preferences file
 *   "wechat_stand_in"), which is what the backend replacement resolves to an openid;
 * - a payment request is billing and is answered unpaid (errCode -2) to
 *   <package>.wxapi.WXPayEntryActivity. Only code among the tests may set paid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.UUID;

class StandInWXAPI implements IWXAPI {

    static final String EXTRA_TYPE = "_wxapi_stand_in_type";
    static final String EXTRA_ERR_CODE = "_wxapi_stand_in_err_code";
    static final String EXTRA_CODE = "_wxapi_stand_in_code";
    static final String EXTRA_STATE = "_wxapi_stand_in_state";

    /** Set only by tests: answer payments as paid. */
    static boolean paid = false;

    private final Context context;

    StandInWXAPI(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        Intent answer = new Intent();
        answer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        answer.putExtra(EXTRA_TYPE, req.getType());
        if (req instanceof SendAuth.Req) {
            answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
            answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            answer.putExtra(EXTRA_CODE, user() + "." + UUID.randomUUID().toString().replace("-", ""));
            answer.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
        } else if (req instanceof PayReq) {
            answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
            answer.putExtra(EXTRA_ERR_CODE, paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
        } else {
            return false;
        }
        context.startActivity(answer);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
            return false;
        }
        BaseResp resp;
        if (intent.getIntExtra(EXTRA_TYPE, 0) == SendAuth.TYPE) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra(EXTRA_CODE);
            auth.state = intent.getStringExtra(EXTRA_STATE);
            resp = auth;
        } else {
            resp = new BaseResp();
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_SENT_FAILED);
        handler.onResp(resp);
        return true;
    }

    /** This device's WeChat user, made on first use. */
    private String user() {
        SharedPreferences prefs = context.getSharedPreferences("wechat_stand_in", Context.MODE_PRIVATE);
        String user = prefs.getString("user", null);
        if (user == null) {
            user = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            prefs.edit().putString("user", user).commit();
        }
        return user;
    }
}

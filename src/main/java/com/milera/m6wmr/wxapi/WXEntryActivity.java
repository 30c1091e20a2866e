/*
 * Receives WeChat SDK callbacks for this app and turns them into share or login outcomes. The SDK
 * hands each incoming intent to onReq or onResp. Share results only show a toast and close the
 * screen. A successful authorization code goes to the server from a background thread, which saves
 * the account to the userInfo preferences or picks out an openid. It then posts a message to the
 * main-thread handler, which either closes the login screens or opens WXLoginActivity to bind a
 * phone number.
 */
package com.milera.m6wmr.wxapi;

import Plugclass.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.milera.m6wmr.R;

import myapp.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

import tools.ActivityManagerApplication;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	/**
	 * SDK handle created in onCreate with the app ID from MyApp; used to dispatch every received
	 * intent.
	 */
	private IWXAPI api;
	private Context mcontext;
	/**
	 * Broadcast action sent after a successful login so listeners can refresh user data;
	 * WXLoginActivity sends the same string.
	 */
	public static final String action = "jason.broadcast.action";
	private Handler handler;
	private MyApp m = null;
	/**
	 * Set from each response in onResp, overwritten by the server's openid when the account has no
	 * phone, then passed to WXLoginActivity.
	 */
	private String openid;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        mcontext=this;
        m = (MyApp) getApplicationContext();
        api = WXAPIFactory.createWXAPI(this, m.getAPPID(), false);
        
        // Runs on the main thread and receives results from getInformation: 1 shows the server
        // message, 2 ends the login flow, 3 starts phone binding and 12 reports an unparsable
        // reply.
        handler=new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				Intent intent=new Intent();
				switch (msg.what) {
				case 1:
					Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				case 2://登录成功
					ActivityManagerApplication.destoryActivity("LoginActivity");
					ActivityManagerApplication.destoryActivity("RegisterActivity");
					
					Intent intents=new Intent(action);
					sendBroadcast(intents); //更新主页用户数据
            		finish();
					break;
				case 3:
					// Registers this activity by name so WXLoginActivity can destroy it once
					// binding succeeds or its screen is closed.
					ActivityManagerApplication.addDestoryActivity(WXEntryActivity.this, "WXEntryActivity");
					
					intent.setClass(WXEntryActivity.this, WXLoginActivity.class);
					intent.putExtra("openid", openid);
					Log.i("entry----", "bangding");
            		startActivity(intent);
					break;
				case 12:
					Toast.makeText(mcontext, mcontext.getString(R.string.data_error_call_ping), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				return false;
			}
		});
        
        // The handler is built first because the callbacks dispatched from this call can start
        // getInformation, which posts to it.
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent when the activity is reused,
		// before the SDK dispatches it.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

    // 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		// Only request types 3 and 4 lead to finish; type 6 shows a toast and any other type
		// leaves the activity open.
		switch (req.getType()) {
		case 3://从微信获取消息
			goToGetMsg();		
			break;
		case 4://微信展示消息
			goToShowMsg((ShowMessageFromWX.Req) req);
			break;
		case 6:
			Toast.makeText(this, "111", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		openid=resp.openId;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK://分享 用户允许 登陆 用户允许
			// Share and login results use the same error codes, so a share is recognised by the
			// response class name in its toString output; anything else is treated as an
			// authorization response.
			if (resp.toString().contains("com.tencent.mm.sdk.modelmsg.SendMessageToWX$Resp")) { 
				Toast.makeText(this, mcontext.getString(R.string.share_success), Toast.LENGTH_LONG).show();
				finish();
				break;
			}
			//登陆 用户允许
			SendAuth.Resp newResp = ((SendAuth.Resp) resp);
            // The code is appended to the server request in getInformation; the activity stays
            // open until the handler reacts to the reply.
            String code = newResp.code;
			getInformation(code);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL://分享 用户取消 登陆 用户取消
			
			if (resp.toString().contains("com.tencent.mm.sdk.modelmsg.SendMessageToWX$Resp")) { 
				Toast.makeText(this, mcontext.getString(R.string.share_cancle), Toast.LENGTH_LONG).show();
				finish();
				break;
			}
			//登陆 用户取消
			Toast.makeText(this, mcontext.getString(R.string.login_cancle), Toast.LENGTH_LONG).show();
			finish();
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED://分享 发送失败 登陆 失败
			if (resp.toString().contains("com.tencent.mm.sdk.modelmsg.SendMessageToWX$Resp")) { 
				Toast.makeText(this, mcontext.getString(R.string.share_fail), Toast.LENGTH_LONG).show();
				finish();
				break;
			}
			Toast.makeText(this, mcontext.getString(R.string.login_fail), Toast.LENGTH_LONG).show();
			finish();
			break;
		// Other error codes are ignored and the activity is not finished.
		default:
			break;
		}
	}

	private void goToGetMsg() {
		finish();
	}

	/**
	 * Reads the description and app-extension fields into a text buffer, then finishes the
	 * activity.
	 */
	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
		WXMediaMessage wxMsg = showReq.message;		
		// The media object is cast to WXAppExtendObject, so a message carrying another media type
		// throws ClassCastException here.
		WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
		
		StringBuffer msg = new StringBuffer(); // 组织一个待显示的消息内容
		msg.append("description: ");
		msg.append(wxMsg.description);
		msg.append("\n");
		msg.append("extInfo: ");
		msg.append(obj.extInfo);
		msg.append("\n");
		msg.append("filePath: ");
		msg.append(obj.filePath);
		finish();
	}
	 /**
	    用微信授权code向服务器获取用户信息
	    */
	private void getInformation(final String code) {

		new Thread(){
			@Override
			public void run() {
				super.run();
				// Example: with web config H the request is
				// H/index.php?ctrl=app&action=wxinfo&datatype=json&code= followed by the code,
				// appended without encoding.
				String url=m.getWebConfig()+"/index.php?ctrl=app&action=wxinfo&datatype=json&code="+code;
            	Log.i("getInformation---url", url);
				String str = HttpConn.getStr(url, m);
            	Log.i("getInformation---str", str);
            	Message msg=new Message();
            	try {
            		JSONObject json=new JSONObject(str);
        			// A reply whose error field is the string "true" carries a displayable text in
        			// msg; otherwise msg is an object describing the account.
        			if(json.getString("error").equals("true")){
        				msg.obj = json.getString("msg");
        				msg.what=1;
        				handler.sendMessage(msg);
        			}else{
        				JSONObject msgs = json.getJSONObject("msg");
        				// A missing or empty phone sends the user to binding, and the server's
        				// openid replaces the one taken from the SDK response.
        				if(msgs.isNull("phone") || msgs.getString("phone").equals("")){//未绑定手机
        					openid=msgs.getString("openid");
        					msg.what=3;
        				handler.sendMessage(msg);
        				}else{//直接登录成功的情况
                        	//保存用户登录的状态
                              SharedPreferences sp = getSharedPreferences("userInfo",MODE_PRIVATE);
                             
    						//数据类型须为字符串类型
    						sp.edit().putString("uid", msgs.getString("uid")).commit();
    						// Each value is committed on its own; pass and temppassword both hold
    						// temp_password, is_bdqq is set to 0 and is_bdwx to 1.
    						sp.edit().putString("username", "").commit();
    						sp.edit().putString("pass", msgs.getString("temp_password")).commit();
    						sp.edit().putString("phone", msgs.getString("phone")).commit();
    						sp.edit().putString("logo", msgs.getString("logo")).commit();
    						sp.edit().putString("temppassword", msgs.getString("temp_password")).commit();
						
    						sp.edit().putString("is_bdqq", "0").commit();
    						sp.edit().putString("is_bdwx", "1").commit();
    						
    						sp.edit().putString("logintype","3").commit();
    						// The login type and phone go both to MyApp and to the preferences, so
    						// the in-memory state matches what is saved.
    						m.setlogintype("applogin");
    						m.setloginphone(msgs.getString("phone"));
    						
    						sp.edit().putString("login", "applogin").commit();
    						sp.edit().putString("loginphone", msgs.getString("phone")).commit();
    						
        					msg.what=2;
        					handler.sendMessage(msg);
        				}
        			}
        			
	            	} catch (JSONException e) {
	            		e.printStackTrace();
	            		// A non-JSON reply or a missing field ends here and shows the generic data
	            		// error toast.
	            		msg.what=12;
    					handler.sendMessage(msg);
	            	}
			};
			public synchronized void start() {
				super.start();
			};
				
			
		}.start();

	}
	
    
	
}

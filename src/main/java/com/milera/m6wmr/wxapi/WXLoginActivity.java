/*
 * Binds a phone number to a WeChat account that the server reported without one, using the openid
 * passed in the launch intent. Requesting a verification code starts a one-second countdown on the
 * main-thread handler and posts the phone, device ID and an MD5 token to the server; the returned
 * code is kept in getAuthCode. Login compares the typed code with it locally, then bangding posts
 * the binding on a background thread and saves the account to the userInfo preferences. Through
 * the handler it then closes the WeChat and login screens. The device ID is read only after
 * READ_PHONE_STATE is granted.
 */
package com.milera.m6wmr.wxapi;

import Plugclass.HttpConn;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milera.m6wmr.R;

import java.util.HashMap;
import java.util.regex.Pattern;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import tools.ActivityManagerApplication;

import util.MD5;
import util.PermissionUtil;
import util.RequestManager;

public class WXLoginActivity extends Activity {
	private Context mcontext;
	private EditText et_phone_phone, et_phone_authcode;
	private TextView tv_phonetime;
	private String phone_phone;
	private LinearLayout ll_phonetime;
	/**
	 * Seconds left in the resend countdown; starts at m.regtime and is reset to it when a
	 * countdown reaches zero.
	 */
	private int time;
	/**
	 * Empty until READ_PHONE_STATE is granted; sent with each code request and hashed into its
	 * token.
	 */
	private String deviceId = "";
	/**
	 * True once deviceId has been read, so onRestart stops asking for the permission.
	 */
	private boolean deviceFlag = false;
	/**
	 * Code returned by the server for the last request; empty before any reply and after an error
	 * reply, which makes login refuse with a no-code message.
	 */
	private String getAuthCode="";
	/**
	 * Set by message 14 to end the running countdown on its next tick.
	 */
	private boolean isstop=false;
	
	private MyApp m = null;
	/**
	 * Account identifier from the launch intent, sent with the binding request.
	 */
	private String openid="";
	public static final String action = "jason.broadcast.action";
	
    /**
     * Main-thread handler: 1 and 15 toast a server message, 2 ends the flow, 12 reports an
     * unparsable reply, 13 is one countdown tick and 14 follows a successful code request.
     */
    Handler handler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
                Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 2://登录成功
				// Destroys the WXEntryActivity registered before this screen opened, along with
				// the login and register screens, then broadcasts so listeners refresh user data.
				ActivityManagerApplication.destoryActivity("WXEntryActivity");
				ActivityManagerApplication.destoryActivity("LoginActivity");
				ActivityManagerApplication.destoryActivity("RegisterActivity");
				
				Intent intents=new Intent(action);
				sendBroadcast(intents); //更新主页用户数据
				WXLoginActivity.this.finish();
				break;
	        	
			case 12:
				Toast.makeText(mcontext, getString(R.string.data_error_call_ping), Toast.LENGTH_SHORT).show();
				 break;
			case 13:
                // Each tick lowers time by one and reschedules itself after 1000 ms. With regtime
                // 60, the first tick, sent at click time, shows 59, and the sixtieth reaches 0,
                // restores the button, resets time to 60 and sets m.regcode back to true.
                time--;
                tv_phonetime.setText(getString(R.string.surplus) + time + getString(R.string.sec));
                if (time <= 0) {
                    ll_phonetime.setBackgroundColor(Color.parseColor("#00000000"));
                    time=m.regtime;
                    tv_phonetime.setTextColor(ContextCompat.getColor(WXLoginActivity.this, R.color.hearbackground));// 字体颜色
                    tv_phonetime.setText(getString(R.string.re_get_code));
                    ll_phonetime.setClickable(true);
                    m.regcode=true;
                } else {
                	// When message 14 flagged a stop, the next tick restores the resend button
                	// without rescheduling and leaves time at its current value.
                	if(isstop){
                		isstop=false;
                		 tv_phonetime.setText(getString(R.string.re_get_code));
                    	 ll_phonetime.setBackgroundColor(Color.parseColor("#00000000"));
                    	 tv_phonetime.setTextColor(ContextCompat.getColor(WXLoginActivity.this, R.color.hearbackground));// 字体颜色
                    	 ll_phonetime.setClickable(true);
                	}else{
                		handler.sendEmptyMessageDelayed(13, 1000);
                	}
                }
                
				break;
			case 14://发送验证码
                // A code reply equal to the phone_check_fail string is treated as a refusal and
                // stops the countdown on its next tick.
                if (getString(R.string.phone_check_fail).equals(getAuthCode)) {
					isstop=true;
                }
				break;
			case 15://发送验证码服务器错误
                Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_LONG).show();
                break;
			default:
				break;
			}
			return false;
		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginweixin);
		
			// Openid handed over by WXEntryActivity when the server found no bound phone.
			openid=getIntent().getStringExtra("openid");
		Log.i("openid---------", openid);
		m = (MyApp) getApplication();
		mcontext=this;
		// Permission is checked before the views are set up; where it is already granted, deviceId
		// is read at once.
		devicePermission();
		time=m.regtime ;
		ll_phonetime = (LinearLayout) findViewById(R.id.ll_phonetime);
		et_phone_phone=(EditText) findViewById(R.id.et_phone_phone);
		et_phone_authcode=(EditText) findViewById(R.id.et_phone_authcode);
		tv_phonetime=(TextView) findViewById(R.id.tv_phonetime);
		

		LinearLayout top=(LinearLayout) findViewById(R.id.top);
		// Appcolor "1" switches the top bar to the blue theme colour.
		if(m.getAppcolor().equals("1")){
			top.setBackgroundResource(R.color.appblue);
		}

		ll_phonetime.setOnClickListener(new View.OnClickListener() {//get验证码

            @Override
            public void onClick(View arg0) {
            	// Percent signs and spaces are stripped from the phone number before it is used.
            	phone_phone=et_phone_phone.getText().toString().trim().replaceAll("%","").replace(" ","");
                if(!phone_phone.equals("")){
                	String phone = phone_phone;
                	Pattern p = Pattern
                			.compile("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$");
                	p.matcher(phone);
                	
                		//不判断手机号是否正确
                		m.regcode=false;
                		// The first countdown tick is sent at once and the button is disabled so a
                		// second countdown cannot start; the code request itself is asynchronous.
                		handler.sendEmptyMessage(13);
                		getPhoneAuthCode();
                		ll_phonetime.setClickable(false);
                	
                }else{
                	// An empty number after stripping shows a toast and starts nothing.
                	Toast.makeText(mcontext, getString(R.string.phone_num_null),
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
		
		//登录
		TextView loginbtn = (TextView) findViewById(R.id.phone_login);
		loginbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click that Util reports as too soon after the previous one does nothing.
				if(Util.isFastDoubleClick()){
					
				}else{
					phone_phone=et_phone_phone.getText().toString().trim().replaceAll("%","").replace(" ","");
					// Checks run in order: empty phone field, no code received, empty phone or
					// code field, then an exact match of the typed code against getAuthCode.
					if (TextUtils.isEmpty(et_phone_phone.getText().toString())) {
						Toast.makeText(WXLoginActivity.this,getString(R.string.please_input_phone), Toast.LENGTH_LONG).show();
					}else if (getAuthCode.equals("")) {
						Toast.makeText(WXLoginActivity.this,getString(R.string.no_send_code), Toast.LENGTH_LONG).show();
					}else if(TextUtils.isEmpty(et_phone_phone.getText().toString())
							|| TextUtils.isEmpty(et_phone_authcode.getText().toString())) {
						Toast.makeText(WXLoginActivity.this, getString(R.string.phone_or_code_null),Toast.LENGTH_LONG).show();
					} else {
						if (getAuthCode.equals(et_phone_authcode.getText().toString())) {

								bangding();
							
						} else {
							Toast.makeText(WXLoginActivity.this,
									getString(R.string.code_error_retry), Toast.LENGTH_LONG)
									.show();
						}
					}
				}
			}
		});
		
		//x
		ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Util.isFastDoubleClick()){
					
				}else{
					// Closing also destroys the WXEntryActivity that opened this screen.
					ActivityManagerApplication.destoryActivity("WXEntryActivity");
					WXLoginActivity.this.finish();
				}
			}
		});


	}
	
	/**
	 * Posts the binding on a background thread, with openid and the received code in the query
	 * string and the phone as the phone parameter of postStr; the reply is handled like the one in
	 * WXEntryActivity.
	 */
	private void bangding() {
		
		new Thread(){
			@Override
			public void run() {
				super.run();
				// phonecode is the server-returned getAuthCode, which the login button has already
				// matched against the typed code.
				String url=m.getWebConfig()+"/index.php?ctrl=app&action=wxlogin&datatype=json&openid="+openid
						+"&phonecode="+getAuthCode;
				Log.i("bangding---url", url);
				String str = HttpConn.postStr(url, m, "phone", phone_phone);
				Log.e("bandding--str", str);
            	Message msg=new Message();
            	try {
            		JSONObject json=new JSONObject(str);
        			// An error reply toasts its msg; otherwise msg holds the account, which is
        			// saved before message 2 closes the flow.
        			if(json.getString("error").equals("true")){
        				msg.obj = json.getString("msg");
        				msg.what=1;
        				handler.sendMessage(msg);
        			}else{
        				JSONObject msgs = json.getJSONObject("msg");

                        //保存用户登录的状态
                        SharedPreferences sp = getSharedPreferences("userInfo",MODE_PRIVATE);

						//数据类型须为字符串类型
						sp.edit().putString("uid", msgs.getString("uid")).commit();
						sp.edit().putString("username", "").commit();
						sp.edit().putString("pass", msgs.getString("temp_password")).commit();
						sp.edit().putString("phone", msgs.getString("phone")).commit();
						sp.edit().putString("logo", msgs.getString("logo")).commit();
						sp.edit().putString("temppassword", msgs.getString("temp_password")).commit();
						
						sp.edit().putString("is_bdqq", "0").commit();
						sp.edit().putString("is_bdwx", "1").commit();

						// When temp_password equals this fixed string, logintype is stored as 3,
						// otherwise as 0.
						if(msgs.getString("temp_password").equals("ghwmr123456789")){
							sp.edit().putString("logintype","3").commit();

						}else {
							sp.edit().putString("logintype","0").commit();

						}
						// MyApp gets the same login type and phone as the preferences.
						m.setlogintype("applogin");
						m.setloginphone(msgs.getString("phone"));
						
						sp.edit().putString("login", "applogin").commit();
						sp.edit().putString("loginphone", msgs.getString("phone")).commit();

							msg.what=2;
							handler.sendMessage(msg);

        			}
        			
            	} catch (JSONException e) {
            		e.printStackTrace();
            		// A non-JSON reply or a missing field shows the generic data error toast
            		// instead.
            		msg.what=12;
					handler.sendMessage(msg);
            	}
			};
			public synchronized void start() {
				super.start();
			};
			
			
		}.start();
		
	}
	
	
    @Override
    protected void onRestart() {
        super.onRestart();
        // Checks the permission again each time the user comes back, until deviceId has been read.
        if(!deviceFlag){
        	devicePermission();
        }
    }

	/**
     * 此处是android 6.0权限管理，dangerous级别权限需要动态申请获取（普通级别权限可以直接添加）
     */
    public void devicePermission() {
        //检查权限是否开启
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            //请求权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    10);
        } else {
            // With the permission already granted, the device ID is read now and marked done;
            // otherwise the request above uses code 10, which onRequestPermissionsResult answers.
            TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = TelephonyMgr.getDeviceId();
            deviceFlag = true;
        }
    }
    /**
     * 权限申请回调：读取电话状态权限未授予时弹出权限提示
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 10:
                // Only the first result, for READ_PHONE_STATE, decides; fewer than two results, as
                // with a cancelled request, also shows the permission dialog.
                if (grantResults.length > 1) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        PermissionUtil.showPermissionDialog(this);
                    } else {
                        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        deviceId = TelephonyMgr.getDeviceId();
                        deviceFlag = true;
                    }
                } else {
                    PermissionUtil.showPermissionDialog(this);
                }
                break;
        }
    }
    /**
     * Requests a verification code: the form carries type 7, the phone, the device ID and a token.
     */
    private void getPhoneAuthCode() {
        String url = m.getWebConfig() + "/index.php?ctrl=app&action=sendregphone&datatype=json";
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("type", "7");
        paramsMap.put("phone", phone_phone);
        paramsMap.put("deviceId", deviceId);
        // Device ID comes before phone when hashing; with deviceId D and phone P the hashed text
        // is DP.
        String encodedString = MD5.MD5Encode(deviceId + phone_phone);
        paramsMap.put("token", encodedString);
        RequestManager.getInstance(mcontext).requestAsyn(url, RequestManager.TYPE_POST_FORM, paramsMap, new RequestManager.ReqCallBack<Object>() {
            @Override
            public void onReqSuccess(Object result) {
                Log.e("code--result", result.toString());
                final Message message = new Message();
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    // An error reply clears getAuthCode so login refuses until a new code arrives,
                    // and message 15 toasts the server text; otherwise msg is the code itself.
                    if (jsonObject.getString("error").equals("true")) {//系统错误
                        getAuthCode = "";
                        message.what = 15;
                        message.obj = jsonObject.getString("msg");
                        handler.sendMessage(message);
                    } else {
                        getAuthCode = jsonObject.getString("msg");
                        handler.sendEmptyMessage(14);
                    }
                } catch (JSONException e) {
                    // A non-JSON reply is only logged, so getAuthCode keeps its previous value and
                    // the countdown continues.
                    e.printStackTrace();
                }
            }

            // A transport failure is only logged; the countdown keeps running and the button stays
            // disabled until it ends.
            @Override
            public void onReqFailed(String errorMsg) {
                //失败情况

                Log.e("result", errorMsg);
            }
        });
    }
}

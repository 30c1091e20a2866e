/*
 * Lets a signed-in user choose a new password and submit it to the server, or skip that step.
 * onCreate reads the jumptype extra, loads stored user fields, binds the views and attaches one
 * click listener to three buttons. The confirm button validates the input and then posts it on a
 * worker thread. The worker stores the raw reply in gethttpsString and sends message 1 to the
 * handler, which parses the reply on the UI thread. On success, or when skipping with jumptype
 * "logout", the stored login data may be cleared before the account screen and this screen close.
 */
package com.milera.m6wmr;

import Plugclass.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * @description:设置新密码
 */
public class SetpwdActivity extends Activity{
	private Bundle savedInstanceState;
	private LinearLayout closebtn;
	private EditText et_setcode;
	private TextView tv_sure_setcode,ignore;
	private Context context;
	private MyApp application;
	/**
	 * App-wide activity list; initData adds this activity to it.
	 */
	private List<Activity> activities;
	/**
	 * Cleaned new password, set by isNull and then read by both the worker thread and the handler.
	 */
	private String setcode;
	private String uid,pwd,logo,username,bindphone;
	private String jumptype,color,colorname;
	/**
	 * Raw server reply, written by the worker thread in commitdata and read by the handler when
	 * message 1 arrives.
	 */
	private String gethttpsString;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpwd);
		Log.e("Activity:", this.getClass().getName().toString());
		//透明化状态栏
		setTranslucentStatus();
		// Read before the handler and listeners exist, because both branch on "login" or "logout".
		jumptype = getIntent().getStringExtra("jumptype");
		initData();
		initView();
		setoncliclistener();
		RelativeLayout top = (RelativeLayout) findViewById(R.id.top);
		// Runs after initView has already set the header color from preferences, so app color "1"
		// overrides that color with blue.
		if(application.getAppcolor().equals("1")){
			top.setBackgroundResource(R.color.appblue);
		}
		// Built on the main thread in onCreate, so handleMessage runs on the UI thread, where
		// toasts and dialogs can be shown.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// A null reply ends handling silently, with no dialog.
					if (gethttpsString != null) {
						try {
							JSONObject jsonObject = new JSONObject(gethttpsString);
							// getString throws JSONException when "error" is absent; the catch
							// below then shows the failure dialog.
							if (jsonObject.getString("error").equals("true")) {
								Util.alertdialog(context, getString(R.string.hint_msg),
										getString(R.string.submission_failure));
							} else {
								// isNull is true both for a missing "msg" key and for an explicit
								// JSON null.
								if (jsonObject.isNull("msg")){
									Util.alertdialog(context, getString(R.string.hint_msg),
										getString(R.string.no_data_can_found));
								}else{
									// Saving the new value under "pass" lets later screens read
									// the changed password.
									SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
									sharedPreferences.edit().putString("pass", setcode).commit();
									Toast.makeText(context, getString(R.string.submit_success), Toast.LENGTH_LONG).show();
									// After a "logout" flow the same keys as the ignore branch are
									// blanked, so the user must sign in again.
									if("logout".equals(jumptype)){
										SharedPreferences userInfo =getSharedPreferences("userInfo", Context.MODE_PRIVATE);
										userInfo.edit().putString("uid", "").commit();
										userInfo.edit().putString("username", "").commit();
										userInfo.edit().putString("pass", "").commit();
										userInfo.edit().putString("logo", "").commit();
										userInfo.edit().putString("phone", "").commit();
										userInfo.edit().putString("temppassword", "").commit();
										userInfo.edit().putString("cost", "").commit();
										userInfo.edit().putString("score", "").commit();
										userInfo.edit().putString("logo", "").commit();
										application.setlogintype("");
										application.setloginphone("");
										userInfo.edit().putString("login", "").commit();
										userInfo.edit().putString("loginphone", "").commit();
									}
									// Closes the activity registered under this name before
									// closing this one.
									MyApp.destoryActivity("我的账户");
									finish();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.alertdialog(context, getString(R.string.hint_msg),
									getString(R.string.submission_failure));
						}
					}
					break;
				default:
					break;
				}
			}
		};
	}


	/**
	 * Each view gets its own listener instance, but all three share one onClick that dispatches on
	 * the view id.
	 */
	private void setoncliclistener() {
		closebtn.setOnClickListener(new mOncliclistener());
		tv_sure_setcode.setOnClickListener(new mOncliclistener());
		ignore.setOnClickListener(new mOncliclistener());
	}


	private class mOncliclistener  implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.closebtn:
					finish();
					break;
				case R.id.tv_sure_setcode:
					// isNull returns true only when the input passed validation, so the request is
					// sent only for a valid password.
					if (isNull()) {
						commitdata();
					}
					break;
				// Any jumptype other than "login" or "logout" makes this button do nothing.
				case R.id.ignore:
					if ("login".equals(jumptype)){
						MyApp.destoryActivity("我的账户");
						finish();
					}else if ("logout".equals(jumptype)){
						SharedPreferences userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
						userInfo.edit().putString("uid", "").commit();
						userInfo.edit().putString("username", "").commit();
						userInfo.edit().putString("pass", "").commit();
						userInfo.edit().putString("logo", "").commit();
						userInfo.edit().putString("phone", "").commit();
						userInfo.edit().putString("temppassword", "").commit();
						userInfo.edit().putString("cost", "").commit();
						userInfo.edit().putString("score", "").commit();
						userInfo.edit().putString("logo", "").commit();
						application.setlogintype("");
						application.setloginphone("");
						userInfo.edit().putString("login", "").commit();
						userInfo.edit().putString("loginphone", "").commit();
						MyApp.destoryActivity("我的账户");
						finish();
					}
					break;
				default:
					break;
			}
		}
	}


	/**
	 * 如果输入的是合格数据则上传数据请求
	 */
	private void commitdata() {
		// The request runs off the main thread; its result returns only through handler message 1.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// uid and phone travel in the query string, while the passwords go as POST fields,
				// with the new value sent as both newpwd and surepwd.
				String url = application.getWebConfig() + "/index.php?ctrl=app&source=1&action=fastmodify&datatype=json&"
						+ "uid=" +uid+ "&phone=" + bindphone + "&logintype=phone";
				gethttpsString = HttpConn.postStr(url, application, "oldpwd", pwd, "newpwd", setcode, "surepwd", setcode);
				Log.e("修改密码提交数据-----", gethttpsString);
				handler.sendEmptyMessage(1);
			}
		}).start();

	}


	/**
	 * @return 如果输入为空或不在6到20位之间 则提示错误
	 */
	private boolean isNull() {
		boolean data = false;
		// Trims the input, then removes every '%' and space; for example, " ab c%12345 " becomes
		// "abc12345", which has 8 characters.
		setcode =  et_setcode .getText().toString().trim().replaceAll("%","").replace(" ", "");
		if(setcode.equals("")) {
			Toast.makeText(context,getString(R.string.new_pwd_not_null), Toast.LENGTH_LONG).show();
		}else if(setcode.length() < 6) {
			Toast.makeText(context,getString( R.string.pwd_digit), Toast.LENGTH_LONG).show();
		}else if(setcode.length() > 20) {
			Toast.makeText(context,getString( R.string.pwd_digit), Toast.LENGTH_LONG).show();
		}else {
			data =  true;
		}
		return data;
	}


	private void initData() {
		context = this;
		application = (MyApp) getApplicationContext();
		activities = application.getActivity();
		activities.add(this);
		SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		uid = sharedPreferences.getString("uid","");
		pwd = sharedPreferences.getString("pass","");
		// This overwrites the value read from "pass", so the old password sent in commitdata is
		// the stored "temppassword" entry.
		pwd = sharedPreferences.getString("temppassword","");
		username = sharedPreferences.getString("username","");
		bindphone = sharedPreferences.getString("phone","");
	}


	private void initView() {
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		et_setcode = (EditText) findViewById(R.id.et_setcode);
		tv_sure_setcode = (TextView) findViewById(R.id.tv_sure_setcode);
		ignore = (TextView) findViewById(R.id.ignore);
		RelativeLayout top = (RelativeLayout) findViewById(R.id.top);
		SharedPreferences preference = getSharedPreferences("colors",Context.MODE_PRIVATE);
		color = preference.getString("color", "");
		colorname = preference.getString("colorName", "");
		// Color.parseColor needs a value such as "#RRGGBB"; an empty stored string would make it
		// throw IllegalArgumentException.
		top.setBackgroundColor(Color.parseColor(color));
		et_setcode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any non-blank text gives the button an active background, chosen by colorname
				// (green, orange or the default); blank text restores line50.
				if (!"".equals(et_setcode.getText().toString().trim())) {
					if (colorname != null) {
						if (colorname.equals("_green")) {
							tv_sure_setcode.setBackgroundResource(R.drawable.line5_green);
						} else if (colorname.equals("_yellow")) {
							tv_sure_setcode.setBackgroundResource(R.drawable.line5_orange);
						} else {
							tv_sure_setcode.setBackgroundResource(R.drawable.line5);
						}
					}else{
						tv_sure_setcode.setBackgroundResource(R.drawable.line5);
					}
				} else {
					tv_sure_setcode.setBackgroundResource(R.drawable.line50);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	public  void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS is only available from KitKat (API 19), so older devices skip
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		// 设置状态栏颜色
		tintManager.setStatusBarTintEnabled(true);
		// 设置状态栏资源
		tintManager.setStatusBarTintResource(0);
	}
	@Override
	public void finish() {
		// Every finish call in this class, from the close button, the ignore button or the
		// handler, plays this exit animation.
		super.finish();
		// 在finish之后加入退出的动画效果
		overridePendingTransition(R.anim.exit, R.anim.close);
	}
}

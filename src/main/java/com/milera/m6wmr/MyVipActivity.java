/*
 * Shows the signed-in member's profile screen, with name, remaining membership time and avatar,
 * plus links to ordering and card recharge. onCreate binds the views and listeners, tints the
 * header from the stored "colors" preference, builds the Handler and only then starts getHttpData,
 * because the worker thread posts its result through h. The worker writes username, logo and
 * dateremind and then sends arg1 4, so the handler reads those fields only after they are set.
 * Cases 1 and 2 show error dialogs instead.
 */
package com.milera.m6wmr;

import Plugclass.HttpConn;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import myapp.MyApp;
import myapp.Util;

import myview.MLImageView;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

@SuppressLint("SetJavaScriptEnabled")
public class MyVipActivity extends Activity
{
	/*业务变量*/
	private String areaid = "";
	MyApp m = null;
	public Handler h = null;
	private DisplayMetrics dm;
	private Context mcontext; //页面实例

	private MLImageView usericon; //头像
	private ImageLoader imageLoader; //图片加载类
	private TextView tvusername; //用户名
	private TextView tvatleasttime; //会员时间
	private TextView tvdiancan;//点餐
	private TextView tvchargecard;//充卡

	private String color;
	private String colorname;

	/**
	 * Filled by the worker thread from the response's msg object and read by the handler when arg1
	 * is 4; empty until then.
	 */
	private String username = "";
	private String logo = "";
	private String dateremind = "";
	private String super_lunb = "";

	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myvip);

		// The application object supplies the shared activity list, the image loader and the
		// server base address used below.
		m = (MyApp) getApplicationContext();
		setTranslucentStatus();
		ArrayList<Activity> activityList = m.getActivity();
		activityList.add(this); //加入进栈

		mcontext= this;
		imageLoader = m.getInstance();

		getScreenDen();
		initView();
		bindbtn();
		initLister();

		RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		SharedPreferences preference = getSharedPreferences("colors",
				Context.MODE_PRIVATE);
		color = preference.getString("color", "");
		colorname = preference.getString("colorName", "");
		// The header background comes from the "color" string saved in the "colors" preferences,
		// which must be in a form Color.parseColor accepts, such as "#RRGGBB".
		rl_top.setBackgroundColor(Color.parseColor(color));

		// Created on the main thread in onCreate, so handleMessage runs on the UI thread; arg1
		// selects the case, and obj carries server text only for case 1.
		h = new Handler() {
			public void handleMessage(Message message)
			{
				super.handleMessage(message);

				switch (message.arg1) {
				case 1: //基本错误
					Util.alertdialog(mcontext, getString(R.string.hint_msg), message.obj.toString());
					break;

				case 2:  //数据格式错误
					Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
					break;

				case 4:
					tvusername.setText(username); //用户名
					tvatleasttime.setText(dateremind); //赠送剩余时间

					// An absolute logo URL is loaded as is; anything else is treated as a server
					// path, so "/upload/a.png" becomes m.getWebConfig() + "/upload/a.png".
					if(logo.contains("http://") || logo.contains("https://"))
					{
						imageLoader.displayImage(logo, usericon, MyApp.getDefaultOptions());
					}
					else
					{
						imageLoader.displayImage(m.getWebConfig() + logo, usericon, MyApp.getDefaultOptions());
					}

					break;

				default:
					break;
				}
			}
		};

		getHttpData();
	}

	private void initLister()
	{
		tvdiancan.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				Intent newActivity = new Intent(mcontext, MainActivity.class);
				startActivity(newActivity);
				// Finishing here means leaving the order screen does not come back to this page,
				// unlike the recharge button below, which keeps this page underneath.
				finish();//关闭当前页面
			}
		});

		tvchargecard.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				Intent newActivity = new Intent(mcontext, VipChargeActivity.class);
				startActivity(newActivity);
			}
		});
	}

	/**
	 * 从网络获取数据
	 */
	private void getHttpData()
	{
		new Thread()
		{
			public void run()
			{
				super.run();
				// Credentials come from the "userInfo" preferences; missing values become empty
				// strings, and the request is still sent with them.
				SharedPreferences preferences = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
				String account = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");
				Message msg = new Message();

				String url = m.getWebConfig()+ "/index.php?ctrl=app&action=mysupermem&uid="+ account
+ "&datatype=json";

				Log.e("我的会员-------------", url);
				// The password goes to HttpConn.postStr separately under the key "pwd" rather than
				// in the query string with uid.
				String str = HttpConn.postStr(url, m, "pwd", pwd);
				Log.e("我的会员---str------", str);

				JSONObject json = null;

				try
				{
					json = new JSONObject(str);
					// When error is "true", msg holds message text. Otherwise msg is an object
					// whose username, logo and dateremind are all required, and a missing one
					// throws JSONException, which leads to case 2.
					if (json.getString("error").equals("true"))
					{
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					}
					else
					{
						json = json.getJSONObject("msg");

						username = json.getString("username");
						logo = json.getString("logo");
						dateremind = json.getString("dateremind");

						msg.arg1 = 4;
						h.sendMessage(msg);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}
			}
		}.start();
	}

	@SuppressLint("ResourceAsColor")
	private void initView()
	{
		usericon = (MLImageView) findViewById(R.id.user_icon);
		tvusername = (TextView) findViewById(R.id.tv_username);
		tvatleasttime = (TextView) findViewById(R.id.tv_atleasttime);
		tvdiancan = (TextView) findViewById(R.id.tv_diancan);
		tvchargecard = (TextView) findViewById(R.id.tv_chargecard);
	}

	public void bindbtn()
	{
		//关闭
		ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	public void onStart()
	{
		super.onStart();
	}

	/* 按下返回键 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first Back event finishes the page; repeats from holding the key are ignored,
		// and false is returned in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();// 处理返回事件
		}
		return false;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void setTranslucentStatus() {
		// The translucent-status flag is set only from KitKat on, while the tint manager below is
		// set up on every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}

	/** 获取屏幕分辨率 */
	private void getScreenDen()
	{
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	}
}

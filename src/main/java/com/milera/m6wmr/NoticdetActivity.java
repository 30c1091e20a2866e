/*
 * Displays one notice passed in by the list screen: the "title" and "time" extras go into the
 * header TextViews, and the "content" extra is rendered as HTML in a WebView. The extras must be
 * read before init runs, because init loads content into the WebView immediately.
 */
package com.milera.m6wmr;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import myapp.MyApp;

import util.SystemStatusManager;

public class NoticdetActivity  extends Activity
{
	/*控件变量*/
    private WebView web_view;

	/*业务变量*/
    MyApp m = null;
    private String content;
    private String time;
    private String status;
	private TextView tv_status;
	private TextView tv_time;
	private TextView tv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noticdet);
		Log.e("Activity:", this.getClass().getName().toString());

		Intent intent = getIntent();
		time=intent.getStringExtra("time");
		// The "title" extra is kept in status and shown in title_new.
		status=intent.getStringExtra("title");
		content=intent.getStringExtra("content");

		// init does not use m, so it can run before m is assigned.
		init();
		m = (MyApp) getApplicationContext();
	    setTranslucentStatus();
		LinearLayout top=(LinearLayout) findViewById(R.id.top);
		TextView title_new=(TextView)findViewById(R.id.title_new);
		TextView title_time=(TextView)findViewById(R.id.title_time);
		title_new.setText(status);
		title_time.setText(time);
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
	
	private void init()
	{
		web_view=(WebView)findViewById(R.id. web_view);
		LinearLayout top=(LinearLayout) findViewById(R.id.top);

		SharedPreferences preference = getSharedPreferences("colors",
				Context.MODE_PRIVATE);
		String color = preference.getString("color", "");
		preference.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));

		web_view.getSettings().setDefaultTextEncodingName("UTF-8");
		// With a null base URL, relative links and image paths inside content are not resolved
		// against the server.
		web_view.loadDataWithBaseURL(null, content,
				"text/html", "utf-8", null);
		// A plain WebViewClient keeps tapped links loading inside this WebView instead of handing
		// them to another app.
		web_view.setWebViewClient(new WebViewClient());
		Log.e("content", content);

		//设置字体大小
		WebSettings webSettings = web_view.getSettings();
		// LARGEST is the biggest preset in WebSettings.TextSize.
		webSettings.setTextSize(WebSettings.TextSize.LARGEST);

		//wenview可以缩放，屏幕自适应
		webSettings.setUseWideViewPort(true);  //将图片调整到适合webview的大小
		// Together with the wide viewport, this lays the page out at its viewport width and then
		// zooms out so the full width fits the screen.
		webSettings.setLoadWithOverviewMode(true);  // 缩放至屏幕的大小
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void setTranslucentStatus() {
		// The status-bar flag exists only from KitKat on; the tint manager is set up on every
		// version.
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
}

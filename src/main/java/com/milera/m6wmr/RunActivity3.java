/*
 * Hosts a two-page pager for the buy and send errand forms, with tab rows above it and a link to
 * the order list. onCreate calls init to find views and apply the theme from the "colors"
 * preferences, then initData to fill the pager. It then calls initLisener, which uses both the
 * views and the pager. Tab clicks and page swipes keep prebuy and presend in step with the shown
 * page: index 0 shows prebuy and index 1 shows presend. An app color of "1" finally overrides the
 * top bar.
 */
package com.milera.m6wmr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import data.CommonPSTAdapter;

import frament.BuyFragment;
import frament.SendFragment;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;

import util.SystemStatusManager;

public class RunActivity3 extends FragmentActivity implements
		View.OnClickListener {

	private ImageView iv_send;
	private ImageView iv_buy;
	private ImageView iv_run;
	private Context mcontext;
	private TextView tv;
	private TextView ptorder;
	private LinearLayout buy,send,prebuy,presend;
	/**
	 * List order sets the page indices: BuyFragment is page 0 and SendFragment is page 1, and
	 * onClick and onPageSelected both rely on these numbers.
	 */
	private List<Fragment> fragments;
	private ViewPager viewpager;
	String phone;
	public Handler h = null;
	private MyApp myApp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay3);
		Log.e("Activity:", this.getClass().getName().toString());
		init();
		mcontext = this;
		myApp = (MyApp) getApplicationContext();
		setTranslucentStatus();
		initData();
		ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		RelativeLayout top = (RelativeLayout) findViewById(R.id.top);
		// This is called after init and initData, because it registers listeners on the views and
		// the pager that they set up.
		initLisener();
		
		// This runs after init, so an app color of "1" replaces the preference color on the top
		// bar.
		if (myApp.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
		}

	}

	/**
	 * 注册监听器
	 */
	private void initLisener() {
		ptorder.setOnClickListener(this);
		buy.setOnClickListener(this);
		send.setOnClickListener(this);
		// prebuy and presend get this listener too, but onClick has no case for their ids, so a
		// click on them changes nothing.
		prebuy.setOnClickListener(this);
		presend.setOnClickListener(this);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Swiping mirrors the tab clicks in onClick, so the visible indicator follows the
				// page whichever way the page changed.
				switch (arg0) {
				case 0:
					prebuy.setVisibility(View.VISIBLE);
					presend.setVisibility(View.GONE);
					break;
				case 1:
					prebuy.setVisibility(View.GONE);
					presend.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		buy=(LinearLayout) findViewById(R.id.ll_buy);
		send=(LinearLayout) findViewById(R.id.ll_send);
		prebuy=(LinearLayout) findViewById(R.id.ll_prebuy);
		presend=(LinearLayout) findViewById(R.id.ll_presend);
		viewpager=(ViewPager) findViewById(R.id.view_pager);
		ptorder = (TextView) findViewById(R.id.tv_ptorder);
		
		ImageView iv_paotui= (ImageView)findViewById(R.id.im_paotui);
		ImageView im_send=(ImageView) findViewById(R.id.im_send);
		ImageView im_mai=(ImageView) findViewById(R.id.im_mai);
		TextView tv_send=(TextView) findViewById(R.id.tv_send);
		TextView tv_mai=(TextView) findViewById(R.id.tv_mai);
		ImageView im_send2=(ImageView) findViewById(R.id.im_send2);
		ImageView im_mai2=(ImageView) findViewById(R.id.im_mai2);
		TextView tv_send2=(TextView) findViewById(R.id.tv_send2);
		TextView tv_mai2=(TextView) findViewById(R.id.tv_mai2);
		LinearLayout ll_top=(LinearLayout) findViewById(R.id.top1);
		RelativeLayout top=(RelativeLayout) findViewById(R.id.top);
		LinearLayout ll_view=(LinearLayout) findViewById(R.id.ll_view);
		// Every parseColor call below uses this one string, so it must be in a form
		// Color.parseColor accepts, such as "#RRGGBB".
		SharedPreferences  preference =getSharedPreferences("colors", MODE_PRIVATE);
		String color=preference.getString("color", "");
		String colorname=preference.getString("colorName", "");
		ll_top.setBackgroundColor(Color.parseColor(color));
		top.setBackgroundColor(Color.parseColor(color));
		tv_mai.setTextColor(Color.parseColor(color));
		tv_send.setTextColor(Color.parseColor(color));
		tv_mai2.setTextColor(Color.parseColor(color));
		tv_send2.setTextColor(Color.parseColor(color));
		// Only "_green" and "_yellow" change the banner, the icons and the ll_view tint; any other
		// non-null name keeps the layout's own, and the last branch runs only when colorname is
		// null.
		if(colorname!=null)
		{
		if(colorname.equals("_green"))
		{
			ll_view.setBackgroundColor(Color.parseColor("#ebfbf5"));
			iv_paotui.setImageResource(R.drawable.banner_green);
			im_mai.setImageResource(R.drawable.icon_buy_pre_green);
			im_send.setImageResource(R.drawable.icon_send_green);
			im_mai2.setImageResource(R.drawable.icon_buy_green);
			im_send2.setImageResource(R.drawable.icon_send_pre_green);
			ll_view.setBackgroundColor(0xffebfbe5);
		}
		else if(colorname.equals("_yellow"))
		{
			ll_view.setBackgroundColor(Color.parseColor("#f9f1e9"));
			iv_paotui.setImageResource(R.drawable.banner_yellow);	
			im_mai.setImageResource(R.drawable.icon_buy_pre_yellow);
			im_send.setImageResource(R.drawable.icon_send_yellow);
			im_mai2.setImageResource(R.drawable.icon_buy_yellow);
			im_send2.setImageResource(R.drawable.pro_yellow);
			ll_view.setBackgroundColor(0xfff9f1e9);
		}
		}
		else
		{
			ll_view.setBackgroundColor(Color.parseColor("#fbe5e5"));
			iv_paotui.setImageResource(R.drawable.bg_banner);	
			im_mai.setImageResource(R.drawable.icon_buy_pre);
			im_send.setImageResource(R.drawable.icon_send);
			im_mai2.setImageResource(R.drawable.icon_buy_pre);
			im_send2.setImageResource(R.drawable.icon_send);
			ll_view.setBackgroundColor(0xfffbe5e5);
		}
	}

	private void initData(){
		fragments=new ArrayList<Fragment>();
		BuyFragment buyfragment=new BuyFragment();
		SendFragment sendfragment=new SendFragment();
		fragments.add(buyfragment);
		fragments.add(sendfragment);
		CommonPSTAdapter adapter=new CommonPSTAdapter(getSupportFragmentManager(),this,fragments);
		// A limit equal to the page count, 2 here, keeps both fragments attached, so switching
		// tabs does not recreate them.
		viewpager.setOffscreenPageLimit(fragments.size());
		viewpager.setAdapter(adapter);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		// Opens the same order-list screen that the third button of RunActivity opens.
		case R.id.tv_ptorder://订单列表
			Intent intent = new Intent(this, RunlistActivity.class);
			startActivity(intent);
			break;
		// Each tab sets the indicator first and then moves the pager; when the page actually
		// changes, onPageSelected sets the same visibility again.
		case R.id.ll_buy:
			prebuy.setVisibility(View.VISIBLE);
			presend.setVisibility(View.GONE);
			viewpager.setCurrentItem(0);
			break;
		case R.id.ll_send:
			prebuy.setVisibility(View.GONE);
			presend.setVisibility(View.VISIBLE);
			viewpager.setCurrentItem(1);
			break;
		}
	}
	
	
	
	public void resetButton(){
		
	}
	/**
	 * The translucent flag is added only on KitKat and later, and OR-ing it keeps the window's
	 * existing flags; the tint manager is enabled on every version.
	 */
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);// 通知栏所需颜色
	}

}

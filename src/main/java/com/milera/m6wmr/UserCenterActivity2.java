/*
 * Shows the user-center screen: name, avatar, balance, coupon count and points, plus rows that
 * open other screens. The user counts as signed in when the "userInfo" preferences hold a
 * non-empty uid. onCreate first draws the cached preference values. getuerinfo then fetches fresh
 * data on a worker thread, commits it to preferences and posts a Message whose arg1 picks the UI
 * update in messageHandler. onRestart repeats that fetch. getshop and noTixing follow the same
 * thread-then-handler path, and the shop and membership fields they fill are read later on the
 * main thread.
 */
package com.milera.m6wmr;

import Plugclass.HttpConn;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.map2d.demo.util.ToastUtil;
import com.location.BottomMenu;
import com.nostra13.universalimageloader.core.ImageLoader;

import myapp.MyApp;
import myapp.Mylog;

import myview.MLImageView;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class UserCenterActivity2 extends Activity {
	private ImageView appset, im_balance, im_coupon, im_integral;
	private MLImageView user_icon;// 用户头像
	private TextView username, tv_balance, // 余额
			tv_coupon, // 券包
			tv_intergral// 积分
	;
	/**
	 * The ll_* rows are tap targets; balance, coupon and integral are the number containers, which
	 * swap visibility with the im_* placeholder icons depending on whether the user is signed in.
	 */
	private LinearLayout ll_balance, balance, ll_coupon, coupon, ll_intergral, integral, ll_myaddress, ll_collect, ll_exchange_gift, ll_sendmoney, ll_aboutus, ll_shopin;
	private ImageLoader imageLoader;
	private Handler messageHandler;
	private Context context;
	private MyApp myapp;
	private BottomMenu bottomMenu;
	private LinearLayout ll_joinvip;// 加入超级会员

	/**
	 * Used only when the avatar opens the login screen; onActivityResult just forwards to super,
	 * so the returned result is not read here.
	 */
	private final static int REQUEST_CODE = 999;
	/**
	 * Both stay "0" until getuerinfo succeeds, so until then a tap on the shop-in row always asks
	 * the server through getshop.
	 */
	private String shopid = "0";
	private String shoppass = "0";
	private LinearLayout llputongvip;// 普通用户界面
	private LinearLayout llvip;// 超级会员界面
	/**
	 * Filled by getuerinfo from the server reply; case 4 of the handler compares them with "1" and
	 * "0", so the empty defaults select the ordinary-user layout and no reminder popup.
	 */
	private String is_supermem = "";
	private String open_warn = "";
	private String close_warn = "";

	/**
	 * 初始化
	 */
	private void initView() {
		appset = (ImageView) findViewById(R.id.appset);
		user_icon = (MLImageView) findViewById(R.id.user_icon);
		username = (TextView) findViewById(R.id.username);
		llputongvip = (LinearLayout) findViewById(R.id.ll_putongvip);
		llvip = (LinearLayout) findViewById(R.id.ll_vip);

		ll_balance = (LinearLayout) findViewById(R.id.ll_balance);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		im_balance = (ImageView) findViewById(R.id.im_balance);
		balance = (LinearLayout) findViewById(R.id.balance);

		ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
		tv_coupon = (TextView) findViewById(R.id.tv_coupon);
		im_coupon = (ImageView) findViewById(R.id.im_coupon);
		coupon = (LinearLayout) findViewById(R.id.coupon);

		ll_intergral = (LinearLayout) findViewById(R.id.ll_intergral);
		tv_intergral = (TextView) findViewById(R.id.tv_intergral);
		im_integral = (ImageView) findViewById(R.id.im_integral);
		integral = (LinearLayout) findViewById(R.id.integral);

		ll_myaddress = (LinearLayout) findViewById(R.id.ll_myaddress);
		ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
		ll_exchange_gift = (LinearLayout) findViewById(R.id.ll_exchange_gift);
		ll_sendmoney = (LinearLayout) findViewById(R.id.ll_sendmoney);
		ll_aboutus = (LinearLayout) findViewById(R.id.ll_aboutus);

		ll_shopin = (LinearLayout) findViewById(R.id.ll_shopin);
		ll_joinvip = (LinearLayout) findViewById(R.id.ll_joinvip);

		bottomMenu = (BottomMenu) findViewById(R.id.bottomMenu);
		bottomMenu.SetOn("person");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", getClass().getName().toString());
		setContentView(R.layout.new_usercenter);
		setTranslucentStatus();
		initData();
		initView();
		RelativeLayout top = (RelativeLayout) findViewById(R.id.top);

		SharedPreferences preference2 = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
		// Color.parseColor throws IllegalArgumentException if a malformed colour string was stored
		// under "color".
		final String color = preference2.getString("color", "#ff6e6e");
		final String colorname = preference2.getString("colorName", "");
		tv_balance.setTextColor(Color.parseColor(color)); // 默认原色

		// getString was given "" as its default, so colorname is non-null here. Only "_green" and
		// "_yellow" change the header; any other value keeps the background from the layout.
		if (colorname != null) {
			if (colorname.equals("_green")) {
				top.setBackgroundResource(R.drawable.userbg_green);
			} else if (colorname.equals("_yellow")) {
				top.setBackgroundResource(R.drawable.userbg_yellow);
			}
		} else {
			top.setBackgroundResource(R.drawable.userbg);
		}

		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// arg1 selects the update: 0 signed-out view, 1 server text as a toast, 2 shop
				// opened, 3 open the shop application screen, 4 redraw from preferences, 5 still
				// under review.
				switch (msg.arg1) {
				// 未登录
				case 0:
					// Signed-out state hides the three numbers and shows the placeholder icons in
					// their place.
					username.setText("立即登录");
					user_icon.setImageResource(R.drawable.usericon);
					balance.setVisibility(View.GONE);
					coupon.setVisibility(View.GONE);
					integral.setVisibility(View.GONE);
					im_balance.setVisibility(View.VISIBLE);
					im_coupon.setVisibility(View.VISIBLE);
					im_integral.setVisibility(View.VISIBLE);
					break;
				// 显示服务器返回的提示
				case 1:
					String alarm = msg.obj.toString();
					if (alarm != null) {
						Toast.makeText(context, alarm, Toast.LENGTH_LONG).show();
					}
					break;
				case 2:
					Toast.makeText(context, "开店成功，请通过商家端管理店铺", Toast.LENGTH_LONG).show();
					break;
				case 3:
					Intent intent = new Intent();
					intent.setClass(context, ShopinActivity.class);
					startActivity(intent);
					break;
				case 4:
					// 读取保存在sharepreference中的用户信息
					SharedPreferences sharedPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
					String logo = sharedPreferences.getString("logo", "");
					String score = sharedPreferences.getString("score", "0");
					String cost = sharedPreferences.getString("cost", "0");
					String juancount = sharedPreferences.getString("juancount", "0");
					String name = sharedPreferences.getString("username", "");

					Log.e("logo----", logo + "  ");
					Log.e("score----", score + "  ");
					Log.e("cost----", cost + "  ");
					Log.e("logo----", logo + "  ");
					Log.e("juancount----", juancount + "  ");
					Log.e("name----", name + "  ");

					if ("1".equals(is_supermem)) {
						llvip.setVisibility(View.VISIBLE);
						llputongvip.setVisibility(View.GONE);
					} else {
						llvip.setVisibility(View.GONE);
						llputongvip.setVisibility(View.VISIBLE);
					}

					// The reminder popup appears only when the server has the reminder on ("1")
					// and not closed ("0"), and only while the app-wide isshowvippop flag is true.
					// Clearing the flag keeps later refreshes, such as the one in onRestart, from
					// showing it again.
					if ("1".equals(open_warn) && "0".equals(close_warn) && myapp.isshowvippop) {
						getdeleteshopPup();
						myapp.isshowvippop = false;
					}
					integral.setVisibility(View.VISIBLE);
					balance.setVisibility(View.VISIBLE);
					coupon.setVisibility(View.VISIBLE);
					im_balance.setVisibility(View.GONE);
					im_coupon.setVisibility(View.GONE);
					im_integral.setVisibility(View.GONE);
					tv_balance.setText(cost);
					tv_coupon.setText(juancount);
					tv_intergral.setText(score);
					username.setText(name);
					// A relative logo is prefixed with the web config and "/", for example
					// "upload/a.jpg" becomes webConfig + "/upload/a.jpg". The full form is stored
					// back, so the next redraw sees an absolute URL and takes the first branch.
					if (logo.contains("http://") || logo.contains("https://")) {
						imageLoader.displayImage(logo, user_icon, myapp.getDefaultOptions());
					} else {
						imageLoader.displayImage(myapp.getWebConfig() + "/" + logo, user_icon, myapp.getDefaultOptions());
						sharedPreferences.edit().putString("logo", myapp.getWebConfig() + "/" + logo).commit();
					}
					break;
				case 5:
					Toast.makeText(context, "审核中", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
		};
		// 获取余额、积分、券包信息
		if (checkLogin()) {
			getuerinfo();
			// 已登录
			integral.setVisibility(View.VISIBLE);
			balance.setVisibility(View.VISIBLE);
			coupon.setVisibility(View.VISIBLE);
			im_balance.setVisibility(View.GONE);
			im_coupon.setVisibility(View.GONE);
			im_integral.setVisibility(View.GONE);

			// 读取保存在sharepreference中的用户信息
			SharedPreferences sharedPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			String logo = sharedPreferences.getString("logo", "");
			String score = sharedPreferences.getString("score", "0");
			String cost = sharedPreferences.getString("cost", "0");
			String juancount = sharedPreferences.getString("juancount", "0");
			String name = sharedPreferences.getString("username", "");

			tv_balance.setText(cost);
			tv_coupon.setText(juancount);
			tv_intergral.setText(score);
			username.setText(name);

			// Shows whatever logo string is cached, with no prefixing; getuerinfo and case 4 are
			// what turn a relative path into a full URL.
			imageLoader.displayImage(logo, user_icon, myapp.getDefaultOptions());

		}
		setoncliclistner();
	}

	/**
	 * 设置点击事件
	 */
	private void setoncliclistner() {
		// Each view gets its own listener instance, but all of them share the same onClick, which
		// dispatches on the view id.
		appset.setOnClickListener(new mOncliclister());
		user_icon.setOnClickListener(new mOncliclister());
		username.setOnClickListener(new mOncliclister());

		ll_balance.setOnClickListener(new mOncliclister());
		ll_coupon.setOnClickListener(new mOncliclister());
		ll_intergral.setOnClickListener(new mOncliclister());

		ll_myaddress.setOnClickListener(new mOncliclister());
		ll_collect.setOnClickListener(new mOncliclister());
		ll_exchange_gift.setOnClickListener(new mOncliclister());
		ll_sendmoney.setOnClickListener(new mOncliclister());
		ll_aboutus.setOnClickListener(new mOncliclister());
		ll_shopin.setOnClickListener(new mOncliclister());
		ll_joinvip.setOnClickListener(new mOncliclister());
		llvip.setOnClickListener(new mOncliclister());
		llputongvip.setOnClickListener(new mOncliclister());
	}

	private class mOncliclister implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 应用设置
			case R.id.appset:
				Intent intent = new Intent(context, AppsetActivity.class);
				startActivity(intent);
				break;
			// 点击头像 进入个人资料界面
			case R.id.user_icon:
				// 判断用户是否登录
				if (!checkLogin()) {
					Intent intent2 = new Intent(context, LoginActivity.class);
					startActivityForResult(intent2, REQUEST_CODE);
				} else {
					Intent intent2 = new Intent(context, MyuserActivity.class);
					startActivity(intent2);
				}
				break;
			// 点击昵称进入登录界面
			case R.id.username:
				if (!checkLogin()) {
					gotoLogin();
				}
				break;
			// 余额
			case R.id.ll_balance:
				if (checkLogin()) {
					Intent intent8 = new Intent(context, MyBalanceActivity.class);
					startActivity(intent8);
				} else {
					gotoLogin();
				}
				break;
			// 券包
			case R.id.ll_coupon:
				if (checkLogin()) {
					Intent intent9 = new Intent(context, JuanActivity.class);
					startActivity(intent9);
				} else {
					gotoLogin();
				}
				break;
			// 点击条转充充值界面
			// 普通会员充值
			case R.id.ll_putongvip:
				if (!checkLogin()) {
					Intent intent7 = new Intent(context, LoginActivity.class);
					// The login screen receives the extra "flag" = "vipcharge"; the same extra is
					// sent from the ll_joinvip case below.
					intent7.putExtra("flag", "vipcharge");
					startActivity(intent7);
				} else {
					Intent intent7 = new Intent(context, VipChargeActivity.class);
					startActivity(intent7);
				}
				break;
			// 超级会员
			case R.id.ll_vip:
				Intent intent71 = new Intent(context, MyVipActivity.class);
				startActivity(intent71);
				break;
			// 积分
			case R.id.ll_intergral:
				if (checkLogin()) {
					Intent intent10 = new Intent(context, IntegralParticularActivity.class);
					startActivity(intent10);
				} else {
					gotoLogin();
				}
				break;
			// 我的收货地址
			case R.id.ll_myaddress:
				if (checkLogin()) {
					Intent intent4 = new Intent(context, AddressListActivity.class);
					startActivity(intent4);
				} else {
					gotoLogin();
				}
				break;
			// 我的收藏
			case R.id.ll_collect:
				if (checkLogin()) {
					Intent intent66 = new Intent(context, MyCollectActivity.class);
					startActivity(intent66);
				} else {
					gotoLogin();
				}
				break;
			// 兑换礼品
			case R.id.ll_exchange_gift:
				if (checkLogin()) {
					Intent intent7 = new Intent(context, IntegralExchangeGift.class);
					startActivity(intent7);
				} else {
					gotoLogin();
				}
				break;
			// 分享赚钱
			case R.id.ll_sendmoney:
				if (checkLogin()) {
					Intent intent7 = new Intent(context, ShareActivity.class);
					startActivity(intent7);
				} else {
					gotoLogin();
				}
				break;
			// 关于我们
			case R.id.ll_aboutus:
				Intent intent3 = new Intent(context, AboutActivity.class);
				startActivity(intent3);
				break;
			// 商家入驻
			case R.id.ll_shopin:
				if (checkLogin()) {
					Log.e("shopid", shopid);
					// Shop-in state comes from the last getuerinfo reply. shopid "0" means no shop
					// yet, so the server is asked via getshop. Otherwise shoppass "0" gives a
					// pending notice and "1" an approved notice; any other shoppass value does
					// nothing.
					if (shopid.equals("0")) {
						getshop();
					} else if (shoppass.equals("0")) {
						ToastUtil.showToastByThread(context, "你已提交入驻申请,正在审核中");
					} else if (shoppass.equals("1")) {
						ToastUtil.showToastByThread(context, "你已入驻成功,请登录商家端管理店铺");
					}
				} else {
					gotoLogin();
				}
				break;
			// 加入超级会员
			case R.id.ll_joinvip:
				if (!checkLogin()) {
					Intent intent7 = new Intent(context, LoginActivity.class);
					intent7.putExtra("flag", "vipcharge");
					startActivity(intent7);
				} else {
					Intent intent7 = new Intent(context, VipChargeActivity.class);
					startActivity(intent7);
				}
				break;

			}
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		context = this;
		myapp = (MyApp) context.getApplicationContext();
		imageLoader = myapp.getInstance();
	}

	/**
	 * 判断当前用户是否已登录
	 * 
	 * @return
	 */
	private boolean checkLogin() {
		// Any non-empty stored uid counts as signed in; the server is not contacted. getuerinfo
		// clears uid on an error reply, which makes later calls return false.
		boolean isLogin = false;
		SharedPreferences sharedPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String uid = sharedPreferences.getString("uid", "");
		if (!uid.equals("")) {
			isLogin = true;
		}
		return isLogin;
	}

	/**
	 * 去登录界面
	 */
	private void gotoLogin() {
		Intent intent2 = new Intent(context, LoginActivity.class);
		startActivity(intent2);
	}

	/**
	 * 获取用户余额、积分、券包信息
	 */
	private void getuerinfo() {
		// The uid goes in the query string and the stored "pass" is posted as the "pwd" field. The
		// JSON reply's "error" value decides between clearing the cached profile (arg1 0) and
		// storing the "msg" object (arg1 4).
		new Thread() {
			@Override
			public void run() {
				super.run();
				SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String account = sharedPreferences.getString("uid", "");
				String pwd = sharedPreferences.getString("pass", "");
				Message msg = new Message();
				String url = myapp.getWebConfig() + "/index.php?ctrl=app&action=appuserinfo&uid=" + account + "&datatype=json";
				Log.e("getuerinfo-------------", url);

				String str = HttpConn.postStr(url, myapp, "pwd", pwd);

				Log.e("getuerinfo---str------", str);
				try {
					JSONObject json = new JSONObject(str);
					// A reply without an "error" key, or one that is not JSON, throws
					// JSONException. That is caught at the bottom, no message is sent, and the
					// screen keeps showing the cached values.
					if (json.getString("error").equals("true")) {
						// 没登录
						msg.arg1 = 0;
						SharedPreferences sharedPreferences2 = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
						sharedPreferences2.edit().putString("score", "").commit();// 积分
						sharedPreferences2.edit().putString("cost", "").commit();// 余额
						sharedPreferences2.edit().putString("username", "").commit();// 用户名
						sharedPreferences2.edit().putString("juancount", "").commit();// 券数量
						sharedPreferences2.edit().putString("uid", "").commit();// 用户id

						messageHandler.sendMessage(msg);
					} else {
						json = json.getJSONObject("msg");
						// 登录
						shopid = json.getString("shopid");
						shoppass = json.getString("shoppass");
						is_supermem = json.getString("is_supermem");
						open_warn = json.getString("open_warn"); // 开启超级会员到期提醒
						close_warn = json.getString("close_warn"); // 关闭超级会员到期提醒

						SharedPreferences sharedPreferences2 = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
						sharedPreferences2.edit().putString("score", json.getString("score")).commit();// 积分
						sharedPreferences2.edit().putString("cost", json.getString("cost")).commit();// 余额
						sharedPreferences2.edit().putString("username", json.getString("username")).commit();// 用户名
						sharedPreferences2.edit().putString("juancount", json.getString("juancount")).commit();// 券数量
						sharedPreferences2.edit().putString("is_bdqq", json.getString("is_bdqq")).commit();
						sharedPreferences2.edit().putString("is_bdwx", json.getString("is_bdwx")).commit();
						String logo = json.getString("logo");
						// 相对路径的头像补全为完整地址
						if (!logo.contains("http://") && !logo.contains("https://")) {
							logo = myapp.getWebConfig() + logo;
						}
						sharedPreferences2.edit().putString("logo", logo).commit();
						msg.arg1 = 4;
						messageHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 获取是否允许商家入驻
	 */
	private void getshop() {
		// Asks the server about shop-in status. An error reply sends its text as arg1 1; the
		// string "waitopen" sends arg1 3, which opens ShopinActivity; otherwise "msg" is read as
		// an object whose is_pass "1" gives arg1 2 and "0" gives arg1 5.
		new Thread() {
			@Override
			public void run() {
				super.run();
				SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String account = sharedPreferences.getString("uid", "");
				String pwd = sharedPreferences.getString("pass", "");
				Message msg = new Message();
				String url = myapp.getWebConfig() + "/index.php?ctrl=app&action=checkopen&uid=" + account + "&datatype=json";
				String str = HttpConn.postStr(url, myapp, "pwd", pwd);
				Mylog.d(">>>>>>>>>>", url);
				try {
					JSONObject json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						messageHandler.sendMessage(msg);
					} else {
						// When "msg" holds an object, getString returns its JSON text, which does
						// not equal "waitopen", so control falls through to getJSONObject.
						if (json.getString("msg").equals("waitopen")) {
							msg.arg1 = 3;
							messageHandler.sendMessage(msg);
						} else {
							json = json.getJSONObject("msg");
							if (json.getString("is_pass").equals("1")) {// 1审核通过，0审核未通过
								msg.arg1 = 2;
								messageHandler.sendMessage(msg);
							} else if (json.getString("is_pass").equals("0")) {
								msg.arg1 = 5;
								messageHandler.sendMessage(msg);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 不再提醒
	 */
	private void noTixing() {
		// Tells the server to stop the membership-expiry reminder. It is called from the popup's
		// cancel button, and on success the server's text is posted with arg1 6.
		new Thread() {
			@Override
			public void run() {
				super.run();
				SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String account = sharedPreferences.getString("uid", "");
				String pwd = sharedPreferences.getString("pass", "");
				Message msg = new Message();
				String url = myapp.getWebConfig() + "/index.php?ctrl=app&action=close_warn&uid=" + account + "&datatype=json";
				String str = HttpConn.postStr(url, myapp, "pwd", pwd);
				Mylog.d("不在提醒", url);
				try {
					JSONObject json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						messageHandler.sendMessage(msg);
					} else {
						String strstr = json.getString("msg");
						msg.obj = strstr;
						msg.arg1 = 6;
						messageHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@TargetApi(19)
	public void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS exists only from API 19 (KITKAT), hence the version check and
		// @TargetApi(19). The tint manager below is set up on every version.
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

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e("UserCenterActivity2", "onRestart()-----");
		// Refreshes the numbers each time the screen comes back from another activity, for example
		// after login or a recharge. The refresh posts arg1 4 and can therefore trigger the
		// reminder popup.
		getuerinfo();
	}

	/**
	 * Builds the full-screen reminder popup, anchored to llvip only for its window. tv_delete
	 * opens VipChargeActivity, and tv_cancle calls noTixing to switch the reminder off; both
	 * dismiss the popup.
	 */
	private void getdeleteshopPup() {
		View popupWindow = LayoutInflater.from(this).inflate(R.layout.popup_viptixing, null);
		TextView butixing = (TextView) popupWindow.findViewById(R.id.tv_cancle);
		TextView gocharge = (TextView) popupWindow.findViewById(R.id.tv_delete);
		final PopupWindow mPopupWindow = new PopupWindow(popupWindow, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAtLocation(llvip, Gravity.CENTER, 0, 0);
		gocharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent7 = new Intent(context, VipChargeActivity.class);
				startActivity(intent7);
				mPopupWindow.dismiss();
			}
		});
		butixing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				noTixing();
				mPopupWindow.dismiss();
			}
		});
	}

}

/*
 * Lists notices from the server in a pull-to-refresh, load-more XListView and opens
 * NoticdetActivity for a tapped row. Each fetch runs getorderlist on a new thread, which reads the
 * current page field, parses noticeList into NoticBean objects and sends them to the main-thread
 * Handler h with arg1 3; errors come back as arg1 1, 2 or 5. Page 1 replaces orderls, any later
 * page appends to it, and the adapter is given the combined list. onRefresh and onLoadMore set
 * page and schedule getorderlist 500 ms later through mHandler, while onStart and onRestart call
 * it directly.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bean.NoticBean;

import com.lorbetec.Lstview.XListView;

import data.NoticAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;

import util.SystemStatusManager;

@SuppressLint({"HandlerLeak", "ShowToast"})
public class NoticlistActivity extends Activity implements XListView.IXListViewListener {

	// Static reference set in onCreate so other code can reach the running instance; it points at
	// the most recently created one.
	public static NoticlistActivity OrderlistAct; /* 当前类实例化 出其他类中可引用*/

	/*基类变量*/
	private MyApp m = null;
	public Handler h = null;
	private Context mcontext; /*页面实例*/

	/*业务变量*/
	private XListView ListViewOrder;  /* 订单列表*/
	private ImageView closebtn; /* 返回按钮*/
	private Handler mHandler;
	private String ordershowtype = ""; /* 用户区分页面*/
	private int page = 1; /* 页码*/
	private boolean isEdite = false;
	// Everything shown in the list; the adapter receives this same list, and a page-1 result
	// clears it before appending.
	private List<NoticBean> orderls = new ArrayList<NoticBean>(); /* 订单数据集 包括放入的数据*/
	// Holds only the latest page handed over from the worker thread.
	private List<NoticBean> temporderls = new ArrayList<NoticBean>(); /* 订单数据 中间数据放置位置*/
	private boolean is_loading = false; /* 是否有数据在获取*/
	private NoticAdapter orderAdapter; /* listitme 适配器 */

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.e("Activity:", this.getClass().getName().toString());
		setContentView(R.layout.activity_notic);

		m = (MyApp) getApplicationContext();
		ArrayList<Activity> activityList = m.getActivity();
		/*加入进栈*/
		activityList.add(this);
		mcontext = this;
		OrderlistAct = this;

		setTranslucentStatus(); /* 沉浸式状态栏*/
		initColor(); /* 颜色获取*/

		LinearLayout top=(LinearLayout) findViewById(R.id.top);
		// Runs after initColor, so an appcolor of "1" overrides the stored header color with
		// R.color.appblue.
		if(m.getAppcolor().equals("1"))
		{
			top.setBackgroundResource(R.color.appblue);
		}

		ListViewOrder = (XListView) findViewById(R.id.listView1); /* 订单列表 参数设置*/
		ListViewOrder.setPullLoadEnable(true);
		ListViewOrder.setXListViewListener(this);
		orderAdapter = new NoticAdapter(this, orderls,getApplicationContext()); /* 订单adapter 实例化*/
		ListViewOrder.setAdapter(orderAdapter);
		ListViewOrder.setOnItemClickListener(
				new AdapterView.OnItemClickListener()/* 列表 点击事件*/
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
					{  Intent 	intent = new Intent(NoticlistActivity.this,NoticdetActivity.class);
						intent.putExtra("title",orderls.get(arg2-1).GetName());
						intent.putExtra("time",orderls.get(arg2-1).getTime());
						intent.putExtra("content",orderls.get(arg2-1).getContent());
						startActivity(intent);
					}
				});
		ImageView closebtn = (ImageView) findViewById(R.id.closebtn); /* 返回事件*/
		closebtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		h = new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.arg1)
				{
					case 1: /* 错误提示*/
						// Every handled result calls onLoad first, so the refresh or load-more
						// indicator stops whatever the outcome.
						onLoad(); /* 触底加载 页面关闭*/
						// The server text "nologin" sends the user to LoginActivity instead of
						// showing it in a dialog.
						if(msg.obj.toString().equals("nologin"))
						{
							waitlogin();
						}
						else
						{
							Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
						}
						break;

					case 2: /* 获取数据失败 列表置空*/
						onLoad();
						Util.alertdialog(mcontext, getString(R.string.msg_get_result), getString(R.string.result_null));
						break;

					case 3: /* 获取数据 */
						onLoad();
						// A page of 1 marks a fresh load, so old rows are dropped; for page 3 the
						// new items are appended after those of pages 1 and 2.
						if(page==1)
						{
							/* 第一次获取数据 清空原来的数据*/
							orderls.clear();
						}
						temporderls = (List<NoticBean>) msg.obj;
						orderls.addAll(temporderls);
						orderAdapter.setData(orderls);
						break;

					case 5: /* 数据转换出错*/
						onLoad();
						break;

					case 25:  /* 更新页面*/
						// Resets to the first page and then takes the same path as a pull-down
						// refresh.
						page = 1;
						onLoad();
						onRefresh();
						break;

					case 111: //定位错误
					{
						Util.alertdialog(mcontext, getString(R.string.location_msg), m.getMapname());
						break;
					}
				}
			}
		};
		mHandler = new Handler();
	}

	private void initColor()
	{
		LinearLayout top=(LinearLayout) findViewById(R.id.top);

		SharedPreferences preference = getSharedPreferences("colors",
				Context.MODE_PRIVATE);
		String color = preference.getString("color", "");
		preference.getString("colorName", "");
		// The stored color string must be in a form Color.parseColor accepts.
		top.setBackgroundColor(Color.parseColor(color));

	}

	//从其他页面返回刷新页面
	protected void onRestart()
	{
		super.onRestart();
		// Coming back from another screen restarts at page 1, so the result replaces the list
		// instead of appending to it.
		page = 1;
		getorderlist();
	}

	/* 加载成功 */
	private void onLoad()
	{
		ListViewOrder.stopRefresh();
		ListViewOrder.stopLoadMore();
		ListViewOrder.setRefreshTime(GetTime()); /* 刷新时间*/
		// onRefresh turns load-more off while a refresh runs; this turns it back on after any
		// result.
		ListViewOrder.setPullLoadEnable(true); /* 刷新时关掉的加载更多重新打开*/
		is_loading = false; /* 数据加载完成置为flase*/
	}

	/* 下拉刷新 */
	public void onRefresh()
	{
		is_loading=true; /* 数据加载标志置true*/
		page = 1;
		// Turning load-more off here keeps a pull-up from raising page while it is being reset to
		// 1.
		ListViewOrder.setPullLoadEnable(false);
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				getorderlist();
			}
		}, 500);
	}

	/* 获取当前时间*/
	@SuppressLint({"SimpleDateFormat","ShowToast"})
	public String GetTime()
	{
		// hh is the 12-hour field, so 14:05:09 shows as 02:05:09 with no AM/PM marker.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd    hh:mm:ss");
		String date = sDateFormat.format(new java.util.Date());
		return date;
	}

	/* 加载更多 */
	@Override
	public void onLoadMore()
	{
		is_loading=true; /* 数据加载标志置true*/
		// page is raised before the delayed request, so after page 2 a load-more asks for page 3.
		page=page+1;
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				getorderlist();
			}
		}, 500);
	}

	/* 未登录至登录页面*/
	public void waitlogin()
	{
		Intent intent = new Intent();
		intent.setClass(NoticlistActivity.this, LoginActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onStart()
	{
		// Runs on every start, including the first one after onCreate, so the list loads without a
		// pull.
		getorderlist();
		super.onStart();
	}


	/*获取公告列表*/
	public boolean getorderlist()
	{
		new Thread()
		{
			public void run()
			{
				super.run();
				Message msg = new Message();
				SharedPreferences preferences = getSharedPreferences("userInfo",
						Context.MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");

				// page and adcode are read when the thread runs, not when getorderlist is called,
				// so a change to page made in between goes into this request.
				String url =m.getWebConfig()+"/index.php?ctrl=app&action=getNoticeList&uid="
						+uid+ "&page="+page+ "&datatype=json&adcode=" + m.getAdcode();
				Log.d("OrderlistACtivity", "getShopSource 获取订单列表" + url);
				String str = HttpConn.postStr(url,m, "pwd", pwd); /* 调用接口获取数据*/

				org.json.JSONObject json=null; /* 解析数据 */
				try
				{
					// A new list per request, so the main thread receives this page's items on
					// their own.
					List<NoticBean> notices = new ArrayList<NoticBean>(); /* 本次请求的数据，交给主线程*/
					json=new org.json.JSONObject(str); /* 判断返回数据类型*/
					// When error is "true", msg is text. Otherwise a null msg means no result
					// (case 2), and an object msg must hold a noticeList array whose entries each
					// have title, img, addtime and content, or a JSONException leads to case 5.
					if(json.getString("error").equals("true"))
					{
						msg.obj = json.getString("msg");
						msg.arg1 = 1; /* 服务器错误*/
						h.sendMessage(msg);
					}
					else
					{
						if(json.isNull("msg")) /* 判断返回数据类型*/
						{
							msg.arg1 = 2;
							h.sendMessage(msg);
						}
						else
						{
							json = json.getJSONObject("msg");

							JSONArray	jo= json.getJSONArray("noticeList");
							for(int i=0;i<jo.length();i++)
							{
								NoticBean rb = new NoticBean();
								rb.SetName(jo.getJSONObject(i).getString("title"));
								rb.SetImg(jo.getJSONObject(i).getString("img"));
								rb.setTime(jo.getJSONObject(i).getString("addtime"));
								rb.setContent(jo.getJSONObject(i).getString("content"));
								notices.add(rb);
							}
							Mylog.d("数据长度", notices.size()+"");
							msg.obj = notices;
							msg.arg1 = 3;
							h.sendMessage(msg);
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					msg.arg1 = 5;
					h.sendMessage(msg);
				}
			}
			@Override
			public synchronized void start()
			{
				super.start();
			}
		}.start();
		// Returns false at once; the list arrives later through h.
		return false;
	}

	/* 按下返回键 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first Back event finishes the page; key repeats are ignored and false is always
		// returned.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0)
		{
			finish();/* 处理返回事件*/
		}
		return false;
	}
	/* 沉浸式状态栏方法 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void setTranslucentStatus() {
		// The translucent flag is set only from KitKat on; the tint manager below is set up on
		// every version.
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

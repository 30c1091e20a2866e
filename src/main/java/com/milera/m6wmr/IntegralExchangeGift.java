/*
 * Shows a paged list of gifts that can be bought with points, together with the user's point
 * balance read from the "userInfo" preferences. Worker threads post the stored uid and password to
 * the server's giftlist action, store the raw JSON in getJsonString, and signal the main-thread
 * Handler h with a message code. The handler parses that JSON into beans and then creates or
 * refreshes MyAdapter. A "nologin" reply swaps the page for a wait-login view or opens
 * LoginActivity, and a result code of 1 from that screen recreates the activity. Pull-to-refresh
 * reloads page 1, and load-more advances the page counter.
 */
package com.milera.m6wmr;

import Plugclass.HttpConn;
import Plugclass.ImageLoader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.IntegralExchangeBean;

import com.lorbetec.Lstview.XListView;

import dbclass.DBOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/*积分兑换礼品*/
public class IntegralExchangeGift extends Activity implements XListView.IXListViewListener{

	private View contextView;
	private TextView tv_allintegral;
	private ImageView im_gift;//礼品图标
	private TextView tv_needintegral;//兑换这个物品需要的积分
	private TextView tv_oldprice;
	private TextView tv_gift_name;//物品名称
	private TextView tv_go_exchange;//兑换 
	/**
	 * Written by a worker thread just before it sends message 1 or 3, and read by the handler on
	 * the main thread when that message arrives.
	 */
	private String getJsonString;//兑换礼品JSON
	/**
	 * Backing list for MyAdapter; it is only changed inside the handler, so the list is always
	 * modified on the main thread.
	 */
	private List<IntegralExchangeBean> beans;
	private XListView xlv_integral_exchange;
	private ImageLoader imageLoader;
	private LinearLayout ll_integral_exchange_root;
	private TextView tv_exchange_history;//兑换历史
	private LinearLayout closebtn;
	/**
	 * Read from the "score" preference (default "0") and passed unchanged to the exchange screen
	 * as "allintegral".
	 */
	private String allintegral;//拥有的积分	
	private Handler h;

	/* 退出立即程序 */
	private ArrayList<Activity> activityList;
	private MyApp m;
	/* 数据库 */
	private DBOpenHelper openHelper;
	private SQLiteDatabase db;
	private Cursor cursor;
	private ContentValues contentValues;
	private MyAdapter adapter;
	/**
	 * page is the next page addData requests, and pagesize is the number of items asked for per
	 * request; reflushData always asks for page 1.
	 */
	private int page=1,pagesize=10;

	//加载前验证是否已经开始加载
	private boolean is_loading=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 Log.e("Activity:", this.getClass().getName().toString());
		 
		setContentView(R.layout.activity_integral_exchange_gift);

		// The order matters: initData sets m and context, getData must run before setData, and
		// initView must find tv_allintegral before setData writes to it.
		initData();
		getData();
		initView();
		setTranslucentStatus();
		setData();

		onClistener();

		// Runs after initView has applied the stored colour, so an app colour of "1" overrides it
		// with the appblue resource.
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		if (m.getAppcolor().equals("1")) {

			top.setBackgroundResource(R.color.appblue);
		}

		// The message codes are: 1 appends a page, 2 shows the wait-login view, 3 replaces the
		// list, 4 binds or refreshes the adapter, and 5 opens the login screen.
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Appends the parsed items to the existing list; a missing field throws
				// JSONException, so that whole page is dropped after earlier items were already
				// added.
				case 1:// 追加加载的数据
					if (!getJsonString.equals("")) {

						try {
							JSONObject jsonObject = new JSONObject(getJsonString);
							JSONArray jsonArray = jsonObject.getJSONArray("msg");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								String id = jsonObject2.getString("id");
								String score = jsonObject2.getString("score");
								String stock = jsonObject2.getString("stock");
								String title = jsonObject2.getString("title");
								String img = jsonObject2.getString("img");
								IntegralExchangeBean bean = new IntegralExchangeBean();
								bean.setId(id);
								bean.setImg(img);
								bean.setScore(score);
								bean.setStock(stock);
								bean.setTitle(title);
								beans.add(bean);

							}
							
							// Sent only when the whole array parsed; the adapter is then updated
							// in a separate message.
							h.sendEmptyMessage(4);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					break;
				case 2://没有登录
					waitlogin();
					break;
				case 3://刷新数据
					// Clears beans before refilling, so a refresh replaces the list instead of
					// extending it.
					if (!getJsonString.equals("")) {
						beans.clear();

						try {
							JSONObject jsonObject = new JSONObject(getJsonString);
							JSONArray jsonArray = jsonObject.getJSONArray("msg");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								String id = jsonObject2.getString("id");
								String score = jsonObject2.getString("score");
								String stock = jsonObject2.getString("stock");
								String title = jsonObject2.getString("title");
								String img = jsonObject2.getString("img");
								IntegralExchangeBean bean = new IntegralExchangeBean();
								bean.setId(id);
								bean.setImg(img);
								bean.setScore(score);
								bean.setStock(stock);
								bean.setTitle(title);
								beans.add(bean);

							}
							h.sendEmptyMessage(4);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					break;
				case 4://设置适配器
					// The adapter is created on the first data arrival; later arrivals only notify
					// it, because it reads beans directly.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
						break;
					}
					adapter = new MyAdapter();
					xlv_integral_exchange.setAdapter(adapter);
					
					break;
					
				case 5:
					// Request code 100 is matched in onActivityResult.
					Intent intent = new Intent(IntegralExchangeGift.this,
							LoginActivity.class);
					startActivityForResult(intent, 100);
					break;
				default:
					break;
				}
			}
		};
		// Both calls start background threads that post to h, so they must come after h is
		// assigned.
		islogin();
		addData();
	}
	
	
	/**
	 * Delegates entirely to gethttpData.
	 */
	private void islogin() {
		

		gethttpData();

	}

	
	
	/**
	 * Posts the stored uid (in the query) and password (as the "pwd" form field) to the
	 * collectshop action. Only a "msg" value of "nologin" has an effect: message 5 opens the login
	 * screen. Any other reply is ignored, and a parse failure is only printed.
	 */
	private void gethttpData() {
		
		new Thread(new Runnable() {

			@Override
			public void run() {

				SharedPreferences preference = getSharedPreferences("userInfo", MODE_PRIVATE);
				
				String uid = preference.getString("uid", "");
				String pwd = preference.getString("pass", "");
				
				String coupounurl = m.getWebConfig()
						+"/index.php?ctrl=app&source=1&action=collectshop&datatype=json&uid="
						+ uid;
				
				String couponJson = HttpConn.postStr(coupounurl, m, "pwd", pwd);
				
				try {
					JSONObject jsonObject = new JSONObject(couponJson);
					
					String flag = jsonObject.getString("msg");
					if(flag.equals("nologin")){
						h.sendEmptyMessage(5);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			
		}).start();

	}
	
	/**
	 * 没有登录显示等待登录
	 */
	public void waitlogin() {
		// Removes the whole page content and puts the wait-login view in its place. The view is
		// inflated once and reused on later calls.
		ll_integral_exchange_root.removeAllViews();

		if (waitLoginView == null) {
			waitLoginView = View.inflate(context, R.layout.item_waitlogin, null);
			TextView    waitlogin = (TextView) waitLoginView.findViewById(R.id.waitlogin);
			waitlogin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Ignores rapid repeat taps so the login screen is not started twice.
					if (!Util.isFastDoubleClick()) {
						Intent intent = new Intent(IntegralExchangeGift.this,
								LoginActivity.class);
						startActivityForResult(intent, 100);
					}
				}
			});

		}
		ll_integral_exchange_root.addView(waitLoginView);

	}
	
	private void initView(){
		ll_integral_exchange_root = (LinearLayout) findViewById(R.id.ll_integral_exchange_root);
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		xlv_integral_exchange=(XListView) findViewById(R.id.xlv_integral_exchange);
		// Registers this activity as the listener, so pull gestures reach onRefresh and
		// onLoadMore.
		xlv_integral_exchange.setPullLoadEnable(true);
		xlv_integral_exchange.setXListViewListener(this);
		tv_allintegral = (TextView) findViewById(R.id.tv_gift_allintegral);
		im_gift = (ImageView) findViewById(R.id.im_gift);//礼品图标
		tv_needintegral = (TextView) findViewById(R.id.tv_needintegral);
		tv_oldprice = (TextView) findViewById(R.id.tv_oldprice);
		tv_exchange_history = (TextView) findViewById(R.id.tv_exchange_history);
		tv_gift_name = (TextView) findViewById(R.id.tv_gift_name);
		tv_go_exchange = (TextView) findViewById(R.id.tv_go_exchange);
		
		
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		SharedPreferences pre = getSharedPreferences("colors", MODE_PRIVATE);
		String color = pre.getString("color", "");
		String colorname = pre.getString("colorName", "");
		// The top bar and balance text use the colour string stored under "colors"/"color".
		top.setBackgroundColor(Color.parseColor(color));
		tv_allintegral.setTextColor(Color.parseColor(color));
		
		
		// A colour name of "_green" or "_yellow" picks the matching history button background; any
		// other non-null name keeps the layout's own background.
		if(colorname != null){
			if(colorname.equals("_green")){
				tv_exchange_history.setBackgroundResource(R.drawable.line5_green);
			}else if(colorname.equals("_yellow")){
				tv_exchange_history.setBackgroundResource(R.drawable.line5_orange);
			}
		}else{
			tv_exchange_history.setBackgroundResource(R.drawable.line5);
		}
	}
	
	

	 

	/**
	 * Sets up app and database state; it must run before anything that uses m, context or
	 * imageLoader.
	 */
	private void initData(){
		m = (MyApp) getApplicationContext();
		activityList = m.getActivity();
		// Adds this activity to the app-wide activity list held by MyApp.
		activityList.add(this);

		savedInstanceState = savedInstanceState;
		context = this;



		/* 数据库的初始化 */
		contentValues = new ContentValues();
		openHelper = new DBOpenHelper(context);
		db = openHelper.getReadableDatabase();
		db = openHelper.getWritableDatabase();
		imageLoader=new ImageLoader(context);
		
		beans=new ArrayList<IntegralExchangeBean>();
	} 

	
	/**
	 * Fetches page 1 and sends message 3, so the handler rebuilds the list from scratch.
	 */
	private void reflushData() {
		Thread thread = new Thread() {

			public void run() {

				super.run();
				SharedPreferences pre = getSharedPreferences("userInfo", MODE_PRIVATE);

				String uid = pre.getString("uid", "");
				String pwd = pre.getString("pass", "");

				String giftJson = "";
				String host = m.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=giftlist&datatype=json&uid="
						+ uid + "&page="+1+"&pagesize="+pagesize;
				
				
				giftJson = HttpConn.postStr(host, m, "pwd", pwd);

				Log.e("YYYYYYYYYYYYYYYYYY", giftJson);
				JSONObject jsonobject;
				try {
					jsonobject = new JSONObject(giftJson);
					String error = jsonobject.getString("error");
					// A reply with "error" equal to "true" leads to the wait-login view only when
					// "msg" is "nologin"; other errors are silently dropped.
					if (error.equals("true")) {
						String flag = jsonobject.getString("msg");
						if (flag.equals("nologin")) {
							h.sendEmptyMessage(2);
						}
					} else {

						// A null or absent "msg" means no update at all, so the list keeps its
						// current contents.
						if (!jsonobject.isNull("msg")) {
							

							getJsonString = giftJson;
							h.sendEmptyMessage(3);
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
		};
		thread.start();

	}
	
	
	/**
	 * Same request as reflushData, but it uses the current page and sends message 1 so the results
	 * are appended. For example, after one load-more the URL carries page=2&pagesize=10.
	 */
	private void addData() {
		Thread thread = new Thread() {

			public void run() {

				super.run();
				SharedPreferences pre = getSharedPreferences("userInfo", MODE_PRIVATE);

				String uid = pre.getString("uid", "");
				String pwd = pre.getString("pass", "");

				String giftJson = "";
				String host = m.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=giftlist&datatype=json&uid="
						+ uid + "&page="+page+"&pagesize="+pagesize;
				
				
				giftJson = HttpConn.postStr(host, m, "pwd", pwd);

				Log.e("YYYYYYYYYYYYYYYYYY", giftJson);
				JSONObject jsonobject;
				try {
					jsonobject = new JSONObject(giftJson);
					String error = jsonobject.getString("error");
					if (error.equals("true")) {
						String flag = jsonobject.getString("msg");
						if (flag.equals("nologin")) {
							h.sendEmptyMessage(2);
						}
					} else {

						if (!jsonobject.isNull("msg")) {
							

							getJsonString = giftJson;
							h.sendEmptyMessage(1);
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
		};
		thread.start();

	}
	
	/**
	 * Reads the balance from preferences; it falls back to "0" when no score is stored.
	 */
	private void getData(){
		//通过xml文件获取剩余积分
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		allintegral = sp.getString("score", "0");
	}
	private void setData(){
		tv_allintegral.setText(allintegral);
	}
	
	
	
	private void onClistener(){
		closebtn.setOnClickListener(new mOnclistener());
		tv_exchange_history.setOnClickListener(new mOnclistener());
	}

	/**
	 * Re-reads and shows the stored balance each time the activity becomes visible, so a balance
	 * changed in preferences by another screen is displayed on return.
	 */
	@Override
	protected void onStart() {
		getData();
		setData();
		super.onStart();
	}
	
	
	
	@Override
	protected void onDestroy() {
		// Closes the database opened in initData.
		super.onDestroy();
		db.close();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a result code of 1 from the login request (100) recreates the activity; this reruns
		// onCreate and reloads everything under the new login.
		if (requestCode == 100) {
			if (resultCode == 1) {
				recreate();
			}
		}
	}
	
	/**
	 * Ends both the refresh and load-more indicators, stamps the time, and clears is_loading so
	 * another pull is accepted.
	 */
	private void onLoad() {
		xlv_integral_exchange.stopRefresh();
		xlv_integral_exchange.stopLoadMore();
		xlv_integral_exchange.setRefreshTime(GetTime());
		is_loading=false;
	}
	
	/**
	 * Used only to delay the pull actions by 500 ms on the main thread.
	 */
	private Handler mHandler = new Handler();
	@Override
	public void onRefresh() {
		// is_loading drops pulls while one is pending. onLoad runs right after the fetch thread
		// starts, not when the response arrives.
		if(!is_loading){
			is_loading=true;
			page = 1;
			
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					reflushData();
					onLoad();
				}
			}, 500);
		}
	}

	/**
	 * "hh" is the 12-hour field, so 15:05 is shown as "03:05", and no AM/PM marker is included.
	 */
	@SuppressLint("SimpleDateFormat")
	public String GetTime() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd    hh:mm:ss");
		String date = sDateFormat.format(new java.util.Date());
		return date;
	}
	
	
	@Override
	public void onLoadMore() {
		if(!is_loading){
		is_loading=true;
		// Advances the page before the delayed addData reads it. Going from 1 to 2 requests items
		// 11 to 20 when pagesize is 10.
		page++;
		mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					addData();
					onLoad();
				}
		}, 500);
		}
	}
	
	/**
	 * On KitKat and later, makes the status bar translucent, then enables the tint manager with
	 * resource 0.
	 */
	public  void setTranslucentStatus() {
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
	      Window win = getWindow();
	      WindowManager.LayoutParams winParams = win.getAttributes();
	      final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	      winParams.flags |= bits;
	      win.setAttributes(winParams);
	    }
	    SystemStatusManager tintManager = new SystemStatusManager(this);
	    // 自定义颜色
	    tintManager.setStatusBarTintEnabled(true);
	    tintManager.setStatusBarTintResource(0);
	  }
	private Context     context;         // 上下文对象
	private View waitLoginView;
	private Bundle      savedInstanceState;
	/**
	 * Renders beans directly, so its count and rows change once the handler modifies the list and
	 * notifies it.
	 */
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			// Rows are inflated only when no recycled view is given; a recycled row's ViewHolder
			// comes back from its tag.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=View.inflate(context, R.layout.item_exchange_gift, null);
				holder.tv_oldprice = (TextView) convertView.findViewById(R.id.tv_oldprice);
				holder.tv_gift_name = (TextView) convertView.findViewById(R.id.tv_gift_name);
				holder.tv_needintegral = (TextView) convertView.findViewById(R.id.tv_needintegral);
				holder.im_gift = (ImageView) convertView.findViewById(R.id.im_gift);
				holder.tv_go_exchange = (TextView) convertView.findViewById(R.id.tv_go_exchange);
				if(m.getAppcolor().equals("1")){
					holder.tv_go_exchange.setBackgroundResource(R.drawable.blueline5);
				}
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			
			holder.tv_gift_name.setText(beans.get(position).getTitle());
			holder.tv_needintegral.setText(beans.get(position).getScore());
			// The stock value is shown in the view named tv_oldprice.
			holder.tv_oldprice.setText(beans.get(position).getStock());
			imageLoader.DisplayImage(beans.get(position).getImg(),holder.im_gift );
			// Stock is parsed as an integer. Zero or less shows the finished label and removes any
			// click listener left over from a recycled row.
			if(Integer.valueOf(beans.get(position).getStock())<=0){
				holder.tv_go_exchange.setText(getString(R.string.already_finished));
				if(m.getAppcolor().equals("1")){
					holder.tv_go_exchange.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.blueline5));
					
				}
				holder.tv_go_exchange.setFocusable(false);
				holder.tv_go_exchange.setOnClickListener(null);
			}else{
				holder.tv_go_exchange.setText(getString(R.string.i_want_exchange));
				if(m.getAppcolor().equals("1")){
					holder.tv_go_exchange.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.blueline5));
					
				}
				holder.tv_go_exchange.setFocusable(true);
				// The row position is stored as the button's view id, so the shared click code can
				// find which bean was tapped.
				holder.tv_go_exchange.setId(position);
				holder.tv_go_exchange.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v){
						Intent intent = new Intent(IntegralExchangeGift.this,IntegralExchangeOperationActivity.class);
						// v.getId() is the position set above. It indexes beans at click time, so
						// it relies on the list not having been reordered since binding.
						intent.putExtra("id", beans.get(v.getId()).getId());
						intent.putExtra("giftscore", beans.get(v.getId()).getScore());
						intent.putExtra("allintegral", allintegral);
						startActivity(intent);
					}
				});
			}
			return convertView;
		}
		
	}
	
	
	/**
	 * One instance per button; it tells them apart by view id. The close button finishes the
	 * activity, and the history button opens ExchangeHistoryActivity.
	 */
	private class mOnclistener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.closebtn:
				finish();
				break;
			case R.id.tv_exchange_history:
				intent = new Intent(IntegralExchangeGift.this, ExchangeHistoryActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	private static class  ViewHolder{//礼品列表
		private TextView  tv_oldprice,tv_gift_name,tv_needintegral,tv_go_exchange;
		private ImageView im_gift;
	}
	
	
}

/*
 * Shows the cart grouped by shop. A worker thread gathers the distinct shop ids in the local
 * "cart" table, asks the server for those shops, and reports back to the handler through msg.arg1.
 * On code 3 the handler renders one row per shop whose local rows add up to a positive quantity,
 * calling cartCount to fill gdshu and gdcost before each row is built. Each row's buttons either
 * open that shop's dishes screen or post code 7, which deletes the shop's cart rows and fetches
 * again. The shopstr and cursor fields are used by both the worker thread and the UI thread.
 */
package com.milera.m6wmr;

import Plugclass.HttpConn;
import Plugclass.ImageLoader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.location.BottomMenu;

import dbclass.DBOpenHelper;

import java.util.ArrayList;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class CartlistActivity extends Activity {
	private Context mcontext;
	private String areaid = "";
	MyApp  m = null;
	public Handler h = null;
	LinearLayout shoplayout = null;
	private String shopstr = "";
	private Cursor cursor = null;
	private SQLiteDatabase db;
    private DBOpenHelper helper;
    private String shopids = "";
    /**
     * Static handle to the most recently created instance, assigned in onCreate and never cleared
     * here.
     */
    public static CartlistActivity CartAc;
    /**
     * Scratch totals that cartCount overwrites and loadcartdata reads right after, so they always
     * describe only the last shop counted.
     */
    private int gdshu = 0;
    private double gdcost = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cartlist);
		Log.e("Activity:", this.getClass().getName().toString());
		initColor();
		m = (MyApp) getApplicationContext();
		 // Registers this screen in the application-wide activity list held by MyApp.
		 ArrayList<Activity> activityList = m.getActivity();		
	     activityList.add(this); // 逐一添加需要的页面对像activity
	     mcontext = this;
	     this.setTranslucentStatus();
	     CartAc = this;
	     helper = new DBOpenHelper(mcontext);  
	     db = helper.getWritableDatabase(); 
	     
	     LinearLayout top = (LinearLayout)findViewById(R.id.top);
	     // initColor already ran above, so an app color of "1" replaces the stored preference
	     // color with the appblue resource.
	     if(m.getAppcolor().equals("1")){
	    	 top.setBackgroundResource(R.color.appblue);
	     }
	     
			// The handler is built on the UI thread, so messages posted from the worker thread run
			// here. Code 1 shows the server's error text, 2 reports an empty result, 3 renders the
			// list, 7 clears one shop, and 5 (a JSON parse failure) does nothing.
			h = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.arg1) {
					case 111:
						Util.alertdialog(mcontext, getString(R.string.location_msg), m.getMapname());
						break;
					case 1:
						Util.alertdialog(mcontext,
								getString(R.string.hint_msg), msg.obj.toString());
						break;
					case 2:
						Util.alertdialog(mcontext,
								getString(R.string.msg_get_result),
								getString(R.string.result_null));
						break;

					case 3:
						loadcartdata();
						break;
					case 7://删除该商家购物车所有的数据
						 // After the rows are deleted, a progress dialog opens; each branch of
						 // getShopSource's worker closes it with Util.dismisDialog.
						 db.delete("cart", "shopid = ?", new String[] { msg.obj.toString() });
						 Util.showDialog(mcontext, getString(R.string.delete_shop_cart), getString(R.string.data_submitting));
					     getShopSource();
						break;
					case 5:
						
						break;
					}

				}
			};
		
			shoplayout = (LinearLayout)findViewById(R.id.mylayout);
			
			this.bindbtn();
			this.getShopSource();
	}
	private void initColor(){
		LinearLayout top = (LinearLayout)findViewById(R.id.top);
		// Color.parseColor throws on text it cannot parse, so a usable "color" value must already
		// be stored before this screen opens.
		SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
		String color= preference.getString("color", "");
		String colorName = preference.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
		
	}
	public  void loadcartdata(){
		// Clearing first keeps a re-render after a delete and refetch from stacking new rows under
		// the old ones.
		shoplayout.removeAllViews();
		ImageLoader imageLoader = new ImageLoader(mcontext);
		if (shopstr.equals("")) {
			
			View tempview = View.inflate(mcontext, R.layout.item_nodata, null);
			shoplayout.addView(tempview);
		} else {
			
			try {
				JSONObject json = new JSONObject(shopstr);
				JSONArray jarray = json.getJSONArray("msg");
				int istart = 0;
				int iend = 0;
				istart = 0;
				iend = jarray.length();
				for (int i = istart; i < iend; i++) {
					Mylog.d("CartlistActivity", "点击购物车店铺排序"+i);
					this.cartCount(Integer.valueOf(jarray.getJSONObject(i).getString("id")));
					// A shop the server returns but whose local rows sum to zero gets no row.
					if(this.gdshu > 0){ 
						View tempview = View.inflate(mcontext,
								R.layout.item_cart, null);
						tempview.setId(Integer.valueOf(jarray.getJSONObject(i).getString("id")));
						TextView shopname = (TextView) tempview.findViewById(R.id.shopname);
						shopname.setText(jarray.getJSONObject(i).getString("shopname"));
						TextView allcost = (TextView) tempview.findViewById(R.id.allcost);
						// gdcost is a double and is appended as is, so a total of 15 shows as the
						// money sign followed by "15.0".
						allcost.setText(m.getMoneysign()+this.gdcost);
						TextView shangpinshu = (TextView) tempview.findViewById(R.id.shangpinshu);
						shangpinshu.setText(getString(R.string.shop_count)+this.gdshu);
						
						ImageView im5 = (ImageView) tempview
								.findViewById(R.id.shoplogo);
					
						String strurl = jarray.getJSONObject(i).getString("shopimg");
						imageLoader.DisplayImage(strurl, im5);
						
						TextView gocart = (TextView)tempview.findViewById(R.id.gocart);
						TextView delcart = (TextView)tempview.findViewById(R.id.delcart);
						// The third argument selects the action: "0" opens the shop and "1"
						// deletes its cart.
						gocart.setOnClickListener(new viewClickListener(jarray.getJSONObject(i).getString("id"),jarray.getJSONObject(i).getString("shopname"),"0",jarray.getJSONObject(i).getString("shoptype")));
						delcart.setOnClickListener(new viewClickListener(jarray.getJSONObject(i).getString("id"),jarray.getJSONObject(i).getString("shopname"),"1",jarray.getJSONObject(i).getString("shoptype")));
						shoplayout.addView(tempview);
						
					  }
					

				}
				// This covers a non-empty server list in which every shop was filtered out by the
				// quantity check.
				if (shoplayout.getChildCount() == 0) {// 购物车里没有商品时显示空页面
					shoplayout.addView(View.inflate(mcontext, R.layout.item_nodata, null));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				
				// Any rows added before the parse failure stay in place, with the placeholder
				// below them.
				View tempview = View.inflate(mcontext, R.layout.item_nodata, null);
				shoplayout.addView(tempview);

			}
		}
	}
	/**
	 * Resets both totals first, then sums price times count per row, the count being pnum (a spec
	 * line's quantity) plus goodscount, as FramentOrder4.searchCart counts. Rows of 2.5 x 2 and 10 x 1
	 * give gdcost 15.0 and gdshu 3. If an exception stops the loop, the partial totals are kept.
	 * The cursor is always closed.
	 */
	public void cartCount(int shopdoid){
		this.gdshu = 0;
		this.gdcost =0;
		// The int shop id is concatenated into the SQL, and the query result goes into the shared
		// cursor field.
		this.cursor = helper.getReadableDatabase().rawQuery("select * from cart where shopid="+shopdoid, null);
    	try {  
            if (cursor != null) {  
                while (cursor.moveToNext()) {  
                	int count=cursor.getInt(cursor.getColumnIndex("pnum"))+cursor.getInt(cursor.getColumnIndex("goodscount"));
                	gdcost+=cursor.getDouble(cursor.getColumnIndex("goodscost"))*count;	
                	gdshu+=count; 
                }  
            }    
        } catch (Exception e) {  
            e.printStackTrace();  
        } finally {  
            if (cursor != null) {  
                cursor.close();  
            }  
        } 
    	
	}
	public void bindbtn(){
		ImageView closebtn = (ImageView)findViewById(R.id.closebtn);
		 closebtn.setOnClickListener(new View.OnClickListener() {
			  
			  @Override
			  public void onClick(View v) {

			    finish();

			  }
			 });
		 BottomMenu bm = (BottomMenu)findViewById(R.id.BottomMenu);
	     bm.SetOn("cart");
	}
	/**
	 * Keeps the shop data captured when the row was rendered; typed picks between opening the shop
	 * and deleting its cart.
	 */
	public class viewClickListener implements View.OnClickListener {
		private String myshopid = "";
		private String myshopname = "";
		private String typed = "";
		private String shoptype = "";
		public viewClickListener(String shopid,String shopnamed,String shoptyped,String shoptypes) { 
			myshopid = shopid;
			myshopname = shopnamed;
			typed = shoptyped;
			shoptype = shoptypes;
		}
		@Override
		public void onClick(View arg0) {
			if(this.typed.equals("0")){//进入商家
				Intent intent = new Intent();
				intent.putExtra("shopid",myshopid);
				intent.putExtra("shopname",myshopname);
				intent.setClass(CartlistActivity.this, ShopDishesActivity.class);
				startActivity(intent);
			}else{//删除该店铺购物车
				// The delete is posted to the handler, so the database delete and the refetch
				// start from the UI thread.
				Message msg = new Message();
				msg.obj = this.myshopid;
				msg.arg1 = 7;
				h.sendMessage(msg);
			}
			
		

		}
	}
	public void Inishop(){
		
	}
	/**
	 * Always returns false at once; the result arrives later as a handler message.
	 */
	public boolean getShopSource(){
	     
		
		new Thread() {
			@Override
			public synchronized void start() {
				super.start();	
			}
			public void run() { 
				super.run();
		       
				//获取店铺id集合
				shopids = "";
				 try {  
					    // "group by shopid" yields one row per shop, so shopids becomes a list
					    // with a trailing comma, for example "3,8,".
					    cursor = helper.getReadableDatabase().rawQuery("select * from cart group by shopid", null);
					    if (cursor != null) {  
			                while (cursor.moveToNext()) {  
			                	shopids+=cursor.getString(cursor.getColumnIndex("shopid"))+",";
			                }  
			            }    
			        } catch (Exception e) {  
			            e.printStackTrace();  
			        } finally {  
			            if (cursor != null) {  
			                cursor.close();  
			            }  
			        } 
				Message msg = new Message();
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=collectshop&lat="+m.getLat()+"&lng="+m.getLng()+"&shopids="+shopids+"&datatype=json";
				Mylog.d("CartlistActivity", "getShopSource() 调用购物车商家数据"+url);
				String response = HttpConn.getStr(url,m);
				// 解析json获取记录
				try {
					JSONObject json = new JSONObject(response);
					// An "error" of "true" sends the server's msg text with code 1. A null "msg"
					// sends code 2. Otherwise the response is stored as is.
					if (json.getString("error").equals("true")) {
						Util.dismisDialog();
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					}else{
						
						if(json.isNull("msg")){
							Util.dismisDialog();
							msg.arg1 = 2;
							h.sendMessage(msg);
						}else{
							Util.dismisDialog();
							// shopstr must be set before code 3 is sent, because the handler
							// parses it in loadcartdata.
							shopstr = response;
							msg.arg1 = 3;
							h.sendMessage(msg);
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					Util.dismisDialog();
					// Code 5 reaches a handler case that does nothing, so the screen keeps its
					// current content.
					msg.arg1 = 5;
					h.sendMessage(msg);
				}
		     }
		 }.start();

				
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 acts only on the first back press, not on auto-repeat. The method
		// returns false for every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}
	public void setTranslucentStatus() {
	 

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			// The translucent-status flag is OR-ed in, so other window flags are kept.
			winParams.flags |= bits;
			win.setAttributes(winParams);

			
			
			
		}

		// Status bar tinting is enabled on every API level, outside the KITKAT check.
		SystemStatusManager tintManager = new SystemStatusManager(this);
		// 激活状态栏设置
		tintManager.setStatusBarTintEnabled(true);
		// 设置颜色

		
		tintManager.setStatusBarTintResource(0);
		
		
		

        
	}
}

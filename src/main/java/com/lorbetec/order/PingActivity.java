/*
 * Shows an order's items for rating and sends the ratings back to the server. onCreate builds the
 * screen and calls loadView, which runs getpinglist on a worker thread; that thread fills
 * orderParticulars from the reply and posts a Message whose arg1 tells Handler h what to do on the
 * UI thread. Code 3 inflates one row per item and stores its RatingBar and EditText at the same
 * index in Ratbar and edit, which pingorder reads in step with orderParticulars to build the
 * submit URL. A "nologin" error swaps the list for a login prompt, and a successful login reloads
 * the list through onActivityResult.
 */
package com.lorbetec.order;

import Plugclass.HttpConn;
import Plugclass.JsonHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import bean.OrderParticular;

import com.milera.m6wmr.LoginActivity;
import com.milera.m6wmr.R;

import java.text.ParseException;
import java.util.ArrayList;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PingActivity  extends Activity {
	
	private Context mcontext = null;
	private ArrayList<OrderParticular> orderParticulars;
	/**
	 * Created in handler case 3 with one slot per item, so Ratbar[i] and edit[i] belong to
	 * orderParticulars.get(i).
	 */
	private RatingBar[] Ratbar;
	private EditText[] edit;

	private LinearLayout pingshowlist;
	private LinearLayout closebtn;
	private TextView tv_sure_recive;
	LinearLayout shoplayout =null;
	View orderdetview;
	View orderstatusview;
	
	View waitLoginView; 
	private RelativeLayout logoinlay;
	private ScrollView scrollView1;
	
	private String orderid ="";
	private String areaid =""; 
	private String pointshu ="";
	private String pointcontent = "";  
	MyApp m = null; 
	/**
	 * Both worker threads post here, so it is assigned in onCreate before loadView starts the
	 * first fetch.
	 */
	public Handler h = null; 
	
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static PingActivity PingAC;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", this.getClass().getName().toString());
		this.setContentView(R.layout.activity_ping);
		m = (MyApp) this.getApplicationContext();
		initColor();
		ArrayList<Activity> activity2s = m.getActivity(); 
		activity2s.add(this);
		mcontext = this;
		PingAC = this;
		Intent i = getIntent();
		orderid = i.getStringExtra("orderid");
		waitLoginView = null;
		orderParticulars = new ArrayList<OrderParticular>();
		
		RelativeLayout top = (RelativeLayout) findViewById(R.id.top);
		if(m.getAppcolor().equals("1"))
		{
			top.setBackgroundResource(R.color.appblue);
		}

		h = new Handler(){
			@Override
			public void handleMessage(Message msg) //此方法在ui线程运行
			{
				super.handleMessage(msg);
				// arg1 codes: 1 shows a server error or the login prompt, 2 only reveals the
				// submit button, 3 builds the rating rows, 5 reports success and closes, and 10
				// and 11 each replace shoplayout's content with a single view.
				switch (msg.arg1) {  
				case 111:   
				{
					Util.alertdialog(mcontext,getString(R.string.location_msg),
							m.getMapname());

				}
				break;
				case 5:  
				{
					String strcon = (String) msg.obj;
					Toast.makeText(mcontext,strcon, Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					// Result code 1 lets the caller tell a submitted rating apart from a back
					// press, which sets RESULT_CANCELED in onKeyDown.
					setResult(1, intent);	
					finish();
				}
				break;
				case 1:
				{  
					// The server signals a missing login with the error text "nologin"; any other
					// error text is shown in a dialog.
					if (msg.obj.toString().equals("nologin")) {
						waitlogin();
					} else {
						Util.alertdialog(mcontext,getString(R.string.hint_msg),
								msg.obj.toString());
					}
				}
				break;
				case 2:
				{   
					tv_sure_recive.setVisibility(View.VISIBLE);
				}
				break;
				case 3:
					{   
						Mylog.d("获取订单数据结果",orderParticulars.size()+"个");
						// Arrays are sized to the loaded list; for example, three items give three
						// rows and Ratbar[0..2], edit[0..2].
						Ratbar = new RatingBar[orderParticulars.size()];
						edit= new EditText[orderParticulars.size()];
						for(int i=0;i<orderParticulars.size();i++)
						{
							View tempview; 
							tempview  =  View.inflate(mcontext,
									R.layout.item_pingcontent, null);
								
							Ratbar[i] = ((RatingBar) tempview.findViewById(R.id.ratingBar1));
							OrderParticular bb = orderParticulars.get(i);
							
							TextView goodsname = (TextView) tempview.findViewById(R.id.goodsname);
							goodsname.setText( bb.getGoodsname());
							
							edit[i] = (EditText) tempview.findViewById(R.id.editText1);
							
							pingshowlist.addView(tempview);
						}
						
						// The submit button appears only after the rows are in place.
						tv_sure_recive.setVisibility(View.VISIBLE);
					}
					break;
				case 10:
				{   
					shoplayout.removeAllViews();
					shoplayout.addView(orderstatusview);
					
				}
				break;
				case 11:
				{   
					shoplayout.removeAllViews();
					shoplayout.addView(orderdetview);
					
				}
				break;
				default:
					break;
				}
				
			
			}
		};
		
		logoinlay= (RelativeLayout) findViewById(R.id.logoinlay);
		 scrollView1= (ScrollView) findViewById(R.id.scrollView1); 
		 LinearLayout closebtn= (LinearLayout) findViewById(R.id.closebtn);
		 //左边返回键监听
		 closebtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		
		pingshowlist =(LinearLayout) findViewById(R.id.pingshowlist);
		tv_sure_recive = (TextView) findViewById(R.id.tv_sure_recive);
		
		tv_sure_recive.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// A quick repeated tap is dropped, so one tap starts only one submit thread.
				if (Util.isFastDoubleClick()) {

				} else {
					pingorder();
				}
			}
		});
		// Hidden until the server reply arrives and case 2 or 3 shows it.
		tv_sure_recive.setVisibility(View.GONE);
		loadView();
		
	}
	private void initColor() {
		RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		TextView tv_sure_recive = (TextView) findViewById(R.id.tv_sure_recive);
		SharedPreferences preference = getSharedPreferences("colors",
				Activity.MODE_PRIVATE);
		String color = preference.getString("color", "");
		String colorname = preference.getString("colorName", "");
		relativeLayout1.setBackgroundColor(Color.parseColor(color));
		// Only "_green" and "_yellow" change the submit button's drawable; any other name keeps
		// the layout's background.
		if (colorname != null) {
			if (colorname.equals("_green")) {
				tv_sure_recive.setBackgroundResource(R.drawable.line5_green);
			} else if (colorname.equals("_yellow")) {
				tv_sure_recive.setBackgroundResource(R.drawable.line5_orange);
			} 
		} else {
			tv_sure_recive.setBackgroundResource(R.drawable.line5);
		}
	}
	public void loadView()
	{
		
			Toast.makeText(mcontext,getString(R.string.get_order_data), Toast.LENGTH_LONG).show();
			// Rows from an earlier load are removed before the new fetch adds its own.
			pingshowlist.removeAllViews();
			getpinglist();
	}
	
	 public void waitlogin()
	    {
		 // The prompt is inflated and added once; later calls only make it visible again and hide
		 // the list.
		 if(waitLoginView==null)
		 { 
			 waitLoginView  =  View.inflate(mcontext,
			 				 			R.layout.item_waitlogin, null);
			 TextView waitlogin = (TextView)  waitLoginView.findViewById(R.id.waitlogin);
			 waitlogin.setOnClickListener(new View.OnClickListener() {
				 
					@Override
					public void onClick(View v) {
						if (Util.isFastDoubleClick()) {

						} else {
						        	Intent intent = new Intent(PingActivity.this, LoginActivity.class);
						 			// Request code 100 is the one onActivityResult checks before
						 			// reloading.
						 			startActivityForResult(intent, 100);
						}
					}
				});
			 logoinlay.addView(waitLoginView);
		 } 
		 logoinlay.setVisibility(View.VISIBLE);
		 scrollView1.setVisibility(View.GONE);
	 }
	 
	 public boolean getpinglist()
	 {
	    	new Thread() {
				public synchronized void start() {
					super.start();
				}

				@Override
				public void run() {
					super.run();

					Message msg = new Message();
					SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
					String uid = preferences.getString("uid", "");
					String pwd = preferences.getString("pass", "");
					String url = m.getWebConfig()+"/index.php?ctrl=app&action=neworderpinglist"+"&orderid="	+ orderid + "&uid="+ uid+"&datatype=json";
					Log.e("PingACtivity", "getShopSource 获取评价列表"+ url);
					
					// orderid and uid travel in the query string, while the password is passed to
					// HttpConn.postStr as the "pwd" field.
					String str = HttpConn.postStr(url, m, "pwd", pwd);

					try {
						JSONObject json = new JSONObject(str);// 把str自符串转成JSONObject对象
						// On a server error the message text goes to code 1 and the thread stops
						// without touching the list.
						if (json.getString("error").equals("true")) {
							msg.obj = json.getString("msg");
							msg.arg1 = 1;
							h.sendMessage(msg);
							return;
						}
						// A null "msg" means nothing to list, so only the submit button is shown.
						if(json.isNull("msg"))
						{
							msg.arg1 = 2;
							h.sendMessage(msg);
						}
						else
						{
							JSONArray jarray = json.getJSONArray("msg");
							
							if (jarray.length() < 1) {
								msg.arg1 = 3;
								msg.obj = getString(R.string.no_wait_ping_data);
								h.sendMessage(msg);
							}	
							else {
								for (int i = 0; i < jarray.length(); i++) {
									String c = jarray.getString(i);
									OrderParticular bb = new OrderParticular();
									try {
										// An entry that fails to parse is skipped, so the list can
										// be shorter than the array.
										JsonHelper.toJavaBean(bb, c);
									  orderParticulars.add(bb);
									} catch (ParseException e) {
										e.printStackTrace(); 
									} 
								}
								msg.arg1 = 3;
								h.sendMessage(msg);
								
							}	
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A reply that is not valid JSON is sent as code 2, which only reveals the
						// submit button.
						msg.obj = getString(R.string.data_get_fail);
						msg.arg1 = 2;
						h.sendMessage(msg);
					}
				}
			}.start();
			
			return false;
	 }
	 
	 public boolean pingorder()
	 {
	    	new Thread() {
				public synchronized void start() {
					super.start();
				}

				@Override
				public void run() {
					super.run();

					Message msg = new Message();
					SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
					String uid = preferences.getString("uid", "");
					String pwd = preferences.getString("pass", "");
					String url = m.getWebConfig()+"/index.php?ctrl=app&action=pingall"+"&orderid="	+ orderid + "&uid="+ uid+"&datatype=json";
					Mylog.d("PingACtivity", "pingorder 提交评价数据"+ url);
					if(orderParticulars!=null)
					{
						for(int i=0;i<orderParticulars.size();i++)
						{
							OrderParticular bb = orderParticulars.get(i);
							RatingBar  checkrate =  Ratbar[i];
							EditText  editText1 = edit[i];
							// Text is trimmed, then percent signs and all spaces are removed
							// before Uri.encode; for example " very % good " becomes "verygood".
							pointcontent = editText1.getText().toString().trim().replaceAll("%","").replace(" ", "");
//							goodsid_id=点评星级&content_id=点评文本；
							url += "&goodsid_"+bb.getId()+"="+checkrate.getRating()
									+"&content_"+bb.getId()+"="+Uri.encode(pointcontent);
								
						}
					}
					RatingBar  shoppointnum = (RatingBar) findViewById(R.id.shoppointnum) ;
					RatingBar  shopsudupointnum = (RatingBar) findViewById(R.id.shopsudupointnum) ;
					// The two shop-wide ratings are appended after all per-item parameters.
					url+= "&shoppointnum="+shoppointnum.getRating()+"&shopsudupointnum="+shopsudupointnum.getRating();
					
					Mylog.d("PingACtivity", "pingorder 提交评价数据"+ url);
					
					String str = HttpConn.postStr(url, m, "pwd", pwd);

					try {
						JSONObject json = new JSONObject(str);// 把str自符串转成JSONObject对象
						// An error reply goes to code 1; otherwise the server's message is shown
						// by code 5, which then closes the screen.
						if (json.getString("error").equals("true")) {
							msg.obj = json.getString("msg");
							msg.arg1 = 1;
							h.sendMessage(msg);
							return;
						}
						String strcontetn= json.getString("msg");
						msg.arg1 = 5;
						msg.obj = strcontetn;
						h.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						msg.arg1 = 2;
						h.sendMessage(msg);
					}
				}
			}.start();
			return false;
	 }


		@Override
		public void onStart() {
			super.onStart();
		}
	 
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			  
			Mylog.d("fdsafdsafdsa","xxxxx");
			Mylog.d("loginback","onActivityResultrequestCode"+requestCode+"\n resultCode="+resultCode);
			// Only a return from the login screen (request 100) with result 1 restores the list
			// and fetches the data again.
			if(requestCode == 100&&resultCode == 1)
			 {
				 	logoinlay.setVisibility(View.GONE);
					  scrollView1.setVisibility(View.VISIBLE); 
					  loadView();
				 
			 }
		  
			 super.onActivityResult(requestCode, resultCode, data);
		}
		@Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the first back press, not auto-repeats, sets the cancelled result and closes
			// the screen.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);	
				finish();
			}
			return false;
	  }
}

/*
 * Checkout screen for one order that lets the user pay through Alipay, WeChat, the account balance
 * or Stripe, then finishes with result code 1 after a payment attempt or 0 when the user cancels.
 * onCreate reads the order extras and hides every payment row. It then starts getpaydata on a
 * worker thread, whose reply reaches the static Handler h and is parsed by initdata to reveal the
 * methods the server supports and to show the amounts. Tapping a row records the choice in
 * choice_pay_name. The confirm button runs gotopay, which dispatches to the chosen channel, and
 * each channel's outcome returns through h, acoutpayback or onActivityResult.
 */
package com.milera.m6wmr;

import Plugclass.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lorbetec.aplipay.AplipayConfig;
import com.lorbetec.aplipay.PayResult;

import java.util.ArrayList;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * 订单支付页面
 * 支持的支付方式有支付宝支付、微信支付、账户余额支付、Stripe支付
 * **/
@SuppressLint("HandlerLeak")
public class PayBalanceAcivity extends Activity {
	private ImageView closebtn,alipay_choose_icon,acount_choose_icon,weixin_choose_icon,stripe_choose_icon;
	private TextView tv_order_money,tv_also_pay_money,tv_sure_pay,tv_acount_cost;
	private LinearLayout alipaylay,weixinpaylay,acoutpaylay,stripepaylay,ll;
	private TextView chongTv,dordertitle;
	/**
	 * Static so the worker threads in getpaydata, aouctpay and the Alipay runnable can post to it;
	 * it is assigned in onCreate before getpaydata starts any thread.
	 */
	public static Handler h;
	/**
	 * Application-wide activity list obtained from MyApp; this screen adds itself in onCreate.
	 */
	private ArrayList<Activity> activities;
	private MyApp myApp;
	private String chong;
	/**
	 * Filled from intent extras and copied unchanged into the query strings of both server
	 * requests.
	 */
	private String order_id,paytype,waitpay_cost,supertype;
	/**
	 * Per-method sections of the server reply, assigned by initdata and read by gotopay, so they
	 * hold data only after initdata has parsed a reply.
	 */
	private JSONObject taodata,weixindata,acountdata,stripe;
	/**
	 * Handler arg1 codes, kept apart from the 1, 2, 3, 88 and 89 codes that h also handles.
	 */
	public static final int  aplipay_flag = 99;
	public static final int  acoutpay_flag = 100;
	private Context context;
	private String colorname;
	/**
	 * Holds "" until a row is tapped, then "alipay", "weixinpay", "acountpay" or "stripepay", the
	 * values gotopay compares against.
	 */
	private String choice_pay_name;
	IWXAPI api;
	String color;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", this.getClass().getName().toString());
		setContentView(R.layout.activity_balance_add);
		myApp=(MyApp) getApplicationContext();
		SharedPreferences preference=getSharedPreferences("colors", MODE_PRIVATE);
		// Theme values that must be read before initView, which colours the header and divider
		// from them.
		color=preference.getString("color", "");
		colorname=preference.getString("colorName", "");
        setTranslucentStatus();
		activities=myApp.getActivity();
		// Registers this screen in the shared list held by MyApp.
		activities.add(this);
		context = this;
		Intent intent = getIntent();
		order_id=intent.getStringExtra("orderid");
		paytype=intent.getStringExtra("paytype");
		waitpay_cost=intent.getStringExtra("waitpay_cost");
		supertype=intent.getStringExtra("supertype");
		initView();
		onClickListener();
		choice_pay_name = "";
		LinearLayout layout = (LinearLayout) findViewById(R.id.top);
		// Main-thread dispatcher keyed on msg.arg1; every background result arrives here so that
		// UI work runs on the UI thread.
		h=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.arg1){
				case 1: 
					// The server's "nologin" message is replaced by the localized not-logged-in
					// text; any other message is shown as received.
					if (msg.obj.toString().equals("nologin")) {
						Util.alertdialog(context, getString(R.string.hint_msg),
								getString(R.string.no_login));
					} else {
						Util.alertdialog(context, getString(R.string.hint_msg),
								msg.obj.toString());
					}
					break;
				// Reply without a msg field or unparseable; any obj is ignored and a generic
				// empty-result dialog is shown.
				case 2: 
					Util.alertdialog(context, getString(R.string.msg_get_result),getString(R.string.result_null));
					break;
				// Success: obj is the payment-data JSON taken from the reply's msg field.
				case 3:	
					Mylog.d("PayBalanceACtivity", "重新加载数据");
					initdata(msg.obj.toString());
					break;
				// Closes the screen with result 1 and no dialog.
				case 88:
					
					Intent intent=new Intent();
			        setResult(1,intent);
			        finish();
					break;
					
				// Shows the WeChat failure dialog; the screen finishes only when the user presses
				// OK.
				case 89:
					AlertDialog.Builder builder = new AlertDialog.Builder(context);  
					builder.setTitle(getString(R.string.app_tip));
					builder.setMessage(getString(R.string.weiixn_pay_fail));

					builder.setPositiveButton(getString(R.string.app_ok),  new DialogInterface.OnClickListener() {  
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {  

							finish();
						}  
					});   
					builder.show(); 
					break;
				// Result string returned by PayTask.pay on the Alipay worker thread.
				case aplipay_flag:


					PayResult payResult = new PayResult((String) msg.obj);
					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					String resultStatus = payResult.getResultStatus();

					// 判断resultStatus 为“9000”则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(PayBalanceAcivity.this, getString(R.string.pay_success),Toast.LENGTH_SHORT).show();
						Intent intent2=new Intent();
						setResult(1,intent2);
						finish();
					} else {
						// "8000"表示支付结果待确认
						if (TextUtils.equals(resultStatus, "8000")) {
							// Pending status sets no result and keeps the screen open.
							Toast.makeText(PayBalanceAcivity.this, getString(R.string.pay_result_confirm),Toast.LENGTH_SHORT).show();

						} else {
							// 其他值判断为支付失败

							Toast.makeText(PayBalanceAcivity.this, getString(R.string.pay_fail),Toast.LENGTH_SHORT).show();
							// Failure finishes with the same result code 1 as success, so the
							// caller cannot tell them apart by the code alone.
							Intent intent2=new Intent();
							setResult(1,intent2);
							finish();
						}
					}

					break;
				// Raw server reply from aouctpay, handled by acoutpayback.
				case  acoutpay_flag:
					acoutpayback(msg.obj.toString());
					break;

				default:break;

				}
			}
		
		};
		// Runs last, after h exists, so the worker thread always has a handler to post its reply
		// to.
		getpaydata();
		
	
			
	}


	// 初始化参数
	private void initView() {
		closebtn = (ImageView) findViewById(R.id.closebtn);
		alipay_choose_icon = (ImageView) findViewById(R.id.alipay_choose_icon);
		acount_choose_icon = (ImageView) findViewById(R.id.acount_choose_icon);
		weixin_choose_icon = (ImageView) findViewById(R.id.weixin_choose_icon);
		stripe_choose_icon=(ImageView) findViewById(R.id.stripe_choose_icon);
		chongTv = (TextView)findViewById(R.id.chong);
		alipaylay = (LinearLayout) findViewById(R.id.alipaylay);
		weixinpaylay = (LinearLayout) findViewById(R.id.weixinpaylay);
		acoutpaylay = (LinearLayout) findViewById(R.id.acoutpaylay);
		stripepaylay=(LinearLayout) findViewById(R.id.stripepaylay);
		ll = (LinearLayout)findViewById(R.id.ll);
		
		alipaylay.setOnClickListener(new selectOnclistener());
		weixinpaylay.setOnClickListener(new selectOnclistener());
		acoutpaylay.setOnClickListener(new selectOnclistener());
		stripepaylay.setOnClickListener(new selectOnclistener());
		tv_order_money = (TextView) findViewById(R.id.tv_order_money);
		tv_also_pay_money = (TextView) findViewById(R.id.tv_also_pay_money);
		tv_sure_pay = (TextView) findViewById(R.id.tv_sure_pay);
		tv_acount_cost = (TextView) findViewById(R.id.aouct_cost);
		
		tv_sure_pay.setOnClickListener(new mOnclistener());  
		
		
		
        // Every method starts hidden; initdata shows only those the server marks with support "1".
        alipaylay.setVisibility(View.GONE);
        weixinpaylay.setVisibility(View.GONE);
        acoutpaylay.setVisibility(View.GONE);
        stripepaylay.setVisibility(View.GONE);
       
	    
		LinearLayout tv_top=(LinearLayout) findViewById(R.id.top);	
		// Color.parseColor throws IllegalArgumentException on an unparseable string, so the
		// "colors" preference must hold a valid colour before this screen opens.
		tv_top.setBackgroundColor(Color.parseColor(color));

		tv_also_pay_money.setTextColor(Color.parseColor(color));
		// "_green" and "_yellow" swap the divider to a tinted drawable; other names leave the
		// layout's default.
		if (colorname != null) {
			if (colorname.equals("_green")) {
				ll.setBackgroundResource(R.drawable.line5_green);
				
			}else if (colorname.equals("_yellow")) {
				ll.setBackgroundResource(R.drawable.line5_orange);
				
			}
		}else{
			ll.setBackgroundResource(R.drawable.line5);
			
		}

	}
		
	

//处理服务端获取到的值
	public void initdata(String results) {
		Log.i("返回数据", results);
		try {
			// getJSONObject throws if any of the four sections is missing. The catch below then
			// skips every later step, so if "weixin" is absent only the Alipay row can appear and
			// the amounts and title stay unset.
			JSONObject json = new JSONObject(results.toString());
		
			taodata = json.getJSONObject("alipay");
			weixindata = json.getJSONObject("weixin");
			acountdata=json.getJSONObject("plate");
			stripe=json.getJSONObject("stripe");
			// support is compared as the string "1", so a numeric 1 in the JSON would not match.
			if(taodata.getString("support").equals("1")){
				alipaylay.setVisibility(View.VISIBLE);
			}
			// The balance row shows the plate section's acountcost prefixed with the app's money
			// sign.
			if(acountdata.getString("support").equals("1")){
				Float istab=Float.valueOf(json.getString("allcost"));
				Float istab1=Float.valueOf(acountdata.getString("acountcost"));
				
				acoutpaylay.setVisibility(View.VISIBLE);	
				tv_acount_cost.setText(getString(R.string.account_balanc)+ myApp.getMoneysign()+acountdata.getString("acountcost"));
			}
			
			if(weixindata.getString("support").equals("1")){
				weixinpaylay.setVisibility(View.VISIBLE);
			}
			if ("1".equals(stripe.getString("support"))) {
				stripepaylay.setVisibility(View.VISIBLE);
			}
			
			// Both the order total and the amount due display allcost with the same money-sign
			// prefix.
			tv_order_money.setText(myApp.getMoneysign()+json.getString("allcost"));
			tv_also_pay_money.setText(myApp.getMoneysign()+json.getString("allcost"));
			// Bound here rather than in initView; the Stripe branch of gotopay reads this title.
			dordertitle = (TextView)findViewById(R.id.dordertitle);
			dordertitle.setText(json.getString("titlename"));
			
			Log.d("返回数据", results);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
   
	// 控件的点击事件监听类
	private class mOnclistener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Shared by the close button and the confirm button.
			switch (v.getId()) {
			case R.id.closebtn:

				
				Intent intent=new Intent();
		        // Result 0 marks a cancel, unlike the 1 used after payment attempts.
		        setResult(0,intent);
		        finish();
				break;
			case R.id.tv_sure_pay:
				gotopay();
				break;
		
			}

		}
	}
	//选择的点击事件函数
	private class selectOnclistener implements View.OnClickListener {
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			
			// The selected icon depends on colorname, while unselected rows always get
			// new_default; bluegou overrides the selected icon when getAppcolor() is "1".
			Resources  resources =PayBalanceAcivity.this.context.getResources();
			Drawable btnDrawables2=resources.getDrawable(R.drawable.new_default_choice);
			if (colorname != null) {
				if (colorname.equals("_green")) {
					btnDrawables2=resources.getDrawable(R.drawable.new_default_choice_green);

				}else if (colorname.equals("_yellow")) {
					btnDrawables2=resources.getDrawable(R.drawable.new_default_choice_yellow);

				}
			}else {
				btnDrawables2=resources.getDrawable(R.drawable.new_default_choice);
			}

			Drawable btnDrawables=resources.getDrawable(R.drawable.new_default);
			Drawable btnDrawable3=resources.getDrawable(R.drawable.bluegou);
			// Each case marks the tapped row selected, resets the other three, re-enables confirm
			// and records the method name for gotopay.
			switch (v.getId()) {
			case R.id.alipaylay:
				tv_sure_pay.setClickable(true);
				alipay_choose_icon.setImageDrawable(btnDrawables2);
				acount_choose_icon.setImageDrawable(btnDrawables);
				weixin_choose_icon.setImageDrawable(btnDrawables);
				stripe_choose_icon.setImageDrawable(btnDrawables);
				choice_pay_name = "alipay";
				
				break;
			case R.id.weixinpaylay:
				tv_sure_pay.setClickable(true);
				weixin_choose_icon.setImageDrawable(btnDrawables2);
				acount_choose_icon.setImageDrawable(btnDrawables);
				alipay_choose_icon.setImageDrawable(btnDrawables);
				stripe_choose_icon.setImageDrawable(btnDrawables);
				choice_pay_name = "weixinpay";
				if(myApp.getAppcolor().equals("1"))
				{
	    			weixin_choose_icon.setImageDrawable(btnDrawable3);
	    		}
				break;
			case R.id.stripepaylay:
				tv_sure_pay.setClickable(true);
				acount_choose_icon.setImageDrawable(btnDrawables);
				alipay_choose_icon.setImageDrawable(btnDrawables);
				weixin_choose_icon.setImageDrawable(btnDrawables);
				stripe_choose_icon.setImageDrawable(btnDrawables2);
				choice_pay_name = "stripepay";
				if(myApp.getAppcolor().equals("1"))
				{
	    			stripe_choose_icon.setImageDrawable(btnDrawable3);
	    		}
				break;
				
			case R.id.acoutpaylay:
				tv_sure_pay.setClickable(true);
				acount_choose_icon.setImageDrawable(btnDrawables2);
				alipay_choose_icon.setImageDrawable(btnDrawables);
				weixin_choose_icon.setImageDrawable(btnDrawables);
				stripe_choose_icon.setImageDrawable(btnDrawables);
				choice_pay_name = "acountpay";
				if(myApp.getAppcolor().equals("1"))
				{
					acount_choose_icon.setImageDrawable(btnDrawable3);
				}
				break;	
			}
			
		}
		
	}
	//确认支付
	//功能：判断选择方式，调用相应的支付接口
	private void gotopay() {
		// Disabled at once to block double submission; only the empty-choice case, a WeChat JSON
		// error and acoutpayback turn it back on.
		tv_sure_pay.setClickable(false);
		if (choice_pay_name.equals("")) {//判断是否选择支付方式
			Util.alertdialog(context, getString(R.string.msg_get_result),getString(R.string.please_select_pay));
			tv_sure_pay.setClickable(true);
		} else if(choice_pay_name.equals("alipay")){//支付宝支付
			String tempstr = "";
			try {
				// Merchant keys and the notify URL all come from the server's alipay section, not
				// from the app.
				AplipayConfig test = new AplipayConfig();
				String PARTNER = taodata.getString("PARTNER").toString();
				String SELLER = taodata.getString("SELLER").toString();
				String RSA_PRIVATE = taodata.getString("RSA_PRIVATE").toString();
				String RSA_PUBLIC = taodata.getString("RSA_PUBLIC").toString();
				String Notify_Url = taodata.getString("Notify_Url").toString();
				test.setPARTNER(PARTNER, SELLER, RSA_PRIVATE, RSA_PUBLIC,
						Notify_Url);
				Mylog.d("支付数据",
						taodata.getString("wmrid").toString() + "-----"
								+ taodata.getString("paytype").toString()
								+ "-------"
								+ taodata.getString("allcost").toString()
								+ "");
				// Builds the order string from the alipay section's wmrid, paytype and allcost.
				tempstr = test.OrderStr(taodata.getString("wmrid").toString(),
						taodata.getString("paytype").toString(),taodata.getString("allcost").toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			final String payInfo = tempstr;

			// PayTask.pay blocks until the Alipay flow finishes, so it runs on its own thread and
			// posts the result to h with aplipay_flag.
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(PayBalanceAcivity.this);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(payInfo, true);
					Message msg = new Message();
					msg.arg1 = aplipay_flag;
					msg.obj = result;
					h.sendMessage(msg);


				}
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}  else if(choice_pay_name.equals("weixinpay")){//微信支付

			try {
				// Every PayReq field is copied verbatim from the server's weixin section; any
				// missing key lands in the catch below before a request is sent.
				PayReq req = new PayReq();
				req.appId = weixindata.getString("appid");
				req.partnerId = weixindata.getString("partnerid");
				req.prepayId = weixindata.getString("prepayid");
				req.nonceStr = weixindata.getString("noncestr");
				req.timeStamp = weixindata.getString("timestamp");
				req.packageValue = weixindata.getString("package");
				req.sign = weixindata.getString("sign");
				Toast.makeText(PayBalanceAcivity.this, getString(R.string.payment_being_made), Toast.LENGTH_SHORT).show();
				// 支付前先将应用注册到微信
				api = WXAPIFactory.createWXAPI(this, req.appId);
				api.registerApp(req.appId);
				// The button stays disabled after sending; no result for this channel is handled
				// in this method.
				api.sendReq(req);

			} catch (JSONException e) {
				tv_sure_pay.setClickable(true);
			}

		} else if(choice_pay_name.equals("acountpay")){//账户余额支付
			// Runs the balance request on a worker thread; the result reaches acoutpayback through
			// h.
			aouctpay();
		}else if (choice_pay_name.equals("stripepay")) {//Stripe支付
			Intent intent = new Intent(context,StripePayActivity.class);
			intent.putExtra("orderid",order_id);
			intent.putExtra("paytype", paytype);
			// Sends the displayed total text, which carries the money-sign prefix added in
			// initdata.
			intent.putExtra("waitpay_cost",tv_order_money.getText().toString().trim());
			intent.putExtra("desc", dordertitle.getText().toString().trim());
			// Request code 10008 is matched in onActivityResult.
			startActivityForResult(intent, 10008);
			
		}else {
			Util.alertdialog(context, getString(R.string.msg_get_result),getString(R.string.undefined_mode_paymen));
		}
	}
	//getpaydata获取支付数据
	public boolean getpaydata(){
		   // Network work off the UI thread. Reads uid and the stored password from the "userInfo"
		   // preferences and posts the password as the "pwd" form field rather than in the URL.
		   new Thread(){
				@Override
				public synchronized void start() {
					super.start();
				}
				@Override
				public void run() {
				super.run();
	        Message msg=new Message();
			SharedPreferences preferences = getSharedPreferences("userInfo",
	                MODE_PRIVATE);
			String uid;
			String pwd;
			uid = preferences.getString("uid", "");
			pwd  = preferences.getString("pass", "");
			String url = myApp.getWebConfig()    + "/index.php?ctrl=app&action=apppaydata&orderid="
						+order_id+"&type="+paytype+"&cost="
                        +waitpay_cost
						+"&uid="+ uid
						+ "&super_type="+supertype+"&datatype=json";
            // 日志中隐藏密码
            Mylog.d("PingACtivity", "getShopSource 获取评价列表" + url);
				  String str = HttpConn.postStr(url,myApp, "pwd", pwd);
					Mylog.d("PayBalanceACtivity", str);
					try {
						JSONObject json= new JSONObject(str.toString());
						// Outcomes: error "true" sends code 1 with the server message, a missing
						// msg sends code 2, and otherwise the msg payload is sent as text with
						// code 3.
						if(json.getString("error").equals("true")){
							
							msg.obj=json.getString("msg");
							msg.arg1=1;
							h.sendMessage(msg);
						}else 
							if(json.isNull("msg")) {
								msg.arg1=2;
								h.sendMessage(msg);
								
							}else{
								msg.obj = json.getString("msg"); 
								msg.arg1=3;
								h.sendMessage(msg);
							
							
						}
					} catch (JSONException e) {
						// A reply that is not JSON, or lacks the error key, is reported as code 2.
						e.printStackTrace();
						msg.obj=getString(R.string.data_get_fail);
						msg.arg1=2;
						h.sendMessage(msg);
						
					}
				
				}
			}.start();
			
			// Always returns false; the real outcome arrives asynchronously through h.
			return false;	
		
	  }
	/**
	 * Posts the balance-payment request on a worker thread and hands the raw reply to h unparsed,
	 * so all parsing happens in acoutpayback on the UI thread.
	 */
	public boolean aouctpay(){
		   new Thread(){
				@Override
				public synchronized void start() {
					super.start();
				}
				@Override
				public void run() {
				super.run();
	        Message msg=new Message();
			SharedPreferences preferences = getSharedPreferences("userInfo",
	                MODE_PRIVATE);
			String uid;
			String pwd;
			uid = preferences.getString("uid", "");
			pwd  = preferences.getString("pass", "");
			String url = myApp.getWebConfig()    + "/index.php?ctrl=app&action=appacoutpay&orderid="
						+order_id+"&type="+paytype+"&cost="
                        +waitpay_cost
						+"&uid="+ uid
						+ "&super_type="+supertype+"&datatype=json";
            // 日志中隐藏密码
            Mylog.d("PayBalanceActivity", "acoutpay" + url);

				  	String str = HttpConn.postStr(url,myApp, "pwd", pwd);
					msg.obj = str;
					msg.arg1 = acoutpay_flag;
					h.sendMessage(msg);	
					
				
				}
			}.start();
			
			return false;	
		
	  }
	
	//处理账户余额支付的服务端返回结果
	public void acoutpayback(String result){
		// Success needs error not "true" and a non-null msg; only then does the screen finish with
		// result 1. Every other case, including unparseable JSON, shows a toast and stays open.
		Mylog.d("PayBalanceACtivity", result);
		// Re-enabled first so the user can retry after any failure shown below.
		tv_sure_pay.setClickable(true);
		JSONObject json;
		try {
			json = new JSONObject(result);
			if (json.getString("error").equals("true")) {
				if(json.isNull("msg")){
					Toast.makeText(this, getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
					
				}else{
					Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					
				}
			} else {
				if(json.isNull("msg")){
					Toast.makeText(this, getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
					
				}
				else{
					Toast.makeText(this, getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
					
					Intent intent=new Intent();
			        setResult(1,intent);
			        finish();
				}
			}

		} catch (JSONException e) {
			Toast.makeText(this, getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
			
		}
	}
	
	private void onClickListener() {
		
		closebtn.setOnClickListener(new mOnclistener());

	}
	// 监听手机按键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled (repeat count 0), so holding the key does not call
		// finish repeatedly.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent=new Intent();
            setResult(0,intent);
            finish();
		}
		// Returns false for every key, so the event is reported as not consumed.
		return false;}

	
	public void setTranslucentStatus() {
	        // FLAG_TRANSLUCENT_STATUS exists only from KitKat on, so older versions skip the
	        // window flag but still set up the tint manager below.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	            Window win = getWindow();
	            WindowManager.LayoutParams winParams = win.getAttributes();
	            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	            winParams.flags |= bits;
	            win.setAttributes(winParams);
	        }
	        // 创建状态栏的管理实例
	        SystemStatusManager tintManager = new SystemStatusManager(this);
	        // 激活状态栏设置
	        tintManager.setStatusBarTintEnabled(true);
	        // 设置状态栏的颜色
	        tintManager.setStatusBarTintResource(0);

	    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from the Stripe screen, whatever its resultCode, closes this screen with
		// result 1.
		if (requestCode == 10008) {
			Log.e("0-0-0-0-0-0-", "0-0-0-0-0-");
			Intent intent=new Intent();
			setResult(1,intent);
			finish();
		}
	}
	
}

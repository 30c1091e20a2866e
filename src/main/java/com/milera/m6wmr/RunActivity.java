/*
 * Shows the errand-service entry screen, where three image buttons open the send, buy and
 * order-list screens, while a worker thread fetches the site's service phone number and hands the
 * outcome back through a Handler. onCreate must build h before it calls getorderlist, because the
 * thread posts to h. The thread stores the number in phone before it sends message 3, and the
 * handler then reads phone and writes it into tv. Colors come from the "colors" preferences, and
 * an app color of "1" afterwards overrides the top bar.
 */
package com.milera.m6wmr;

import Plugclass.HttpConn;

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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class RunActivity extends Activity implements View.OnClickListener
{
    	
	private ImageView iv_send;
	private ImageView iv_buy;
	private ImageView iv_run;
	private Context mcontext;
	private TextView tv;
	String phone;
	public Handler h = null;
    private MyApp myApp = null;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         Log.e("Activity:", this.getClass().getName().toString());          
        setContentView(R.layout.pay);
        // init runs before mcontext and myApp are assigned, so it may touch only views and
        // preferences.
        init();
        mcontext = this;
        myApp = (MyApp) getApplicationContext();
        setTranslucentStatus();
        ImageView closebtn = (ImageView)findViewById(R.id.closebtn);
        closebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               finish();
            }
        });
        
        LinearLayout top = (LinearLayout)findViewById(R.id.top);
        
        // This runs after init, so an app color of "1" replaces the preference color that init
        // already put on the top bar.
        if(myApp.getAppcolor().equals("1"))
        {
			top.setBackgroundResource(R.color.appblue);
        }
       //消息封装
       h =new Handler(){
    	   public void handleMessage(Message msg)
    	   {
		        	super.handleMessage(msg);
		        	// h is created on the UI thread, so this runs there and may touch views; arg1
		        	// picks the outcome: 1 shows the server's message, 2 reports an empty result,
		        	// and 3 shows the stored phone.
		        	switch(msg.arg1)
		        	{
		        		    case 1:
				        		Util.alertdialog(mcontext, "提示信息", msg.obj.toString());
			        		   break;
		        		    case 2:
				        		   Util.alertdialog(mcontext, "信息获取结果", "返回结果为空");
				        		   break; 
		        		    case 3:
		        		    	tv.setText("服务电话："+phone);
		        		    	break;
		        	  }
    	   }
       };
       // This must follow the assignment of h, since the worker thread posts its result to h.
       getorderlist();
    
	}

	private void init() {
		tv=(TextView) findViewById(R.id.phone);
		iv_send=(ImageView) findViewById(R.id.song);
		iv_buy=(ImageView) findViewById(R.id.mai);
		iv_run=(ImageView) findViewById(R.id.pao);
		iv_send.setOnClickListener(this);
		iv_buy.setOnClickListener(this);
		iv_run.setOnClickListener(this);
		
		LinearLayout ll_top=(LinearLayout) findViewById(R.id.ll_top);
		LinearLayout top=(LinearLayout) findViewById(R.id.top);
		SharedPreferences  preference =getSharedPreferences("colors", MODE_PRIVATE);
		// Both bars get this same string, and Color.parseColor accepts forms such as "#RRGGBB", so
		// the stored value must be in such a form.
		String color=preference.getString("color", "");
		String colorname=preference.getString("colorName", "");
		ll_top.setBackgroundColor(Color.parseColor(color));
		top.setBackgroundColor(Color.parseColor(color));
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.song://send
			Intent sendAty = new Intent(this, SendActivity.class);
		    startActivity(sendAty);
			break;
		case R.id.mai://buy
			Intent buyAty = new Intent(this, BuyActivity.class);
		    startActivity(buyAty);
			break;
		case R.id.pao://run
			Intent intent = new Intent(this, RunlistActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}
	//获取服务电话
	public boolean getorderlist()
	{
		// The network call runs off the UI thread, so the method returns false at once and the
		// real outcome arrives later as a message on h.
		new Thread()
		{
				@Override
				    public void run()
					{
						super.run();
						Message msg=new Message();
						String url=myApp.getWebConfig()+"/index.php?ctrl=app&action=getSiteTel&datatype=json";
						String str =HttpConn.getStr(url,myApp);
				        Log.d("OrderlistACtivity", "getShopSource 获取订单列表"+str);   
				        try {
				        	JSONObject json0=new JSONObject(str);
				        	// An error of "true" forwards the msg text as arg1 1; otherwise a null
				        	// msg gives arg1 2, and a present msg is taken as the phone number
				        	// with arg1 3.
				        	if(json0.getString("error").equals("true"))//发生异常
				            {
								
								msg.obj=json0.getString("msg");//错误提醒信息
								msg.arg1=1;
				            	h.sendMessage(msg);
				            }
				        	else
				        	{
								
				        		if(json0.isNull("msg"))//判断字段是否为空
				        		{
									msg.arg1=2;
					            	h.sendMessage(msg);
				        		}
				        		else
				        		{
				        			// This is written on the worker thread before the message is
				        			// sent, so the handler sees the value when it handles arg1 3.
				        			phone=json0.getString("msg");//保存服务电话
				        			msg.arg1=3;
						        	
				        			h.sendMessage(msg);
				        			
				        		}
				        		
				        	}
						} catch (JSONException e) {
							e.printStackTrace();
							// arg1 5 matches no case in the handler, so a reply that is not a JSON
							// object, or that has no "error" field, is only logged.
							msg.arg1=5;
			            	h.sendMessage(msg);
						}
				       
					}
				
				@Override
				    public synchronized void start() {
								 super.start();
							}
			}.start();
		return false;
	}
	 public void setTranslucentStatus() {
	        // FLAG_TRANSLUCENT_STATUS exists only from KitKat on, and OR-ing it into the current
	        // flags keeps the window's other flags as they were.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	            Window win = getWindow();
	            WindowManager.LayoutParams winParams = win.getAttributes();
	            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	            winParams.flags |= bits;
	            win.setAttributes(winParams);
	        }
	        SystemStatusManager tintManager = new SystemStatusManager(this);
	        tintManager.setStatusBarTintEnabled(true);
	        tintManager.setStatusBarTintResource(0);//通知栏所需颜色
	    }
	 
}

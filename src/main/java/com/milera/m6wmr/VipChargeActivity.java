/*
 * Shows a VIP membership recharge screen. On creation it finds the views, tints the header areas
 * with a saved theme color, then fetches the user's member info and recharge plans on a background
 * thread. That thread stores the member fields on the activity and posts a Message to handler h,
 * whose arg1 picks the outcome: 1 for a server error or login redirect, 2 for unparsable JSON, 4
 * for success. The success branch fills the header, loads both images and builds the plan grid,
 * preselecting the first plan. Tapping a plan updates cost and type, and the pay button forwards
 * them to the payment screen.
 */
package com.milera.m6wmr;

import Plugclass.HttpConn;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.BalanceParticularBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import data.VipChargeAdapter;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import myview.MLImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * vip充值
 */
@SuppressLint("SetJavaScriptEnabled")
public class VipChargeActivity extends Activity {
    private String areaid = "";
    /**
     * 全局变量
     */
    MyApp app = null;
    /**
     * Created in onCreate before getHttpData starts the worker thread, which sends its result
     * here, so it must exist before any fetch begins.
     */
    public Handler h = null;
    /**
     * 会员充值套餐
     */
    private List<BalanceParticularBean> lists = new ArrayList<BalanceParticularBean>();

    private ImageLoader imageLoader;
    private Context mcontext;
    /**
     * 主题颜色
     */
    private String color;
    private String colorname;
    /**
     * 上接数据的变量
     */
    private String username = "";
    private String logo = "";//用户头像
    private String dateremind = "";//到期提醒
    private String super_lunb = "";//VIP轮播

    /**
     * Filled by getScreenDen in onCreate; its widthPixels is passed to each new VipChargeAdapter.
     */
    private DisplayMetrics dm;// 获取屏幕分辨率
    /**
     * Cost and type of the selected plan, kept as strings; both stay empty until the first
     * successful load, and the pay button forwards whatever they hold.
     */
    private String cost = "";
    private String type = "";
    private MLImageView usericon;
    private TextView tvusername;
    private TextView tvatleasttime;//有效期
    private ImageView imgimg;//轮播图片
    private GridView gridView;//数据
    private VipChargeAdapter adapter;
    private LinearLayout lldata;
    /**
     * 底部布局
     */
    private TextView tvtotalcost;
    private TextView tvdesc;
    private TextView tvgotopay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_charge);
        app= (MyApp) getApplicationContext();
        this.setTranslucentStatus();
        ArrayList<Activity> activityList = app.getActivity();
        activityList.add(this);
        mcontext=this;
        imageLoader=app.getInstance();
        // Must run before the handler's success branch reads dm, and initView must run before
        // initLister because the listeners attach to the views it finds.
        getScreenDen();//获取屏幕分辨率
        initView();
        bindbtn();
        initLister();
        LinearLayout top = (LinearLayout) findViewById(R.id.top);
        LinearLayout llvipinfo= (LinearLayout)findViewById(R.id.ll_vip_info);
        // Color.parseColor throws IllegalArgumentException on the empty default, so a theme color
        // must already be stored under "colors" before this screen opens.
        SharedPreferences preference = this.getSharedPreferences("colors", MODE_PRIVATE);
        color = preference.getString("color", "");
        colorname = preference.getString("colorName", "");
        llvipinfo.setBackgroundColor(Color.parseColor(color));//随主题颜色变化
        top.setBackgroundColor(Color.parseColor(color));//随主题颜色变化

        // Created on the main thread, so handleMessage runs there and the view updates below
        // happen on the UI thread even though the messages come from the worker thread.
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 1:
                        //未登录时跳转登录
                        if ("nologin".equals(msg.obj.toString())){
                            Intent intent = new Intent(mcontext, LoginActivity.class);
                            startActivity(intent);
                        }else {
                            Util.alertdialog(mcontext,getString(R.string.hint_msg), msg.obj.toString());
                        }
                        break;
                    case 2:
                        Util.alertdialog(mcontext,getString(R.string.hint_msg), getString(R.string.data_format_erroe));
                        break;
                    case 4:
                        //显示会员数据
                        lldata.setVisibility(View.VISIBLE);
                        tvusername.setText(username);
                        tvatleasttime.setText(dateremind);
                        if (super_lunb.contains("http://")||super_lunb.contains("https://")){
                            imageLoader.displayImage(super_lunb, imgimg, MyApp.getDefaultOptions());
                        }else{
                            imageLoader.displayImage(app.getWebConfig()+super_lunb, imgimg, MyApp.getDefaultOptions());
                        }
                        if (logo.contains("http://")||logo.contains("https://")){
                            imageLoader.displayImage(logo, usericon, MyApp.getDefaultOptions());
                        }else{
                            imageLoader.displayImage(app.getWebConfig()+logo, usericon, MyApp.getDefaultOptions());
                        }
                        // Clearing and refilling keeps the same list instance the click listener
                        // reads; a fresh adapter is built on every successful load, including
                        // reloads from onRestart.
                        lists.clear();
                        lists.addAll((List<BalanceParticularBean>) msg.obj);
                        adapter=new VipChargeAdapter(mcontext,lists,color,colorname,app,dm.widthPixels);
                        gridView.setAdapter(adapter);
                        // Preselects the first plan so the pay button has values; with an empty
                        // plan list, cost, type and the bottom texts keep their earlier values.
                        if (lists.size()>0){
                            cost=lists.get(0).getCost();
                            type=lists.get(0).getType();
                            tvtotalcost.setText(app.getMoneysign()+lists.get(0).getCost());
                            tvdesc.setText("你已选择VIP会员， "+lists.get(0).getName()+"套餐");
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // Called last so h is assigned before the worker thread can send to it.
        getHttpData();
    }

    private void initLister() {
        tvgotopay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps so only one payment screen opens.
                if (!Util.isFastDoubleClick()) {
                    Intent intent = new Intent();
                    // No order id is passed; paytype "supermem" with supertype marks this as a VIP
                    // plan purchase, and waitpay_cost carries the amount.
                    intent.putExtra("orderid","");
                    intent.putExtra("paytype","supermem");
                    intent.putExtra("waitpay_cost",cost);
                    intent.putExtra("supertype",type);
                    intent.setClass(VipChargeActivity.this, PayBalanceAcivity.class);
                    startActivity(intent);
                }

            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position maps straight into lists because the adapter was built from that same
                // list.
                cost=lists.get(position).getCost();
                type=lists.get(position).getType();
                // Tells the adapter which cell to show as selected.
                adapter.setCurrent(position);
                tvtotalcost.setText(app.getMoneysign()+cost);

                tvdesc.setText("你已选择VIP会员， "+lists.get(position).getName()+"套餐");


            }
        });
    }
    /**
     * 获取会员充值数据
     */
    private void getHttpData() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The uid goes into the query string while the stored password is sent separately
                // as the POST field "pwd".
                SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                String account = preferences.getString("uid","");
                String pwd = preferences.getString("pass", "");
                Message msg = new Message();
                String url = app.getWebConfig()
                        + "/index.php?ctrl=app&action=super_recharge&uid="
                        + account
                        + "&datatype=json";
                // 日志中不输出密码
                Log.e("会员充值-------------",app.getWebConfig()
                        + "/index.php?ctrl=app&action=super_recharge&uid="
                        + account
                        + "&datatype=json");
                // A response that is not JSON makes the constructor below throw JSONException,
                // which ends in the arg1 == 2 dialog.
                String str = HttpConn.postStr(url, app, "pwd", pwd);
                Log.e("会员充值---str------",str);
                try {
                    JSONObject json = new JSONObject(str);
                    // The error flag is compared as the string "true"; any other value is treated
                    // as success.
                    if(json.getString("error").equals("true")){
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    }
                    else {
                        // On success "msg" must be an object holding member, dateremind,
                        // super_lunb and the recharge array; any missing key throws and leads to
                        // arg1 == 2.
                        json = json.getJSONObject("msg");
                        JSONObject member = json.getJSONObject("member");
                        // These fields are written on the worker thread before sendMessage, and
                        // the handler reads them only after receiving the message.
                        username = member.getString("username");
                        logo= member.getString("logo");
                        dateremind=json.getString("dateremind");
                        super_lunb = json.getString("super_lunb");
                        JSONArray recharge= json.getJSONArray("recharge");
                        List<BalanceParticularBean> plans = new ArrayList<BalanceParticularBean>();
                        // Each recharge entry must carry all five keys; one missing key aborts the
                        // whole list.
                        for (int i = 0; i < recharge.length(); i++) {
                            BalanceParticularBean bean1= new BalanceParticularBean();
                            bean1.setMonthcost(recharge.getJSONObject(i).getString("monthcost"));
                            bean1.setName(recharge.getJSONObject(i).getString("name"));
                            bean1.setCost(recharge.getJSONObject(i).getString("cost"));
                            bean1.setType(recharge.getJSONObject(i).getString("type"));
                            bean1.setMonthlowest(recharge.getJSONObject(i).getString("monthlowest"));
                            plans.add(bean1);
                        }
                        msg.obj = plans;
                        msg.arg1 = 4;
                        h.sendMessage(msg);
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    // Any JSON failure, including a partly parsed reply, shows only the generic
                    // data-format dialog; the screen's data stays as it was.
                    msg.arg1 = 2;
                    h.sendMessage(msg);
                }
            }
        }.start();
    }
    private void initView() {
        usericon=(MLImageView)findViewById(R.id.user_icon);
        tvusername = (TextView) findViewById(R.id.tv_username);
        tvatleasttime = (TextView) findViewById(R.id.tv_atleasttime);
        imgimg=(ImageView) findViewById(R.id.img_img);
        gridView=(GridView) findViewById(R.id.gridView);
        lldata=(LinearLayout) findViewById(R.id.ll_data);

        tvtotalcost=(TextView) findViewById(R.id.tv_totalcost);
        tvdesc=(TextView) findViewById(R.id.tv_desc);
        tvgotopay=(TextView) findViewById(R.id.tv_gotopay);
    }
    /**
     * 返回事件监听
     */
    public void bindbtn(){

        // The close icon just finishes the activity; nothing else is cleaned up here.
        ImageView closebtn=(ImageView)findViewById(R.id.closebtn);
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipChargeActivity.this.finish();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

    }
    /**
     * 按返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event finishes the activity; held-key repeats are ignored.
        // Returning false leaves the event unconsumed in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }
    /** 设置沉浸式状态 */
    public void setTranslucentStatus()
    {
        // 判断当前版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // 获取当前界面窗口
            Window window = getWindow();
            // 修改相关属性
            WindowManager.LayoutParams params = window.getAttributes();
            // On KitKat and newer the status bar becomes translucent so the layout can draw
            // beneath it, with SystemStatusManager supplying the tint.
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(params);
        }
        // 创建状态栏的管理实例
        SystemStatusManager tintManager = new SystemStatusManager(this);
        // 激活状态栏设置
        tintManager.setStatusBarTintEnabled(true);
        // 设置一个颜色给系统栏
        tintManager.setStatusBarTintResource(0);
    }

    /**
     * 获取屏幕分辨率
     */
    private void getScreenDen() {
        dm = new DisplayMetrics();
        // Reads the default display's metrics into dm.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return from the stopped state repeats the fetch, which rebuilds the header and grid
        // and resets the selection to the first plan.
        getHttpData();
    }
}

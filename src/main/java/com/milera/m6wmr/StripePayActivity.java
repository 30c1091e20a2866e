/*
 * Pays one order with a saved Stripe card chosen from a list fetched from the app's server. The
 * order id, type, amount and description arrive as Intent extras in onCreate. getCardList loads
 * the user's cards on a background thread and hands them to the main-thread handler, which refills
 * cardslist and the adapter. Tapping a row records the chosen card in paystripeBean; tapping the
 * pay area sends the order and card id to the server and, on success, returns a result and
 * finishes. The add-card link opens StripeAddCardActivity, and onRestart reloads the list so a
 * newly bound card appears.
 */
package com.milera.m6wmr;

import Plugclass.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bean.StripeBean;

import data.StripeAdapter;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class StripePayActivity extends Activity implements View.OnClickListener {
    private ImageView close;
    private MyApp m;
    private Context context;
    private ArrayList<Activity> activities;
    private LinearLayout top, ll;
    private String color, colorname;
    private ListView listview;
    /**
     * The same list object is shared with StripeAdapter; it is changed only in handler case 3,
     * which runs on the main thread.
     */
    private List<StripeBean> cardslist = new ArrayList<>();
    private StripeAdapter adapter;
    private TextView tv_addcrad, tv_order_money, dordertitle;//新添卡片
    /**
     * Stays null until a row is tapped; the pay click refuses to proceed while it is null, and
     * gotoPayByStripe reads its id.
     */
    private StripeBean paystripeBean = null;//支付的卡片对象
    /**
     * The empty initial values are overwritten in onCreate by getStringExtra, which returns null
     * for an absent extra; whatever arrives goes straight into the payment URL and onto the
     * screen.
     */
    private String paytype = "", orderid = "", waitpay_cost = "", desc = "";//ordertype类型，orderid订单ID,waitpay_cost,desc描述

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stripe_pay);
        m = (MyApp) getApplicationContext();
        SharedPreferences preference = StripePayActivity.this
                .getSharedPreferences("colors", Context.MODE_PRIVATE);
        color = preference.getString("color", "");
        colorname = preference.getString("colorName", "");
        setTranslucentStatus();
        activities = m.getActivity();
        activities.add(this);
        context = this;
        // The caller must supply orderid, paytype, waitpay_cost and desc; waitpay_cost is both
        // displayed and sent as the amount to charge.
        Intent intent = getIntent();
        orderid = intent.getStringExtra("orderid");
        paytype = intent.getStringExtra("paytype");
        waitpay_cost = intent.getStringExtra("waitpay_cost");
        desc = intent.getStringExtra("desc");
        initView();
        initData();
        initLin();
        // The list is requested only after initData has created the adapter, so handler case 3
        // always finds one to update.
        getCardList();//获取卡片列表信息
    }

    private void initView() {
        close = (ImageView) findViewById(R.id.closebtn);
        top = (LinearLayout) findViewById(R.id.top);
        ll = (LinearLayout) findViewById(R.id.ll);
        tv_addcrad = (TextView) findViewById(R.id.tv_addcrad);
        dordertitle = (TextView) findViewById(R.id.dordertitle);
        tv_order_money = (TextView) findViewById(R.id.tv_order_money);
        listview = (ListView) findViewById(R.id.listview);
        // Color.parseColor throws IllegalArgumentException for an unparseable string, so a valid
        // color must be stored under "colors".
        top.setBackgroundColor(Color.parseColor(color));
        // colorname selects the pay-area background: "_green" and "_yellow" map to their
        // drawables, another non-null name keeps the layout's own background, and only null
        // selects line5.
        if (colorname != null) {
            if (colorname.equals("_green")) {
                ll.setBackgroundResource(R.drawable.line5_green);
            } else if (colorname.equals("_yellow")) {
                ll.setBackgroundResource(R.drawable.line5_orange);
            }
        } else {
            ll.setBackgroundResource(R.drawable.line5);
        }
    }

    private void initData() {
        // The adapter is built around the same list the handler later refills before calling
        // setData with it.
        adapter = new StripeAdapter(context, cardslist);
        listview.setAdapter(adapter);
        tv_order_money.setText(waitpay_cost);
        dordertitle.setText(desc);
    }

    private void initLin() {
        close.setOnClickListener(this);
        tv_addcrad.setOnClickListener(this);
        ll.setOnClickListener(this);
        //对列表对象进行点击
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position goes to the adapter as a string, so the third row gives "2"; the
                // bean at that index becomes the card to pay with.
                adapter.setChanged(cardslist, position + "");
                paystripeBean = cardslist.get(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closebtn:
                finish();
                break;
            case R.id.tv_addcrad:
                Intent intent = new Intent(context, StripeAddCardActivity.class);
                startActivity(intent);
                break;
            case R.id.ll:
                if (paystripeBean==null){
                    Toast.makeText(context,"请先选择卡片",Toast.LENGTH_LONG).show();
                    return;
                }
                // The pay area stays disabled until the handler reports an error (codes 1 or 2) or
                // success (code 4), which blocks repeated submissions.
                ll.setEnabled(false);
                gotoPayByStripe();
                break;
        }
    }

    //创建消息处理器对象，用于接收消息
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes are shared by both worker threads: 1 is a server error text in obj, 2 an
            // unreadable or empty reply, 3 a card list in obj, 4 an accepted payment.
            switch (msg.arg1) {
                case 1:
                    ll.setEnabled(true);
                    if (msg.obj.toString().equals("nologin")) {
                        Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.no_login));
                    } else {
                        Util.alertdialog(context, getString(R.string.hint_msg), msg.obj.toString());
                    }
                    break;
                case 2:
                    ll.setEnabled(true);
                    Util.alertdialog(context, getString(R.string.msg_get_result), getString(R.string.result_null));
                    break;
                case 3:
                    // Clearing before adding replaces the rows, so each reload from onRestart does
                    // not duplicate cards.
                    cardslist.clear();//清除当前的列表信息
                    // The cast relies on getCardList being the only sender of code 3, and it
                    // always puts a List<StripeBean> in obj.
                    cardslist.addAll((List<StripeBean>) msg.obj);
                    adapter.setData(cardslist);
                    break;
                case 4://支付成功
                    ll.setEnabled(true);
                    //声明Intent对象
                    Intent intent = new Intent();
                    //设置结果值
                    setResult(0, intent);
                    //关闭本Activity
                    finish();
                    // The result code 0 and empty Intent are set before finish so the caller
                    // receives them.
                    break;
            }
        }
    };

    /**
     * Posts uid, order type, order id, amount and the chosen card id to the apppaybystripe action,
     * with the stored password as a "pwd" field. The amount is the waitpay_cost extra passed on
     * unchanged.
     */
    private void gotoPayByStripe() {
        new Thread() {
            @Override
            public synchronized void start() {
                super.start();
            }

            @Override
            public void run() {
                super.run();
                Message msg = new Message();
                //1.获取本地保存内容
                SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                String uid = preferences.getString("uid", "");
                String pwd = preferences.getString("pass", "");
                String url = m.getWebConfig()
                        + "/index.php?ctrl=app&action=apppaybystripe&uid=" + uid
                        + "&datatype=json"
                        + "&ordertype=" + paytype
                        + "&orderid=" + orderid
                        + "&cost=" + waitpay_cost
                        + "&cardid=" + paystripeBean.getId();
                Mylog.d("Stripe提交支付", "" + url);
                String result = HttpConn.postStr(url, m, "pwd", pwd);
                Mylog.d("StripePay提交支付", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // "error" equal to "true" becomes code 1 with the server's text; any other
                    // value is taken as a completed payment, code 4; a non-JSON reply becomes code
                    // 2.
                    if (jsonObject.getString("error").equals("true")) {//数据错误
                        msg.obj = jsonObject.getString("msg");
                        msg.arg1 = 1;
                        //发送处理结果
                        handler.sendMessage(msg);
                    } else {//数据正确
                        //处理支付信息
                        msg.arg1 = 4;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.obj = getString(R.string.data_get_fail);
                    msg.arg1 = 2;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * 获取卡片列表
     */
    private void getCardList() {
        // Fetches the user's saved cards from the ajaxcardlist action on a worker thread and
        // converts the "msg" array into StripeBean objects before handing them to the handler.
        new Thread() {

            @Override
            public synchronized void start() {
                super.start();
            }

            @Override
            public void run() {
                super.run();
                Message msg = new Message();
                //1.获取本地保存内容
                SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                String uid = preferences.getString("uid", "");
                String pwd = preferences.getString("pass", "");
                //2.访问服务器
                String url = m.getWebConfig() + "/index.php?ctrl=app&action=ajaxcardlist&uid=" + uid + "&datatype=json";
                Mylog.d("StripePayACtivity", "" + url);
                String result = HttpConn.postStr(url, m, "pwd", pwd);
                Mylog.d("StripePayACtivity", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("error").equals("true")) {//数据错误
                        msg.obj = jsonObject.getString("msg");
                        msg.arg1 = 1;
                        //发送处理结果
                        handler.sendMessage(msg);
                    } else if (jsonObject.isNull("msg")) {//数据为空
                        msg.arg1 = 2;
                        handler.sendMessage(msg);
                    } else {//数据正确
                        //处理数据
                        JSONArray jar = jsonObject.getJSONArray("msg");
                        List<StripeBean> cards = new ArrayList<>();
                        for (int i = 0; i < jar.length(); i++) {
                            StripeBean stripeBean = new StripeBean();
                            stripeBean.setId(jar.getJSONObject(i).getString("id"));
                            stripeBean.setBrand(jar.getJSONObject(i).getString("brand"));
                            stripeBean.setExp_month(jar.getJSONObject(i).getString("exp_month"));
                            stripeBean.setExp_year(jar.getJSONObject(i).getString("exp_year"));
                            stripeBean.setDynamic_last4(jar.getJSONObject(i).getString("dynamic_last4"));
                            stripeBean.setCustomer(jar.getJSONObject(i).getString("customer"));
                            stripeBean.setCountry(jar.getJSONObject(i).getString("country"));
                            stripeBean.setFunding(jar.getJSONObject(i).getString("funding"));
                            stripeBean.setLast4(jar.getJSONObject(i).getString("last4"));
                            cards.add(stripeBean);
                        }
                        msg.obj = cards;
                        msg.arg1 = 3;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.obj = getString(R.string.data_get_fail);
                    msg.arg1 = 2;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    public void setTranslucentStatus() {
        // 判断版本是否在4.4以上,如果大于则设置显示成透明色,否则仍然为原来颜色
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // 代表沉浸状态,并且状态栏变透明
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // OR-ing keeps the window's existing flags and adds only the translucent-status bit.
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        // 创建状态栏的管理实例
        SystemStatusManager tintManager = new SystemStatusManager(this);
        // 激活状态栏设置
        tintManager.setStatusBarTintEnabled(true);
        // 设置一个颜色给系统栏
        tintManager.setStatusBarTintResource(0);// 状态栏无背景

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the user comes back after this activity was stopped, such as
        // returning from StripeAddCardActivity, so the list is fetched again to include a newly
        // bound card. paystripeBean is not reset, so an earlier choice stays in effect for
        // payment.
        Log.e("卡片列表", "onRestart");
        getCardList();
    }
}

/*
 * Collects card details from a Stripe CardInputWidget, turns them into a Stripe token, and
 * registers that token with the app's own server for the signed-in user. onCreate reads the theme
 * color and wires the views. The save button drives the flow: card from the widget, then
 * Stripe.createToken, then addCard on a background thread, then the server reply posted as a
 * Message to the handler, which runs on the main thread. The save button stays disabled while a
 * request is in flight and is re-enabled on each failure path; on success the activity finishes.
 */
package com.milera.m6wmr;

import Plugclass.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardInputWidget;

import java.util.ArrayList;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class StripeAddCardActivity extends AppCompatActivity {
    private Context context;
    private MyApp m;
    private ImageView close;
    private ArrayList<Activity> activities;
    private LinearLayout top;
    /**
     * color is the theme color string read from the "colors" preferences and applied to the top
     * bar in initView.
     */
    private String color, colorname;
    private TextView save;
    private CardInputWidget mCardInputWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stripe_add_card);
        m = (MyApp) getApplicationContext();
        // The stored color later goes through Color.parseColor, which throws
        // IllegalArgumentException on a string it cannot parse, including the empty default, so a
        // usable color must have been saved before this screen opens.
        SharedPreferences preference = StripeAddCardActivity.this
                .getSharedPreferences("colors", Context.MODE_PRIVATE);
        color = preference.getString("color", "");
        colorname = preference.getString("colorName", "");
        setTranslucentStatus();
        // Registers this activity in the application-wide list returned by MyApp.getActivity.
        activities = m.getActivity();
        activities.add(this);
        context = this;
        // The order matters: initView needs color already read, and initLin attaches listeners to
        // the views initView looked up.
        initView();
        initData();
        initLin();
    }

    private void initLin() {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first stops a second tap from starting a duplicate tokenization or
                // server call; each failure path below turns it back on.
                save.setEnabled(false);
                Card cardToSave = mCardInputWidget.getCard();
                // getCard yields null when the widget's input is incomplete or invalid, so nothing
                // is sent and the user can correct the fields.
                if (cardToSave == null) {
                    save.setEnabled(true);
                    Toast.makeText(context, "Invalid Card Data",
                            Toast.LENGTH_LONG).show();
                    return;
                } else {
                    Log.e("卡片信息", cardToSave.getLast4() + "   卡片信息");
                    // createToken sends the card to Stripe and reports back through the callback,
                    // so addCard only ever receives the token id, not the card number.
                    Stripe stripe = new Stripe(context, "pk_test_YOUR_PUBLISHABLE_KEY");
                    stripe.createToken(
                            cardToSave,
                            new TokenCallback() {
                                // Save stays disabled here; it is re-enabled or the screen closes
                                // only when the server reply reaches the handler.
                                public void onSuccess(Token token) {
                                    // Send token to your server
                                    addCard(token.getId());
                                }

                                // Tokenization failed, so the button is enabled again for a retry.
                                public void onError(Exception error) {
                                    save.setEnabled(true);
                                    // Show localized error message
                                    Toast.makeText(context,
                                            error.getLocalizedMessage(),
                                            Toast.LENGTH_LONG
                                    ).show();
                                }
                            }
                    );
                }
            }
        });
    }

    //创建消息处理器对象，用于接收消息
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 carries the outcome set by addCard: 1 is a server-reported error with its text
            // in obj, 2 is an unreadable reply, 3 is a bound card. The handler was created during
            // construction on the main thread, so this code runs on the UI thread and may touch
            // views and show dialogs.
            switch (msg.arg1) {
                case 1:
                    save.setEnabled(true);
                    // The server's "nologin" text is swapped for the localized not-logged-in
                    // message; any other error text is shown as it came.
                    if (msg.obj.toString().equals("nologin")) {
                        Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.no_login));
                    } else {
                        Util.alertdialog(context, getString(R.string.hint_msg), msg.obj.toString());
                    }
                    break;
                case 2:
                    save.setEnabled(true);
                    // This case shows fixed localized strings; the text placed in obj is not
                    // displayed.
                    Util.alertdialog(context, getString(R.string.msg_get_result), getString(R.string.result_null));
                    break;
                case 3:
                    save.setEnabled(true);
                    // Finishing returns to the screen that opened this one; StripePayActivity
                    // reloads its card list in onRestart, so the new card shows there.
                    finish();
                    break;
            }
        }
    };

    /**
     * Sends the token to the server's stripebind action for the stored uid, with the stored
     * password posted as a "pwd" field through HttpConn.postStr. The request blocks, so it runs on
     * its own thread and reports back only through handler messages.
     */
    private void addCard(final String token) {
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
                // Both values default to empty when nothing is stored; the request is still sent
                // and a rejection comes back as an error reply.
                String uid = preferences.getString("uid", "");
                String pwd = preferences.getString("pass", "");
                //2.访问服务器
                String url = m.getWebConfig()
                        + "/index.php?ctrl=app&action=stripebind&uid=" + uid
                        + "&cardbindtoken=" + token
                        + "&datatype=json";
                Mylog.d("StripeAddCardActivity", "" + url);
                String result = HttpConn.postStr(url, m, "pwd", pwd);
                Mylog.d("StripeAddCardActivity", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Failure is signalled by an "error" field equal to the string "true"; any
                    // other value counts as success. A reply that is not JSON or lacks "error"
                    // throws JSONException and ends in code 2.
                    if (jsonObject.getString("error").equals("true")) {//数据错误
                        msg.obj = jsonObject.getString("msg");
                        msg.arg1 = 1;
                        //发送处理结果
                        handler.sendMessage(msg);
                    } else {//数据正确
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

    private void initView() {
        close = (ImageView) findViewById(R.id.closebtn);
        top = (LinearLayout) findViewById(R.id.top);
        save = (TextView) findViewById(R.id.save);
        mCardInputWidget = (CardInputWidget) findViewById(R.id.card_input_widget);
        top.setBackgroundColor(Color.parseColor(color));
    }

    private void initData() {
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
}

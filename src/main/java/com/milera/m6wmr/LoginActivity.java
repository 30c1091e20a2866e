/*
 * Drives a login screen with two modes, account plus password and phone plus SMS code, and also
 * offers WeChat and QQ sign-in. Network calls run on background threads or through RequestManager
 * callbacks. Their results come back to the main thread as Messages on one Handler: arg1 selects
 * toasts, success navigation and the third-party buttons, while what == 3 drives the code-resend
 * countdown. onCreate must create that Handler before getappid starts its thread, because every
 * worker posts to it. On success the user data is written to the "userInfo" SharedPreferences, a
 * broadcast is sent, and the screen closes or moves on to another activity.
 */
package com.milera.m6wmr;

import Plugclass.HttpConn;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import tools.ActivityManagerApplication;

import util.DensityUtil;
import util.MD5;
import util.PermissionUtil;
import util.RequestManager;
import util.SystemStatusManager;

public class LoginActivity extends Activity implements View.OnClickListener {
    /**
     * Same action string as the Intents broadcast in the Handler's success branches, so receivers
     * can register for it through this constant.
     */
    public static final String action = "jason.broadcast.action";
    MyApp m = null;
    private String etcode;
    private ImageView loginbyweixin,loginbyqq;
    private LinearLayout thirdl;
    private ImageView close;
    private LinearLayout llaccountforlogin, llquickforlogin;
    private TextView tvloginbyaccount, tvloginbyquick;
    private TextView tvaccountline, tvquickline;
    private ImageView imgaccount, imgcode;
    private EditText etphone, etphoneauthcode;
    private TextView tv_phonetime;
    private TextView login;
    private TextView findpwd;
    private TextView righttitle, titlename;
    private RelativeLayout alltop, top;
    /**
     * Selects how phone_login is handled: 0 means account and password (the initial mode), 1 means
     * phone number and SMS code. Only the two tab clicks change it.
     */
    private int flaglogintype = 0;
    private String appid = "";
    private ImageView img_img;
    private ImageLoader imageLoader;
    private String color;
    private String colorname;
    private String qqappid="";
    private String etpwd, phonenum;
    private Context mcontext;
    private String flag = "";
    /**
     * Seconds left on the resend countdown. It starts from m.regtime and is reset to it whenever
     * the countdown reaches zero.
     */
    private int time;
    private Handler handler;

    IWXAPI api;//IWXAPI是第三方app和微信通信的openApi接口
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManagerApplication.addDestoryActivity(LoginActivity.this, "LoginActivity");
        Log.e("Activity:", this.getClass().getName().toString());
        setContentView(R.layout.activity_login2);
        m = (MyApp) getApplicationContext();
        imageLoader = m.getInstance();
        setTranslucentStatus();
        ArrayList<Activity> activityList = m.getActivity();
        activityList.add(LoginActivity.this);
        mcontext = LoginActivity.this;
        // Seeds the countdown before any code request, so the first what == 3 message shows
        // regtime - 1.
        time = m.regtime;
        // May be null when the caller sets no extra; the Handler compares it with
        // "vipcharge".equals(flag), which treats null as not matching.
        flag = getIntent().getStringExtra("flag");
        // Reads the device id now if READ_PHONE_STATE is already granted; otherwise it asks, and
        // onRequestPermissionsResult fills deviceId later. getPhoneAuthCode sends whatever
        // deviceId holds at that moment.
        devicePermission();
        // initView must run before initColor and initListener, because both use the views it looks
        // up.
        initView();
        initColor();
        initListener();
        // Both switches run on every message. Worker results set arg1 and leave what at 0, while
        // the countdown uses what == 3 with arg1 0, so arg1 case 3 and what case 3 never fire for
        // the same message.
        handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msgs) {
                super.handleMessage(msgs);
                switch (msgs.arg1) {
                    case 1:
                        // Shows the server's "msg" text whenever a response had error == "true".
                        Toast.makeText(mcontext, msgs.obj.toString(), Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        //登录成功
                        try {
                            // Closes the activity the register button files under this key, if
                            // any; the empty catch lets login go on when that call throws.
                            m.destoryActivity("注册页面");
                        } catch (Exception e) {
                        }
                        // The action equals the action constant, so anything listening for it
                        // learns that the login state changed.
                        Intent intents = new Intent("jason.broadcast.action");
                        sendBroadcast(intents);
                        Log.e("sendbraodcast----->>", "sendbraodcast");
                        // Callers that passed flag "vipcharge" are forwarded to VipChargeActivity;
                        // every other caller gets result code 1 through setResult before this
                        // screen finishes.
                        if ("vipcharge".equals(flag)) {
                            Intent intent6 = new Intent(mcontext,
                                    VipChargeActivity.class);
                            startActivity(intent6);
                            finish();
                        } else {
                            Intent intent = new Intent();
                            setResult(1, intent);
                            finish();
                        }
                        break;
                    case 3:

                        //登录成功
                        try {
                            m.destoryActivity("注册页面");
                        } catch (Exception e) {
                        }
                        Intent intents1 = new Intent("jason.broadcast.action");
                        sendBroadcast(intents1);
                        // Case 3 comes only from phone_pnone_commit when temp_password equals its
                        // fixed literal; the user is then sent to SetpwdActivity with jumptype
                        // "login" instead of returning to the caller.
                        Intent intent2 = new Intent(mcontext, SetpwdActivity.class);
                        intent2.putExtra("jumptype", "login");
                        startActivity(intent2);
                        overridePendingTransition(R.anim.open, R.anim.entry);
                        finish();
                        break;
                    case 4:
                        // Case 4 is sent when a login or app-id response could not be parsed as
                        // the expected JSON.
                        Toast.makeText(mcontext, getString(R.string.data_format_erroe), Toast.LENGTH_LONG).show();
                        break;
                    case 5:
                        // Case 5 follows getappid. The third-party row is hidden only when both
                        // ids are empty; otherwise each icon is shown only when its own id is
                        // non-empty.
                        if (appid.equals("") && qqappid.equals("")) {
                            thirdl.setVisibility(View.GONE);
                        } else {
                            thirdl.setVisibility(View.VISIBLE);
                            ImageView weixinx = (ImageView) findViewById(R.id.weixin);
                            if (appid.equals("")) {
                                weixinx.setVisibility(View.GONE);
                            } else {
                                weixinx.setVisibility(View.VISIBLE);
                            }
                            ImageView qqx = (ImageView) findViewById(R.id.qq);
                            if (qqappid.equals("")) {
                                qqx.setVisibility(View.GONE);
                            } else {
                                // Stores the QQ app id in the "qqInfo" preferences before the QQ
                                // button becomes visible.
                                SharedPreferences userInfo = getSharedPreferences("qqInfo", MODE_PRIVATE);
                                userInfo.edit().putString("qqappid", qqappid).commit();
                                qqx.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                }
                switch (msgs.what) {
                    case 3:
                        // Each tick lowers time by one and re-posts itself after 1000 ms. With
                        // regtime 60 the label shows 59s, 58s and so on, and at 0 the label,
                        // colour and clickability are restored.
                        time--;
                        tv_phonetime.setText(getString(R.string.surplus) + time + "s");
                        if (time <= 0) {
                            tv_phonetime.setClickable(true);
                            tv_phonetime.setTextColor(Color.parseColor(color));
                            // Resets time for the next request and sets m.regcode to true once the
                            // wait is over.
                            time = m.regtime;
                            tv_phonetime.setText(getString(R.string.re_get_code));
                            tv_phonetime.setClickable(true);
                            m.regcode = true;

                        } else {
                            tv_phonetime.setTextColor(Color.parseColor("#cccccc"));
                            tv_phonetime.setClickable(false);
                            // While time is above zero the label stays grey and unclickable, so
                            // the user cannot start a second countdown mid-run.
                            handler.sendEmptyMessageDelayed(3, 1000);
                        }
                        break;
                }
            }

        };
        // Runs last in onCreate, because its thread posts to handler and fills appid and qqappid,
        // which case 5 reads.
        getappid();
    }

    private void initView() {
        alltop = (RelativeLayout) findViewById(R.id.relativeLayout1);
        top = (RelativeLayout) findViewById(R.id.top);
        close = (ImageView) findViewById(R.id.closebtn);
        titlename = (TextView) findViewById(R.id.titlename);
        righttitle = (TextView) findViewById(R.id.tv_now_register);

        llaccountforlogin = (LinearLayout) findViewById(R.id.ll_accountforlogin);
        tvloginbyaccount = (TextView) findViewById(R.id.tv_loginbyaccount);
        tvaccountline = (TextView) findViewById(R.id.tv_accountline);

        llquickforlogin = (LinearLayout) findViewById(R.id.ll_quickforlogin);
        tvloginbyquick = (TextView) findViewById(R.id.tv_loginbyquick);
        tvquickline = (TextView) findViewById(R.id.tv_quickline);

        imgaccount = (ImageView) findViewById(R.id.img_account);
        etphone = (EditText) findViewById(R.id.et_phone);
        tv_phonetime = (TextView) findViewById(R.id.tv_phonetime);
        imgcode = (ImageView) findViewById(R.id.img_code);
        etphoneauthcode = (EditText) findViewById(R.id.et_phone_authcode);
        login = (TextView) findViewById(R.id.phone_login);
        findpwd = (TextView) findViewById(R.id.tv_phone_forgotcode);
        loginbyweixin = (ImageView) findViewById(R.id.weixin);
        loginbyqq = (ImageView) findViewById(R.id.qq);
        thirdl = (LinearLayout) findViewById(R.id.thirdlogin);
        img_img = (ImageView) findViewById(R.id.img_img);
        // The login button starts out unclickable; the code field's TextWatcher enables it once
        // both fields have text.
        login.setClickable(false);
    }

    private void initListener() {

        close.setOnClickListener(this);
        righttitle.setOnClickListener(this);

        llaccountforlogin.setOnClickListener(this);
        llquickforlogin.setOnClickListener(this);
        tv_phonetime.setOnClickListener(this);
        login.setOnClickListener(this);
        findpwd.setOnClickListener(this);
        loginbyweixin.setOnClickListener(this);
        loginbyqq.setOnClickListener(this);

        etphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The resend label turns to the theme colour only at exactly 11 characters. Any
                // other length, including an empty field, turns it grey.
                if (etphone.getText().toString().length() == 11) {
                    tv_phonetime.setTextColor(Color.parseColor(color));
                } else {
                    tv_phonetime.setTextColor(Color.parseColor("#cccccc"));
                }
            }
        });

       etphoneauthcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the phone field on every keystroke in the code field, so the button state
                // always reflects both fields.
                String phonenum = etphone.getText().toString().trim();

                // The button is disabled with the line50 background when either the code text or
                // the trimmed phone text is empty.
                if ((charSequence.toString().equals(""))||(charSequence.toString()==null)||("".equals(phonenum))||(phonenum==null) ){
                    login.setClickable(false);
                    login.setBackgroundResource(R.drawable.line50);
                }else {
                    login.setClickable(true);
                    // The enabled background follows the stored colour name: "_green" and
                    // "_yellow" have their own drawables, and any other value or null falls back
                    // to line5.
                    if (colorname != null) {
                        if (colorname.equals("_green")) {
                            login.setBackgroundResource(R.drawable.line5_green);
                        } else if (colorname.equals("_yellow")) {
                            login.setBackgroundResource(R.drawable.line5_orange);
                        } else {
                            login.setBackgroundResource(R.drawable.line5);
                        }
                    }else {
                        login.setBackgroundResource(R.drawable.line5);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    private void initColor() {
        RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
        SharedPreferences pre = getSharedPreferences("colors", MODE_PRIVATE);
        // color and colorname come from the "colors" preferences; color is then passed to
        // Color.parseColor across the whole screen.
        color = pre.getString("color", "");
        colorname = pre.getString("colorName", "");
        String appmemimg = pre.getString("appmemimg", "");
        // Applies the theme colour to the header and to the account tab, which is the tab selected
        // at startup (flaglogintype 0).
        relativeLayout1.setBackgroundColor(Color.parseColor(color));
        tvloginbyaccount.setTextColor(Color.parseColor(color));
        tvaccountline.setBackgroundColor(Color.parseColor(color));

        WindowManager wmManager = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wmManager.getDefaultDisplay().getMetrics(dm);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img_img.getLayoutParams();
        // The banner is as wide as the screen minus 20 dp and one third as tall. For example, 1080
        // px at density 3 gives 1080 - 60 = 1020, so the height is 340.
        int px = dm.widthPixels - DensityUtil.dip2px(mcontext, 20.0F);
        Log.e("屏幕宽度", px + "   宽度");
        layoutParams.height = px / 3;
        img_img.setLayoutParams(layoutParams);

        // Loads the banner image from the "appmemimg" URL stored in preferences, using the
        // application's default display options.
        imageLoader.displayImage(appmemimg, img_img, m.getDefaultOptions());
    }

    //4.4版本以上实现沉浸式状态栏
    public void setTranslucentStatus() {
        // FLAG_TRANSLUCENT_STATUS is set only on KitKat and later; SystemStatusManager is set up
        // on every version.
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closebtn:
                finish();
                break;
            case R.id.tv_now_register:
                try {
                    // Closes any open register screen, then files this activity under its own key,
                    // so this screen can be closed by that key later.
                    m.destoryActivity("注册页面");
                } catch (Exception e) {
                }
                m.addDestoryActivity(LoginActivity.this, "登录页面");
                Intent intent3 = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent3);
                break;
                case R.id.weixin:
                //发起微信授权登录
                if (!Util.isFastDoubleClick()) {
                    Log.e("appid", appid);
                    Toast.makeText(mcontext, getString(R.string.please_wait), Toast.LENGTH_LONG).show();
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";//应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
                    req.state = "none";//用于保持请求和回调的状态，授权请求或原样带回
                    // Uses the appid that getappid fetched. The WeChat button stays visible only
                    // when that id is non-empty, and the API object is rebuilt on every tap.
                    api = WXAPIFactory.createWXAPI(this, appid);
                    api.registerApp(appid);
                    api.sendReq(req);
                }
                break;
            case R.id.qq:
                // The QQ flow lives entirely in QQLoginActivity; this screen only starts it.
                if (!Util.isFastDoubleClick()) {
                    Toast.makeText(mcontext, getString(R.string.please_wait), Toast.LENGTH_LONG).show();
                    Intent intent2 = new Intent();
                    intent2.setClass(LoginActivity.this, QQLoginActivity.class);
                    startActivity(intent2);
                    break;
                }
                break;
            case R.id.ll_accountforlogin:
                img_img.setVisibility(View.VISIBLE);
                // Switching to account mode clears both fields and changes their hints and icons.
                // Clearing the code field fires its TextWatcher, which disables the login button
                // again.
                flaglogintype = 0;
                tvloginbyaccount.setTextColor(Color.parseColor(color));
                tvaccountline.setBackgroundColor(Color.parseColor(color));
                tvaccountline.setVisibility(View.VISIBLE);
                tvloginbyquick.setTextColor(getResources().getColor(R.color.a666));
                tvquickline.setVisibility(View.GONE);
                tv_phonetime.setVisibility(View.GONE);
                etphone.setText("");
                etphone.setHint(getString(R.string.account));
                etphoneauthcode.setText("");
                etphoneauthcode.setHint(getString(R.string.password));
                imgaccount.setImageResource(R.drawable.usercount);
                imgcode.setImageResource(R.drawable.usercode);
                break;
            case R.id.ll_quickforlogin:
                img_img.setVisibility(View.GONE);
                // Quick mode shows the resend label and makes phone_login send the phone and SMS
                // code instead of the password.
                flaglogintype = 1;
                tvloginbyaccount.setTextColor(getResources().getColor(R.color.a666));
                tvaccountline.setVisibility(View.GONE);
                tvloginbyquick.setTextColor(Color.parseColor(color));
                tvquickline.setVisibility(View.VISIBLE);
                tvquickline.setBackgroundColor(Color.parseColor(color));
                tv_phonetime.setVisibility(View.VISIBLE);
                // This colour reflects the old text. The setText("") just below fires the phone
                // TextWatcher, which recolours the label for the empty field.
                if (etphone.length() == 11) {
                    tv_phonetime.setTextColor(Color.parseColor(color));
                } else {
                    tv_phonetime.setTextColor(Color.parseColor("#cccccc"));
                }
                etphone.setText("");
                etphone.setHint(getString(R.string.please_input_phone_num));
                etphoneauthcode.setText("");
                etphoneauthcode.setHint(getString(R.string.please_input_code));
                imgaccount.setImageResource(R.drawable.phone_icon2);
                imgcode.setImageResource(R.drawable.authcode_icon2);
                break;
            case R.id.tv_phonetime:
                // phonenum is stored in a field because getPhoneAuthCode and phone_pnone_commit
                // read it later, the latter on a worker thread.
                phonenum = etphone.getText().toString().trim();
                // Only emptiness is checked here; the 11-character rule in the TextWatcher changes
                // only the label colour.
                if (!"".equals(phonenum)) {
                    getPhoneAuthCode();
                } else {
                    Toast.makeText(mcontext, getString(R.string.phone_num_null), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.phone_login:
                phonenum = etphone.getText().toString().trim();
                // Each mode checks its own two fields for emptiness and shows a toast for the
                // first empty one before any request is made.
                if (flaglogintype == 0) {//账号、密码登录
                    etpwd = etphoneauthcode.getText().toString().trim();
                    if ("".equals(phonenum)) {
                        Toast.makeText(mcontext, getString(R.string.account_null), Toast.LENGTH_LONG).show();
                    } else if ("".equals(etpwd)) {
                        Toast.makeText(mcontext, getString(R.string.password_null), Toast.LENGTH_LONG).show();
                    } else {
                        login(etphone, etphoneauthcode);
                    }
                } else if (flaglogintype == 1) {//手机号、验证码登录
                    etcode = etphoneauthcode.getText().toString().trim();
                    if ("".equals(phonenum)) {
                        Toast.makeText(mcontext, getString(R.string.phone_null), Toast.LENGTH_LONG).show();
                    } else if ("".equals(etcode)) {
                        Toast.makeText(mcontext, getString(R.string.code_null), Toast.LENGTH_LONG).show();
                    } else {
                        phone_pnone_commit();
                    }
                }
                break;
            case R.id.tv_phone_forgotcode://忘记密码
                Intent intent = new Intent(mcontext, ForgotPasswordActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * deviceId stays "" until the phone-state permission is granted. deviceFlag records that the
     * id was read, so it is not read again.
     */
    private String deviceId = "";
    private boolean deviceFlag = false;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen, for example from the settings page, asks again only while
        // the id is still missing.
        if (!deviceFlag) {
            devicePermission();
        }

    }

    /**
     * 动态获取设备信息的权限
     */
    public void devicePermission() {
        // Three permissions are requested under request code 10, but only READ_PHONE_STATE is
        // checked before requesting; when it is already granted the id is read at once.
        if (ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(LoginActivity.this,
                    new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    10);
        } else {
            // Permission has already been granted
            TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            deviceId = TelephonyMgr.getDeviceId();
            deviceFlag = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10:
                // Needs more than one entry in grantResults; otherwise the permission dialog is
                // shown. Only grantResults[0] is checked, which matches READ_PHONE_STATE, the
                // first permission requested.
                if (grantResults.length > 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                        deviceId = TelephonyMgr.getDeviceId();
                        deviceFlag = true;
                    } else {
                        PermissionUtil.showPermissionDialog(LoginActivity.this);
                    }
                } else {
                    PermissionUtil.showPermissionDialog(LoginActivity.this);
                }

                break;
            default:
                break;
        }

    }


    /**
     * 获取手机验证码
     */
    private void getPhoneAuthCode() {
        // Requests an SMS code with type "4". The token is the MD5 of deviceId followed by the
        // phone number; for example, with deviceId still "" it is the MD5 of the phone number
        // alone.
        String url = m.getWebConfig() + "/index.php?ctrl=app&action=sendregphone&datatype=json";
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("type", "4");
        paramsMap.put("phone", phonenum);
        paramsMap.put("deviceId", deviceId);
        paramsMap.put("token", MD5.MD5Encode(deviceId + phonenum));
        RequestManager.getInstance(mcontext).requestAsyn(
                url, 2, paramsMap, new RequestManager.ReqCallBack() {
                    @Override
                    public void onReqSuccess(Object result) {
                        Log.e("code--result", result.toString());
                        android.os.Message msg = new android.os.Message();
                        try {
                            JSONObject jsonObject = new JSONObject(result.toString());
                            // error == "true" shows the server message through arg1 1. Any other
                            // value starts the countdown by sending what 3.
                            if (jsonObject.getString("error").equals("true")) {
                                msg.obj = jsonObject.getString("msg");
                                msg.arg1 = 1;
                                handler.sendMessage(msg);
                            } else {
                                handler.sendEmptyMessage(3);
                            }
                        } catch (JSONException e) {
                            // A response that is not JSON is only printed here: no toast appears
                            // and the countdown does not start.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // A failed request is only logged, so the label stays clickable and the
                        // user can tap it again.
                        Log.e("result", errorMsg);
                    }
                });

    }

    /**
     * 登录
     *
     * @param login_name
     * @param login_pwd
     */
    private void login(EditText login_name, EditText login_pwd) {
        // Both inputs are trimmed and every "%" and space is removed. For example, " ab c%1 "
        // becomes "abc1".
        final String name = login_name.getText().toString().trim().replaceAll("%",
                "").replace(" ", "");
        final String pwd = login_pwd.getText().toString().trim().replaceAll("%",
                "").replace(" ", "");
        new Thread() {
            public void run() {
                super.run();
                String BaiduAppId = "";
                // The user name is sent in the query string, while the password goes as a separate
                // "pwd" parameter to HttpConn.postStr.
                String url = m.getWebConfig()
                        + "/index.php?ctrl=app&action=appMemlogin&uname="
                        + name + "&userid=" + BaiduAppId
                        + "&datatype=json";
                // 日志中不输出密码
                Log.e("login()----", url);
                String str = HttpConn.postStr(url, m, "pwd", pwd);
                android.os.Message msg = new android.os.Message();
                JSONObject json;
                try {
                    json = new JSONObject(str);
                    // The server reports failure as the string "true" in "error", with its text in
                    // "msg"; on success "msg" holds the user object.
                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    } else {
                        //登录成功
                        json = json.getJSONObject("msg");
                        Log.e("((((((", json.toString());
                        SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
                        // Each field is committed on its own. If a required key is missing,
                        // getString throws partway through, the keys already written stay saved,
                        // and arg1 4 is sent.
                        userInfo.edit().putString("uid", json.getString("uid")).commit();
                        userInfo.edit().putString("username", json.getString("username")).commit();
                        userInfo.edit().putString("score", json.getString("score")).commit();
                        userInfo.edit().putString("cost", json.getString("cost")).commit();
                        userInfo.edit().putString("pass", pwd).commit();
                        userInfo.edit().putString("phone", json.getString("phone")).commit();
                        userInfo.edit().putString("logo", json.getString("logo")).commit();
                        userInfo.edit().putString("juancount", json.getString("juancount")).commit();
                        userInfo.edit().putString("temppassword", json.getString("temp_password")).commit();
                        // is_bdqq and is_bdwx may be null in the response; they are then stored as
                        // "" instead of throwing.
                        userInfo.edit().putString("is_bdqq", json.isNull("is_bdqq") ? "" : json.getString("is_bdqq")).commit();
                        userInfo.edit().putString("is_bdwx", json.isNull("is_bdwx") ? "" : json.getString("is_bdwx")).commit();
                        // logintype "0" with empty login and loginphone records an
                        // account-and-password sign-in; fast login writes different values for
                        // these keys.
                        userInfo.edit().putString("logintype", "0").commit();
                        userInfo.edit().putString("login", "").commit();
                        userInfo.edit().putString("loginphone", "").commit();

                        // Sent only after all the fields above are committed, so the success
                        // branch and any broadcast receiver see the new user data.
                        msg.arg1 = 2;
                        handler.sendMessage(msg);
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    //数据格式错误
                    msg.arg1 = 4;
                    handler.sendMessage(msg);
                }
            }

            ;

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
    }

    private void phone_pnone_commit() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The phone number and code entered in quick mode go in the query string of a GET
                // request.
                String url = m.getWebConfig() + "/index.php?ctrl=app&source=1&action=fastlogin&datatype=json&phone=" + phonenum + "&code=" + etcode;
                String str = HttpConn.getStr(url, m);
                Log.e("------- --------->>>", url);
                Log.e("------- --------->>>", str);
                try {
                    android.os.Message msg = new android.os.Message();
                    JSONObject jsonObject = new JSONObject(str);
                    // Any exception in this method, including a failed parse or a missing key, is
                    // caught and ignored. In that case no message is posted and the screen gives
                    // no feedback.
                    if (jsonObject.getString("error").equals("true")) {
                        msg.obj = jsonObject.getString("msg");
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    } else {
                        //登录成功
                        JSONObject json = jsonObject.getJSONObject("msg");
                        SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
                        userInfo.edit().putString("uid", json.getString("uid")).commit();
                        userInfo.edit().putString("username", "").commit();
                        // Fast login has no typed password, so the server's temp_password is
                        // stored as both "pass" and "temppassword", and username is cleared.
                        userInfo.edit().putString("pass", json.getString("temp_password")).commit();
                        userInfo.edit().putString("phone", json.getString("phone")).commit();
                        userInfo.edit().putString("logo", json.getString("logo")).commit();
                        userInfo.edit().putString("temppassword", json.getString("temp_password")).commit();
                        userInfo.edit().putString("juancount", json.getString("juancount")).commit();
                        userInfo.edit().putString("login", "applogin").commit();
                        userInfo.edit().putString("loginphone", json.getString("phone")).commit();

                        // A temp_password equal to this literal records logintype "2" and sends
                        // arg1 3 (set-password screen); any other value records logintype "0" and
                        // sends arg1 2, the normal success path.
                        if (json.getString("temp_password").equals("ghwmr123456789")) {
                            userInfo.edit().putString("logintype", "2").commit();
                            msg.arg1 = 3;
                            handler.sendMessage(msg);
                        } else {
                            userInfo.edit().putString("logintype", "0").commit();
                            msg.arg1 = 2;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * 获取第三方登录（微信、QQ）的appid
     */
    private void getappid() {
        new Thread() {
            public void run() {
                super.run();
                // Asks the server which third-party login ids are configured; the result decides
                // which sign-in icons case 5 shows.
                String url = m.getWebConfig()
                        + "/index.php?ctrl=app&action=loginapi&datatype=json";
                Mylog.d("Loginactivity", "login() " + url);
                String str = HttpConn.getStr(url, m);
                Log.e("Loginactivity", "data() " + str);
                android.os.Message msg = new android.os.Message();
                JSONObject json;
                try {

                    json = new JSONObject(str);
                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    } else {
                        // When "msg" is an empty string no message is sent, so the third-party row
                        // keeps the visibility set in the layout.
                        if (!json.getString("msg").equals("")) {
                            try {
                                // The object form provides both wxappid and qqappid. The fields
                                // are assigned on this worker thread, and the Handler reads them
                                // only after the message posted below arrives.
                                JSONObject jsons = json.getJSONObject("msg");
                                appid=jsons.getString("wxappid");
                                Log.e("微信登录APPID",appid+"    222");
                                qqappid=jsons.getString("qqappid");
                                msg.obj = appid;
                                msg.arg1 = 5;
                                handler.sendMessage(msg);
                            } catch (JSONException e) {
                                // When "msg" is a plain string instead of an object, that string
                                // becomes the WeChat app id and qqappid stays "", so case 5 shows
                                // only the WeChat icon.
                                String sppString = json.getString("msg");
                                if (sppString != null && !sppString.equals("")) {
                                    //如果json的msg不是对象，按旧格式直接作为wxappid
                                appid = sppString;
                                msg.obj = appid;
                                msg.arg1 = 5;
                           handler.sendMessage(msg);
                                }
                            }
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    // Unparseable JSON shows the data-format toast through arg1 4; the third-party
                    // row stays as the layout set it.
                    msg.arg1 = 4;
                    handler.sendMessage(msg);
                }
            }

            ;

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
    }
}

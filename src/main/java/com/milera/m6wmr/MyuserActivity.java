/*
 * Shows the signed-in user's account screen from the "userInfo" preferences file: the name, a
 * masked phone number, a password action, the avatar and optional account-binding rows. Taps open
 * other screens, confirm a logout that blanks the stored login keys, or open a popup that unbinds
 * a linked account over HTTP. Changing the avatar goes through the gallery or camera, then the
 * system crop activity; the returned bitmap is saved as a JPEG and uploaded as multipart form
 * data. Network calls run on plain threads and report back through two Handlers: handler switches
 * on what and h switches on arg1, and both update views and preferences on the main thread.
 * onCreate must build the views and both handlers before islogin can post to them.
 */
package com.milera.m6wmr;

import Plugclass.HttpConn;
import Plugclass.ImageLoader;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class MyuserActivity extends Activity {

    private MyApp m;
    private Context context;
    /**
     * Shared list held by the application object; initData adds this activity to it.
     */
    private List<Activity> activities;
    private Bundle savedInstanceState;
    private ImageLoader imageLoader;
    private CircleImageView im_user;
    private LinearLayout closebtn;
    private LinearLayout ll_changecode;

    private LinearLayout ll_username, ll_changebind;

    private TextView tv_username, tv_bindphome, tv_xorscode, tv_goout;

    /**
     * Values copied from preferences in initData. uid and pwd feed the unbind and upload requests;
     * username and bindphone are read again in onStart before setData shows them.
     */
    private String uid, pwd, logo, temppassword, username, bindphone;
    /**
     * Path of the cropped JPEG written in onActivityResult. It stays null until a crop result has
     * been saved, and uploadFile reads the file from here.
     */
    String UppicPath = null;
    private LinearLayout ll_nologin;

    private View waitLoginView;
    /**
     * Set to true once a cropped image has been written to disk, which makes uploadFile delete
     * that file after the server replies.
     */
    private boolean is_shot;
    private SharedPreferences sharedPreferences;
    LinearLayout ll_wei2, ll_qqcode2;
    /**
     * isbdwx and isbdqq hold "0" or "1" from preferences and decide in initView whether each
     * binding row shows. unbundtype records which binding row the user tapped and keeps that value
     * until an unbind success resets it to "".
     */
    private String isbdwx, isbdqq, unbundtype = "";
    private View popView;
    private PopupWindow popWin;
    /**
     * Public and static so other screens can read it; onStart recomputes it from temppassword each
     * time.
     */
    public static String logtype = "1";//是否是临时密码，1是，0不是

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Activity:", getClass().getName().toString());
        setContentView(R.layout.activity_myuser);
        setTranslucentStatus();
        // initData must run first because it sets context, m and imageLoader, which initView, the
        // avatar display and the handlers below rely on.
        initData();

        // Mode 0 is private mode. The field must be assigned here, before initView, because
        // initView reads the isbdqq and isbdwx values loaded next.
        sharedPreferences = getSharedPreferences("userInfo",
                0);

        // A missing key defaults to "0", which hides the matching binding row in initView.
        isbdqq = sharedPreferences.getString("is_bdqq", "0");
        isbdwx = sharedPreferences.getString("is_bdwx", "0");

        initView();
        m = (MyApp) getApplicationContext();
        LinearLayout layout = (LinearLayout) findViewById(R.id.top);
        // 是否是临时密码
        temppassword = sharedPreferences.getString("temppassword", "");

        //设置头像
        logo = sharedPreferences.getString("logo", "");

        // The avatar URL is loaded only when a non-empty logo is stored; otherwise the layout's
        // default image stays.
        if (!logo.equals("")) {
            Log.e("...............", logo);
            imageLoader.DisplayImage(logo, im_user);
        }
        // Listeners are attached after initView because they need the views it looked up.
        setoncliclistener();
        im_user.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Util.isFastDoubleClick()) {// 防止快速点击
                    // The index passed to the item callback follows this array's order: 0 opens
                    // the gallery, 1 the camera and 2 cancels.
                    final CharSequence[] items = {
                            getString(R.string.album),
                            getString(R.string.take_picture),
                            getString(R.string.app_cancel)};
                    AlertDialog dlg = new AlertDialog.Builder(
                            new ContextThemeWrapper(context,
                                    R.style.AlertDialogCustom))
                            .setTitle(getString(R.string.select_picture))
                            .setItems(items, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int item) {
                                    if (item == 1) {
                                        // 启动相机程序
                                        Intent intent = new Intent(
                                                MediaStore.ACTION_IMAGE_CAPTURE);
                                        // The camera writes its full-size picture to temp.jpg in
                                        // external storage, and onActivityResult case 1 opens that
                                        // same path for cropping.
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                                Uri.fromFile(new File(Environment
                                                        .getExternalStorageDirectory(), "temp.jpg")));
                                        startActivityForResult(intent, 1);

                                    } else if (item == 0) {
                                        // 调用图库
                                        Intent getImage = new Intent(
                                                Intent.ACTION_GET_CONTENT);
                                        getImage.addCategory(Intent.CATEGORY_OPENABLE);
                                        // Request code 0 sends the picked content Uri to
                                        // startPhotoZoom in onActivityResult.
                                        getImage.setType("image/jpg");
                                        startActivityForResult(getImage, 0);
                                    } else {
                                        dialog.dismiss();
                                    }
                                }
                            }).create();
                    dlg.show();
                }//if end
            }
        });
        // Login redirect handler. A message with what 10, sent by islogin or gethttpData, opens
        // LoginActivity with request code 100, so onActivityResult can react when that screen
        // returns result code 1.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {

                    case 10:
                        Intent intent = new Intent(MyuserActivity.this,
                                LoginActivity.class);
                        startActivityForResult(intent, 100);
                        break;
                    default:
                        break;
                }
            }
        };
        // Result handler for the worker threads, switching on arg1 rather than what. 8 means the
        // upload threw, 1 carries server error text in obj, 4 means the reply could not be parsed,
        // 7 carries the new avatar path and 9 reports an unbind success.
        h = new Handler() {

            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 8:
                        Util.alertdialog(context,
                                getString(R.string.upload_img_fail),
                                getString(R.string.upload_fail));
                        break;
                    case 1:
                        // For arg1 1, msg.obj is never null: both senders put either the server's
                        // msg string or "nologin" there.
                        Toast.makeText(context, getString(R.string.data_processing_failure) + msg.obj.toString(), Toast.LENGTH_SHORT)
                                .show();
                        // uploadFile sends "nologin" when no uid is stored, so the user is also
                        // taken to the login screen instead of only seeing the toast.
                        if (msg.obj.toString().equals("nologin")) {
                            Intent intent = new Intent();
                            intent.setClass(context, LoginActivity.class);
                            startActivity(intent);
                        }

                        break;
                    case 4:
                        Toast.makeText(context, getString(R.string.check_network_call), Toast.LENGTH_SHORT).show();
                        break;

                    case 3:
                        String typestr = "typestr";
                        JSONArray myarray;
                        try {
                            JSONObject obj = new JSONObject(typestr);
                            JSONObject msgobj = obj.getJSONObject("msg");
                            myarray = msgobj.getJSONArray("typelist");
                            for (int i = 0; i < myarray.length(); i++) {

                                JSONObject myobj = myarray.getJSONObject(i);
                                String id = myobj.getString("id");

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                        break;
                    case 7:
                        System.out.println("返回上传后图片数据:" + msg.obj.toString());
                        // The full avatar address is getWebConfig() followed directly by the
                        // returned string, with no separator added between them.
                        String imgurl = m.getWebConfig()
                                + msg.obj.toString();
                        System.out.println("图片地址:" + imgurl);
                        ImageLoader imageLoader = new ImageLoader(context);
                        imageLoader.DisplayImage(imgurl, im_user);
                        SharedPreferences sharedPreferences = getSharedPreferences(
                                "userInfo", 0);
                        // Storing the full URL lets the next onCreate show the new avatar straight
                        // from preferences.
                        sharedPreferences.edit().putString("logo", imgurl)
                                .commit();
                        break;
                    case 9:
                        SharedPreferences sharedPreferences1 = getSharedPreferences(
                                "userInfo", 0);
                        String con = (String) msg.obj;
                        Toast.makeText(context, con, Toast.LENGTH_LONG).show();
                        // unbundtype tells which row the success belongs to. That row is hidden
                        // and its flag is set to "0", so initView also hides it on the next start.
                        if (unbundtype.equals("qq")) {
                            ll_qqcode2.setVisibility(View.GONE);
                            sharedPreferences1.edit().putString("is_bdqq", "0").commit();
                        } else if (unbundtype.equals("weixin")) {
                            ll_wei2.setVisibility(View.GONE);
                            sharedPreferences1.edit().putString("is_bdwx", "0").commit();
                        }
                        // Reset so that a later unbind tap must set the type again.
                        unbundtype = "";
                    default:
                        break;
                }
            }

        };
        islogin();
    }

    /**
     * Both are created in onCreate on the main thread, so their handleMessage runs there even when
     * worker threads send the messages.
     */
    private Handler handler, h;

    /**
     * Posts the stored password as the "pwd" field to the collectshop action for the stored uid.
     * Only a "nologin" msg is acted on, by asking handler to open the login screen; a reply that
     * is not JSON is printed and ignored.
     */
    private void gethttpData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                SharedPreferences sharedPreferences = getSharedPreferences(
                        "userInfo", 0);
                String uid = sharedPreferences.getString("uid", "");
                String pwd = sharedPreferences.getString("pass", "");
                String url = m.getWebConfig()
                        + "/index.php?ctrl=app&source=1&action=collectshop&datatype=json" +
                        "&uid=" + uid;
                String str = HttpConn.postStr(url, m, "pwd", pwd);
                try {
                    JSONObject obj = new JSONObject(str);
                    String msg = obj.getString("msg");
                    if (msg.equals("nologin")) {
                        handler.sendEmptyMessage(10);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        }).start();

    }

    @Override
    protected void onStart() {
        // Read again on every start, so edits made in ChangeUserNameActivity or ChangeBindActivity
        // show when the user returns here.
        username = sharedPreferences.getString("username", "");
        bindphone = sharedPreferences.getString("phone", "");
        // temppassword is read only during creation, so this uses the value stored when the
        // activity was created. The text "null" and an empty string both give logtype "0"; any
        // other value gives "1".
        if (temppassword.equals("null")) {
            logtype = "0";
            Log.e("LLLLLLLLlogtypeLLLLLLLL", logtype);
        } else if (temppassword.equals("")) {

            logtype = "0";
        } else {

            logtype = "1";
            Log.e("LLLLLLLLlogtypeLLLLLLLL", logtype);
        }
        // setData runs after the fields above are refreshed, so it shows the values just read.
        setData();
        super.onStart();
    }

    /**
     * An empty uid means nobody is signed in. The login screen is requested through handler, which
     * must already exist, so onCreate calls this last.
     */
    private void islogin() {
        SharedPreferences userInfo = getSharedPreferences("userInfo",
                0);
        String uid1 = userInfo.getString("uid", "");
        if (uid1.equals("")) {
            handler.sendEmptyMessage(10);
        }
    }

    /**
     * Replaces the contents of the root layout with a prompt view. The view is inflated on the
     * first call and reused afterwards, and its button opens LoginActivity with request code 100.
     */
    public void waitlogin() {
        ll_nologin.removeAllViews();
        if (waitLoginView == null) {
            waitLoginView = View.inflate(context,
                    R.layout.item_waitlogin, null);
            TextView waitlogin = (TextView) waitLoginView
                    .findViewById(R.id.waitlogin);
            waitlogin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Util.isFastDoubleClick()) {
                        Intent intent = new Intent(MyuserActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 100);

                    }
                }
            });

        }
        // ll_nologin was emptied above, so the reused waitLoginView has no parent when it is added
        // again.
        ll_nologin.addView(waitLoginView);
    }

    private void setData() {
        if (!username.equals("")) {
            tv_username.setText(username);
        }
        if (!bindphone.equals("")) {
            // Numbers shorter than 11 characters leave the layout's default text. For example,
            // "13812345678" becomes "138" + "*****" + "5678"; any characters after index 10 are
            // dropped.
            if (bindphone.length() >= 11) {
                tv_bindphome.setText(bindphone.substring(0, 3) + "*****" + bindphone.substring(7, 11));
            }
        }
        SharedPreferences sharedPreferences = getSharedPreferences(
                "userInfo", 0);
        String pwd = sharedPreferences.getString("pass", "");
        String username = sharedPreferences.getString("username", "");
        // A stored password equal to this fixed literal switches the label to the "set" text
        // instead of "revise". The same literal decides in the click handler which password screen
        // opens.
        if (pwd.equals("ghwmr123456789")) {
            tv_xorscode.setText(getString(R.string.text_btn_set));
        } else {
            tv_xorscode.setText(getString(R.string.revise));
        }

    }

    /**
     * Loads the user fields from "userInfo" and registers this activity in the application's list.
     */
    private void initData() {
        context = this;
        m = (MyApp) getApplicationContext();
        activities = m.getActivity();
        activities.add(this);
        savedInstanceState = savedInstanceState;
        imageLoader = new ImageLoader(
                context);
        SharedPreferences sharedPreferences = getSharedPreferences(
                "userInfo", 0);
        uid = sharedPreferences.getString("uid", "");
        pwd = sharedPreferences.getString("pass", "");
        username = sharedPreferences.getString("username", "");
        bindphone = sharedPreferences.getString("phone", "");
        temppassword = sharedPreferences.getString("temppassword", "");
    }

    /**
     * Each view gets its own listener instance, and they all run the same switch on view id.
     */
    private void setoncliclistener() {
        ll_changecode.setOnClickListener(new mOncliclistener());
        closebtn.setOnClickListener(new mOncliclistener());
        tv_goout.setOnClickListener(new mOncliclistener());
        ll_username.setOnClickListener(new mOncliclistener());
        ll_changebind.setOnClickListener(new mOncliclistener());
        ll_wei2.setOnClickListener(new mOncliclistener());
        ll_qqcode2.setOnClickListener(new mOncliclistener());
    }

    /**
     * Dispatches clicks by view id: close, rename (request code 4), password, rebind, the two
     * unbind rows and logout.
     */
    private class mOncliclistener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.closebtn:
                    finish();
                    break;
                case R.id.ll_username:
                    Intent intent4 = new Intent(context,
                            ChangeUserNameActivity.class);
                    startActivityForResult(intent4, 4);
                    break;
                case R.id.ll_changecode:

                    SharedPreferences sharedPreferences = getSharedPreferences(
                            "userInfo", 0);
                    String pwd = sharedPreferences.getString("pass", "");
                    Intent intent = new Intent();

                    // This is the same fixed-literal test as in setData, so the label and the
                    // screen that opens agree.
                    if (pwd.equals("ghwmr123456789")) {
                        intent.setClass(context, SetpwdActivity.class);
                    } else {
                        intent.setClass(context, ChangeCodeActivity.class);
                    }
                    startActivity(intent);
                    break;

                case R.id.ll_changebind:
                    Intent intent5 = new Intent(context,
                            ChangeBindActivity.class);
                    startActivity(intent5);
                    break;
                case R.id.ll_wei2:
                    // The type is stored in the field before the popup opens, because unBund's
                    // query and h case 9 read unbundtype rather than the argument.
                    unbundtype = "weixin";
                    getPopwindow(unbundtype);
                    break;

                case R.id.ll_qqcode2:
                    unbundtype = "qq";
                    getPopwindow(unbundtype);
                    break;
                // Logout asks for confirmation first, and only the positive button changes
                // anything.
                case R.id.tv_goout:
                    new AlertDialog.Builder(new ContextThemeWrapper(context,
                            R.style.AlertDialogCustom))
                            .setTitle(getString(R.string.account_exit))
                            .setMessage(getString(R.string.clear_account))
                            .setPositiveButton(getString(R.string.app_ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                            SharedPreferences sharedPreferences = getSharedPreferences(
                                                    "userInfo", 0);
                                            String pwd = sharedPreferences
                                                    .getString("pass", "");
                                            String logintype = sharedPreferences
                                                    .getString("logintype", "0");
                                            Intent intent = new Intent();
                                            // For logintype "3" with the fixed-literal password,
                                            // nothing is cleared here: the activity is registered
                                            // with addDestoryActivity and SetpwdActivity opens
                                            // with jumptype "logout". Every other combination
                                            // blanks the login keys and finishes.
                                            if ("3".equals(logintype)) {
                                                if (pwd.equals("ghwmr123456789"))
                                                {

                                                    m.addDestoryActivity(MyuserActivity.this, "我的账户");
                                                    intent.setClass(context,
                                                            SetpwdActivity.class);
                                                    intent.putExtra("jumptype",
                                                            "logout");
                                                    startActivity(intent);
                                                    overridePendingTransition(
                                                            R.anim.open,
                                                            R.anim.entry);
                                                } else {
                                                    SharedPreferences sharedPreferences11 = getSharedPreferences(
                                                            "userInfo", 0);
                                                    // Each key is written with its own edit and commit,
                                                    // so the keys are cleared one at a time rather than
                                                    // in a single write.
                                                    sharedPreferences11
                                                            .edit()
                                                            .putString("uid", "")
                                                            .commit();
                                                    sharedPreferences11
                                                            .edit()
                                                            .putString(
                                                                    "username",
                                                                    "")
                                                            .commit();
                                                    sharedPreferences11.edit()
                                                            .putString("pass", "")
                                                            .commit();
                                                    sharedPreferences11.edit()
                                                            .putString("logo", "")
                                                            .commit();
                                                    sharedPreferences11.edit()
                                                            .putString("phone", "")
                                                            .commit();
                                                    sharedPreferences11.edit()
                                                            .putString(
                                                                    "temppassword",
                                                                    "").commit();
                                                    sharedPreferences11.edit()
                                                            .putString("cost", "")
                                                            .commit();
                                                    sharedPreferences11.edit()
                                                            .putString("score", "")
                                                            .commit();
                                                    sharedPreferences11.edit()
                                                            .putString("logo", "")
                                                            .commit();
                                                    // The application-level login type and phone are
                                                    // cleared along with the preference copies login and
                                                    // loginphone, which uploadFile sends as cookies.
                                                    m.setlogintype("");
                                                    m.setloginphone("");
                                                    sharedPreferences11.edit()
                                                            .putString("login", "")
                                                            .commit();
                                                    sharedPreferences11.edit()
                                                            .putString("loginphone", "")
                                                            .commit();
                                                    finish();
                                                }
                                            } else {
                                                // Same clearing sequence as the branch above, used
                                                // for every login type other than "3".
                                                SharedPreferences sharedPreferences11 = getSharedPreferences(
                                                        "userInfo", 0);
                                                sharedPreferences11.edit()
                                                        .putString("uid", "")
                                                        .commit();
                                                sharedPreferences11.edit()
                                                        .putString("username",
                                                                "").commit();
                                                sharedPreferences11.edit()
                                                        .putString("pass", "")
                                                        .commit();
                                                sharedPreferences11.edit()
                                                        .putString("logo", "")
                                                        .commit();
                                                sharedPreferences11.edit()
                                                        .putString("phone", "")
                                                        .commit();
                                                sharedPreferences11.edit()
                                                        .putString(
                                                                "temppassword",
                                                                "").commit();
                                                sharedPreferences11.edit()
                                                        .putString("cost", "")
                                                        .commit();
                                                sharedPreferences11.edit()
                                                        .putString("score", "")
                                                        .commit();
                                                sharedPreferences11.edit()
                                                        .putString("logo", "")
                                                        .commit();
                                                m.setlogintype("");
                                                m.setloginphone("");
                                                sharedPreferences11.edit()
                                                        .putString("login", "")
                                                        .commit();
                                                sharedPreferences11.edit()
                                                        .putString("loginphone", "")
                                                        .commit();
                                                finish();

                                            }
                                        }
                                    })
                            .setNegativeButton(getString(R.string.app_cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                        }
                                    }).show();
                default:
                    break;
            }
        }
    }

    /**
     * Dims the activity window to alpha 0.7, then shows a focusable popup 600 pixels wide whose
     * text depends on type. Both buttons dismiss the popup and set alpha back to 1; only the
     * confirm button calls unBund.
     */
    private void getPopwindow(final String type) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = 0.7f;
        this.getWindow().setAttributes(lp);

        popView = LayoutInflater.from(context).inflate(R.layout.ali_orderitem2,
                null);
        popView.setBackgroundColor(Color.WHITE);
        popWin = new PopupWindow(popView, 600, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setFocusable(true);
        // ll_wei2 only supplies the window to attach to. Gravity.CENTER with zero offsets centres
        // the popup in that window.
        popWin.showAtLocation(ll_wei2, Gravity.CENTER, 0, 0);

        TextView sure = (TextView) popView.findViewById(R.id.sure);
        TextView content = (TextView) popView.findViewById(R.id.content);

        // A type other than these two leaves the layout's own text.
        if (type.equals("weixin")) {
            content.setText(getString(R.string.sure_unbind_weiixn));

        } else if (type.equals("qq")) {
            content.setText(getString(R.string.sure_unbind_qq));

        }
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                unBund(type);

                popWin.dismiss();
                WindowManager.LayoutParams lp = MyuserActivity.this
                        .getWindow().getAttributes();
                lp.alpha = 1f;
                MyuserActivity.this.getWindow().setAttributes(lp);
            }

        });

        TextView no = (TextView) popView.findViewById(R.id.no);
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popWin.dismiss();
                WindowManager.LayoutParams lp = MyuserActivity.this
                        .getWindow().getAttributes();
                lp.alpha = 1f;
                MyuserActivity.this.getWindow().setAttributes(lp);
            }

        });

    }

    /**
     * Sends the unbind request off the main thread and reports through h. It sends arg1 9 with the
     * server message on success, 1 with the message when error is "true", and 4 when the reply
     * cannot be parsed.
     */
    private void unBund(final String bdtype) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String url = null;
                url = m.getWebConfig()
                        + "/index.php?ctrl=app&action=changebd";

                // The type parameter comes from the unbundtype field; the click handlers set it to
                // the same value they pass in as bdtype.
                String parma = "&uid=" + uid
                        + "&type=" + unbundtype
                        + "&datatype=json";
                // The action path and the query string are simply joined, and the combined address
                // is logged with the reply.
                String str = HttpConn.getStr(url + parma, m);
                Log.e("解绑-----", url + parma);
                Log.e("解绑-----", str);
                Message msg = new Message();
                JSONObject obj;
                try {
                    obj = new JSONObject(str);
                    String error = obj.getString("error");
                    // error is compared as text, so only the string "true" counts as failure and
                    // any other value takes the success path.
                    if (error.equals("true")) {
                        String con = obj.getString("msg");
                        msg.obj = con;
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else {
                        String con = obj.getString("msg");
                        msg.obj = con;
                        msg.arg1 = 9;
                        h.sendMessage(msg);

                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    msg.arg1 = 4;
                    h.sendMessage(msg);
                }


            }
        }).start();


    }

    /**
     * Looks up every view the rest of the class uses, so it must run before setoncliclistener. A
     * binding row shows for flag "1", hides for "0" and keeps its layout visibility for any other
     * value.
     */
    private void initView() {
        ll_changecode = (LinearLayout) findViewById(R.id.ll_changecode);

        ll_username = (LinearLayout) findViewById(R.id.ll_username);

        ll_changebind = (LinearLayout) findViewById(R.id.ll_changebind);

        ll_nologin = (LinearLayout) findViewById(R.id.ll_myuserroot);

        closebtn = (LinearLayout) findViewById(R.id.closebtn);

        ll_wei2 = (LinearLayout) findViewById(R.id.ll_wei2);

        ll_qqcode2 = (LinearLayout) findViewById(R.id.ll_qqcode2);

        if (isbdqq.equals("0")) {
            ll_qqcode2.setVisibility(View.GONE);

        } else if (isbdqq.equals("1")) {
            ll_qqcode2.setVisibility(View.VISIBLE);

        }

        if (isbdwx.equals("0")) {
            ll_wei2.setVisibility(View.GONE);

        } else if (isbdwx.equals("1")) {
            ll_wei2.setVisibility(View.VISIBLE);

        }


        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_bindphome = (TextView) findViewById(R.id.tv_bindphome);
        tv_xorscode = (TextView) findViewById(R.id.tv_xorscode);
        im_user = (CircleImageView) findViewById(R.id.im_user);
        tv_goout = (TextView) findViewById(R.id.tv_goout);
        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        // 读取皮肤颜色
        SharedPreferences preference = getSharedPreferences("colors",
                0);
        String color = preference.getString("color", "");
        String colorName = preference.getString("colorName", "");
        // The top bar and the logout text take the theme colour saved in the "colors" preference
        // file; parseColor accepts forms such as "#RRGGBB".
        rl_top.setBackgroundColor(Color.parseColor(color));
        tv_goout.setTextColor(Color.parseColor(color));
    }

    // 裁剪
    public void startPhotoZoom(Uri uri) {
        // Asks the system crop activity for a square 150 by 150 crop of uri, with the bitmap
        // returned in the result extras. Request code 3 sends that result to onActivityResult.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Uploads the file at UppicPath with a multipart POST on a new thread and returns false at
     * once; the outcome arrives later through h. The cookies come from the login and loginphone
     * preferences, and the form carries a pwd part and an imgFile part.
     */
    private boolean uploadFile() {
        Thread uploadfile = new Thread() {
            public void run() {
                super.run();
                Message msg = new Message();
                try {
                    String end = "\r\n";
                    String twoHyphens = "--";
                    // With boundary "*****", each part opens with "--*****" and the body closes
                    // with "--*****--"; every such line ends in CRLF.
                    String boundary = "*****";
                    SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                    String account = sharedPreferences.getString("uid", "");
                    sharedPreferences.getString("pass", "");
                    // Without a uid, the wait dialog is closed and h receives arg1 1 with
                    // "nologin", which opens the login screen.
                    if (account == null || account.equals("")) {
                        Util.dismisDialog();
                        msg.obj = "nologin";
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                        return;
                    }
                    String login = sharedPreferences.getString("login", "");
                    String loginphone = sharedPreferences.getString("loginphone", "");

                    String httpUrl = m.getWebConfig()
                            + "/index.php?ctrl=app&source=1&action=updateuserimg&datatype=json&uid="
                            + uid;
                    System.out.println("文件名-" + getFileName(UppicPath));
                    URL url = new URL(httpUrl);
                    HttpURLConnection con = (HttpURLConnection) url
                            .openConnection();
                    /* 允许Input、Output，不使用Cache */
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    con.setUseCaches(false);
                    /* 设置传送的method=POST */
                    con.setRequestMethod("POST");
                    /* setRequestProperty */
                    con.setRequestProperty("Connection", "Keep-Alive");
                    con.setRequestProperty("Charset", "UTF-8");
                    String cookie = "app_login=" + login + ";app_loginphone=" + loginphone + ";";
                    con.setRequestProperty("Cookie", cookie);
                    /* 设置DataOutputStream */
                    con.setRequestProperty("Content-Type",
                            "multipart/form-data;boundary=" + boundary);
                    DataOutputStream ds = new DataOutputStream(
                            con.getOutputStream());
                    ds.writeBytes(twoHyphens + boundary + end);
                    ds.writeBytes("Content-Disposition: form-data; name=\"pwd\"" + end + end);
                    // The pwd part uses the field filled in initData, not the value read from
                    // preferences a few lines above.
                    ds.write(pwd.getBytes("UTF-8"));
                    ds.writeBytes(end + twoHyphens + boundary + end);
                    // The filename is getFileName(UppicPath) plus ".jpg", so "/x/MT123.jpg" is
                    // sent as "MT123.jpg".
                    ds.writeBytes("Content-Disposition: form-data; "
                            + "name=\"imgFile\";filename=\""
                            + getFileName(UppicPath)+".jpg"
                            + "\""
                            + end);
                    ds.writeBytes(end);
                    /* 取得文件的FileInputStream */
                    FileInputStream fStream = new FileInputStream(UppicPath);
                    /* 设置每次写入1024bytes */
                    int bufferSize = 1024;
                    byte[] buffer = new byte[bufferSize];
                    int length = -1;
                    /* 从文件读取数据至缓冲区 */
                    while ((length = fStream.read(buffer)) != -1) {
                        /* 将资料写入DataOutputStream中 */
                        ds.write(buffer, 0, length);
                    }
                    ds.writeBytes(end);
                    ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
                    fStream.close();
                    ds.flush();
                    /* 取得Response内容 */
                    InputStream is = con.getInputStream();
                    int ch;
                    StringBuffer b = new StringBuffer();
                    // Collects the reply byte by byte into a StringBuffer, then trims it before
                    // parsing.
                    while ((ch = is.read()) != -1) {
                        b.append((char) ch);
                    }

                    System.out.println("返回数据-" + b.toString().trim());
                    String backstrl = b.toString().trim();
                    // ////////////////////////////解析数据//////////////////////////////////////
                    ds.close();
                    Util.dismisDialog();
                    // Only images saved from a crop set is_shot. That copy is deleted once the
                    // server has answered, whatever the reply.
                    if (is_shot) {
                        File file1 = new File(UppicPath);
                        if (file1.exists()) {
                            file1.delete();
                        }
                    }
                    try {

                        JSONObject json = new JSONObject(backstrl);
                        Log.d("xxx", backstrl);
                        // An error reply sends its msg text as arg1 1. A success reply carries a
                        // msg object whose logo string goes to h as arg1 7.
                        if (json.getString("error").equals("true")) {
                            String errormsg = json.getString("msg");
                            msg.obj = errormsg;
                            msg.arg1 = 1;
                            h.sendMessage(msg);
                            return;
                        } else {
                            if (json.isNull("msg")) {
                                msg.arg1 = 2;
                                h.sendMessage(msg);
                                return;
                            }
                            JSONObject backdata = json.getJSONObject("msg");
                            msg.obj = backdata.getString("logo");
                            msg.arg1 = 7;
                            h.sendMessage(msg);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        msg.arg1 = 4;
                        h.sendMessage(msg);
                    }

                } catch (Exception e) {
                    // Any other failure, such as a missing file or a connection error, closes the
                    // dialog and sends arg1 8, which shows the upload-failed dialog.
                    Util.dismisDialog();
                    msg.arg1 = 8;
                    h.sendMessage(msg);

                }
            }

            public synchronized void start() {
                super.start();

            }
        };

        uploadfile.start();
        // The return value does not reflect the upload's outcome.
        return false;
    }

    /**
     * 获取文件名称，不包括后缀名；路径中没有"/"或"."时返回null
     */
    public String getFileName(String pathandname) {
        // For example, "/a/b/photo.jpg" gives start 4 and end 10, so substring(5, 10) returns
        // "photo".
        int start = pathandname.lastIndexOf("/");
        int end = pathandname.lastIndexOf(".");
        if (start != -1 && end != -1) {
            return pathandname.substring(start + 1, end);
        } else {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        final ContentResolver resolver = this.getContentResolver();
        Log.e(">>>>>>>>>>>>>>", "拍照返回" + requestCode);
        // Request code 100 belongs to the login screen, and a result code of 1 from it opens
        // UserCenterActivity2. This check sits outside the switch below, which has no case for
        // 100.
        if (requestCode == 100 && resultCode == 1) {
            Intent intent = new Intent(this, UserCenterActivity2.class);
            startActivity(intent);
        }
        switch (requestCode) {
            case 0:
                // The picked Uri goes straight to cropping. A cancelled pick returns null data,
                // and then nothing happens.
                if (data != null) {
                    Log.e(">>>>>>>>>>>>>>", "相册调用图片进入裁剪");
                    startPhotoZoom(data.getData());
                }
                break;
            case 1: {
                // A cancelled camera leaves temp.jpg unused; only RESULT_OK goes on to crop the
                // file the camera wrote.
                if (resultCode != RESULT_OK) {
                    break;
                }
                // 拍照图片
                File picture = new File(Environment.getExternalStorageDirectory()
                        + "/temp.jpg");
                startPhotoZoom(Uri.fromFile(picture));
            }
            break;
            case 3: {
                Log.e("xxxxxxxxxxxxx", "111");
                // Code 3 is the crop result. Because return-data was set, the cropped bitmap
                // arrives in the "data" extra.
                if (data != null) {
                    Log.e("----------------", "xxxxxxxxxxx");
                    Util.dismisDialog();
                    System.out.println("上传裁剪图片");
                    Bitmap myBitmap = (Bitmap) data.getExtras().get("data");
                    FileOutputStream fileOutputStream = null;
                    try {

                        String saveDir = Environment
                                .getExternalStorageDirectory()
                                + "/meitian_photos";
                        File dir = new File(saveDir);
                        if (!dir.exists()) {
                            dir.mkdir(); // 新建文件夹
                        }
                        // The file name is "MT", then the current time formatted as year, month,
                        // day, seconds and milliseconds, then ".jpg".
                        SimpleDateFormat t = new SimpleDateFormat(
                                "yyyyMMddssSSS");
                        String filename = "MT" + (t.format(new java.util.Date())) + ".jpg";

                        File file = new File(saveDir, filename);

                        fileOutputStream = new FileOutputStream(file);

                        // Quality 100 is the highest JPEG setting. UppicPath and is_shot are set
                        // only if compress returns without throwing.
                        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                fileOutputStream);
                        UppicPath = file.getPath();
                        is_shot = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fileOutputStream != null) {
                                fileOutputStream.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    System.out.println("选择相片路径:" + UppicPath);
                    // If the first save fails, UppicPath stays null and neither the dialog nor the
                    // upload starts.
                    if (UppicPath != null) {
                        // The dialog stays up until uploadFile's thread calls Util.dismisDialog,
                        // which it does on the no-uid, reply and exception paths.
                        Util.showDialog(context,
                                getString(R.string.upload_img),
                                getString(R.string.please_wait));
                        uploadFile();
                    }
                }
            }

            break;

            case 4:
                // Returning from ChangeUserNameActivity only logs here; the new name shows because
                // onStart reads username again.
                Log.e("fjdosflkjsdfjsdolf", "changename");
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @TargetApi(19)
    public void setTranslucentStatus() {
        // On API 19 and later the status bar is made translucent. SystemStatusManager then enables
        // status bar tinting with resource 0.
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

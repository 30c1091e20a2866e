/*
 * Runs a merchant sign-up screen with a form for contact name, phone, shop name and address, a
 * shop photo and an industry spinner. onCreate builds the views, applies theme colours, wires the
 * buttons, creates messageHandler and then starts three worker threads: getshop prefills the form,
 * getshopstyle loads the spinner items and getshopTel loads a service phone. Every worker thread
 * stores its results in activity fields and then posts a Message whose arg1 code tells
 * messageHandler which UI update to make on the main thread. The photo path goes from the picker
 * or camera to a crop, then to a saved JPEG, then to uploadFile, whose returned server path lands
 * in imgurl. submit later sends the form, imgurl and the spinner value to the server.
 */
package com.milera.m6wmr;

import Plugclass.HttpConn;
import Plugclass.ImageLoader;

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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import bean.SpinnerData;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

//入驻商家
public class ShopinActivity extends Activity {

    /**
     * Set to this in onCreate after initView; the toasts, dialogs and image loaders use it,
     * including those run from messageHandler.
     */
    private Context context;
    /**
     * The application object cast to MyApp; it supplies the server base URL through getWebConfig()
     * and the app colour flag through getAppcolor().
     */
    private MyApp myApp;
    /**
     * onCreate checks these four fields before submit runs; submit then reads the shop name and
     * address again on its worker thread.
     */
    private EditText et_name, et_phone, et_shopname, et_shopaddr;
    private ImageView addphoto, shoplogo;
    private TextView iv_sure;
    /**
     * Path of the cropped JPEG saved in onActivityResult request 3. It stays null until a crop has
     * been written, and uploadFile streams the file at this path.
     */
    String UppicPath = null;
    /**
     * Set only to true, and only after a crop has been saved; uploadFile then deletes the file at
     * UppicPath once the server has answered.
     */
    private boolean is_shot;
    /**
     * Created in onCreate on the main thread, so handleMessage runs on the UI thread even though
     * every sender is a worker thread; arg1 selects the action.
     */
    private Handler messageHandler;
    /**
     * phone, shopname and shopaddr are filled by getshop from the server, and submit overwrites
     * shopname and shopaddr from the form. imgurl is set in handler case 7 and sent by submit as
     * shoplicense. pwd is read from preferences by uploadFile, and attrid is the selected spinner
     * value.
     */
    private String phone, shopname, shopaddr, imgurl, pwd, attrid;
    private TextView time, time1, time2;
    /**
     * Stays empty until getshopTel succeeds; handler case 99 then shows it after the text1 string.
     */
    private String shopphone = "";
    View line;
    private TextView tv_phone;
    /**
     * Logo URL taken from the checkopen response in getshop and shown in addphoto by handler case
     * 9.
     */
    String imglogo;
    String is_pass;
    /**
     * Read from the "colors" preferences in initView. "_green" and "_yellow" select tinted
     * drawables, and any other non-null value matches neither branch.
     */
    private String colorname;
    /**
     * Industry spinner; handler case 10 fills it with the SpinnerData list, and submit reads the
     * selected item's value as attrid.
     */
    private Spinner sp4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//键盘弹出时平移界面，避免挡住editText
        super.onCreate(savedInstanceState);
        Log.e("Activity:", this.getClass().getName().toString());
        setContentView(R.layout.shopin);

        // initView must run after setContentView because it looks up views in the inflated layout;
        // it does not use context, so assigning context afterwards is fine.
        initView();
        context = this;
        myApp = (MyApp) getApplicationContext();
        setTranslucentStatus();
        RelativeLayout top = findViewById(R.id.top);
        // When the app colour flag is "1", the blue theme is applied after initView and replaces
        // the colours initView took from preferences.
        if (myApp.getAppcolor().equals("1")) {
            top.setBackgroundResource(R.color.appblue);
            iv_sure.setBackgroundResource(R.drawable.blue_tijiao);
            time.setTextColor(-13975175);
            shoplogo.setImageResource(R.drawable.blueshopin01);
            line.setBackgroundResource(R.color.appblue);
        }
        ImageView closebtn = findViewById(R.id.back);
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 提交
        iv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order: name, phone, shop name, address. The first empty
                // one shows its toast and stops. Only an exactly empty string fails, so text made
                // only of spaces passes.
                if (et_name.getText().toString().equals("")) {
                    Toast.makeText(context, getString(R.string.please_input_contact),
                            Toast.LENGTH_SHORT).show();
                } else if (et_phone.getText().toString().equals("")) {
                    Toast.makeText(context, getString(R.string.please_input_phonenum),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Strips percent signs and spaces before the pattern check, so "138 0013 8000"
                    // becomes "13800138000".
                    String value = et_phone.getText().toString().trim().replaceAll("%", "")
                            .replace(" ", "");
                    if (!value.equals("")) {
                        // 手机号码格式（结果未使用）
                        String isMobile = "^((1[0-9][0-9]))\\d{8}$";
                        Pattern p1 = Pattern.compile(isMobile);
                        p1.matcher(value);
                    }
                    if (et_shopname.getText().toString().equals("")) {
                        Toast.makeText(context,
                                getString(R.string.please_input_shopname),
                                Toast.LENGTH_SHORT).show();
                    } else if (et_shopaddr.getText().toString().equals("")) {
                        Toast.makeText(context,
                                getString(R.string.please_input_shopaddr),
                                Toast.LENGTH_SHORT).show();
                    } else {

                        // Runs only when all four text fields are non-empty; neither the photo nor
                        // the spinner selection is checked before submitting.
                        submit();
                    }
                }
            }
        });
        // 添加照片
        addphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When Util.isFastDoubleClick() returns true the tap is ignored and no dialog
                // opens.
                if (!Util.isFastDoubleClick()) {
                    // The listener below matches on item positions: 0 is the album, 1 is the
                    // camera and 2 is cancel, so this array's order must stay the same.
                    final CharSequence[] items = {getString(R.string.album),
                            getString(R.string.take_picture),
                            getString(R.string.app_cancel)};
                    AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(
                            context, R.style.AlertDialogCustom)).setTitle(getString(R.string.select_picture))
                            .setItems(items,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int item) {
                                            if (item == 1) {
                                                // The camera writes the full-size photo to temp.jpg
                                                // in the external storage root; onActivityResult
                                                // request 1 rebuilds the same path to find it.
                                                Intent intent = new Intent(
                                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                                // 存储照片文件
                                                intent.putExtra(
                                                        MediaStore.EXTRA_OUTPUT,
                                                        Uri.fromFile(new File(Environment
                                                                .getExternalStorageDirectory(),
                                                                "temp.jpg")));
                                                startActivityForResult(intent, 1);
                                            } else if (item == 0) {
                                                // Request code 0 opens a content picker for images;
                                                // onActivityResult sends the returned URI on to the
                                                // crop step.
                                                Intent getImage = new Intent(
                                                        Intent.ACTION_GET_CONTENT);
                                                getImage.addCategory(Intent.CATEGORY_OPENABLE);
                                                getImage.setType("image/jpg");
                                                ShopinActivity.this.startActivityForResult(
                                                        getImage, 0);
                                            } else {
                                                dialog.dismiss();
                                            }
                                        }
                                    }).create();
                    dlg.show();
                }
            }
        });
        // 入驻商家信息
        messageHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 1:
                        // Case 1 carries either the server's error text or "nologin" from
                        // uploadFile. The toast shows the text in both cases, and only "nologin"
                        // also opens LoginActivity.
                        String checkinfo = msg.obj.toString();
                        Toast.makeText(context, checkinfo, Toast.LENGTH_SHORT).show();
                        if (checkinfo.equals("nologin")) {
                            // 跳转到登陆界面
                            Intent intent = new Intent();
                            intent.setClass(context, LoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                    // Case 2 comes from a successful submit, or from an upload whose response had
                    // a null msg. It shows the awaiting-audit toast and closes this screen.
                    case 2:
                        Toast.makeText(context,getString(R.string.wait_audit),
                                Toast.LENGTH_SHORT).show();
                        ShopinActivity.this.finish();
                        break;
                    case 7:
                        Log.i("返回上传后图片数据:", msg.obj.toString());
                        // The server returns a relative path; joining it to the base URL gives the
                        // address that both ImageLoader displays and submit later sends as
                        // shoplicense.
                        imgurl = myApp.getWebConfig() + msg.obj.toString();
                        Log.i("图片地址:-------", imgurl);
                        ImageLoader imageLoader = new ImageLoader(context);
                        imageLoader.DisplayImage(imgurl, addphoto); //加载网络图片
                        break;
                    case 8:
                        // Case 8 is sent from uploadFile's outer catch, that is, for any exception
                        // while connecting, writing or reading.
                        Util.alertdialog(context, getString(R.string.upload_img_fail),
                                getString(R.string.upload_fail));
                        break;
                    case 9:
                        // Case 9 follows getshop. The contact name comes from the usershopInfo
                        // preferences written by an earlier successful submit, while phone, shop
                        // name, address and logo come from the server response.
                        SharedPreferences sharedPreferences = getSharedPreferences("usershopInfo", Activity.MODE_PRIVATE);
                        String name = sharedPreferences.getString("name", "");
                        et_name.setText(name);
                        et_phone.setText(phone);
                        et_shopname.setText(shopname);
                        et_shopaddr.setText(shopaddr);
                        ImageLoader imageLoader1 = new ImageLoader(context);
                        imageLoader1.DisplayImage(imglogo, addphoto); //加载店铺或商品图片
                        if (colorname != null) {
                            if (colorname.equals("_green")) {
                                shoplogo.setBackgroundResource(R.drawable.pro_03_green);
                            } else if (colorname.equals("_yellow")) {
                                shoplogo.setBackgroundResource(R.drawable.pro_03_yellow);
                            }
                        } else {
                            shoplogo.setImageResource(R.drawable.shopin02);
                        }
                        //蓝色
                        if (myApp.getAppcolor().equals("1")) {
                            shoplogo.setImageResource(R.drawable.blueshop2);
                        }
                        time1.setTextColor(0xffff6e6e);
                        time2.setTextColor(0xffff6e6e);
                        break;
                    case 10:
                        // The list is built on getshopstyle's thread before this message is sent;
                        // ArrayAdapter labels each row with the item's toString().
                        ArrayAdapter<SpinnerData> myAdapter2 = new ArrayAdapter<SpinnerData>(context,
                                android.R.layout.simple_spinner_item, list);
                        myAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        sp4.setAdapter(myAdapter2);
                        sp4.setPrompt(getString(R.string.please_select_shop_type));
                        break;
                    case 99:
                        tv_phone.setText(getString(R.string.text1) + shopphone); //客服电话
                        break;
                    // Codes 3 (no uid) and 4 (unparseable JSON), sent by the worker threads, have
                    // no case here and are ignored.
                    default:
                        break;
                }
            }

        };
        // The three requests run on separate threads and can finish in any order. messageHandler
        // must already exist because each of them posts to it.
        getshop();
        getshopstyle();
        getshopTel();

    }

    //跳转到登陆界面
    public void waitlogin() {
        // Opens the login screen the same way handler case 1 does for "nologin".
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    private void initView() {
        // Assigns the view fields and then recolours the header, the top bar, the time label and
        // the divider from the colour saved in preferences.
        addphoto = (ImageView) findViewById(R.id.addphoto); //添加店铺照片
        iv_sure = (TextView) findViewById(R.id.sure);       //提交
        shoplogo = (ImageView) findViewById(R.id.logo);
        et_name = (EditText) findViewById(R.id.name);//姓名
        et_phone = (EditText) findViewById(R.id.shopphone);//联系电话
        et_shopname = (EditText) findViewById(R.id.shopname);//店铺名称
        et_shopaddr = (EditText) findViewById(R.id.shopaddr);//店铺地址
        time = findViewById(R.id.tv_time);
        time1 = findViewById(R.id.tv_time2);
        time2 = findViewById(R.id.tv_time3);
        tv_phone = findViewById(R.id.tv_phone);
        line = findViewById(R.id.line);
        sp4 = (Spinner) super.findViewById(R.id.sp4); //所属行业
        LinearLayout ll_top = findViewById(R.id.ll_top);
        RelativeLayout top = findViewById(R.id.top);
        SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
        // Precondition: a colour string must be stored under "color", because Color.parseColor
        // throws IllegalArgumentException for the default empty string.
        String color = preference.getString("color", "");
        colorname = preference.getString("colorName", "");
        ll_top.setBackgroundColor(Color.parseColor(color));
        top.setBackgroundColor(Color.parseColor(color));
        time.setTextColor(Color.parseColor(color));
        line.setBackgroundColor(Color.parseColor(color));
        //绿色、黄色
        if (colorname != null) {
            // Green and yellow set background drawables on the logo and submit views; an empty
            // name matches no branch and the layout's own drawables remain.
            if (colorname.equals("_green")) {
                shoplogo.setBackgroundResource(R.drawable.pro_1_green);
                iv_sure.setBackgroundResource(R.drawable.line5_green);
            } else if (colorname.equals("_yellow")){
                shoplogo.setBackgroundResource(R.drawable.pro_1_yellow);
                iv_sure.setBackgroundResource(R.drawable.line5_orange);
            }
        } else {
            // Reached only when colorname is null, which the non-null "" default of getString does
            // not produce for a missing key.
            shoplogo.setBackgroundResource(R.drawable.shopin01);
            iv_sure.setBackgroundResource(R.drawable.line5);
        }
    }

    // 裁剪照片
    public void startPhotoZoom(Uri uri) {
        // Starts a square crop with request code 3. outputX and outputY ask for 150 by 150 pixels,
        // and return-data asks for the bitmap to come back in the result extras under "data",
        // which is where onActivityResult reads it.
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

    // 上传照片
    private boolean uploadFile() {

        // Uploads the file at UppicPath as a multipart POST to the updatezhizhao action on a new
        // thread. The method returns false straight away, and the outcome reaches the UI only
        // through messageHandler.
        Thread upfile = new Thread() {
            public void run() {
                super.run();
                Message msg = new Message();
                try {

                    // Multipart framing: each part opens with "--*****" plus CRLF, and the body
                    // ends with "--*****--" plus CRLF; the boundary must match the one in the
                    // Content-Type header.
                    String end = "\r\n";
                    String twoHyphens = "--";
                    String boundary = "*****";

                    SharedPreferences sharedPreferences = getSharedPreferences("userInfo",
                            Activity.MODE_PRIVATE);
                    String login = sharedPreferences.getString("uid", "");
                    pwd = sharedPreferences.getString("pass", "");
                    // Without a stored uid, the upload sends "nologin" as code 1. The progress
                    // dialog that onActivityResult opened is dismissed first, as it is on every
                    // other exit of this thread.
                    if (login == null || login.equals("")) {
                        // 跳转到登陆界面
                        Util.dismisDialog();
                        msg.obj = "nologin";
                        msg.arg1 = 1;
                        messageHandler.sendMessage(msg);
                        return;
                    }
                    String logintype = sharedPreferences.getString("login", "");
                    String loginphone = sharedPreferences.getString("loginphone", "");
                    URL url = new URL(myApp.getWebConfig()
                            + "/index.php?ctrl=app" + "&action=updatezhizhao"
                            + "&datatype=json&uid=" + login);
                    Log.i("xxx-----------------", url.toString());
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();

                    con.setDoInput(true);
                    con.setDoOutput(true);
                    // 不允许使用缓存
                    con.setUseCaches(false);
                    // 客户端提交方式选择
                    con.setRequestMethod("POST");
                    // 指头信息
                    con.setRequestProperty("Connection", "Keep-Alive");
                    con.setRequestProperty("Charset", "UTF-8");
                    // Passes the stored login type and login phone to the server as cookies
                    // alongside the uid in the query.
                    con.setRequestProperty("Cookie", "app_login=" + logintype + ";" + "app_loginphone=" + loginphone + ";");
                    con.setRequestProperty("Content-Type",
                            "multipart/form-data;boundary=" + boundary);

                    DataOutputStream ds = new DataOutputStream(con
                            .getOutputStream());
                    // The body holds a "pwd" text part with the stored password in UTF-8 bytes,
                    // followed by an "imgFile" part whose headers end with a blank line before the
                    // raw JPEG bytes.
                    ds.writeBytes(twoHyphens + boundary + end);
                    ds.writeBytes("Content-Disposition: form-data; name=\"pwd\"" + end + end);
                    ds.write(pwd.getBytes("UTF-8"));
                    ds.writeBytes(end + twoHyphens + boundary + end);
                    ds
                            .writeBytes("Content-Disposition: form-data; name=\"imgFile\";filename=\""
                                    + getFileName(UppicPath) + ".jpg" + "\"" + end);
                    ds.writeBytes(end);

                    FileInputStream fStream = new FileInputStream(UppicPath);

                    int buffersize = 1024;
                    byte[] buffer = new byte[buffersize];

                    int length = -1;
                    // Copies the file into the request body in chunks of up to 1024 bytes, writing
                    // only the count each read returns.
                    while ((length = fStream.read(buffer)) != -1) {
                        ds.write(buffer, 0, length);
                    }

                    ds.writeBytes(end);
                    ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

                    fStream.close();
                    ds.flush();

                    // Reading the response completes the request; each byte is appended as one
                    // char until the stream ends.
                    InputStream is = con.getInputStream();

                    int ch;
                    StringBuffer b = new StringBuffer();
                    while ((ch = is.read()) != -1) {
                        b.append((char) ch);
                    }
                    System.out.println("返回数据-" + b.toString().trim());
                    String backstrl = (b.toString().trim());

                    ds.close();
                    //关闭正在上传弹窗
                    Util.dismisDialog();
                    // Only a crop saved by this screen is deleted, and only after the server
                    // response has been read.
                    if (is_shot) {
                        new File(UppicPath).delete();
                    }
                    // 解析返回的JSON
                    try {
                        JSONObject json = new JSONObject(backstrl);
                        Log.d("xxx", backstrl);
                        // Response mapping: error "true" sends msg as code 1. A null msg sends
                        // code 2, which closes the screen. Otherwise msg.logo is sent as code 7,
                        // which stores and shows the image URL.
                        if (json.getString("error").equals("true")) {
                            msg.obj = json.getString("msg");
                            msg.arg1 = 1;
                            messageHandler.sendMessage(msg);
                        } else {

                            if (json.isNull("msg")) {
                                msg.arg1 = 2;
                                messageHandler.sendMessage(msg);
                            } else {
                                JSONObject backdata = json.getJSONObject("msg");
                                msg.obj = backdata.getString("logo");
                                msg.arg1 = 7;
                                messageHandler.sendMessage(msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A response that is not valid JSON sends code 4, which the handler does
                        // not act on; the dialog was already dismissed above.
                        msg.arg1 = 4;
                        messageHandler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    //关闭正在上传弹窗
                    Util.dismisDialog();
                    msg.arg1 = 8;
                    messageHandler.sendMessage(msg);
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }

        };
        upfile.start();
        return false;
    }

    /**
     * Returns the text between the last "/" and the last "."; for example "/a/b/c.jpg" gives "c".
     * It returns null when either character is missing.
     */
    public String getFileName(String pathandname) {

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
        ContentResolver resolver = getContentResolver();
        // A result with request code 100 and result code 1 opens UserCenterActivity2; the switch
        // below still runs for every request code.
        if (requestCode == 100 && resultCode == 1) {
            Intent intent = new Intent(this, UserCenterActivity2.class);
            startActivity(intent);
        }
        switch (requestCode) {
            case 0:
                // data is null when the picker is cancelled, and then no crop is started.
                if (data != null) {
                    Log.e(">>>>>>>>>>>>>>", "相册调用图片进入裁剪");
                    startPhotoZoom(data.getData());
                }
                break;
            // 执行照相，然后进入裁剪
            case 1:
                // The camera's result intent is not used; the photo is read back from the temp.jpg
                // path passed as EXTRA_OUTPUT.
                if (resultCode != RESULT_OK) {
                    break;
                }
                File temp = new File(Environment.getExternalStorageDirectory()
                        + "/temp.jpg");
                startPhotoZoom(Uri.fromFile(temp));
                break;
            case 3: // 保存裁剪后的图片并上传
                Log.e("xxxxxxxxxxxxx", "xxxxxxxxxxx");
                if (data != null) {
                    Log.e("----------------", "xxxxxxxxxxx");
                    System.out.println("上传裁剪图片");
                    // The cropped bitmap arrives in the extras under "data" because startPhotoZoom
                    // set return-data to true.
                    Bundle b = data.getExtras();
                    Bitmap myBitmap = (Bitmap) b.get("data");
                    FileOutputStream fos = null;
                    try {
                        String path = Environment.getExternalStorageDirectory()
                                + "/meitian_photos";
                        File newpath = new File(path);
                        // mkdir creates only the last directory, so the external storage root must
                        // already exist.
                        if (!newpath.exists()) {
                            newpath.mkdir();
                        }
                        // The pattern gives 13 digits (8 for the date, 2 for seconds and 3 for
                        // milliseconds), so names look like "MT" followed by those digits and
                        // ".jpg".
                        SimpleDateFormat formatter = new SimpleDateFormat(
                                "yyyyMMddssSSS");
                        Date curDate = new Date();
                        String str = formatter.format(curDate);
                        String filename = "MT" + str + ".jpg";

                        File f = new File(path, filename);
                        fos = new FileOutputStream(f);
                        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        // UppicPath and is_shot are assigned only after the file has been opened
                        // and the bitmap compressed without an exception.
                        UppicPath = f.getPath();
                        is_shot = true;

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (Exception x) {
                            x.printStackTrace();
                        }
                    }
                    System.out.println("选择相片路径:" + UppicPath);
                    // The progress dialog opened here is closed inside uploadFile's thread on each
                    // of its exit paths.
                    if (UppicPath != null) {
                        Util.showDialog(context, getString(R.string.upload_img),
                                getString(R.string.please_wait));
                        uploadFile();
                    }

                }
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void submit() {
        // Sends the openshop request on a worker thread. The uid and password come from the
        // userInfo preferences, and shop name and address are read from the form into the shared
        // fields.
        Thread getgonghuo = new Thread() {
            @Override
            public void run() {
                super.run();
                SharedPreferences sharedPreferences = getSharedPreferences("userInfo",
                        Activity.MODE_PRIVATE);
                String id = sharedPreferences.getString("uid", "");
                String pass = sharedPreferences.getString("pass", "");

                shopname = et_shopname.getText().toString();
                shopaddr = et_shopaddr.getText().toString();

                Message msg = new Message();
                // With no uid it sends code 3, which the handler ignores, and makes no request.
                if (id == null || id.equals("")) {
                    msg.arg1 = 3;
                    messageHandler.sendMessage(msg);
                    return;
                }
                // Gives "" when the spinner has no selection, for example before handler case 10
                // has filled it.
                attrid = getSpinnerSelVal(R.id.sp4);
                Log.e("attrid>>>>>>>>>>>", attrid);
                // Shop name and address are URL-encoded with encodeParam, while imgurl and attrid
                // are appended as they are.
                String url = myApp.getWebConfig() + "/index.php?ctrl=app" + "&action=openshop&uid="
                        + id
                        + "&datatype=json"
                        + "&shopname=" + encodeParam(shopname) + "&shopaddress=" + encodeParam(shopaddr) + "&shoplicense="
                        +imgurl+ "&attrid="+ attrid;
                Mylog.d("ShopyushowACtivity", "submit()　" + url);
                // Passes the URL, myApp and the pair "pwd" and pass to HttpConn.postStr, then
                // parses its returned string as JSON.
                String vlist = HttpConn.postStr(url, myApp, "pwd", pass);

                try {
                    JSONObject json = new JSONObject(vlist);
                    if (json.getString("error").equals("true")) {

                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        messageHandler.sendMessage(msg);
                    } else {
                        // On success the four values are stored under usershopInfo, one commit per
                        // key; handler case 9 reads the name back from here on the next visit.
                        SharedPreferences sharedPreferences1 = getSharedPreferences("usershopInfo",
                                Activity.MODE_PRIVATE);
                        sharedPreferences1.edit().putString("name", et_name.getText().toString()).commit();
                        sharedPreferences1.edit().putString("phone", et_phone.getText().toString()).commit();
                        sharedPreferences1.edit().putString("shopname", shopname).commit();
                        sharedPreferences1.edit().putString("shopaddr", shopaddr).commit();

                        msg.arg1 = 2;
                        messageHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 4;
                    messageHandler.sendMessage(msg);
                }

            }

            @Override
            public synchronized void start() {
                super.start();
            }
        };
        getgonghuo.start();
    }

    private void getshop() {
        // Calls the checkopen action for the logged-in uid. On success it stores logo, pass flag,
        // shop name, address and phone in fields before sending code 9, so the handler sees the
        // new values.
        Thread getgonghuo = new Thread() {
            @Override
            public void run() {
                super.run();
                SharedPreferences sharedPreferences = getSharedPreferences("userInfo",
                        Activity.MODE_PRIVATE);
                String id = sharedPreferences.getString("uid", "");
                String pass = sharedPreferences.getString("pass", "");

                Message msg = new Message();
                if (id == null || id.equals("")) {
                    msg.arg1 = 3;
                    messageHandler.sendMessage(msg);
                    return;
                }
                String url = myApp.getWebConfig() + "/index.php?ctrl=app" + "&action=checkopen&uid=" + id
                        + "&datatype=json";
                Mylog.d("ShopyushowACtivity", "checklogin()　" + url);
                String vlist = HttpConn.postStr(url, myApp, "pwd", pass);

                try {
                    JSONObject json = new JSONObject(vlist);
                    if (json.getString("error").equals("true")) {

                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        messageHandler.sendMessage(msg);
                    } else {
                        JSONObject jo = (JSONObject) json.getJSONObject("msg");
                        imglogo = jo.getString("shoplogo");
                        is_pass = jo.getString("is_pass");
                        shopname = jo.getString("shopname");
                        shopaddr = jo.getString("address");
                        phone = jo.getString("maphone");
                        msg.arg1 = 9;
                        messageHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 4;
                    messageHandler.sendMessage(msg);
                }

            }

            @Override
            public synchronized void start() {
                super.start();
            }
        };
        getgonghuo.start();
    }

    //获取客服电话
    private void getshopTel() {
        // Needs no login and always makes the request; only a response whose error is not "true"
        // updates shopphone and sends code 99. Any other result leaves the phone text as it was.
        Thread gettel = new Thread() {
            @Override
            public void run() {
                super.run();
                Message msg = new Message();

                String url = myApp.getWebConfig() + "/index.php?ctrl=app" + "&action=getSiteTel" + "&datatype=json";
                String vlist = HttpConn.getStr(url, myApp);

                try {
                    JSONObject json = new JSONObject(vlist);
                    if (!json.getString("error").equals("true")) {
                        shopphone = json.getString("msg");
                        msg.arg1 = 99;
                        messageHandler.sendMessage(msg);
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
        gettel.start();
    }

    /**
     * Replaced by each getshopstyle run on its worker thread and read by handler case 10 to build
     * the spinner adapter.
     */
    private List<SpinnerData> list;

    private void getshopstyle() {
        // Requires a stored uid even though the opentypelist URL does not include it; without one
        // it sends code 3 and loads nothing.
        Thread getgonghuo = new Thread() {
            @Override
            public void run() {
                super.run();
                SharedPreferences sharedPreferences = getSharedPreferences("userInfo",
                        Activity.MODE_PRIVATE);
                String id = sharedPreferences.getString("uid", "");
                String pass = sharedPreferences.getString("pass", "");

                Message msg = new Message();
                if (id == null || id.equals("")) {
                    msg.arg1 = 3;
                    messageHandler.sendMessage(msg);
                    return;
                }
                String url = myApp.getWebConfig() + "/index.php?ctrl=app" + "&action=opentypelist" + "&datatype=json";
                Mylog.d("ShopyushowACtivity", "checklogin()　" + url);
                String vlist = HttpConn.getStr(url, myApp);

                try {
                    JSONObject json = new JSONObject(vlist);
                    if (json.getString("error").equals("true")) {

                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        messageHandler.sendMessage(msg);
                    } else {
                        JSONArray array = json.getJSONArray("msg");
                        list = new ArrayList<SpinnerData>();
                        int i = 0;
                        for (i = 0; i < array.length(); i++) {
                            SpinnerData map = new SpinnerData();
                            // Each label is the item's name and cattypename joined by "-", so name
                            // "Food" with type "Takeout" shows as "Food-Takeout". The id becomes
                            // the value submit sends as attrid.
                            map.setText(array.getJSONObject(i).get("name") + "" + "-" + array.getJSONObject(i).get("cattypename"));
                            map.setValue(array.getJSONObject(i).getString("id"));
                            list.add(map);
                        }
                        msg.arg1 = 10;
                        messageHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 4;
                    messageHandler.sendMessage(msg);
                }

            }

            @Override
            public synchronized void start() {
                super.start();
            }
        };
        getgonghuo.start();
    }

    /**
     * Encodes with UTF-8 form encoding, so "A B&C" becomes "A+B%26C". Java always supports UTF-8,
     * so the raw-value fallback is not reached in practice.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    //获取编码值
    public String getSpinnerSelVal(Integer spinnerID) {
        // Expects the spinner's items to be SpinnerData; a missing selection gives "" instead of a
        // value.
        Spinner sp = (Spinner) super.findViewById(spinnerID);
        SpinnerData spData = (SpinnerData) sp.getSelectedItem();
        return spData == null ? "" : spData.getValue();
    }

    //获取对应值
    public String getSpinnerSelName(Integer spinnerID) {
        // Unlike getSpinnerSelVal it has no null check, so it needs a selected item or getText()
        // throws NullPointerException.
        Spinner sp = (Spinner) super.findViewById(spinnerID);
        SpinnerData spData = (SpinnerData) sp.getSelectedItem();
        return spData.getText();
    }


    //    显示状态栏透明
    public void setTranslucentStatus() {
        // On KitKat and later it ORs FLAG_TRANSLUCENT_STATUS into the window flags, keeping the
        // flags already set, such as the soft-input mode from onCreate.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }

        // After that, on every version, it turns on SystemStatusManager's status bar tint and
        // passes resource id 0 to it.
        SystemStatusManager tintManager = new SystemStatusManager(this);

        tintManager.setStatusBarTintEnabled(true);

        tintManager.setStatusBarTintResource(0);
    }
}

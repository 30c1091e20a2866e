/*
 * Shows a pager of ad images read from the local appadv table and then opens MainActivity, while
 * worker threads reload the area and shop type tables from the server. onCreate loads the ads,
 * wires the pager and queues the first refresh message. The runnable on handlerTimer leaves about
 * a second after the last ad is shown, or at once when there are no ads. Each worker thread writes
 * through the shared writable db field and reports back to handler h, which starts the next
 * request, so the three requests run one after another.
 */
package com.milera.m6wmr;

import Plugclass.HttpConn;
import Plugclass.ImageLoader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import bean.AreaBean;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import syrolia.SlidFrament;

import util.SystemStatusManager;

public class SlidFramentActicityd extends FragmentActivity {
    private ViewPager view_pager2;
    private Context context;
    private ArrayList<SlidFrament> framents;
    private ArrayList<ImageView> imageViews;
    private      MyViewAdapter adapter;
    private Cursor cursor = null;
    private  Context mcontext;
    private DBOpenHelper helper;
    private SQLiteDatabase db;
    private MyApp myApp;
    /**
     * Countdown ticks left before the runnable opens MainActivity: 2 when there are several ads,
     * set to 1 for a single ad, and reset to 2 when the user leaves the last page.
     */
    private int count = 2;
    /**
     * Created on the main thread, so the countdown runnable runs there and can touch the pager
     * directly.
     */
    private Handler handlerTimer = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         Log.e("Activity:",this.getClass().getName().toString());
        setContentView(R.layout.acitvity_slidframent);
       myApp= (MyApp) getApplicationContext();
        setTranslucentStatus();
        // Adds this screen to the application's shared activity list.
        ArrayList<Activity> list = myApp.getActivity();
        list.add(this);
        mcontext=this;
        helper = new DBOpenHelper(mcontext);
        // The refresh threads write through this writable handle. The readable handle opened
        // further down is a separate local, closed once the ads are read.
        db = helper.getWritableDatabase();

        // Starts the refresh chain 4.5 s after creation with code 5 (savearea). Nothing removes
        // messages from h, so the chain still runs if this screen has already moved on.
        Message msg=new Message();
        msg.arg1=5;
        h.sendMessageDelayed(msg,4500);



       context=this;
        framents = new ArrayList<>();
        imageViews = new ArrayList<>();
        view_pager2= (ViewPager) findViewById(R.id.view_pager2);
        final   ImageLoader load =new ImageLoader(context);
        load.clearCache();
        //出图配置
        MyApp myApp= (MyApp) context.getApplicationContext();
        load.Yasuo(true);
        load.showtype(1);
        //数据库对象
        DBOpenHelper helper =new DBOpenHelper(context);
        SQLiteDatabase db=helper.getReadableDatabase();
        //查询
        cursor = db.rawQuery("select * from appadv where type ='3'",null);
        if (cursor!=null){
            int a=0;
            while (cursor.moveToNext()){
                // Each row gets its own ImageView, stretched with FIT_XY to fill the page. Cursor
                // order becomes page order.
                ImageView img=new ImageView(context);
                String key = cursor.getString(cursor.getColumnIndex("img"));
                load.DisplayImage(myApp.getWebConfig()+key,img);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                img.setId(a);
                imageViews.add(img);
            }
        }
        // The ads are read, so the separate readable handle is released here.
        db.close();

        // The adapter shows the same ImageView objects built above, one per page.
        adapter=new MyViewAdapter(imageViews);
        view_pager2.setAdapter(adapter);
        view_pager2.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                view_pager2.setCurrentItem(position);
                // Reaching the last page starts the countdown at once. The runnable checks on each
                // tick that the last page is still shown. Example with three ads: on page 2 the
                // runnable runs at 0 ms and count goes 2→1. At 1000 ms count goes 1→0 and
                // MainActivity opens.
                if (position == imageViews.size() -1){//切换到最后一页跳转
                  handlerTimer.postDelayed(runnable,0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // With no ads the screen leaves at once. With one ad, onPageSelected never fires for the
        // first page, so count is cut to 1 and the countdown is started directly. It runs at 1000
        // ms, finds page 0 is the last page, drops count to 0 and leaves.
        if (imageViews.size() == 0){//没有广告跳转
            intentMainActivity();
        }else if (imageViews.size() ==1){
            count=1;
            handlerTimer.postDelayed(runnable,1000);
        }
    }

    //跳转首页
    private void intentMainActivity() {
      Intent intent=new Intent();
      intent.setClass(this, MainActivity.class);
        handlerTimer.removeCallbacks(runnable);//停止安卓自带计时
      startActivity(intent);
      finish();
    }

    //自动跳转
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            // If the user swiped back from the last page, the countdown stops and count returns to
            // 2. Reaching the last page again restarts the full two ticks.
            if (view_pager2.getCurrentItem() != imageViews.size() -1){//不是最后一张
                handlerTimer.removeCallbacks(runnable);//停止安卓自带计时
                count=2;
                return;
            }
            count--;
            handlerTimer.postDelayed(this,1000);
            if (count==0){
                intentMainActivity();
            }
        }
    };

    /**
     * Pages are the prebuilt ImageViews themselves. instantiateItem adds the view at that position
     * to the pager and returns it as the page key, so isViewFromObject can compare by identity.
     * destroyItem only detaches the view, so it can be added again later.
     */
    public class MyViewAdapter extends PagerAdapter {
        private List<ImageView> viewList;

        public MyViewAdapter(List<ImageView> viewList) {
            this.viewList = viewList;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages instead of failing.
            int len = 0;
            if (viewList != null) {
                len = viewList.size();
            }
            return len;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }
    }


    /**
     * Returns false without calling super.onKeyDown, so the activity's default key-down handling
     * is skipped for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return false;
    }


    /**
     * Drives the refresh chain on the main thread. Each step posts the next code 1.5 s after it
     * ends. 5 runs savearea, its result 1 or 2 runs saveshoptype, and its result 3 or 4 runs
     * savemarkettype. A failed market type load (6) opens MainActivity, unless this screen already has.
     */
    Handler h=new Handler(){
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Codes 1 and 2 both lead to saveshoptype, and 3 and 4 both lead to savemarkettype, so
            // a failed step does not stop the chain. Code 7 from a successful market type load has
            // no case, so the chain ends there without navigating.
            switch (msg.arg1){
                case 1:
                    saveshoptype();
                    break;
                case 2:
                    saveshoptype();
                    break;
                case 3:
                    savemarkettype();
                    break;
                case 4:
                    savemarkettype();
                    break;
                case 5:
                    savearea();
                    break;
                case 6:
                    // The ad countdown may already have finished this screen. The check keeps a
                    // second MainActivity from opening.
                    if (isFinishing()) {//已跳转首页
                        break;
                    }
                    Intent intent=new Intent();
                    intent.setClass(context, MainActivity.class);
                    startActivity(intent);
                    finish();
                    // Called right after finish() so the transition applies to this screen's exit.
                    SlidFramentActicityd.this.overridePendingTransition(R.anim.show_center, R.anim.hiden_center);
                    break;



            }

        }
    };

    /**
     * Loads all areas on a new thread and replaces the local area table. It returns false at once,
     * before the request ends, and its outcome reaches the caller only through h.
     */
    public boolean savearea() {
        new Thread() {

            @Override
            public void run() {
                super.run();
                Message msg = new Message();
                String url=myApp.getWebConfig()+"/index.php?ctrl=app&action=appallarea&datatype=json";
                Mylog.d("Aniactivity", "savearea() 保存区域" + url);
                String str = HttpConn.getStr(url, myApp);
                try {
                    JSONObject json=new JSONObject(str);
                    // An error flag of "true" or a null msg leaves the table untouched and reports
                    // 1.
                    if (json.getString("error").equals("true")){
                        msg.arg1=1;
                    }
                    else if (json.isNull("msg")) {
                        msg.arg1=1;
                    }
                    else{
                        JSONArray jarray=json.getJSONArray("msg");
                        // Deletes every area row with a non-empty id before inserting, so the
                        // table ends up holding only the server's list. A JSONException partway
                        // through leaves the table partly filled and reports 1.
                        db.delete("area", "id !='' ", null);
                        for (int i = 0; i < jarray.length(); i++) {
                            AreaBean bb=new AreaBean();
                            bb.setId(jarray.getJSONObject(i).getString("id"));
                            bb.setname(jarray.getJSONObject(i).getString("name"));
                            bb.setparent_id(jarray.getJSONObject(i).getString("parent_id"));
                            bb.setlat(jarray.getJSONObject(i).getString("lat"));
                            bb.setlng(jarray.getJSONObject(i).getString("lng"));

                            db.execSQL("insert into area (id,parent_id,name,lat,lng) values(?,?,?,?,?)",
                                    new Object[] { bb.getId(),
                                            bb.getparent_id(), bb.getname(), bb.getlat(), bb.getlng() });
                        }

                        msg.arg1=2;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1=1;
                }finally{
                    // Sent from finally, so the chain moves on along every path. An exception that
                    // is not a JSONException leaves arg1 at 0, which h has no case for.
                    h.sendMessageDelayed(msg, 1500);
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
        return false;
    }
    /**
     * Follows the same pattern as savearea for ordinary shop types: 3 on failure, 4 on success.
     */
    public boolean saveshoptype() {
        new Thread() {

            @Override
            public void run() {
                super.run();
                Message msg = new Message();

                String url=myApp.getWebConfig()+"/index.php?ctrl=app&action=getshoptype&datatype=json";
                Mylog.d("Aniactivity", "saveshoptype() 店铺类型" + url);
                String str = HttpConn.getStr(url, myApp);
                try {
                    JSONObject json=new JSONObject(str);
                    if (json.getString("error").equals("true")){
                        msg.arg1=3;
                    }
                    else if (json.isNull("msg")) {
                        msg.arg1=3;
                    }
                    else{
                        JSONArray jarray=json.getJSONArray("msg");
                        // Only rows with cattype 0 are cleared, and each new row is stored with
                        // cattype 0. Market types (cattype 1) in the same table stay untouched.
                        db.delete("shoptype", "cattype =0 ", null);

                        for (int i = 0; i < jarray.length(); i++) {
                            db.execSQL("insert into shoptype (id,name,cattype) values(?,?,?)",
                                    new Object[] { jarray.getJSONObject(i).getString("id"),
                                            jarray.getJSONObject(i).getString("name"),0 });
                        }
                        msg.arg1=4;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1=3;
                }finally{
                    h.sendMessageDelayed(msg, 1500);
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
        return false;
    }
    /**
     * Follows the same pattern for market shop types, stored with cattype 1: 6 on failure, 7 on
     * success.
     */
    public boolean savemarkettype() {
        new Thread() {

            @Override
            public void run() {
                super.run();
                Message msg = new Message();

                String url = myApp.getWebConfig()
                        + "/index.php?ctrl=app&action=getshoptype&is_market=1&datatype=json";
                Mylog.d("Aniactivity", "savemarkettype() 店铺类型" + url);
                String str = HttpConn.getStr(url, myApp);
                try {
                    JSONObject json=new JSONObject(str);
                    if (json.getString("error").equals("true")){
                        msg.arg1=6;
                    }
                    else if (json.isNull("msg")) {
                        msg.arg1=6;
                    }
                    else{
                        JSONArray jarray=json.getJSONArray("msg");
                        // Any database error here is swallowed, so a failed delete or insert still
                        // reports 7.
                        try {
                            db.delete("shoptype", "cattype =1  ", null);
                            for (int i = 0; i < jarray.length(); i++) {
                                db.execSQL(
                                        "insert into shoptype (id,name,cattype) values(?,?,?)",
                                        new Object[] {
                                                jarray.getJSONObject(i).getString(
                                                        "id"),
                                                jarray.getJSONObject(i).getString(
                                                        "name"), 1 });
                            }
                        }catch (Exception e){
                        }
                        msg.arg1=7;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1=6;
                }finally{
                    h.sendMessageDelayed(msg, 1500);
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
        return false;
    }

    /**
     * Closes the ad cursor kept from onCreate. The worker threads and queued messages on h are not
     * stopped here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (db != null) {
        }
        if (cursor != null) {
            cursor.close();
        }
    }



    /**
     * On API 19 and later, ORs FLAG_TRANSLUCENT_STATUS into the window's existing flags and keeps
     * the others. The status bar tint is then enabled on every version.
     */
    public void setTranslucentStatus() {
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

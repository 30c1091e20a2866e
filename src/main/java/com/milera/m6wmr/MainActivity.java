/*
 * Runs the app's home screen: one pull-to-refresh shop list whose adapter carries six inflated
 * header views (main banner, category pages, notice and special zone, advert banner, preferred
 * shops, and a bottom load row) above the paged shop rows. Two worker-thread requests built from
 * myApp's lat, lng and adcode feed it. getShopSource fills the header lists, and getShopListData
 * fetches one page of shops. Each worker reports to the main-thread handler by a message code, and
 * the handler either renders the headers or merges the page into shopList. When an account is
 * present, a coupon popup is also fetched, and it is dismissed only after the server confirms the
 * close request. A single reused Intent carries every navigation, and the page counter ties
 * refresh, load-more and failure rollback together.
 */
package com.milera.m6wmr;

import Plugclass.HttpConn;
import Plugclass.updateManager;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.AdvBean;
import bean.ModleBean2;
import bean.ReadPaperBean;
import bean.ShopListBean;
import bean.YouXuanBean;

import com.amap.map2d.demo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.location.BottomMenu;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import data.MainClassificationAdapter;
import data.MainPreferredAdapter;
import data.MainRecyclerViewAdapter;
import data.MainSpecialAdapter;

import dbclass.DBOpenHelper;

import interfaceclick.OnItemClickListener;
import interfaceclick.ScrollViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import myview.CircleImageView;
import myview.HorizontalScrollViewEx;
import myview.PullLoadMoreRecyclerView;
import myview.RecyclerViewForScrollView;
import myview.RedPaperView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.DensityUtil;
import util.DividerGridItemDecoration;
import util.PermissionUtil;
import util.StatusBarUtil;

/**
 * 主界面
 *
 */
public class MainActivity extends BaseActivity {

    /**
     * Bottom navigation bar; initView marks its "index" entry as the current one.
     */
    private BottomMenu menu;

    /**
     * Floating search bar over the list. The scroll listener keeps it hidden up to 150 px of
     * scroll and fades it in beyond that.
     */
    private LinearLayout searchShopSuspensionLlay;
    //底部推荐商家
    private PullLoadMoreRecyclerView shopRclv;//整个大列
    /**
     * The only adapter of shopRclv. It holds the six header views handed over in setHeader,
     * followed by one row per entry of shopList.
     */
    private MainRecyclerViewAdapter adapter;
    /**
     * Every shop row shown so far. Page 1 replaces its contents and later pages append to it, and
     * item clicks index into it by adapter position.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> shopList = new ArrayList<>();
    /**
     * The page just parsed on a worker thread. It is reassigned by Gson on each fetch and copied
     * into shopList when SHOP_SUCCESS runs.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> temShopList = new ArrayList<>();

    /**
     * Message codes that the worker threads send to the handler. For ERROR, msg.obj carries the
     * server's "msg" value, which is either shown as a toast or compared with the city-error
     * string.
     */
    private static final int ERROR = 0;
    private static final int NETWORK_ERROR = 1;
    private static final int SHOP_SUCCESS = 2;
    private static final int TOP_CONTENT = 3;
    private static final int REFRESH = 4;
    private static final int RED_PAPER = 5;
    private static final int CLOSE_RED_PAPER = 6;

    /**
     * Footer rows swapped into loadLlay after each page. After a page arrives, exactly one of the
     * two is present.
     */
    private View notMoreShopView;
    private View loadMoreShopView;
    private LinearLayout loadLlay;

    //地址
    private LinearLayout addressLlay;
    private TextView addressNameTv;

    //搜索框
    private LinearLayout searchShopLlay;

    //头部布局
    private View bannerView;
    private View classificationView;
    private View specialView;
    private View advertView;
    private View preferredView;
    private View bottomView;

    //推荐轮播图布局
    private Banner banner;
    /**
     * Static image used instead of the carousel when the main banner has exactly one image.
     */
    private ImageView topImv;
    /**
     * Shown under the banner only when no category background image is given.
     */
    private ImageView topBottomImv;
    private List<AdvBean> bannerList = new ArrayList<>();
    private List<String> bannerListImage = new ArrayList<>();

    //分类布局
    private ImageView classificationImv;
    private RecyclerViewForScrollView classificationOneRlcv;
    private RecyclerViewForScrollView classificationTwoRlcv;
    private HorizontalScrollViewEx classificationHscll;
    private LinearLayout classificationDotLlay;
    private LinearLayout classificationLlay;
    private List<AdvBean> classificationList = new ArrayList<>();
    /**
     * One dot per category page, in the same order as the dots in classificationDotLlay. The
     * scroll listener recolours them by index.
     */
    private List<CircleImageView> classificationDotList = new ArrayList<>();
    /**
     * Reassigned for every grid, because a layout manager can serve only one RecyclerView. It ends
     * up holding whichever manager was created last.
     */
    private GridLayoutManager gridManager;
    private MainClassificationAdapter mainClassificationOneAdapter;
    private MainClassificationAdapter mainClassificationTwoAdapter;
    /**
     * Text colour from "flfontcolor", passed to the category adapters together with their items.
     */
    private String classificationTextColor = "";
    /**
     * Holds the "flimgurl" value, which Glide loads into classificationImv. When it is empty,
     * topBottomImv is shown instead.
     */
    private String classificationBackgroundColor = "";

    //分类下面官网图
    private ImageView classificationWebImv;
    /**
     * Filled from "flximginfo" with the keys imgurl, gourltit, gourl, is_gourl and is_urlmem.
     * setTopViewData and the image's click listener read it by those keys.
     */
    private Map<String, String> classificationWebMap = new HashMap<>();

    //公告
    private LinearLayout noticeLLay;
    private TextView noticeTv;

    private ImageView registerImv;

    //特殊专区布局
    private RecyclerView specialRclv;
    /**
     * Adapter for the special-zone items. setTopViewData pairs it with a layout manager chosen by
     * specialType.
     */
    private MainSpecialAdapter mainSpecialAdapter;
    private List<ModleBean2> specialList = new ArrayList<>();
    private StaggeredGridLayoutManager staggeredGridManager;

    //广告专区布局
    private Banner advertBanner;
    private List<AdvBean> bannerAdvertList = new ArrayList<>();
    private List<String> bannerAdvertListImage = new ArrayList<>();

    //商家推荐布局
    private LinearLayout preferredLlay;
    private RecyclerViewForScrollView preferredRclv;
    private MainPreferredAdapter mainPreferredAdapter;
    private List<YouXuanBean> preferredList = new ArrayList<>();

    //内容布局
    private RelativeLayout contentRlay;

    //没有内容布局
    private LinearLayout notContentLlay;
    private TextView contentTv;
    private Button changeBtn;

    /**
     * Screen metrics filled by getScreenDen. They must exist before initTopView, which sizes views
     * from widthPixels.
     */
    private DisplayMetrics dm;

    //红包
    private View popView;
    private PopupWindow popWin;
    /**
     * Coupon entries shown as one RedPaperView each in the popup. The list is replaced only when
     * the server returns a non-empty "juanlist".
     */
    private List<ReadPaperBean.MsgBean.JuanlistBean> redPaperList = new ArrayList<>();
    private String redPaperImg = "";
    /**
     * Background colour for the coupon area, passed to Color.parseColor. The default of white
     * applies until a response supplies "hb_BgColor".
     */
    private String redPaperColor = "#ffffff";

    /**
     * One Intent shared by every click and result request. Since putExtra only adds or replaces
     * keys, extras set by earlier clicks stay on it for later ones.
     */
    private Intent intent = new Intent();

    //专题分类
    private String specialType = "1";

    /**
     * Drawable for the highlighted category dot, chosen in setDotColor. Every other dot uses
     * dot_gray.
     */
    private int dottid;

    //升级app
    private updateManager mUpdateManager;
    /**
     * Installed versionCode, passed to updateManager for its update check.
     */
    public static int localVersion = 0;

    /**
     * Notice title from "noticeInfo". An empty value hides the notice row.
     */
    protected String noticeStr = "";

    /**
     * One-based page number for the shop list. It is reset to 1 on refresh or an address change,
     * incremented by load-more, and stepped back (never below 1) when a fetch fails.
     */
    private int page = 1;

    /**
     * Registration banner URL. It is shown only while account is empty.
     */
    private String regimg = "";

    /**
     * Becomes true once the update check has run with storage access allowed. Until then,
     * onRestart calls updateVersion again.
     */
    private boolean checkPermission = false;

    /**
     * Built on the thread that constructs the activity, the main thread, so every view change in
     * the cases below runs there even though the data arrives from worker threads.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by getRedPaperData once redPaperList, redPaperImg and redPaperColor are
                // set.
                case RED_PAPER:

                    getPopuWindow();

                    break;
                // Reached only after the server accepts the close request. It dismisses the popup
                // and raises the window alpha from 0.3 back to 1.
                case CLOSE_RED_PAPER:

                    popWin.dismiss();
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);

                    break;
                case TOP_CONTENT:

                    // When all five header sources are empty, the content area gives way to the
                    // "no shops nearby" panel, whose button then reads as changing the address and
                    // opens SelectCity.
                    if (bannerListImage.size() == 0 && classificationList.size() == 0 &&
                            specialList.size() == 0 && bannerAdvertListImage.size() == 0 &&
                            preferredList.size() == 0) {

                        contentRlay.setVisibility(View.GONE);
                        notContentLlay.setVisibility(View.VISIBLE);

                        contentTv.setText(getString(R.string.near_no_shop));

                        changeBtn.setText(getString(R.string.modification_address));
                    } else {

                        notContentLlay.setVisibility(View.GONE);
                        contentRlay.setVisibility(View.VISIBLE);

                        setTopViewData();
                    }

                    break;
                case SHOP_SUCCESS:

                    // On page 1 the old rows are dropped, so a refresh or an address change
                    // replaces the list instead of extending it.
                    if (page == 1) {

                        shopList.clear();

                    }

                    shopList.addAll(temShopList);

                    adapter.setDatas(shopList);

                    loadLlay.removeAllViews();

                    // Exactly 20 rows shows the load-more row. Any other count, for example 7 or
                    // 0, shows the no-more row.
                    if (temShopList.size() == 20) {

                        loadLlay.addView(loadMoreShopView);
                    } else {

                        loadLlay.addView(notMoreShopView);

                    }

                    // Ends the refresh or load-more spinner. Every case that answers a list
                    // request does the same, including both error cases.
                    shopRclv.setPullLoadMoreCompleted();

                    break;
                // Sent when a response does not parse as JSON or lacks a key the parser reads.
                case NETWORK_ERROR:

                    shopRclv.setPullLoadMoreCompleted();

                    ToastUtil.showToastByThread(context, getString(R.string.network_error_retry));
                    break;
                case ERROR:

                    shopRclv.setPullLoadMoreCompleted();

                    // The text is built with "" + msg.obj so a null obj compares as "null" rather
                    // than throwing. Only the city-error text switches to the select-address
                    // panel.
                    if (("" + msg.obj).equals(getString(R.string.get_city_error))) {

                        contentRlay.setVisibility(View.GONE);
                        notContentLlay.setVisibility(View.VISIBLE);

                        contentTv.setText(getString(R.string.get_city_error_select));

                        changeBtn.setText(getString(R.string.select_addr));
                    } else {
                        ToastUtil.showToastByThread(context, "" + msg.obj);
                    }

                    break;
                // Posted by the pull-to-refresh listener after it has reset page to 1, so both the
                // header and the first shop page are fetched again.
                case REFRESH:

                    getShopSource();

                    getShopListData();

                    break;
            }
            return false;
        }
    });


    /**
     * The setup order matters. getScreenDen feeds initTopView's sizes. initView creates the header
     * views that initTopView searches. setDotColor must precede any setClassification.
     * initTopAdapter creates the adapters that initTopLiner attaches listeners to.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        StatusBarUtil.setTranslucentStatus(this);
        // A screen before this one, destroyed without finishing, paused the app-wide image loads.
        Glide.with(getApplicationContext()).resumeRequests();

        updateVersion();

        getScreenDen();
        setDotColor();
        initView();
        initTopView();
        initTopAdapter();
        initLiner();
        initTopLiner();
        // Both requests use myApp's lat/lng/adcode, which setAddress fills from preferences when
        // no place is chosen yet, so it comes first.
        setAddress();
        getShopSource();
        getShopListData();

        Log.e("account", account + " account");
        // The coupon popup is requested only when account is non-empty, since its URL is built
        // from account.
        if (!account.equals("")) {

            getRedPaperData();
        }
    }

    /**
     * Every view here lives inside a header layout inflated by setHeader, so this must run after
     * initView.
     */
    private void initTopView() {
        banner = (Banner) bannerView.findViewById(R.id.banner);
        topImv = (ImageView) bannerView.findViewById(R.id.imv_top);
        topBottomImv = (ImageView) bannerView.findViewById(R.id.imv_top_bottom);


        addressLlay = (LinearLayout) bannerView.findViewById(R.id.llay_address);
        addressNameTv = (TextView) bannerView.findViewById(R.id.tv_address_name);
        searchShopLlay = (LinearLayout) bannerView.findViewById(R.id.llay_search_shop);

        classificationImv = (ImageView) classificationView.findViewById(R.id.imv_classification);
        classificationOneRlcv = (RecyclerViewForScrollView) classificationView.findViewById(R.id.rlcy_classification_one);
        classificationTwoRlcv = (RecyclerViewForScrollView) classificationView.findViewById(R.id.rlcy_classification_two);

        classificationHscll = (HorizontalScrollViewEx) classificationView.findViewById(R.id.hscll_classification);
        classificationDotLlay = (LinearLayout) classificationView.findViewById(R.id.llay_classification_dot);
        classificationLlay = (LinearLayout) classificationView.findViewById(R.id.llay_classification);
        // Each category grid is made exactly one screen wide, so the horizontal scroll view moves
        // between them one page of eight at a time.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        classificationOneRlcv.setLayoutParams(lp);
        classificationTwoRlcv.setLayoutParams(lp);

        classificationWebImv = (ImageView) classificationView.findViewById(R.id.imv_classification_web);

        ViewGroup.LayoutParams layoutParams = classificationWebImv.getLayoutParams();
        // The image below the categories is 3/5 of the screen width high. For example, a width of
        // 1080 px gives 648 px.
        layoutParams.height = dm.widthPixels * 3 / 5;
        classificationWebImv.setLayoutParams(layoutParams);

        noticeLLay = (LinearLayout) specialView.findViewById(R.id.llay_notice);
        noticeTv = (TextView) specialView.findViewById(R.id.tv_notice);
        registerImv = (ImageView) specialView.findViewById(R.id.imv_register);

        specialRclv = (RecyclerView) specialView.findViewById(R.id.rclv_special);
        specialRclv.addItemDecoration(new DividerGridItemDecoration(this, DensityUtil.dp(context, 4f), DensityUtil.dp(context, 4f)));

        advertBanner = (Banner) advertView.findViewById(R.id.advert_banner);

        preferredLlay = (LinearLayout) preferredView.findViewById(R.id.llay_preferred);
        preferredRclv = (RecyclerViewForScrollView) preferredView.findViewById(R.id.rclv_preferred);
        preferredRclv.addItemDecoration(new DividerGridItemDecoration(context, 5, 10));

        loadLlay = (LinearLayout) bottomView.findViewById(R.id.llay_load);

    }

    /**
     * Maps colorName to the active dot drawable: "_green" gives dotbluedot, "_yellow" gives
     * dotred_yellow, and null or anything else gives dotred.
     */
    private void setDotColor() {
        dottid = R.drawable.dotred;
        if (colorName != null) {
            if (colorName.equals("_green")) {
                dottid = R.drawable.dotbluedot;
            } else if (colorName.equals("_yellow")) {
                dottid = R.drawable.dotred_yellow;
            } else {
                dottid = R.drawable.dotred;
            }
        } else {
            dottid = R.drawable.dotred;
        }
    }

    /**
     * Each header is inflated against the list for its layout params but left unattached, because
     * the adapter places it as a row. The adapter must already exist when this is called.
     */
    private void setHeader(PullLoadMoreRecyclerView view) {

        bannerView = LayoutInflater.from(this).inflate(R.layout.main_banner, view, false);
        adapter.setBannerView(bannerView);

        classificationView = LayoutInflater.from(this).inflate(R.layout.main_classification, view, false);
        adapter.setClassificationView(classificationView);

        specialView = LayoutInflater.from(this).inflate(R.layout.main_special, view, false);
        adapter.setSpecialView(specialView);

        advertView = LayoutInflater.from(this).inflate(R.layout.main_advert, view, false);
        adapter.setAdvertView(advertView);

        preferredView = LayoutInflater.from(this).inflate(R.layout.main_preferred, view, false);
        adapter.setPreferredView(preferredView);

        bottomView = LayoutInflater.from(this).inflate(R.layout.main_bottom, view, false);
        adapter.setBottomView(bottomView);
    }

    /**
     * Both category adapters start on the full classificationList. setClassification later gives
     * each one its own slice.
     */
    private void initTopAdapter() {

        mainClassificationOneAdapter = new MainClassificationAdapter(context, classificationList, myApp);
        mainClassificationTwoAdapter = new MainClassificationAdapter(context, classificationList, myApp);

        // Four columns, so a page of eight categories fills two rows.
        gridManager = new GridLayoutManager(this, 4);
        classificationOneRlcv.setLayoutManager(gridManager);
        gridManager = new GridLayoutManager(this, 4);
        classificationTwoRlcv.setLayoutManager(gridManager);

        classificationOneRlcv.setAdapter(mainClassificationOneAdapter);
        classificationTwoRlcv.setAdapter(mainClassificationTwoAdapter);

        mainSpecialAdapter = new MainSpecialAdapter(context, specialList, myApp);
        specialRclv.setAdapter(mainSpecialAdapter);

        mainPreferredAdapter = new MainPreferredAdapter(context, preferredList);
        // The preferred shops are shown three per row.
        gridManager = new GridLayoutManager(this, 3);
        preferredRclv.setLayoutManager(gridManager);
        preferredRclv.setAdapter(mainPreferredAdapter);
    }

    /**
     * When no place name is set yet, myApp is filled from the "gprs" preferences. Missing
     * coordinates default to "0", and missing names fall back to the location-failure and
     * default-city strings.
     */
    private void setAddress() {

        if (myApp.getMapname() == null || "".equals(myApp.getMapname())) {

            SharedPreferences preference2 = getSharedPreferences("gprs", MODE_PRIVATE);
            String lat = preference2.getString("lat", "0");
            String lng = preference2.getString("lng", "0");
            String adcode = preference2.getString("adcode", "0");
            String mapname = preference2.getString("mapname", getString(R.string.location_fail));
            String cityname = preference2.getString("cityname", getString(R.string.zheng_zhou));
            myApp.setLat(lat);
            myApp.setLng(lng);
            myApp.setAdcode(adcode);
            myApp.setMapname(mapname);
            myApp.mapnameParticular = mapname;
            myApp.setCity(cityname);
            myApp.setIsmap(true);
        }

        addressNameTv.setText(myApp.getMapname());
    }

    /**
     * Wires up the list's pull, load-more and scroll callbacks, the shop-row clicks, and the
     * address and search entry points.
     */
    private void initLiner() {

        shopRclv.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {

                // page is reset before the message is sent, so getShopListData builds its URL with
                // page=1.
                page = 1;
                handler.sendEmptyMessage(REFRESH);
            }

            @Override
            public void onLoadMore() {

                // The URL captures page when the request is built. If that fetch fails, the worker
                // steps page back so the same page is requested again.
                page++;
                getShopListData();
            }

            @Override
            public void onScrollChanged(int heightTotal) {


                // Total scroll up to 150 px hides the floating bar. Past that, alpha grows 0.6 per
                // 200 px. For example, 250 px gives (100/200)*0.6 = 0.3, and at about 483 px it
                // reaches the cap of 1.
                if (heightTotal <= 150) {

                    searchShopSuspensionLlay.setAlpha(0);
                    searchShopSuspensionLlay.setVisibility(View.GONE);

                } else if (heightTotal > 150) {

                    if (searchShopSuspensionLlay.getVisibility() == View.GONE) {
                        searchShopSuspensionLlay.setVisibility(View.VISIBLE);
                    }

                    float alpha = (Float.valueOf(heightTotal - 150) / Float.valueOf(200)) * 0.6f;

                    if (alpha >= 1) {

                        alpha = 1f;
                    }

                    searchShopSuspensionLlay.setAlpha(Float.valueOf(alpha));
                }

            }

            @Override
            public void onScrollState(int type) {

            }
        });

        // Opens the tapped shop. goodlistmodule "0" picks the ShopDishes screens, anything else
        // the ShopMarketDishes screens, and shoptype then chooses between the two in each pair.
        adapter.setOnItemClickListener(new MainRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                intent.putExtra("shopid", shopList.get(position).getShopid());
                intent.putExtra("shopname", shopList.get(position).getShopname());
                intent.putExtra("shoptype", shopList.get(position).getSendtype());
                intent.putExtra("xiuxi", shopList.get(position).getOpentype());
                intent.putExtra("limitcost", shopList.get(position).getLimitcost());
                intent.putExtra("ps", shopList.get(position).getPscost());

                if (shopList.get(position).getGoodlistmodule().equals("0")) {

                    if (shopList.get(position).getShoptype().equals("0")) {

                        intent.setClass(MainActivity.this, ShopDishesActivity.class);

                    } else {
                        intent.setClass(MainActivity.this, ShopDishesActivity2.class);

                    }


                } else {

                    if (shopList.get(position).getShoptype().equals("0")) {

                        intent.setClass(context, ShopMarketDishesActivity2.class);

                    } else {

                        intent.setClass(context, ShopMarketDishesActivity.class);

                    }
                }

                // The delivery cost is written with commit, which is synchronous, so it is stored
                // before the shop screen starts.
                SharedPreferences userInfo = getSharedPreferences("pscost", MODE_PRIVATE);
                userInfo.edit().putString("ps", shopList.get(position).getPscost()).commit();

                startActivity(intent);

            }
        });

        // The address row and the change button both open SelectCity with request code 10005,
        // which onActivityResult matches.
        addressLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                intent.setClass(context, SelectCity.class);
                startActivityForResult(intent, 10005);
            }
        });

        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                intent.setClass(context, SelectCity.class);
                startActivityForResult(intent, 10005);
            }
        });

        searchShopLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                intent.setClass(context, SearchActivity.class);
                startActivity(intent);
            }
        });

        searchShopSuspensionLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                intent.setClass(context, SearchActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Attaches the click and scroll handlers for the header views and for the special-zone and
     * preferred-shop adapters.
     */
    private void initTopLiner() {

        //推荐轮播页面监听器
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {

                // A banner whose "linkurl" is empty does nothing when tapped.
                String url = bannerList.get(position).GetAct();
                if (!url.equals("")) {

                    intent.putExtra("url", url);
                    intent.setClass(context, WebviewActivity.class);
                    startActivity(intent);
                }
            }
        });

        // current is the category page index. That dot gets dottid and every other dot is grey.
        classificationHscll.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(int current) {

                for (int i = 0; i < classificationDotList.size(); i++) {

                    if (i == current) {

                        classificationDotList.get(i).setBackgroundResource(dottid);
                    } else {

                        classificationDotList.get(i).setBackgroundResource(R.drawable.dot_gray);
                    }
                }
            }
        });

        classificationWebImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // is_urlmem "1" is checked first and opens VIP charging, or login with the
                // "vipcharge" flag when no uid is stored. is_gourl "1" is checked only otherwise,
                // and opens the link screen.
                if (classificationWebMap.get("is_urlmem").equals("1")) {

                    // account is re-read from preferences so that a login made on another screen
                    // counts here.
                    account = preferences.getString("uid", "");
                    if (account.equals("")) {

                        intent.setClass(context, LoginActivity.class);
                        intent.putExtra("flag", "vipcharge");
                        startActivity(intent);

                    } else {

                        intent.setClass(context, VipChargeActivity.class);
                        startActivity(intent);
                    }
                } else if (classificationWebMap.get("is_gourl").equals("1")) {

                    intent.putExtra("id", "");
                    intent.putExtra("name", classificationWebMap.get("gourltit"));
                    intent.putExtra("zdylink", classificationWebMap.get("gourl"));
                    intent.setClass(context, ZtLinkActivity.class);
                    startActivity(intent);
                }
            }
        });

        noticeLLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                intent.setClass(context, NoticlistActivity.class);
                startActivity(intent);
            }
        });

        registerImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                intent.setClass(context, RegisterActivity.class);
                startActivity(intent);
            }
        });

        //特殊布局监听
        mainSpecialAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                ModleBean2 md = specialList.get(position);
                intent.putExtra("id", md.getId());
                intent.putExtra("name", md.getName());
                intent.putExtra("zdylink", md.getZdylink());

                // cx_type routes the item. "9", "10" and "11" need a stored uid and otherwise open
                // login and return early. "6" and "7" also pass listids as sendid. "13" and "14"
                // have fixed screens, and any other value opens ZtActivity.
                if (md.getCx_type().equals("9")) {

                    account = preferences.getString("uid", "");
                    if (account.equals("")) {

                        intent.setClass(context, LoginActivity.class);
                        startActivity(intent);

                        return;
                    } else {

                        intent.setClass(context, RunActivity3.class);
                    }
                } else if (md.getCx_type().equals("10")) {

                    account = preferences.getString("uid", "");
                    if (account.equals("")) {

                        intent.setClass(context, LoginActivity.class);
                        startActivity(intent);

                        return;
                    } else {

                        intent.setClass(context, ShopinActivity.class);
                    }
                } else if (md.getCx_type().equals("6")) {

                    intent.putExtra("sendid", md.getListids());
                    intent.setClass(context, WaimaiActivity.class);
                } else if (md.getCx_type().equals("7")) {

                    intent.putExtra("sendid", md.getListids());
                    intent.setClass(context, MarketActivity.class);
                } else if (md.getCx_type().equals("11")) {

                    account = preferences.getString("uid", "");
                    if (account.equals("")) {

                        intent.setClass(context, LoginActivity.class);
                        startActivity(intent);

                        return;
                    } else {

                        intent.setClass(context, ShareActivity.class);
                    }
                } else if (md.getCx_type().equals("13")) {

                    intent.setClass(context, ZtLinkActivity.class);
                } else if (md.getCx_type().equals("14")) {

                    intent.setClass(context, WaimaiActivity3.class);
                } else {

                    intent.setClass(context, ZtActivity.class);
                }

                startActivity(intent);
            }
        });

        //广告轮播页面监听器
        advertBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {

                // The advert's type comes from its "is_urlmem" field. "1" takes the VIP path, and
                // otherwise a non-empty link opens in the web view.
                String url = bannerAdvertList.get(position).GetAct();
                String bantype = bannerAdvertList.get(position).GetType();
                if ("1".equals(bantype)) {

                    account = preferences.getString("uid", "");
                    if (account.equals("")) {

                        intent.setClass(context, LoginActivity.class);
                        intent.putExtra("flag", "vipcharge");
                        startActivity(intent);

                    } else {

                        intent.setClass(context, VipChargeActivity.class);
                        startActivity(intent);
                    }
                } else if (!url.equals("")) {

                    intent.putExtra("url", url);
                    intent.setClass(context, WebviewActivity.class);
                    startActivity(intent);
                }
            }
        });

        //商家推荐布局监听
        mainPreferredAdapter.setOnItemClickListener(new MainPreferredAdapter.OnItemClickListener() {
            // Uses the same routing and delivery-cost storing as the main shop rows, but reads its
            // fields from YouXuanBean.
            @Override
            public void onItemClick(int position) {

                intent.putExtra("shopid", preferredList.get(position).getId());
                intent.putExtra("shopname", preferredList.get(position).getShopname());
                intent.putExtra("xiuxi", preferredList.get(position).getIs_open());
                intent.putExtra("shoptype", preferredList.get(position).getShoptype());
                intent.putExtra("limitcost", preferredList.get(position).getLimitCost());
                intent.putExtra("ps", preferredList.get(position).getPscost());
                Log.e("ps", preferredList.get(position).getPscost() + "  ps");
                if (preferredList.get(position).getGoodlistmodule().equals("0")) {

                    if (preferredList.get(position).getShoptype().equals("0")) {

                        intent.setClass(MainActivity.this, ShopDishesActivity.class);

                    } else {

                        intent.setClass(MainActivity.this, ShopDishesActivity2.class);
                    }


                } else {

                    if (preferredList.get(position).getShoptype().equals("0")) {

                        intent.setClass(context, ShopMarketDishesActivity2.class);

                    } else {

                        intent.setClass(context, ShopMarketDishesActivity.class);
                    }
                }

                SharedPreferences userInfo = getSharedPreferences("pscost", MODE_PRIVATE);
                userInfo.edit().putString("ps", preferredList.get(position).getPscost()).commit();

                startActivity(intent);
            }
        });
    }

    /**
     * The adapter is created before setHeader hands it the header views, and it is set on the list
     * only afterwards. setRefreshing(true) shows the spinner until the first result ends it.
     */
    private void initView() {

        searchShopSuspensionLlay = (LinearLayout) findViewById(R.id.llay_search_shop_suspension);

        menu = (BottomMenu) findViewById(R.id.BottomMenu);
        menu.SetOn("index");

        notMoreShopView = View.inflate(context, R.layout.item_nodata, null);
        loadMoreShopView = View.inflate(context, R.layout.item_moredata, null);

        shopRclv = (PullLoadMoreRecyclerView) findViewById(R.id.rclv_shop);
        shopRclv.setLinearLayout();

        adapter = new MainRecyclerViewAdapter(shopList, context, myApp);

        setHeader(shopRclv);

        shopRclv.setAdapter(adapter);

        shopRclv.setRefreshing(true);

        contentRlay = (RelativeLayout) findViewById(R.id.rlay_content);

        notContentLlay = (LinearLayout) findViewById(R.id.llay_not_content);
        contentTv = (TextView) findViewById(R.id.tv_content);
        changeBtn = (Button) findViewById(R.id.btn_change);
    }

    /**
     * Splits the categories into pages of eight with a ceiling division. For example, 13 items
     * gives 13 % 8 = 5, so there are 2 pages: the first grid takes items 0–7 and the second takes
     * 8–12. Only called when the list is non-empty.
     */
    private void setClassification() {

        int classificationNum;
        if (classificationList.size() % 8 == 0) {
            classificationNum = classificationList.size() / 8;
        } else {
            classificationNum = classificationList.size() / 8 + 1;
        }

        if (classificationNum == 1) {

            classificationOneRlcv.setVisibility(View.VISIBLE);
            classificationTwoRlcv.setVisibility(View.GONE);

            mainClassificationOneAdapter.setData(classificationList, classificationTextColor);

        } else {

            classificationOneRlcv.setVisibility(View.VISIBLE);
            classificationTwoRlcv.setVisibility(View.VISIBLE);

            List<AdvBean> tempClassificationOneList = new ArrayList<>();
            for (int i = 0; i < 8; i++) {

                tempClassificationOneList.add(classificationList.get(i));
            }
            mainClassificationOneAdapter.setData(tempClassificationOneList, classificationTextColor);

            List<AdvBean> tempClassificationTwoList = new ArrayList<>();
            for (int i = 8; i < classificationList.size(); i++) {

                tempClassificationTwoList.add(classificationList.get(i));
            }
            mainClassificationTwoAdapter.setData(tempClassificationTwoList, classificationTextColor);
        }

        // Each dot is a 5 dp square with 10 dp left, 7 dp top and 10 dp bottom margins.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(DensityUtil.dip2px(context, 10f), DensityUtil.dip2px(context, 7f), 0, DensityUtil.dip2px(context, 10f));
        lp.height = DensityUtil.dip2px(context, 5f);
        lp.width = DensityUtil.dip2px(context, 5f);
        // The dot views are rebuilt from scratch. classificationDotList is emptied when
        // getShopSource's answer is swapped in, so it lines up with these dots.
        classificationDotLlay.removeAllViews();
        for (int i = 0; i < classificationNum; i++) {

            CircleImageView imv = new CircleImageView(this);
            if (i == 0) {

                imv.setBackgroundResource(dottid);
            } else {

                imv.setBackgroundResource(R.drawable.dot_gray);
            }

            classificationDotList.add(imv);

            imv.setLayoutParams(lp);

            classificationDotLlay.addView(imv);
        }

        // Once layout has run, the background image is given the measured height of the category
        // block. The listener removes itself on its first call, so each rebuild adjusts the image
        // only once.
        final ViewTreeObserver viewTreeObserver = classificationLlay.getViewTreeObserver();
        viewTreeObserver
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        classificationLlay.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        ViewGroup.LayoutParams layoutParams = classificationImv.getLayoutParams();
                        layoutParams.height = classificationLlay.getHeight();
                        classificationImv.setLayoutParams(layoutParams);
                    }
                });
    }

    /**
     * Reads the default display size into dm, which is used for widths, heights and Glide
     * overrides throughout.
     */
    private void getScreenDen() {
        //获取当前屏幕的大小
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    /**
     * Fetches the coupon configuration for account on a worker thread. A non-empty "juanlist"
     * fills the popup fields and sends RED_PAPER. An empty list shows nothing. An error answer
     * sends ERROR with the server's message.
     */
    public void getRedPaperData() {

        final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=getnewconfig&uid=" + account
                + "&ios=marketos&datatype=json";

        Log.e("red-paper--list--url", url);

        new Thread(new Runnable() {
            @Override
            public void run() {

                String result = HttpConn.getStr(url, myApp);

                Log.e("red-paper--list--result", result);

                redPaperList.clear();

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // "error" is compared as a string, so only the exact text "false" counts as
                    // success.
                    if (jsonObject.getString("error").equals("false")) {

                        JSONObject msgObject = jsonObject.getJSONObject("msg");

                        JSONArray juanlistArray = msgObject.getJSONArray("juanlist");
                        if (juanlistArray.length() > 0) {

                            redPaperList = new Gson().fromJson(juanlistArray.toString(),
                                    new TypeToken<List<ReadPaperBean.MsgBean.JuanlistBean>>() {
                                    }.getType());

                            redPaperImg = msgObject.getString("hb_imgBg");
                            redPaperColor = msgObject.getString("hb_BgColor");

                            handler.sendEmptyMessage(RED_PAPER);
                        }
                    } else {
                        Message message = new Message();
                        message.what = ERROR;
                        message.obj = jsonObject.get("msg");
                        handler.sendMessage(message);

                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(NETWORK_ERROR);
                    e.printStackTrace();
                }
            }
        }).

                start();
    }

    /**
     * Asks the server to close the coupon notice. The popup closes only when the reply has error
     * "false". An error reply or an unparsable reply leaves it open and shows a toast.
     */
    public void closeRedPaperData() {

        final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=closejuannotice&uid=" + account
                + "&datatype=json";

        Log.e("close-red-paper-url", url);

        new Thread(new Runnable() {
            @Override
            public void run() {

                String result = HttpConn.getStr(url, myApp);

                Log.e("close-red-paper-result", result);

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.getString("error").equals("false")) {

                        handler.sendEmptyMessage(CLOSE_RED_PAPER);
                    } else {
                        Message message = new Message();
                        message.what = ERROR;
                        message.obj = jsonObject.get("msg");
                        handler.sendMessage(message);

                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(NETWORK_ERROR);
                    e.printStackTrace();
                }
            }
        }).

                start();
    }

    /**
     * Fetches one page of shops for myApp's location and the current page. It parses
     * "msg.shoplist" into temShopList and sends SHOP_SUCCESS, which merges the page on the main
     * thread.
     */
    public void getShopListData() {

        final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=newwaimairenindexPage&lat=" + myApp.getLat()
                + "&lng=" + myApp.getLng() + "&areaid=0&datatype=json" + "&shopopentype=2" + "&adcode=" + myApp.getAdcode() + "&page=" + page;

        Log.e("shop--list--url", url);

        new Thread(new Runnable() {
            @Override
            public void run() {

                String result = HttpConn.getStr(url, myApp);

                Log.e("shop--list--result", result);

                temShopList.clear();

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.getString("error").equals("false")) {

                        JSONObject msgObject = jsonObject.getJSONObject("msg");

                        JSONArray shoplistArray = msgObject.getJSONArray("shoplist");

                        temShopList = new Gson().fromJson(shoplistArray.toString(), new TypeToken<List<ShopListBean.MsgBean.ShoplistBean>>() {
                        }.getType());

                        handler.sendEmptyMessage(SHOP_SUCCESS);
                    } else {
                        // Steps back the page that load-more advanced. Math.max keeps page at
                        // least 1, so a failed first page stays at 1.
                        page = Math.max(1, page - 1);
                        Message message = new Message();
                        message.what = ERROR;
                        message.obj = jsonObject.get("msg");
                        handler.sendMessage(message);

                    }
                } catch (JSONException e) {
                    // as with an error answer, the failed page is asked for again by the next load-more
                    page = Math.max(1, page - 1);
                    handler.sendEmptyMessage(NETWORK_ERROR);
                    e.printStackTrace();
                }
            }
        }).

                start();
    }

    /**
     * Loads every header section in one request, always with page=1. The lists are built locally
     * and swapped in by a posted runnable, followed by a TOP_CONTENT message.
     */
    public void getShopSource() {

        final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=waimairenindex&lat="
                + myApp.getLat() + "&lng=" + myApp.getLng() + "&areaid=0&datatype=json&page=1&shopopentype=2" + "&adcode=" + myApp.getAdcode();

        Log.e("main--url", url);

        new Thread(new Runnable() {
            @Override
            public void run() {

                String result = HttpConn.getStr(url, myApp);

                Log.e("main--result", result);

                // The header lists are filled here and swapped in on the UI thread, where their
                // adapters read them. After an error or a parse failure the shown ones stay.
                final List<String> banners = new ArrayList<>();
                final List<AdvBean> bannerAdvs = new ArrayList<>();
                final List<AdvBean> classifications = new ArrayList<>();
                final List<ModleBean2> specials = new ArrayList<>();
                final List<AdvBean> advertAdvs = new ArrayList<>();
                final List<String> adverts = new ArrayList<>();
                final List<YouXuanBean> preferreds = new ArrayList<>();

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    String error = jsonObject.getString("error");

                    if (error.equals("false")) {

                        JSONObject msgObject = jsonObject.getJSONObject("msg");

                        //添加推荐页轮播
                        JSONArray bannerArray = msgObject.getJSONArray("imgtran1");

                        for (int i = 0; i < bannerArray.length(); i++) {

                            AdvBean ab = new AdvBean();
                            ab.SetImg(bannerArray.getJSONObject(i).getString("img"));
                            ab.SetAct(bannerArray.getJSONObject(i).getString("linkurl"));

                            bannerAdvs.add(ab);
                            // Image URLs are the web root plus "/" plus the relative path. AdvBean
                            // keeps only the relative path and the link.
                            banners.add(myApp.getWebConfig() + "/" + bannerArray.getJSONObject(i).getString("img"));
                        }

                        classificationTextColor = msgObject.getString("flfontcolor");
                        classificationBackgroundColor = msgObject.getString("flimgurl");

                        //通过官网加载的图片
                        JSONObject flximginfo = msgObject.getJSONObject("flximginfo");
                        classificationWebMap.put("imgurl", flximginfo.getString("imgurl"));
                        classificationWebMap.put("gourltit", flximginfo.getString("gourltit"));
                        classificationWebMap.put("gourl", flximginfo.getString("gourl"));
                        classificationWebMap.put("is_gourl", flximginfo.getString("is_gourl"));
                        classificationWebMap.put("is_urlmem", flximginfo.getString("is_urlmem"));


                        //添加分类
                        JSONArray advArray = msgObject.getJSONArray("appadv");
                        //启动页广告存入本地，下次启动时显示
                        SQLiteDatabase advDb = new DBOpenHelper(context).getWritableDatabase();
                        // Old rows of type "3" are deleted before this answer's type "3" images
                        // are inserted, so the table holds only the latest set.
                        advDb.delete("appadv", "type = ?", new String[]{"3"});

                        for (int i = 0; i < advArray.length(); i++) {

                            String type;

                            // A null "type" becomes "", which matches neither branch, so that
                            // entry is skipped.
                            if (advArray.getJSONObject(i).isNull("type")) {

                                type = "";
                            } else {

                                type = advArray.getJSONObject(i).getString("type");
                            }

                            if ("2".equals(type)) {

                                AdvBean ab = new AdvBean();
                                ab.SetId(advArray.getJSONObject(i).getString("id"));
                                ab.SetName(advArray.getJSONObject(i).getString("name"));
                                ab.SetImg(advArray.getJSONObject(i).getString("img"));
                                ab.SetAct(advArray.getJSONObject(i).getString("activity"));
                                ab.SetParam(advArray.getJSONObject(i).getString("param"));
                                ab.SetLink(advArray.getJSONObject(i).getString("link"));

                                classifications.add(ab);
                            } else if ("3".equals(type)) {

                                advDb.execSQL("insert into appadv (type,img) values(?,?)",
                                        new Object[]{type, advArray.getJSONObject(i).getString("img")});
                            }
                        }

                        // A null title becomes "", which hides the notice row.
                        if (msgObject.getJSONObject("noticeInfo").isNull("title")) {

                            noticeStr = "";
                        } else {

                            noticeStr = msgObject.getJSONObject("noticeInfo").getString("title");
                        }

                        //添加自定义专题
                        JSONArray ztjarray = msgObject.getJSONArray("ztylist");
                        for (int i = 0; i < ztjarray.length(); i++) {

                            ModleBean2 mb = new ModleBean2();
                            mb.setId(ztjarray.getJSONObject(i).getString("id"));
                            mb.setName(ztjarray.getJSONObject(i).getString("name"));
                            mb.setImg(ztjarray.getJSONObject(i).getString("img"));
                            mb.setShowtype(ztjarray.getJSONObject(i).getString("showtype"));
                            mb.setCx_type(ztjarray.getJSONObject(i).getString("cx_type"));
                            mb.setIs_custom(ztjarray.getJSONObject(i).getString("is_custom"));
                            mb.setZdylink(ztjarray.getJSONObject(i).getString("zdylink"));

                            // A null "listids" becomes "", which the special-zone click passes on
                            // as sendid for cx_type "6" and "7".
                            if (ztjarray.getJSONObject(i).isNull("listids")) {

                                mb.setListids("");
                            } else {

                                mb.setListids(ztjarray.getJSONObject(i).getString("listids"));
                            }

                            specials.add(mb);
                        }

                        specialType = msgObject.getJSONObject("ztymode").getString("type");

                        //添加广告轮播
                        JSONArray bannerAdvertArray = msgObject.getJSONArray("imgtran2");

                        for (int i = 0; i < bannerAdvertArray.length(); i++) {

                            AdvBean ab = new AdvBean();
                            ab.SetImg(bannerAdvertArray.getJSONObject(i).getString("img"));
                            ab.SetAct(bannerAdvertArray.getJSONObject(i).getString("linkurl"));
                            ab.SetType(bannerAdvertArray.getJSONObject(i).getString("is_urlmem"));

                            advertAdvs.add(ab);
                            adverts.add(myApp.getWebConfig() + "/" + bannerAdvertArray.getJSONObject(i).getString("img"));
                        }

                        //商家推荐
                        JSONArray fyshoplist = msgObject.getJSONArray("fyshoplist");


                        for (int i = 0; i < fyshoplist.length(); i++) {

                            YouXuanBean YX = new YouXuanBean();
                            YX.setGoodlistmodule(fyshoplist.getJSONObject(i).getString("goodlistmodule"));
                            YX.setId(fyshoplist.getJSONObject(i).getString("id"));
                            YX.setShopname(fyshoplist.getJSONObject(i).getString("shopname"));
                            // The logo path is appended to the web root directly, with no "/"
                            // added in between, unlike the banner images.
                            YX.setShoplogo(myApp.getWebConfig() + fyshoplist.getJSONObject(i).getString("shoplogo"));
                            YX.setShoptype(fyshoplist.getJSONObject(i).getString("shoptype"));
                            YX.setIs_open(fyshoplist.getJSONObject(i).getString("opentype"));
                            YX.setPscost(fyshoplist.getJSONObject(i).getString("pscost"));
                            YX.setSendtype(fyshoplist.getJSONObject(i).getString("opentype"));
                            // A null "limitcost" becomes "0".
                            YX.setLimitCost(fyshoplist.getJSONObject(i).isNull("limitcost") ? "0" : fyshoplist.getJSONObject(i).getString("limitcost"));
                            preferreds.add(YX);

                        }

                        regimg = msgObject.getString("regimg");

                        // The runnable is queued on the same handler before TOP_CONTENT, and the
                        // queue runs in order, so the lists are already swapped when
                        // setTopViewData reads them.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                bannerListImage.clear();
                                bannerListImage.addAll(banners);
                                bannerList.clear();
                                bannerList.addAll(bannerAdvs);
                                classificationList.clear();
                                classificationList.addAll(classifications);
                                // The dot list is emptied together with the categories, so that
                                // setClassification's new dots are the only ones the scroll
                                // listener recolours.
                                classificationDotList.clear();
                                specialList.clear();
                                specialList.addAll(specials);
                                bannerAdvertList.clear();
                                bannerAdvertList.addAll(advertAdvs);
                                bannerAdvertListImage.clear();
                                bannerAdvertListImage.addAll(adverts);
                                preferredList.clear();
                                preferredList.addAll(preferreds);
                            }
                        });
                        handler.sendEmptyMessage(TOP_CONTENT);
                    } else {
                        Message message = new Message();
                        message.what = ERROR;
                        message.obj = jsonObject.get("msg");
                        handler.sendMessage(message);

                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(NETWORK_ERROR);
                    e.printStackTrace();

                }
            }
        }).

                start();
    }

    /**
     * Shows or hides each header section from the swapped-in lists and loads their images. It then
     * returns the list to the top and ends the refresh spinner.
     */
    private void setTopViewData() {

        //轮播页面
        if (bannerListImage.size() == 0) {
            banner.setVisibility(View.GONE);
            topImv.setVisibility(View.GONE);
        } else {
            // Both views are hidden first, so a state left by an earlier load does not stay
            // visible. For example, switching from one image to three hides the static image and
            // shows the carousel.
            banner.setVisibility(View.GONE);
            topImv.setVisibility(View.GONE);
            // A single image goes into the static view, sized to the screen width by 180 dp. Two
            // or more start the carousel.
            if (bannerListImage.size() == 1) {
                topImv.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext()).load(bannerListImage.get(0))
                        .placeholder(R.drawable.defaultshop)
                        .error(R.drawable.defaultshop)
                        .fitCenter()
                        .crossFade()
                        .override(dm.widthPixels, DensityUtil.dp(context, 180))
                        .into(topImv);
            } else {
                banner.setVisibility(View.VISIBLE);
                banner.setImageLoader(new GlideImageLoader());
                banner.setImages(bannerListImage);
                banner.start();
            }
        }

        //分类页面
        if (classificationList.size() == 0) {
            classificationHscll.setVisibility(View.GONE);
            classificationDotLlay.setVisibility(View.GONE);
        } else {
            classificationHscll.setVisibility(View.VISIBLE);
            classificationDotLlay.setVisibility(View.VISIBLE);

            setClassification();
            if (!classificationBackgroundColor.equals("")) {

                Glide.with(getApplicationContext()).load(classificationBackgroundColor)
                        .placeholder(R.drawable.defaultshop)
                        .error(R.drawable.defaultshop)
                        .fitCenter()
                        .crossFade()
                        .into(classificationImv);
                classificationImv.setVisibility(View.VISIBLE);
                topBottomImv.setVisibility(View.GONE);

            } else {

                classificationImv.setVisibility(View.GONE);
                topBottomImv.setVisibility(View.VISIBLE);

            }
        }

        //分类下面官网图
        if (classificationWebMap.get("imgurl").equals("")) {

            classificationWebImv.setVisibility(View.GONE);

        } else {

            classificationWebImv.setVisibility(View.VISIBLE);

            Glide.with(getApplicationContext()).load(classificationWebMap.get("imgurl"))
                    .placeholder(R.drawable.defaultshop)
                    .error(R.drawable.defaultshop)
                    .fitCenter()
                    .crossFade()
                    .override(dm.widthPixels, DensityUtil.dp(context, 240))
                    .into(classificationWebImv);
        }

        //公告
        if (noticeStr.equals("")) {

            noticeLLay.setVisibility(View.GONE);
        } else {

            noticeTv.setText(noticeStr);
            noticeLLay.setVisibility(View.VISIBLE);
        }

        // The registration banner appears only when account is empty and a banner URL was sent.
        if (account.equals("") && !regimg.equals("")) {

            registerImv.setVisibility(View.VISIBLE);

            Glide.with(getApplicationContext()).load(regimg)
                    .placeholder(R.drawable.defaultshop)
                    .error(R.drawable.defaultshop)
                    .fitCenter()
                    .crossFade()
                    .override(dm.widthPixels, DensityUtil.dp(context, 60))
                    .into(registerImv);
        } else {

            registerImv.setVisibility(View.GONE);
        }

        //特殊专区页面
        if (specialList.size() == 0) {
            specialRclv.setVisibility(View.GONE);
        } else {

            specialRclv.setVisibility(View.VISIBLE);

            // Type "1" uses six spans. Positions 0 and 1 take 3 each, so they share the first row,
            // and every later item takes 2, so three fit per row.
            if (specialType.equals("1")) {

                gridManager = new GridLayoutManager(this, 6);
                specialRclv.setLayoutManager(gridManager);
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {

                        if (position != 0 && position != 1) {
                            return 2;
                        }
                        return 3;
                    }
                });
            } else if (specialType.equals("2")) {

                gridManager = new GridLayoutManager(this, 2);
                specialRclv.setLayoutManager(gridManager);
            } else if (specialType.equals("3")) {

                staggeredGridManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                specialRclv.setLayoutManager(staggeredGridManager);
            }

            mainSpecialAdapter.setData(specialList, specialType);
        }

        //广告专区页面
        if (bannerAdvertListImage.size() == 0) {
            advertBanner.setVisibility(View.GONE);
        } else {
            advertBanner.setVisibility(View.VISIBLE);
            advertBanner.setImageLoader(new GlideImageLoader());
            advertBanner.setImages(bannerAdvertListImage);
            advertBanner.start();
        }

        //商家推荐页面
        if (preferredList.size() == 0) {
            preferredLlay.setVisibility(View.GONE);
            preferredRclv.setVisibility(View.GONE);
        } else {
            preferredLlay.setVisibility(View.VISIBLE);
            preferredRclv.setVisibility(View.VISIBLE);

            mainPreferredAdapter.setData(preferredList);
        }

        // Scrolls back to the top so the refreshed headers are visible.
        shopRclv.scrollToTop();

        shopRclv.setPullLoadMoreCompleted();
    }

    /**
     * Handles the SelectCity result for request code 10005. RESULT_OK labels the address with the
     * "resultinfo" extra, and result code 100 uses myApp's map name. Both reset page and reload
     * the headers and the first shop page. A null data intent is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            if (requestCode == 10005) {

                if (resultCode == RESULT_OK) {
                    String result = data.getStringExtra("resultinfo");

                    addressNameTv.setText(result);

                    page = 1;

                    getShopSource();

                    getShopListData();
                }
                if (resultCode == 100) {

                    addressNameTv.setText(myApp.getMapname());

                    page = 1;

                    getShopSource();

                    getShopListData();
                }
            }
        }

    }


    /**
     * Dims the window to alpha 0.3 and shows the coupon popup centred over the screen. The top
     * image height is (width − 60 dp) / 3. For example, 1080 px with 60 dp = 180 px gives 300 px.
     */
    private void getPopuWindow() {
        //设置屏幕透明度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.3f;//1~0
        getWindow().setAttributes(lp);

        popView = LayoutInflater.from(context).inflate(R.layout.popup_red_paper, null);


        popWin = new PopupWindow(popView, dm.widthPixels + 1, ViewGroup.LayoutParams.MATCH_PARENT, false);

        popWin.showAtLocation(addressLlay, Gravity.CENTER, 0, 0);

        final ImageView redPaperImv = (ImageView) popView.findViewById(R.id.imv_red_paper);

        ViewGroup.LayoutParams layoutParams = redPaperImv.getLayoutParams();

        layoutParams.height = (dm.widthPixels - DensityUtil.dp(context, 60)) / 3;

        redPaperImv.setLayoutParams(layoutParams);

        Glide.with(getApplicationContext()).load(redPaperImg)
                .placeholder(R.drawable.defaultshop)
                .error(R.drawable.defaultshop)
                .fitCenter()
                .crossFade()
                .into(redPaperImv);

        LinearLayout redPaperLlay = (LinearLayout) popView.findViewById(R.id.llay_red_paper);
        // redPaperColor must be a colour string that Color.parseColor accepts, such as the default
        // "#ffffff".
        redPaperLlay.setBackgroundColor(Color.parseColor(redPaperColor));

        redPaperLlay.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // One RedPaperView is added per coupon, each filled from its entry.
        for (int i = 0; i < redPaperList.size(); i++) {

            RedPaperView activityView = new RedPaperView(context);
            activityView.setFormat(redPaperList.get(i));
            redPaperLlay.addView(activityView, params);
        }


        ImageView closeImv = (ImageView) popView.findViewById(R.id.imv_close);

        // The close button does not dismiss the popup itself. It sends the close request, and
        // CLOSE_RED_PAPER dismisses the popup once the server agrees.
        closeImv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                closeRedPaperData();
            }
        });
    }

    /**
     * Repeats the update check until it has run. It also re-reads uid, because a login or logout
     * on another screen changes whether the registration banner is shown.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (!checkPermission) {
            updateVersion();
        }

        account = preferences.getString("uid", "");
        if (account.equals("") && !regimg.equals("")) {

            registerImv.setVisibility(View.VISIBLE);

            Glide.with(getApplicationContext()).load(regimg)
                    .placeholder(R.drawable.defaultshop)
                    .error(R.drawable.defaultshop)
                    .fitCenter()
                    .crossFade()
                    .override(dm.widthPixels, DensityUtil.dp(context, 60))
                    .into(registerImv);
        } else {

            registerImv.setVisibility(View.GONE);
        }
    }

    //app升级版本
    public void updateVersion() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .WRITE_EXTERNAL_STORAGE}, 10);
        } else {
            int permission = PermissionUtil.CheckLocationPermission(this, "android:write_external_storage");
            // Only MODE_ALLOWED from CheckLocationPermission counts as allowed. Any other value
            // shows the permission dialog instead of checking for updates.
            if (permission == AppOpsManager.MODE_ALLOWED) {

                checkPermission = true;
                try {
                    /**获取手机当前已安装的app的版本
                     * PackageInfo 来获取版本等全部的信息
                     */
                    PackageManager pm = getApplicationContext().getPackageManager();
                    PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
                    // If the package lookup fails, localVersion keeps its previous value, 0 on
                    // first use.
                    localVersion = packageInfo.versionCode;

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                mUpdateManager = new updateManager(this,
                        localVersion);
                mUpdateManager.checkUpdateInfo();
            } else {

                PermissionUtil.showPermissionDialog(this);
            }
        }
    }

    /**
     * For request code 10, repeats updateVersion's granted path. An empty result, a denial or a
     * non-allowed app-op shows the permission dialog instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull
    String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        int permission = PermissionUtil.CheckLocationPermission(this, "android:write_external_storage");
                        if (permission == AppOpsManager.MODE_ALLOWED) {

                            checkPermission = true;
                            try {
                                /**获取手机当前已安装的app的版本
                                 * PackageInfo 来获取版本等全部的信息
                                 */
                                PackageManager pm = getApplicationContext().getPackageManager();
                                PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
                                localVersion = packageInfo.versionCode;

                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                            mUpdateManager = new updateManager(this,
                                    localVersion);
                            mUpdateManager.checkUpdateInfo();
                        } else {

                            PermissionUtil.showPermissionDialog(this);
                        }

                    } else {

                        PermissionUtil.showPermissionDialog(this);
                    }
                } else {

                    PermissionUtil.showPermissionDialog(this);
                }
                break;
            default:

                break;
        }
    }

    //-------------------------------------------------------------回收方法-------------------------------------------------

    @Override
    protected void onPause() {
        super.onPause();

        // Queued messages and runnables are dropped, so a result that arrives before the pause is
        // not applied to the views.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the handler again, because worker threads may have queued messages after onPause.
        handler.removeCallbacksAndMessages(null);

        // Glide's pauseRequests must be called on the main thread, and only runs when the activity
        // is being torn down without finishing.
        if (Util.isOnMainThread()) {

            if (!isFinishing()) {

                Glide.with(getApplicationContext()).pauseRequests();
            }
        }
    }

    /**
     * Back closes an open coupon popup through the server. Otherwise it goes through double-press
     * exit. Other keys get no handling here.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            if (popWin != null && popWin.isShowing()) {

                closeRedPaperData();
            } else {

                doubleClickExit();
            }
        }

        return false;
    }

    /**
     * Set by the first back press and cleared 2 s later by a Timer thread.
     */
    private boolean isExit = false;

    /**
     * The first press shows a toast and arms isExit. A second press within 2000 ms finishes the
     * activity, while a later press starts the cycle again.
     */
    public void doubleClickExit() {

        if (!isExit) {
            isExit = true;
            Toast.makeText(this, getString(R.string.one_more_exit), Toast.LENGTH_SHORT).show();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    isExit = false;
                }
            }, 2000);// 2秒后重置退出标记

        } else {
            finish();
        }

    }

    /**
     * Image loader for both carousels. It loads each path through Glide with the application
     * context rather than the context it is given.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(getApplicationContext())
                    .load(path)
                    .into(imageView);
        }
    }
}

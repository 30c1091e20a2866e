package myapp;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.milera.m6wmr.R;
import com.milera.m6wmr.wxapi.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import tools.ActivityManagerApplication;

/**
 * The application: the backend address, the currency, the current location and login state that
 * every screen shares, and the image loader they draw with.
 */
public class MyApp extends Application {

    public ImageLoader imageLoader;
    /** Shows the VIP-expiry reminder once per run. */
    public boolean isshowvippop = true;
    public String mapnameParticular = "";
    /** Seconds the SMS code countdown runs. */
    public int regtime = 60;
    public boolean regcode = false;

    private String lat = "";
    private String lng = "";
    private String adcode = "";
    private String city = "";
    private String mapname = "";
    private boolean ismap = false;
    private boolean loa = false;
    private String logintype = "";
    private String loginphone = "";
    private final ArrayList<Activity> activity = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // The theme colour the screens read; the code's own default is #ff6e6e with no suffix.
        SharedPreferences colors = getSharedPreferences("colors", MODE_PRIVATE);
        if (!colors.contains("color")) {
            colors.edit().putString("color", "#ff6e6e").putString("colorName", "").commit();
        }
    }

    public String getWebConfig() {
        return getString(R.string.web_config);
    }

    public String getMoneysign() {
        return getString(R.string.money_sign);
    }

    public String getMoneyname() {
        return getString(R.string.money_name);
    }

    /** "1" is the blue app colour; anything else keeps the theme colour. */
    public String getAppcolor() {
        return "0";
    }

    public String getAPPID() {
        return Constants.APP_ID;
    }

    /** The image loader, set up in onCreate. */
    public ImageLoader getInstance() {
        return imageLoader;
    }

    public static DisplayImageOptions getDefaultOptions() {
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.defaultshop)
                .showImageOnFail(R.drawable.defaultshop)
                .showImageOnLoading(R.drawable.loading)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public ArrayList<Activity> getActivity() {
        return activity;
    }

    public void addDestoryActivity(Activity activity, String key) {
        ActivityManagerApplication.addDestoryActivity(activity, key);
    }

    public static void destoryActivity(String key) {
        ActivityManagerApplication.destoryActivity(key);
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMapname() {
        return mapname;
    }

    public void setMapname(String mapname) {
        this.mapname = mapname;
    }

    public void setIsmap(boolean ismap) {
        this.ismap = ismap;
    }

    public void setLoa(boolean loa) {
        this.loa = loa;
    }

    public void setlogintype(String logintype) {
        this.logintype = logintype;
    }

    public void setloginphone(String loginphone) {
        this.loginphone = loginphone;
    }

    /** "applogin" after an SMS or WeChat login; sent with the phone as the login cookie. */
    public String getlogintype() {
        return logintype;
    }

    public String getloginphone() {
        return loginphone;
    }
}

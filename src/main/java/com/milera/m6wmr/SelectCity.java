/*
 * Lets the user choose a location and city, saving the choice on the shared application object and
 * then finishing. Background threads fetch the user's saved addresses and the server's area list,
 * then post Messages to the Handler h, whose arg1 code picks the UI update that runs on the main
 * thread. Typed or history text starts an AMap keyword POI search limited to cityname, with
 * results handled in onPoiSearched. Google Places autocomplete, bounded by the stored coordinates,
 * resolves a place through mUpdatePlaceDetailsCallback, and the default-city row reads the device
 * location and reverse-geocodes it. The paths that end in a choice write the coordinates and
 * related fields through app setters before calling finish, while several LinearLayout blocks and
 * the adapter and click listener of resultList are swapped to move between history, results, area
 * grid and main views.
 */
package com.milera.m6wmr;

import Plugclass.HttpConn;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import bean.AddressBean;
import bean.NotesBean;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.location.PlaceAutocompleteAdapter;

import data.CityAdapter;
import data.MapData3;
import data.NotesAdapter;

import dbclass.CityService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog;
import util.SystemStatusManager;
import util.WebCache;

/**
 * Implements the AMap POI and geocode listener interfaces so searches started here report back to
 * this activity, and the Google API client's connection-failure listener that enableAutoManage
 * takes.
 */
public class SelectCity extends FragmentActivity implements PoiSearch.OnPoiSearchListener, GeocodeSearch.OnGeocodeSearchListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Holds the app-wide state: it is read for the saved city and coordinates, and the chosen lat,
     * lng, city, adcode and mapname are written to it rather than only into the returned Intent.
     */
    MyApp app = null;
    private TextView city;
    private EditText etname;
    private LinearLayout defaultCityLayout;
    private LinearLayout mainBlockLayout;
    private LinearLayout cityBlockLayout;
    private LinearLayout suggestionLayout;
    private LinearLayout historyLayout;
    private Button searchButton;
    private ListView resultList;
    private GridView suggestionGrid;
    private Context mcontext;
    private String adcode;
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    private GeocodeSearch geocoderSearch;
    /**
     * Latest device fix; filled from getLastKnownLocation in the locationInitBy methods and
     * replaced by locationListener on each update with a non-null location.
     */
    private Location location;
    /**
     * Copied from app in onCreate and overwritten by an area grid pick; an empty string means no
     * position is known.
     */
    private String lat;
    private String lng;
    private Homereceiver receiver;
    /**
     * City name passed to PoiSearch.Query to limit keyword searches; starts as app.getCity() and
     * changes when an area or saved address is picked.
     */
    private String cityname;
    private TextView delbt;
    private CityService service;
    /**
     * Raw coordinates of the last successful locationInit, converted to strings for app.
     */
    double gprslat;
    double gprslng;
    private AutoCompleteTextView mAutocompleteView;
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Zero-area bounds whose two corners are both the stored point; it stays null when no
     * coordinates are stored, and init still passes that null to the adapter.
     */
    private LatLngBounds BOUNDS_GREATER_SYDNEY;
    /**
     * Places autocomplete adapter; it is rebuilt with new bounds whenever the stored coordinates
     * change through case 5 or case 6.
     */
    private PlaceAutocompleteAdapter mAdapter;
    CustomProgressDialog dialog;
    private LocationManager locationManager;
    /**
     * Created in onCreate on the main thread before getaddressData and getgoodsSource start their
     * threads, so those threads find it set, and its messages are handled on the main looper,
     * where view updates are allowed.
     */
    public Handler h = null;

    // 自定义地址数据集合
    private ArrayList<AddressBean> addressBeans = new ArrayList<>();
    /**
     * Area rows from getgoodsSource, each map holding text, adcode, lat and lng strings; case 5
     * clears and refills it in place so the SimpleAdapter and the click handlers index the same
     * list.
     */
    private List<Map<String, Object>> data_list = new ArrayList<>();

    /**
     * Handles a pick from the Places dropdown: takes the prediction at the clicked position and
     * asks GeoDataApi for that place by id, with the details arriving later in
     * mUpdatePlaceDetailsCallback.
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if(mAdapter==null){
                Toast.makeText(SelectCity.this, "Selecciona una ciudad", Toast.LENGTH_SHORT).show();
            }else{
            final AutocompletePrediction item = mAdapter.getItem(position);
            final String placeId = item.getPlaceId();

            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                    .getPlaceById(mGoogleApiClient, placeId);
            // The lookup is asynchronous; nothing changes on screen until the callback runs.
            placeResult.setResultCallback(mUpdatePlaceDetailsCallback);

            Log.e("GifHeaderParser", "Called getPlaceById to get Place details for " + placeId);
            }
        }
    };


    /**
     * Runs when the place lookup completes; the PlaceBuffer must be released on every exit, so
     * each early return releases it and the address and LatLng are copied out before the final
     * release.
     */
    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            if (!places.getStatus().isSuccess()) {

                Log.e("GifHeaderParser", "Place query did not complete. Error: " +
                        places.getStatus().toString()
                );

                places.release();

                return;
            }
            // A successful status with no places is treated like a failure: logged, released and
            // ignored.
            if (places.getCount() == 0) {
                Log.e("GifHeaderParser", "Place query did not complete. Error: Address Error");
                places.release();
                return;
            }
            final Place place = places.get(0);
            String mAddress = place.getAddress().toString();
            final LatLng mLatLng = place.getLatLng();
            places.release();


            // When the address contains the you_bian string, it is cut to the text before it minus
            // one more character; for example an index of 20 keeps characters 0 to 18.
            if (mAddress.contains(getString(R.string.you_bian))) {
                mAddress = mAddress.substring(0, mAddress.indexOf(getString(R.string.you_bian)) - 1);
            }
            app.setMapname(mAddress);

            // Coordinates are stored as decimal strings through plain concatenation, the same
            // format the other paths use.
            app.setLat(mLatLng.latitude + "");
            app.setLng(mLatLng.longitude + "");
            // Uses result code 100, the same code Address uses, rather than RESULT_OK used by the
            // list picks.
            setResult(100, getIntent());
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectaddr);

        // enableAutoManage ties connecting and disconnecting the client to this activity's
        // lifecycle, with client id 0 and this activity as the failure listener.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, 0, this)
                .addApi(Places.GEO_DATA_API)
                .build();
        // Listens for broadcasts whose action is the package name followed by Homereceiver;
        // onDestroy unregisters it.
        receiver = new Homereceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(this.getPackageName() + "Homereceiver");
        registerReceiver(receiver, filter);
        Log.e("Activity:", this.getClass().getName().toString());
        app = (MyApp) getApplicationContext();

        dialog = new CustomProgressDialog(SelectCity.this, getString(R.string.locationing), R.anim.frame_meituan);

        ArrayList<Activity> activityList = app.getActivity();
        activityList.add(this);
        mcontext = this;
        // init reads app, so app is assigned above first; cityname, lat and lng are copied only
        // after init has bound the views.
        init();
        cityname = app.getCity();
        lat = app.getLat();
        lng = app.getLng();
        setTranslucentStatus();
        // History storage used by the search button, the text watcher, the delete button and the
        // history list.
        service = new CityService(mcontext);
// 默认选择城市
        defaultCityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks repeat taps while locating; locationInit makes the row clickable again
                // when it returns.
                defaultCityLayout.setClickable(false);
                app.setLoa(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                dialog.show();
                // The progress dialog is dismissed from a separate thread as soon as that thread
                // starts, whether or not locating succeeds.
                new Thread() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }.start();
                // 根据GPS或网络更新位置
                locationInit();
            }
        });
// 选择县级单位地址收集
        city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refetches the area list on each tap of the city label; case 5 then rebuilds the
                // grid inside the city block shown here.
                getgoodsSource();
                cityBlockLayout.setVisibility(View.VISIBLE);
                mainBlockLayout.setVisibility(View.GONE);
            }
        });
// 搜索按钮
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Searches with the typed text and records it as a note; storedPoint returns null
                // when no coordinates are stored, and then doSearchQuery2 builds the query but
                // sends nothing.
                doSearchQuery2(etname.getText().toString(), storedPoint());
                NotesBean user = new NotesBean();
                user.setConcet(etname.getText().toString());
                service.addNote(user);
                historyLayout.setVisibility(View.GONE);
                mainBlockLayout.setVisibility(View.VISIBLE);
                cityBlockLayout.setVisibility(View.GONE);
                defaultCityLayout.setVisibility(View.GONE);
            }
        });
        ImageView close1 = (ImageView) findViewById(R.id.closebtn);
        close1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Clears the stored history and rebinds the list to the note list as it now is.
        delbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                service.delete();
                NotesAdapter adapter = new NotesAdapter(mcontext, service.getAllNoteList());
                resultList.setAdapter(adapter);
            }
        });

        // Dispatches on msg.arg1 rather than msg.what; 1 shows a server message, 2 a generic read
        // failure, 3 binds saved addresses, 5 binds the area grid, 6 refreshes the city label and
        // autocomplete bounds, and 0, 4 and 7 change nothing.
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    // 读取网络时有错误消息
                    case 1:
                        // The server message nologin is not shown; any other error text appears in
                        // an alert.
                        if (!"nologin".equals(msg.obj.toString())) {
                            Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
                        }
                        break;
                    // 网络数据读取错误
                    case 2:
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.get_data_fail));

                        break;
                    // 网络数据读取JSON数据，并修改UI（选择地址）
                    case 3:
                        // Shows the suggestion block only when at least one saved address was
                        // parsed; with none the list still gets an empty CityAdapter.
                        if (addressBeans.size() != 0) {
                            suggestionLayout.setVisibility(View.VISIBLE);
                        }

                        CityAdapter ca = new CityAdapter(mcontext, addressBeans);
                        resultList.setAdapter(ca);
                        // A saved address is matched to an area by adcode to find its city name;
                        // if no row matches, or case 5 has not yet filled data_list, the city
                        // stays as it was while the coordinates and adcode are still taken from
                        // the address.
                        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Disabling clicks keeps a second tap from running the selection
                                // again while the activity finishes.
                                resultList.setClickable(false);
                                Log.i("CityAdapter", addressBeans.get(position).getAdcode());
                                for (Map<String, Object> sad : data_list) {
                                    Log.i("11111111data_list", sad.get("adcode").toString());
                                    if (addressBeans.get(position).getAdcode().equals(sad.get("adcode"))) {
                                        app.setCity(sad.get("text").toString());
                                        city.setText(sad.get("text").toString());
                                        cityname = app.getCity();

                                    }
                                }
                                app.setLat(addressBeans.get(position).getLat());
                                app.setLng(addressBeans.get(position).getLng());
                                app.setAdcode(addressBeans.get(position).getAdcode());
                                // The address text goes back to the caller under resultinfo with
                                // RESULT_OK.
                                getIntent().putExtra("resultinfo", addressBeans.get(position).getAddress());
                                setResult(RESULT_OK, getIntent());
                                Log.e("1111111111", addressBeans.get(position).getAddress() + "-1");
                                finish();
                            }
                        });
                        break;
                    //json数据异常
                    case 4:
                        break;
                    // 网络数据，与GridView做数据绑定
                    case 5:
                        // The list object is kept and only its contents replaced, so the reference
                        // getgoodsSource returns stays the same.
                        data_list.clear();
                        data_list.addAll((List<Map<String, Object>>) msg.obj);
                        suggestionLayout.setVisibility(View.GONE);
                        //创建SimpleAdapter对象
                        String[] from = {"text"};
                        int[] to = {R.id.text};
                        SimpleAdapter sim_adapter = new SimpleAdapter(mcontext, data_list, R.layout.item_searchgv, from, to);
                        //为grid设置适配器
                        suggestionGrid.setAdapter(sim_adapter);
                        // Choosing an area sets it as the current city and coordinates, then
                        // switches to the history view rather than finishing.
                        suggestionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                city.setText(data_list.get(position).get("text").toString());
                                cityname = data_list.get(position).get("text").toString();
                                lat = data_list.get(position).get("lat").toString();
                                lng = data_list.get(position).get("lng").toString();
                                adcode = data_list.get(position).get("adcode").toString();
                                app.setAdcode(data_list.get(position).get("adcode").toString());
                                app.setLat(lat);
                                app.setLng(lng);
                                app.setCity(cityname);
                                NotesAdapter adapter = new NotesAdapter(mcontext, service.getAllNoteList());
                                resultList.setAdapter(adapter);
                                defaultCityLayout.setVisibility(View.GONE);
                                cityBlockLayout.setVisibility(View.GONE);
                                mainBlockLayout.setVisibility(View.VISIBLE);
                                historyLayout.setVisibility(View.VISIBLE);
                                // History rows are read back from service when clicked, so the
                                // position indexes the note list as it is at that moment, and the
                                // chosen text is run again as a search.
                                resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Setting the text also fires the text watcher, which
                                        // starts its own search and adds the text as a note.
                                        etname.setText(service.getAllNoteList().get(position).getConcet());
                                        etname.setSelection(service.getAllNoteList().get(position).getConcet().length());
                                        doSearchQuery2(service.getAllNoteList().get(position).getConcet(), storedPoint());
                                        NotesBean user = new NotesBean();
                                        user.setConcet(etname.getText().toString());
                                        historyLayout.setVisibility(View.GONE);
                                        mainBlockLayout.setVisibility(View.VISIBLE);
                                        cityBlockLayout.setVisibility(View.GONE);
                                        defaultCityLayout.setVisibility(View.GONE);

                                    }
                                });

                                // lat and lng come from the clicked row; the bounds use app's
                                // copies, which were set to the same values just above.
                                if (!lat.equals("") && !lng.equals("")) {
                                    // 设置边界，可以搜索
                                    BOUNDS_GREATER_SYDNEY = new LatLngBounds(
                                            new LatLng(Double.parseDouble(app.getLat()), Double.parseDouble(app.getLng())), new LatLng(Double.parseDouble(app.getLat()), Double.parseDouble(app.getLng())));
                                    mAdapter = new PlaceAutocompleteAdapter(SelectCity.this, mGoogleApiClient, BOUNDS_GREATER_SYDNEY,
                                            null);
                                    mAutocompleteView.setAdapter(mAdapter);
                                } else {
                                    Toast.makeText(SelectCity.this, "No obtuvo la dirección, haga de nuevo", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        break;
                    //错误数据信息
                    case 7:
                        break;
                    // 当前地址读城市名称，设定城市名称和坐标
                    case 6:
                        city.setText(cityname);
                        if (!app.getLat().equals("") && !app.getLng().equals("")) {
                            // 设置边界，可以搜索
                            BOUNDS_GREATER_SYDNEY = new LatLngBounds(
                                    new LatLng(Double.parseDouble(app.getLat()), Double.parseDouble(app.getLng())), new LatLng(Double.parseDouble(app.getLat()), Double.parseDouble(app.getLng())));
                            mAdapter = new PlaceAutocompleteAdapter(SelectCity.this, mGoogleApiClient, BOUNDS_GREATER_SYDNEY,
                                    null);
                            mAutocompleteView.setAdapter(mAdapter);
                        } else {
                            Toast.makeText(SelectCity.this, "No obtuvo la dirección, haga de nuevo", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 0:
                        break;

                }
            }
        };
        // Both fetches run on their own threads and report through h, so their results may arrive
        // in either order.
        getaddressData();
        getgoodsSource();
    }

    /** 已保存的位置；还没有位置时为 null，不搜索 */
    private LatLonPoint storedPoint() {
        // Either coordinate being empty counts as no position.
        if (app.getLat().equals("") || app.getLng().equals("")) {
            return null;
        }
        // Parses app's strings with Double.valueOf; for example 19.4 and -99.1 become
        // LatLonPoint(19.4, -99.1).
        return new LatLonPoint(Double.valueOf(app.getLat()), Double.valueOf(app.getLng()));
    }

    // 搜索方法
    protected void doSearchQuery2(String s, LatLonPoint latLonPoint) {
        Log.i("55555555555",s+"///"+cityname);
        // Keyword query with an empty category, limited to cityname, first page of up to 30
        // results; latLonPoint only decides whether the search is sent and is not added to the
        // query.
        query = new PoiSearch.Query(s, "", cityname);
        query.setPageSize(30);
        query.setPageNum(0);
        // When the point is null no search is sent, onPoiSearched is not called, and the list
        // keeps its previous adapter.
        if (latLonPoint != null) {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        }
    }

    /**
     * Binds views, sets up Places autocomplete, applies the saved theme color and installs the
     * text and click listeners; onCreate must assign app before calling it.
     */
    private void init() {
        city = (TextView) findViewById(R.id.name);
        delbt = (TextView) findViewById(R.id.delbt);
        etname = (EditText) findViewById(R.id.etaddr);
        //自动补全
        mAutocompleteView = (AutoCompleteTextView)
                findViewById(R.id.autocomplete_places);
        // A transparent dropdown background lets the layout behind the suggestions show through.
        mAutocompleteView.setDropDownBackgroundResource(R.color.transparent);
        mAutocompleteView.setScrollBarStyle(AutoCompleteTextView.SCROLLBARS_OUTSIDE_OVERLAY);

        mAutocompleteView.setOnItemClickListener(mAutocompleteClickListener);

        // Bounds are built only when both coordinates are stored, from the same point twice.
        if (!app.getLat().equals("") && !app.getLng().equals("")) {
            BOUNDS_GREATER_SYDNEY = new LatLngBounds(
                    new LatLng(Double.parseDouble(app.getLat()), Double.parseDouble(app.getLng())), new LatLng(Double.parseDouble(app.getLat()), Double.parseDouble(app.getLng())));
        }
        mAdapter = new PlaceAutocompleteAdapter(SelectCity.this, mGoogleApiClient, BOUNDS_GREATER_SYDNEY,
                null);
        mAutocompleteView.setAdapter(mAdapter);
        defaultCityLayout = (LinearLayout) findViewById(R.id.choicecitydefault);
        mainBlockLayout = (LinearLayout) findViewById(R.id.block1my);
        cityBlockLayout = (LinearLayout) findViewById(R.id.block1my2);
        historyLayout = (LinearLayout) findViewById(R.id.ll5);
        suggestionLayout = (LinearLayout) findViewById(R.id.ll4);
        searchButton = (Button) findViewById(R.id.bt);
        resultList = (ListView) findViewById(R.id.list);
        resultList.setSelector(new ColorDrawable(Color.TRANSPARENT));
        suggestionGrid = (GridView) findViewById(R.id.gv);
        suggestionGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        LinearLayout ll_top = (LinearLayout) findViewById(R.id.ll_top);
        ImageView imageView2 = (ImageView) findViewById(R.id.imageView2);
        TextView textView1 = (TextView) findViewById(R.id.textView1);
        // Expects a color string that Color.parseColor accepts, such as #FF5722, stored under
        // color in the colors preferences; parseColor throws IllegalArgumentException for any
        // other string.
        SharedPreferences preference = SelectCity.this.getSharedPreferences("colors", SelectCity.this.MODE_PRIVATE);
        String color = preference.getString("color", "");
        String colorname = preference.getString("colorName", "");

        rl_top.setBackgroundColor(Color.parseColor(color));
        ll_top.setBackgroundColor(Color.parseColor(color));
        textView1.setTextColor(Color.parseColor(color));
        searchButton.setTextColor(Color.parseColor(color));

        if (colorname != null) {

            // Only the _green and _yellow names choose an icon variant; any other name leaves the
            // background set by the layout.
            if (colorname.equals("_green")) {
                imageView2.setBackgroundResource(R.drawable.add02_green);
            } else if (colorname.equals("_yellow")) {
                imageView2.setBackgroundResource(R.drawable.add02_yellow);
            }
        } else {
            imageView2.setBackgroundResource(R.drawable.waimai_switchaddress_icon_location);
        }
        // 观察变化
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                doSearchQuery2(etname.getText().toString(), storedPoint());
                NotesBean user = new NotesBean();
                Log.e("etname", etname.getText().toString());
                String name = etname.getText().toString();
                if (name.contains("'")) {
                    name = name.replace("'", "");
                }
                user.setConcet(name);
                service.addNote(user);
                historyLayout.setVisibility(View.GONE);
                mainBlockLayout.setVisibility(View.VISIBLE);
                cityBlockLayout.setVisibility(View.GONE);
                suggestionLayout.setVisibility(View.GONE);
                defaultCityLayout.setVisibility(View.GONE);
            }

        };
        // Tapping the search field shows the stored history list instead of results.
        etname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotesAdapter adapter = new NotesAdapter(mcontext, service.getAllNoteList());
                resultList.setAdapter(adapter);

                suggestionLayout.setVisibility(View.GONE);
                defaultCityLayout.setVisibility(View.GONE);
                cityBlockLayout.setVisibility(View.GONE);
                mainBlockLayout.setVisibility(View.VISIBLE);
                historyLayout.setVisibility(View.VISIBLE);
                // Picking a history entry fills the field, puts the cursor at its end and searches
                // again with that text.
                resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        etname.setText(service.getAllNoteList().get(position).getConcet());
                        etname.setSelection(service.getAllNoteList().get(position).getConcet().length());
                        doSearchQuery2(service.getAllNoteList().get(position).getConcet(), storedPoint());
                        NotesBean user = new NotesBean();
                        user.setConcet(etname.getText().toString());
                        historyLayout.setVisibility(View.GONE);
                        mainBlockLayout.setVisibility(View.VISIBLE);
                        cityBlockLayout.setVisibility(View.GONE);
                        defaultCityLayout.setVisibility(View.GONE);

                    }
                });
            }
        });
        etname.addTextChangedListener(watcher);
        Log.e("test", app.getCity() + "  name");
        // 城市名称
        city.setText(app.getCity());

    }

    // 从网络上读取用户地址列表
    private void getaddressData() {
        // Reads uid and the saved password from the userInfo preferences; uid goes in the URL and
        // the password is posted as the pwd field, then the reply is parsed on this worker thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE); //私有数据
                String uid = sharedPreferences.getString("uid", "");
                String pwd = sharedPreferences.getString("pass", "");
                String url = app.getWebConfig()
                        + "/index.php?ctrl=app&action=addresslist&uid="
                        + uid + "&datatype=json";

                // 日志中不输出密码
                Log.e("LLLLLLLLLLLLLLLLLL", app.getWebConfig()
                        + "/index.php?ctrl=app&action=addresslist&uid=" + uid + "&datatype=json");
                // HttpConn.postStr runs on this worker thread, so the network call does not block
                // the main thread.
                String gethttpsString = HttpConn.postStr(url, app, "pwd", pwd);
                Log.e("xxxxxxxxxxxxxxxxxxx", gethttpsString);
                try {
                    JSONObject jsonObject = new JSONObject(gethttpsString);
                    // An error value of the string true sends code 1 with the msg text; otherwise
                    // a non-null msg array becomes AddressBeans plus code 3; a null msg sends
                    // nothing, so the list is never bound.
                    if (jsonObject.getString("error").equals("true")) {
                        msg.arg1 = 1;
                        msg.obj = jsonObject.getString("msg");
                        h.sendMessage(msg);
                    } else if (!jsonObject.isNull("msg")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("msg");
                        // Each element must have every key read below; a missing key throws
                        // JSONException and sends code 2, with beans parsed before it already
                        // added.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            String id = jsonObject2.getString("id");
                            String contactname = jsonObject2.getString("contactname");
                            String address = jsonObject2.getString("address");
                            String phonenet = jsonObject2.getString("phone");
                            String isdefault = jsonObject2.getString("default");
                            String sexnet = jsonObject2.getString("sex");
                            String detailadr = jsonObject2.getString("detailadr");
                            String bigadr = jsonObject2.getString("bigadr");
                            AddressBean adbean = new AddressBean();
                            adbean.setContactname(contactname);
                            adbean.setPhone(phonenet);
                            adbean.setSex(sexnet);
                            adbean.setId(id);
                            adbean.setAddress(address);
                            adbean.setDetailadr(detailadr);
                            adbean.setBigadr(bigadr);
                            adbean.setIs_default(isdefault);
                            adbean.setLat(jsonObject2.getString("lat"));
                            adbean.setLng(jsonObject2.getString("lng"));
                            adbean.setAdcode(jsonObject2.getString("adcode"));
                            // addressBeans is filled on this thread and only read after case 3
                            // arrives on the main thread.
                            addressBeans.add(adbean);
                        }
                        msg.arg1 = 3;
                        h.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    // Any parse error, including a reply that is not JSON, sends code 2, the
                    // generic read-failure alert.
                    msg.arg1 = 2;
                    h.sendMessage(msg);
                    e.printStackTrace();
                }
            }

        }).start();


    }

    /**
     * Starts the area fetch and returns data_list at once, before the thread has run, so the
     * returned list holds whatever case 5 last put there.
     */
    public List<Map<String, Object>> getgoodsSource() {
        new Thread() {
            @Override
            public synchronized void start() {

                super.start();
            }

            @Override
            public void run() {
                super.run();
                Message msg = new Message();
                String url = app.getWebConfig()
                        + "/index.php?ctrl=app&action=appallarea&datatype=json";
                // Reads the area list through WebCache instead of sending a request of its own.
                String response = WebCache.getInstance().getValue(url, app);
                Log.i(">>>>>>>>>>>", url);
                try {
                    JSONObject json = new JSONObject(response);
                    // An error value of true sends code 1, a null msg sends 2, an empty array
                    // sends 7, and a non-empty array sends 5 with the rows; any exception sends 4,
                    // which the handler ignores.
                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else if (json.isNull("msg")) {
                        msg.arg1 = 2;
                        h.sendMessage(msg);
                    } else {
                        JSONArray jarray = json.getJSONArray("msg");
                        // 数据为空
                        if (jarray.length() < 1) {
                            msg.arg1 = 7;
                            h.sendMessage(msg);
                        } else {
                            List<Map<String, Object>> areas = new ArrayList<Map<String, Object>>();
                            for (int i = 0; i < jarray.length(); i++) {
                                // For an element with name, adcode, lat and lng, the map becomes
                                // text, adcode, lat and lng with the same string values, the keys
                                // that case 5 and the address matching read.
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("text", jarray.getJSONObject(i).getString("name"));
                                map.put("adcode", jarray.getJSONObject(i).getString("adcode"));
                                map.put("lat", jarray.getJSONObject(i).getString("lat"));
                                map.put("lng", jarray.getJSONObject(i).getString("lng"));
                                areas.add(map);
                            }
                            msg.obj = areas;
                            msg.arg1 = 5;
                            h.sendMessage(msg);

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    msg.arg1 = 4;
                    h.sendMessage(msg);
                }
            }
        }.start();

        return data_list;
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(final PoiResult poiResult, int rcode) {
        // 通过检索关键词，取得对应的POI点
        if (poiResult == null || poiResult.getPois() == null) {
            return;
        }
        if (!poiResult.getPois().isEmpty()) {
            Log.i(">>>>>>>>>搜索结果", poiResult.getPois().get(0).getLatLonPoint().getLatitude() + "");
        }
        // ls holds the same items in the same order as poiResult, so a row position also indexes
        // poiResult in the click handler.
        List<PoiItem> ls = new ArrayList<>();
        for (int i = 0; i < poiResult.getPois().size(); i++) {
            ls.add(poiResult.getPois().get(i));
        }
        MapData3 map = new MapData3(mcontext, ls, etname.getText().toString());
        resultList.setAdapter(map);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                resultList.setClickable(false);
                // Takes coordinates, title and city from the clicked POI and stores them on app.
                app.setLat(poiResult.getPois().get(position).getLatLonPoint().getLatitude() + "");
                app.setLng(poiResult.getPois().get(position).getLatLonPoint().getLongitude() + "");
                app.setMapname(poiResult.getPois().get(position).getTitle());
                app.setCity(poiResult.getPois().get(position).getCityName());
                Log.e("test---city",poiResult.getPois().get(position).getCityName());
                // Returns the POI title under resultinfo with RESULT_OK.
                getIntent().putExtra("resultinfo", poiResult.getPois().get(position).getTitle());
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });

    }

    /**
     * On KitKat and later sets the translucent status flag on the window, then turns on status bar
     * tinting through SystemStatusManager.
     */
    public void setTranslucentStatus() {
        // 判断当前SDK版本号，如果是4.4以上，就是支持沉浸式状态栏的
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }

        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);

        tintManager.setStatusBarTintResource(Color.TRANSPARENT);

    }

    /**
     * Closes this activity, first dismissing the progress dialog, when a broadcast of its action
     * has type reloacation; a missing type makes type.equals throw, the empty catch swallows it,
     * and the broadcast is ignored.
     */
    private class Homereceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String checkbackstr = intent.getAction();
            if (checkbackstr.equals(SelectCity.this.getPackageName() + "Homereceiver")) {
                try {
                    String type = intent.getStringExtra("type");
                    Log.e("错误发送通知类型22222", type);
                    if (type.equals("reloacation")) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        finish();
                    }
                } catch (Exception e) {
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; updates are removed only if locationInit
        // created locationManager.
        unregisterReceiver(receiver);
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rcode) {
        // Stores the city from a reverse-geocode result on app.
        app.setCity(regeocodeResult.getRegeocodeAddress().getCity());
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Needs at least one of fine or coarse location permission; with neither it shows the settings
     * dialog. Otherwise it tries GPS, then the network provider, and on a fix stores the
     * coordinates and calls Address, which finishes the activity.
     */
    public void locationInit() {
        if (
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED

                        &&

                        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED

                ) {
            isPermission = false;
            showPermissionDialog();
        } else {
            try {
                locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                // The || short-circuits: the network provider is tried only when GPS is off or has
                // no cached fix; for example GPS on with no last-known fix falls through to the
                // network.
                if (locationInitByGPS() || locationInitByNETWORK()) {
                    Log.e("location", location.getLatitude() + "" + " , " + location.getLongitude());
                    gprslng = location.getLongitude();
                    gprslat = location.getLatitude();
                    app.setLat(gprslat + "");
                    app.setLng(gprslng + "");
                    // Address finishes the activity, so a successful fix ends this screen.
                    Address(location);
                }
            } catch (Exception e) {

            }


        }
        // 没有定位成功时可以再点一次
        defaultCityLayout.setClickable(true);

    }

    /**
     * Reverse-geocodes with the platform Geocoder for at most one result, keeps its last non-null
     * address line as mapname, and finishes with result 100 even when the lookup fails or returns
     * nothing, leaving mapname unchanged.
     */
    private void Address(Location location) {
        //步骤1：创建一个Geocoder对象
        Geocoder gc = new Geocoder(SelectCity.this, Locale.getDefault());
        //步骤2：调用getFromLocation()方法获取一个List<Address>列表
        List<Address> locationList = null;

        try {
            // An IOException, such as from no network or no geocoding backend, leaves locationList
            // null and skips to finishing.
            locationList = gc.getFromLocation(location.getLatitude(),
                    location.getLongitude(), 1);
        } catch (IOException e) {

            e.printStackTrace();

            Log.e("MainActivity", e.getMessage());
        }
        if (locationList != null && locationList.size() > 0) {
            //步骤3：取出第一位的地址
            Address address = locationList.get(0);
            //步骤4：取出地址的内容
            for (int i = 0; ; i++) {
                String addressLine = address.getAddressLine(i);

                if (addressLine != null) {
                    app.setMapname(addressLine);
                } else {
                    break;
                }
            }


        }

        setResult(100, getIntent());
        finish();
    }


    /**
     * Returns false when GPS is off or no location permission is held; otherwise it registers
     * locationListener for updates every 1000 ms with no distance threshold and reports whether a
     * cached GPS fix exists.
     */
    public boolean locationInitByGPS() {
        boolean isok = false;
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return false;
        } else {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
            // Fresh updates only arrive later through the listener, so this call's result depends
            // on the cached fix alone.
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            isok = location != null;

        }
        return isok;
    }

    /**
     * Same as locationInitByGPS but for the network provider; its listener registration also lasts
     * until onDestroy removes it.
     */
    public boolean locationInitByNETWORK() {
        boolean isok = false;
        if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return false;
        } else {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            isok = location != null;

        }
        return isok;
    }

    /**
     * Keeps the newest non-null fix in location; it does not rerun Address, so only later calls to
     * locationInit use the updated fix.
     */
    LocationListener locationListener = new LocationListener() {

        // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {
        }

        // Provider被enable时触发此函数，比如GPS被打开
        public void onProviderEnabled(String provider) {
        }

        // Provider被disable时触发此函数，比如GPS被关闭
        public void onProviderDisabled(String provider) {
        }

        // 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
        public void onLocationChanged(final Location l) {
            if (l != null) {
                location = l;
            }
        }
    };
    private boolean isPermission = true;

    /**
     * Non-cancelable dialog, so the user must choose between closing this activity and opening the
     * app's settings page.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Ayuda");
        builder.setMessage("Aplicación actual necesita leer los permisos del teléfono,click\"Establecer\"-Abre los permisos。");
        builder.setNegativeButton("Salir", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setPositiveButton("Establecer", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Opens the system details page for this package; this activity stays open behind it.
     */
    private void startAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }
}

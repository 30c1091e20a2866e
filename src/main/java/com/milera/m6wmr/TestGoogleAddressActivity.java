/*
 * Lets the user search for an address with Google Places autocomplete and returns the chosen
 * address text to the caller. onCreate builds a GoogleApiClient tied to the activity's lifecycle,
 * then requires a stored lat/lng in MyApp, which becomes the bounds handed to
 * PlaceAutocompleteAdapter. Picking a suggestion triggers getPlaceById; the callback reads the
 * first place's address, strips a postal-code tail, and returns it under "resultinfo" with
 * RESULT_OK before finishing.
 */
package com.milera.m6wmr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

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

import myapp.MyApp;

import util.SystemStatusManager;

public class TestGoogleAddressActivity extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener {
    private String TAG = "google--address";
    private MyApp myApp;
    private ImageView closeImv;
    private AutoCompleteTextView mAutocompleteView;
    private PlaceAutocompleteAdapter mAdapter;
    /**
     * GoogleApiClient wraps our service connection to Google Play Services and
     * provides access to Google's APIs.
     */
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Autocomplete bounds, built from the current location stored in the application.
     */
    private LatLngBounds BOUNDS_GREATER_SYDNEY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_google_address);
        myApp = (MyApp) getApplicationContext();
        // enableAutoManage makes the client connect and disconnect with this activity's lifecycle
        // and routes connection failures to onConnectionFailed; 0 is the id of this managed
        // client.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */,
                        0 /* clientId */,
                        this /* OnConnectionFailedListener */)
                .addApi(Places.GEO_DATA_API)
                .build();

        // Both coordinates must be non-empty; otherwise the user is told to get a location on the
        // home screen and the activity closes with no result. A non-numeric value that passes this
        // check makes Double.parseDouble throw NumberFormatException.
        if (myApp.getLat().equals("") || myApp.getLng().equals("")) {
            Toast.makeText(TestGoogleAddressActivity.this, "请到首页获取位置", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Both corners are the same point, so the bounds is a zero-size box at the stored
        // location: lat "-33.86" and lng "151.2" give southwest and northeast both at (-33.86,
        // 151.2).
        BOUNDS_GREATER_SYDNEY = new LatLngBounds(
                new LatLng(Double.parseDouble(myApp.getLat()), Double.parseDouble(myApp.getLng())),
                new LatLng(Double.parseDouble(myApp.getLat()), Double.parseDouble(myApp.getLng())));
        // These steps run after setContentView because they look up views, and initView needs the
        // bounds built above.
        initColors();
        setTranslucentStatus();
        initView();
        initLiner();
    }

    private void initLiner() {
        mAutocompleteView.setOnItemClickListener(mAutocompleteClickListener);
        mAutocompleteView.setDropDownBackgroundResource(R.color.transparent);
        mAutocompleteView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        closeImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        closeImv = (ImageView) findViewById(R.id.imv_close);
        mAutocompleteView = (AutoCompleteTextView)
                findViewById(R.id.autocomplete_places);
        mAdapter = new PlaceAutocompleteAdapter(this, mGoogleApiClient, BOUNDS_GREATER_SYDNEY,
                null);
        mAutocompleteView.setAdapter(mAdapter);
    }

    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            /*
             Retrieve the place ID of the selected item from the Adapter.
             The adapter stores each Place suggestion in a AutocompletePrediction from which we
             read the place ID.
              */
            final AutocompletePrediction item = mAdapter.getItem(position);
            // Only the place id is taken from the prediction; full details such as the address
            // need a second, asynchronous request.
            final String placeId = item.getPlaceId();

            /*
             Issue a request to the Places Geo Data API to retrieve a Place object with additional
             details about the place.
              */
            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                    .getPlaceById(mGoogleApiClient, placeId);
            // The callback runs later when the Places request completes; this click handler
            // returns at once.
            placeResult.setResultCallback(mUpdatePlaceDetailsCallback);

            Log.e(TAG, "Called getPlaceById to get Place details for " + placeId);
        }
    };
    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            // Failed and empty lookups release the buffer and return without closing, so the user
            // can choose another suggestion.
            if (!places.getStatus().isSuccess()) {
                // Request did not complete successfully
                Log.e(TAG, "Place query did not complete. Error: " +
                        places.getStatus().toString() + places.getAttributions());
                places.release();
                return;
            } else if (places.getCount() == 0) {
                Log.e(TAG, "Place query did not complete. Error: Address Error");
                places.release();
                return;
            }
            // Get the Place object from the buffer.
            final Place place = places.get(0);
            String addressmsg = place.getAddress().toString();
            // The address is copied into a String before release, since the buffer's Place must
            // not be used after the buffer is released.
            places.release();
            // 去掉地址中的邮政编码部分
            if (addressmsg.contains("邮政编码")) {
                // The cut ends one character before the postal-code marker, dropping the separator
                // too: "Some St 邮政编码 2000" has the marker at index 8, so substring(0, 7) gives
                // "Some St".
                int postype = addressmsg.indexOf("邮政编码");
                addressmsg = addressmsg.substring(0, postype - 1);
            }
            Intent intent = new Intent();
            intent.putExtra("resultinfo", addressmsg);
            // The caller reads the address from the "resultinfo" extra when the result is
            // RESULT_OK.
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    /**
     * 初始化颜色
     */
    private void initColors() {
        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        SharedPreferences preference = getSharedPreferences("colors", Context.MODE_PRIVATE);
        String color = preference.getString("color", "");
        // Color.parseColor throws IllegalArgumentException for an unparseable string, including
        // the empty default, so a valid color must be stored under "colors".
        rl_top.setBackgroundColor(Color.parseColor(color));
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only a toast with the error code is shown; the activity stays open, but place lookups
        // need a connected client.
        Toast.makeText(this, "Could not connect to Google API Client: Error " + connectionResult.getErrorCode(), Toast.LENGTH_SHORT).show();
    }

    public void setTranslucentStatus() {
        // 判断版本是否在4.4以上,如果大于则设置显示成透明色,否则仍然为原来颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 代表沉浸状态,并且状态栏变透明
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            // OR-ing keeps the window's existing flags and adds only the translucent-status bit.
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

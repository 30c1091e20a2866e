/*
 * Shows a page for one shop with a header image and title above a two-column grid of goods, loaded
 * from the shopzcinfo endpoint. onCreate reads the shop and page ids, plus open and limitcost,
 * from the intent, builds the views and then requests the data. The response callback parses it
 * and sends the outcome to handler, which updates the title, image and grid. Tapping an item opens
 * one of two goods screens and forwards the shop's values.
 */
package com.milera.m6wmr;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import bean.SpecialBean;

import com.amap.map2d.demo.util.ToastUtil;
import com.bartoszlipinski.recyclerviewheader.RecyclerViewHeader;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.SpecialAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import myapp.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.DensityUtil;
import util.DividerGridItemDecoration;
import util.RequestManager;

public class SpecialActivity extends BaseActivity {
    private View top;
    private Context mContext;
    private RecyclerViewHeader head;
    private RecyclerView specialRcyle;
    private SpecialAdapter adapter;
    private  ImageView specialImv;
    /**
     * Values for msg.what sent to handler.
     */
    private static final int ERROR = 0;
    private static final int SUCCESS = 1;
    /**
     * Backs the grid and the item clicks. It is replaced by a new list on each successful
     * response.
     */
    private List<SpecialBean.MsgBean.GoodsinfoBean> list = new ArrayList<>();
    private  String shopid="";
    private  String id="";
    private String ztimg ="";
    private String zttitle ="";
    private String open = "";
    private String limitcost = "";
    private MyApp myApp;
    /**
     * One Intent is reused for every item click. Each click sets its class and overwrites the same
     * extra keys.
     */
    private Intent intent = new Intent();
    /**
     * ERROR refreshes the grid with the current list and shows msg.obj as a toast. SUCCESS applies
     * the parsed title and image, then passes the new list to the adapter. The callback returns
     * false, so the handler's own handleMessage still runs afterwards.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    adapter.setDatas(list);
                    ToastUtil.showToastByThread(mContext, msg.obj.toString());
                    break;
                case SUCCESS:
                    setHeaderTitle(top,zttitle);
                    // Glide shows the launcher icon while loading and on failure, and fits the
                    // image inside the view with a cross-fade.
                    Glide.with(mContext).load(ztimg).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).fitCenter().crossFade().into(specialImv);
                    adapter.setDatas(list);
                    break;
            }
            return false;
        }
    });



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special);
        mContext = this;
        myApp = (MyApp) getApplication();
        // A missing extra leaves the field null. For shopid and id, that becomes the text "null"
        // in the request URL.
        shopid=getIntent().getStringExtra("shopid");
        id=getIntent().getStringExtra("id");
        open=getIntent().getStringExtra("open");
        limitcost=getIntent().getStringExtra("limitcost");
        initView();
        getHttpData();
    }

    private void initView() {
        top = findViewById(R.id.top);
        // color, context and the header helpers used in this class come from the BaseActivity
        // superclass.
        top.setBackgroundColor(Color.parseColor(color));
        head= (RecyclerViewHeader) findViewById(R.id.header);
        specialRcyle = (RecyclerView) findViewById(R.id.reyle_special);
        specialRcyle.addItemDecoration(new DividerGridItemDecoration(mContext, DensityUtil.dp(mContext,10), DensityUtil.dp(mContext,10)));
        GridLayoutManager gridManager = new GridLayoutManager(mContext,2);
        specialRcyle.setLayoutManager(gridManager);
        adapter = new SpecialAdapter(list,mContext);
        specialRcyle.setAdapter(adapter);
        specialImv= (ImageView) findViewById(R.id.imv_special);
        head.attachTo(specialRcyle,true);
        setHeaderLeftImage(top, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The position indexes the field list, so clicks always use the latest parsed goods.
        adapter.setOnItemClickListener(new SpecialAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Items whose have_det is "0" open DishesActivity2, and all others open
                // DishesParticularActivity.
                if(list.get(position).getHave_det().equals("0")){
                    intent.setClass(context,DishesActivity2.class);
                }else{
                    intent.setClass(context,DishesParticularActivity.class);
                }

                intent.putExtra("goodsid", list.get(position).getId());
                intent.putExtra("shopid", shopid);
                intent.putExtra("shopname", list.get(position).getName());
                intent.putExtra("open", open);
                intent.putExtra("limitcost", limitcost);
                intent.putExtra("cxnum", list.get(position).getCxnum());
                startActivity(intent);
            }
        });
    }


    /**
     * Requests the page asynchronously with GET and an empty parameter map, with shopid and id in
     * the query string. A failed request is only logged and no message is sent, so the grid stays
     * as it was.
     */
    public void getHttpData(){
        String url = myApp.getWebConfig()+"/index.php?ctrl=app&action=shopzcinfo&shopid="+shopid+"&id="+id+"&datatype=json";
        HashMap<String, String> paramsMap = new HashMap<>();
        RequestManager.getInstance(mContext).requestAsyn(url, RequestManager.TYPE_GET, paramsMap, new RequestManager.ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                Log.e("add--format--result", result.toString());
                Message message = new Message();
                try {
                    // The old list is emptied before parsing; on an error ERROR shows it emptied.
                    list.clear();
                    JSONObject jsonObject = new JSONObject(result.toString());
                    // Only an error value of exactly "false" counts as success. Any other value
                    // shows the response's msg.
                    if (jsonObject.getString("error").equals("false")) {
                        JSONObject msgObject = jsonObject.getJSONObject("msg");
                        ztimg = msgObject.getString("ztimg");
                        zttitle = msgObject.getString("zttitle");
                        JSONArray goodsinfoArray = msgObject.getJSONArray("goodsinfo");
                        // Gson builds a fresh list from the goodsinfo array, so the field no
                        // longer refers to the list given to SpecialAdapter in initView. SUCCESS
                        // passes the new list to it with setDatas.
                        list= ( List<SpecialBean.MsgBean.GoodsinfoBean>) new Gson().fromJson(goodsinfoArray.toString(),
                                new TypeToken< List <SpecialBean.MsgBean.GoodsinfoBean>>(){}.getType());
                        handler.sendEmptyMessage(SUCCESS);
                    } else {
                        message.what = ERROR;
                        message.obj = jsonObject.get("msg");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response shows the data format error string instead.
                    message.what = ERROR;
                    message.obj = getString(R.string.data_format_erroe);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Log.e("result", errorMsg);
            }
        });
    }
}

/*
 * Shows one goods fetched from the server and, under it, the local cart rows of its shop, which
 * can be stepped up or down. onCreate opens the writable cart database, builds the handler,
 * publishes it through registerHandler so the rows can reach it, lists the cart and then starts a
 * background fetch. The fetch posts its JSON back as a GOODS message. A row message carries its
 * position in obj and ADD or REMOVE in arg1, and change writes the new count and relists the cart.
 * A subclass can swap the static field and the row adapter.
 */
package com.milera.m6wmr;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import Plugclass.HttpConn;
import bean.GoodsBean;
import data.PupCarAdapter3;
import dbclass.DBOpenHelper;

/**
 * A goods' page: its picture, name, price and description (action goodsone), and the shop's cart
 * lines, whose + and - (messages to h, arg1 33 add and 34 remove, obj the row) change the local
 * cart rows.
 */
public class DishesActivity2 extends BaseActivity {

    /**
     * Static so that list rows can post to it without a reference. Each new screen overwrites it
     * with its own handler.
     */
    public static Handler h;

    /**
     * The what of the goods reply. Row messages are told apart by arg1 instead.
     */
    private static final int GOODS = 1;
    private static final int ADD = 33;
    private static final int REMOVE = 34;

    private String goodsid;
    private String shopid;
    private ListView cartList;
    /**
     * Replaced on each refreshCart, and row positions index this list, so a position is only
     * meaningful against the latest refresh.
     */
    private List<GoodsBean> lines = new ArrayList<>();
    private SQLiteDatabase database;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dishes);
        goodsid = getIntent().getStringExtra("goodsid");
        shopid = getIntent().getStringExtra("shopid");
        database = new DBOpenHelper(this).getWritableDatabase();
        initTitleBar(getString(R.string.title_goods));
        cartList = (ListView) findViewById(R.id.lv_dishes_cart);
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Anything that is not the goods reply counts as a row step only when arg1 is ADD
                // or REMOVE, and other messages are ignored.
                if (msg.what == GOODS) {
                    showGoods((JSONObject) msg.obj);
                } else if (msg.arg1 == ADD || msg.arg1 == REMOVE) {
                    change((Integer) msg.obj, msg.arg1 == ADD ? 1 : -1);
                }
                return true;
            }
        });
        // Goes through an overridable method so a subclass can publish the handler under its own
        // static field.
        registerHandler(handler);
        // The cart comes from the local database at once, while the goods details arrive later
        // from the network.
        refreshCart();
        loadGoods();
    }

    /** Where the cart rows send their + and -. */
    protected void registerHandler(Handler handler) {
        h = handler;
    }

    protected BaseAdapter cartAdapter(List<GoodsBean> lines) {
        return new PupCarAdapter3(this, lines);
    }

    private void loadGoods() {
        final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=goodsone&goodsid=" + goodsid
                + "&ios=marketos&datatype=json";
        // The request runs off the main thread. The handler was built on the main thread, so
        // showGoods touches the views there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(HttpConn.getStr(url, myApp));
                    // Only a reply whose error field is the string "false" is shown. Any other
                    // reply, or JSON that fails to parse, leaves the page unfilled and only prints
                    // the stack trace.
                    if (json.getString("error").equals("false")) {
                        handler.obtainMessage(GOODS, json.getJSONObject("msg").getJSONObject("goods")).sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void showGoods(JSONObject goods) {
        // A missing field ends the filling at that point, and the fields already set stay.
        try {
            ((TextView) findViewById(R.id.tv_dishes_name)).setText(goods.getString("name"));
            ((TextView) findViewById(R.id.tv_dishes_cost)).setText(myApp.getMoneysign() + goods.getString("cost"));
            ((TextView) findViewById(R.id.tv_dishes_desc)).setText(Html.fromHtml(goods.getString("descgoods")));
            // Only the first picture of the img array is displayed.
            myApp.imageLoader.displayImage(goods.getJSONArray("img").getJSONObject(0).getString("imgurl"),
                    (ImageView) findViewById(R.id.imv_dishes), myapp.MyApp.getDefaultOptions());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The shop's cart lines; a line with a spec product has its pid as ggid. */
    private void refreshCart() {
        // A new list each time, paired with a new adapter below, so later row positions refer to
        // these rows.
        lines = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from cart where shopid=?", new String[]{shopid});
        while (cursor.moveToNext()) {
            GoodsBean line = new GoodsBean();
            line.setId(cursor.getString(cursor.getColumnIndex("goodsid")));
            line.setname(cursor.getString(cursor.getColumnIndex("goodsname")));
            line.setcounts(cursor.getString(cursor.getColumnIndex("goodscount")));
            line.setcost(cursor.getFloat(cursor.getColumnIndex("goodscost")));
            // A null pid marks a plain line. change relies on this to pick the count column and
            // the where clause.
            line.setGgid(cursor.getString(cursor.getColumnIndex("pid")));
            line.setGgnum(cursor.getString(cursor.getColumnIndex("pnum")));
            line.setStock(cursor.getString(cursor.getColumnIndex("stock")));
            lines.add(line);
        }
        cursor.close();
        cartList.setAdapter(cartAdapter(lines));
    }

    /** One more or one less of a cart line, within its stock; a line that reaches 0 is removed. */
    private void change(int position, int delta) {
        // The position comes from a row message and must index the current lines.
        GoodsBean line = lines.get(position);
        boolean spec = line.getGgid() != null;
        String column = spec ? "pnum" : "goodscount";
        // A plain line is matched by goodsid with a null pid, so the same goods' spec lines are
        // untouched. A spec line is matched by its pid.
        String where = spec ? "pid = ?" : "goodsid = ? and pid is null";
        String[] args = {spec ? line.getGgid() : line.getId()};
        // For example, a plain line with goodscount "2" and delta -1 gives 1, which is an update.
        // From "1" the same step gives 0, and the row is deleted.
        int count = Integer.parseInt(spec ? line.getGgnum() : line.getcounts()) + delta;
        // Only increases are checked against stock. With stock "3", a step to 4 shows
        // low_inventory and writes nothing.
        if (delta > 0 && count > Integer.parseInt(line.getStock())) {
            Toast.makeText(this, getString(R.string.low_inventory), Toast.LENGTH_SHORT).show();
            return;
        }
        // Zero or below removes the row instead of storing a non-positive count.
        if (count <= 0) {
            database.delete("cart", where, args);
        } else {
            android.content.ContentValues values = new android.content.ContentValues();
            values.put(column, count);
            database.update("cart", values, where, args);
        }
        // Rereads the rows so that the list and its positions match the database again.
        refreshCart();
    }
}

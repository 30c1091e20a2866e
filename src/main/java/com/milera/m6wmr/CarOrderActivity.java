/*
 * Lists the local cart rows of one shop, given by the shopid extra, each as name, quantity and
 * line amount, and shows the sum of all line amounts as the total.
 */
package com.milera.m6wmr;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import dbclass.DBOpenHelper;

/** Checkout of one shop: its cart lines (name, quantity, amount) and their total. */
public class CarOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_order);
        String shopname = getIntent().getStringExtra("shopname");
        // Without a shopname extra the title is the title_car_order string.
        initTitleBar(shopname == null ? getString(R.string.title_car_order) : shopname);
        // Every amount is shown with two decimals after the app's money sign.
        DecimalFormat money = new DecimalFormat("0.00");
        LinearLayout lines = (LinearLayout) findViewById(R.id.ll_order_lines);
        int pad = util.DensityUtil.dp(this, 12);
        float total = 0;
        Cursor cursor = new DBOpenHelper(this).getReadableDatabase().rawQuery("select * from cart where shopid=?",
                new String[]{getIntent().getStringExtra("shopid")});
        while (cursor.moveToNext()) {
            boolean spec = cursor.getString(cursor.getColumnIndex("pid")) != null;
            int count = cursor.getInt(cursor.getColumnIndex(spec ? "pnum" : "goodscount"));
            float amount = count * cursor.getFloat(cursor.getColumnIndex("goodscost"));
            total += amount;
            TextView line = new TextView(this);
            line.setPadding(pad, pad, pad, pad);
            line.setText(cursor.getString(cursor.getColumnIndex("goodsname")) + "  x" + count + "  "
                    + myApp.getMoneysign() + money.format(amount));
            lines.addView(line);
        }
        // Closed before the total is set, once every row has been read.
        cursor.close();
        ((TextView) findViewById(R.id.tv_order_total)).setText(myApp.getMoneysign() + money.format(total));
    }
}

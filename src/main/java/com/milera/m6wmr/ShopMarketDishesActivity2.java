package com.milera.m6wmr;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import data.CommonPSTAdapter;
import frament.FramentOrder4;
import myview.NoScrollViewPager;

/**
 * The shop screen: the shop's name over its menu and cart (FramentOrder4). The extras (shopid,
 * shopname, xiuxi, limitcost) are read by the fragment. While the cart popup is open the fragment
 * dims the title bar through ll_cart and stops the pager's swiping.
 */
public class ShopMarketDishesActivity2 extends FragmentActivity {

    public static LinearLayout ll_cart;
    public static NoScrollViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_dishes);
        View top = findViewById(R.id.top);
        top.setBackgroundColor(Color.parseColor(getSharedPreferences("colors", MODE_PRIVATE).getString("color", "#ff6e6e")));
        ((TextView) top.findViewById(R.id.header_title)).setText(getIntent().getStringExtra("shopname"));
        top.findViewById(R.id.header_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_cart = (LinearLayout) findViewById(R.id.ll_cart_dim);
        viewPager = (NoScrollViewPager) findViewById(R.id.vp_shop);
        List<Fragment> pages = new ArrayList<>();
        pages.add(new FramentOrder4());
        viewPager.setAdapter(new CommonPSTAdapter(getSupportFragmentManager(), this, pages));
    }
}

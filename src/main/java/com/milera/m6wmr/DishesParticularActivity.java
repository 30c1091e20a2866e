package com.milera.m6wmr;

import android.os.Handler;
import android.widget.BaseAdapter;

import java.util.List;

import bean.GoodsBean;
import data.PupCarAdapter2;

/** The page of a goods with specs: the same page, its cart rows messaging this class's h. */
public class DishesParticularActivity extends DishesActivity2 {

    public static Handler h;

    @Override
    protected void registerHandler(Handler handler) {
        h = handler;
    }

    @Override
    protected BaseAdapter cartAdapter(List<GoodsBean> lines) {
        return new PupCarAdapter2(this, lines);
    }
}

/*
 * Stand-in for the AMap search SDK (its served jar only talks to AMap's servers). A small replacement of the POI search: the places of the list in
 * stubs/resources/standin_places.json whose name or address holds the keyword, in the query's
 * city, one page at a time (pages count from 0), answered on the main thread with code 1000.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

import standin.PlaceData;

public class PoiSearch {

    public static final int CODE_OK = 1000;

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PoiResult result = new PoiResult(search(query));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPoiSearched(result, CODE_OK);
                        }
                    }
                });
            }
        }).start();
    }

    static ArrayList<PoiItem> search(Query query) {
        List<PlaceData.Entry> found = new ArrayList<>();
        for (PlaceData.Entry e : PlaceData.all()) {
            boolean inCity = query.city == null || query.city.length() == 0
                    || e.city.startsWith(query.city) || query.city.startsWith(e.city);
            if (inCity && e.matches(query.keyword == null ? "" : query.keyword)) {
                found.add(e);
            }
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        int from = query.pageNum * query.pageSize;
        for (int i = from; i < found.size() && i < from + query.pageSize; i++) {
            PlaceData.Entry e = found.get(i);
            page.add(new PoiItem(e.name, e.address, new LatLonPoint(e.lat, e.lng), e.city));
        }
        return page;
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {

        final String keyword;
        final String city;
        int pageSize = 20;
        int pageNum = 0;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }
}

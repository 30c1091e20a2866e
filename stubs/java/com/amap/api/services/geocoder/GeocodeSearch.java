/*
 * Stand-in for the AMap search SDK (its served jar only talks to AMap's servers): address and position lookups. The code declares a GeocodeSearch
 * and its listener but never creates one, so only the listener is here.
 */
package com.amap.api.services.geocoder;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}

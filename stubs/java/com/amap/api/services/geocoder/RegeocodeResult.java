/*
 * Stand-in for the AMap search SDK (its served jar only talks to AMap's servers): the answer to a position lookup.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {

    private RegeocodeAddress regeocodeAddress;

    public RegeocodeAddress getRegeocodeAddress() {
        return regeocodeAddress;
    }
}

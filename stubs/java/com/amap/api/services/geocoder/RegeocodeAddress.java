/*
 * Stand-in for the AMap search SDK (its served jar only talks to AMap's servers): the address found for a position.
 */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    private String city;

    public String getCity() {
        return city;
    }
}

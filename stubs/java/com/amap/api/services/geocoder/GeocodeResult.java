/*
 * Stand-in for the AMap search SDK (its served jar only talks to AMap's servers): the answer to an address lookup.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}

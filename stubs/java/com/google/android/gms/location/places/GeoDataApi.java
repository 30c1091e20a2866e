/*
 * Stand-in for the Google Places API (not served at any version). A small replacement of the Places server: suggestions for the
 * typed text near the given bounds, and a place's details by its id, over the place list in
 * stubs/resources/standin_places.json.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import standin.PlaceData;

public class GeoDataApi {

    /** How far from the bounds a suggestion may lie. */
    static final double NEAR_KM = 50;

    GeoDataApi() {
    }

    /** Places whose name or address holds the text, within reach of the bounds, nearest first. */
    public PendingResult<List<AutocompletePrediction>> getAutocompletePredictions(
            GoogleApiClient client, final String query, final LatLngBounds bounds, AutocompleteFilter filter) {
        return new PendingResult<>(new Callable<List<AutocompletePrediction>>() {
            @Override
            public List<AutocompletePrediction> call() {
                final LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                        (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
                List<PlaceData.Entry> found = new ArrayList<>();
                for (PlaceData.Entry e : PlaceData.all()) {
                    if (query != null && e.matches(query) && outside(bounds, e) <= NEAR_KM) {
                        found.add(e);
                    }
                }
                Collections.sort(found, new Comparator<PlaceData.Entry>() {
                    @Override
                    public int compare(PlaceData.Entry a, PlaceData.Entry b) {
                        return Double.compare(PlaceData.distanceKm(center.latitude, center.longitude, a.lat, a.lng),
                                PlaceData.distanceKm(center.latitude, center.longitude, b.lat, b.lng));
                    }
                });
                List<AutocompletePrediction> predictions = new ArrayList<>();
                for (PlaceData.Entry e : found) {
                    predictions.add(new AutocompletePrediction(e.id, e.name + ", " + e.address));
                }
                return predictions;
            }
        });
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, final String... placeIds) {
        return new PendingResult<>(new Callable<PlaceBuffer>() {
            @Override
            public PlaceBuffer call() {
                List<Place> places = new ArrayList<>();
                for (String id : placeIds) {
                    PlaceData.Entry e = PlaceData.byId(id);
                    if (e != null) {
                        places.add(new Place(e.address, new LatLng(e.lat, e.lng)));
                    }
                }
                return new PlaceBuffer(places.isEmpty() ? new Status(9012, "NOT_FOUND") : new Status(0, "OK"), places);
            }
        });
    }

    /** Kilometres from the place to the nearest point of the bounds; 0 inside them. */
    private static double outside(LatLngBounds b, PlaceData.Entry e) {
        double lat = Math.max(b.southwest.latitude, Math.min(b.northeast.latitude, e.lat));
        double lng = Math.max(b.southwest.longitude, Math.min(b.northeast.longitude, e.lng));
        return PlaceData.distanceKm(lat, lng, e.lat, e.lng);
    }
}

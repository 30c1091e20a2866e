/*
 * Stand-in data: the place list that the Google Places and AMap search stand-ins answer from,
 * read from standin_places.json in stubs/resources.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads standin_places.json once, on the first call to all() and under the class lock, and caches
 * it as an unmodifiable list; an unreadable or malformed file throws IllegalStateException.
 * matches() ignores case and surrounding blanks, and blank text matches nothing. distanceKm gives
 * the great-circle distance on a 6371 km sphere.
 */
public final class PlaceData {

    /** One place: an id, its name, full address, city, adcode and position. */
    public static final class Entry {
        public final String id;
        public final String name;
        public final String address;
        public final String city;
        public final String adcode;
        public final double lat;
        public final double lng;

        Entry(JSONObject o) throws JSONException {
            id = o.getString("id");
            name = o.getString("name");
            address = o.getString("address");
            city = o.getString("city");
            adcode = o.getString("adcode");
            lat = o.getDouble("lat");
            lng = o.getDouble("lng");
        }

        public boolean matches(String text) {
            String t = text.trim().toLowerCase();
            return t.length() > 0 && (name.toLowerCase().contains(t) || address.toLowerCase().contains(t));
        }
    }

    private static List<Entry> all;

    private PlaceData() {
    }

    public static synchronized List<Entry> all() {
        if (all == null) {
            List<Entry> list = new ArrayList<>();
            try (InputStream in = PlaceData.class.getResourceAsStream("/standin_places.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                JSONArray array = new JSONArray(out.toString("UTF-8"));
                for (int i = 0; i < array.length(); i++) {
                    list.add(new Entry(array.getJSONObject(i)));
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("standin_places.json: " + e.getMessage(), e);
            }
            all = Collections.unmodifiableList(list);
        }
        return all;
    }

    public static Entry byId(String id) {
        for (Entry e : all()) {
            if (e.id.equals(id)) {
                return e;
            }
        }
        return null;
    }

    /** Distance in kilometres between two positions. */
    public static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}

/*
 * getValue returns the stored answer for a URL, or fetches it with HttpConn.getStr and stores it
 * when it is not empty. One shared instance is kept for the whole run.
 */
package util;

import java.util.HashMap;
import java.util.Map;

import Plugclass.HttpConn;
import myapp.MyApp;

/** GET with the answers kept in memory: data that rarely changes is fetched once a run. */
public class WebCache {

    private static WebCache instance;
    private final Map<String, String> cache = new HashMap<>();

    public static synchronized WebCache getInstance() {
        if (instance == null) {
            instance = new WebCache();
        }
        return instance;
    }

    public String getValue(String url, MyApp app) {
        // The lock covers only map access, not the fetch, so two threads missing the same URL both
        // fetch it and the later put wins.
        synchronized (cache) {
            String value = cache.get(url);
            if (value != null) {
                return value;
            }
        }
        String value = HttpConn.getStr(url, app);
        // Empty answers are not stored, so the next call fetches again.
        if (value.length() > 0) {
            synchronized (cache) {
                cache.put(url, value);
            }
        }
        return value;
    }
}

/*
 * requestAsyn starts a new thread for each call. That thread runs request and passes either the
 * body text or an error message to deliver, which posts the callback onto the main looper. request
 * folds params into a query string for GET, or into a JSON or form body for POST, using the
 * HttpConn helpers. One instance is created on the first getInstance call and returned on every
 * later call.
 */
package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

import Plugclass.HttpConn;

/**
 * Asynchronous requests: GET, POST with a JSON body or POST with a form. The callback runs on the
 * main thread.
 */
public class RequestManager {

    public static final int TYPE_GET = 0;
    public static final int TYPE_POST_JSON = 1;
    public static final int TYPE_POST_FORM = 2;

    /**
     * Created on first use; getInstance is synchronized, so concurrent first calls still create
     * only one.
     */
    private static RequestManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ReqCallBack<T> {
        void onReqSuccess(T result);

        void onReqFailed(String errorMsg);
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public <T> void requestAsyn(final String url, final int requestType,
                                final HashMap<String, String> params, final ReqCallBack<T> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null error marks success for deliver.
                    deliver(callBack, request(url, requestType, params), null);
                } catch (IOException e) {
                    // Only IOException is turned into a failure message, such as "request failed:
                    // HTTP 404".
                    deliver(callBack, null, "request failed: " + e.getMessage());
                }
            }
        }).start();
    }

    private String request(String url, int requestType, HashMap<String, String> params) throws IOException {
        // The form text is built for every type; GET uses it as a query and TYPE_POST_FORM as the
        // body.
        String form = HttpConn.formBody(params);
        if (requestType == TYPE_GET && form.length() > 0) {
            // The separator depends on an existing query: "a?x=1" with "y=2" becomes "a?x=1&y=2".
            url = url + (url.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(HttpConn.encodeUrl(url)).openConnection();
        try {
            // Connecting and reading are each limited to 15 seconds.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (requestType != TYPE_GET) {
                byte[] body;
                if (requestType == TYPE_POST_JSON) {
                    // Null params are sent as the empty JSON object "{}".
                    body = new JSONObject(params == null ? new HashMap<String, String>() : params)
                            .toString().getBytes("UTF-8");
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                } else {
                    body = form.getBytes("UTF-8");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                }
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            // Codes of 400 and above become an IOException, so they reach onReqFailed and are not
            // returned as a body.
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
            return HttpConn.read(conn.getInputStream());
        } finally {
            // Runs on success and on every thrown exception alike.
            conn.disconnect();
        }
    }

    @SuppressWarnings("unchecked")
    private <T> void deliver(final ReqCallBack<T> callBack, final String result, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null callback drops the outcome silently.
                if (callBack == null) {
                    return;
                }
                if (error == null) {
                    // The result is always a String, so T must be String for the callback to use
                    // it.
                    callBack.onReqSuccess((T) result);
                } else {
                    callBack.onReqFailed(error);
                }
            }
        });
    }
}

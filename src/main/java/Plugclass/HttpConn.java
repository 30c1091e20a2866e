package Plugclass;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import myapp.MyApp;

/**
 * Blocking requests to the backend, run from worker threads. On any failure the body is "", which
 * the callers' JSON parsing turns into their network-error path.
 */
public class HttpConn {

    private static final int TIMEOUT_MS = 15000;

    /** GET the address and return the body; the login cookie of the app rides along. */
    public static String getStr(String url, MyApp app) {
        return postStr(url, app);
    }

    /**
     * As getStr, but the name/value pairs (a password, say) go UTF-8 encoded in a POST form body,
     * not in the address, where logs keep them. With no pairs it is a GET.
     */
    public static String postStr(String url, MyApp app, String... form) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (app != null) {
                conn.setRequestProperty("Cookie", "app_login=" + app.getlogintype()
                        + ";app_loginphone=" + app.getloginphone() + ";");
            }
            if (form.length > 0) {
                Map<String, String> pairs = new LinkedHashMap<>();
                for (int i = 0; i + 1 < form.length; i += 2) {
                    pairs.put(form[i], form[i + 1]);
                }
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(formBody(pairs).getBytes("UTF-8"));
                out.close();
            }
            return read(conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream());
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The pairs as an application/x-www-form-urlencoded body, UTF-8 encoded. */
    public static String formBody(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * Percent-encodes, as UTF-8, the characters a request line can't carry (spaces, quotes,
     * non-ASCII text); the URL's own separators are kept.
     */
    public static String encodeUrl(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
                sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    public static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}

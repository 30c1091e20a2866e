/*
 * Loads and shows pictures: DisplayImage records the address each view last asked for, serves a
 * memory hit at once, and otherwise queues a load on a shared pool of three worker threads. A
 * worker reads the picture from this loader's file cache, downloading it first when the file is
 * absent, decodes it (subsampled when compress is on), puts it in the memory cache and posts back
 * to the main looper. There the picture is shown only if the view's recorded address still
 * matches. The memory cache and pool are static and shared by every loader; the cache folder,
 * compress and type belong to each instance.
 */
package Plugclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures into ImageViews off the main thread, keeping them in memory and in a file cache.
 * A view reused for another address before its picture arrives gets the newer one only.
 */
public class ImageLoader {

    /**
     * The budget is 8 MiB counted in bitmap bytes through sizeOf, not in entries; at four bytes a
     * pixel a 480x480 picture takes 921,600 bytes, so about nine such pictures fit before the
     * least recently used is evicted.
     */
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * Three threads serve every loader; further requests wait in the pool's queue in submission
     * order.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);

    private final File cacheDir;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Weak keys let a discarded view be collected without clearing its entry; the map is what the
     * post-back checks to drop stale results.
     */
    private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /** Scale large pictures down on decoding. */
    private boolean compress = false;
    /** 1 sets the picture as the view's image, any other value as its background. */
    private int type = 1;

    public ImageLoader(Context context) {
        // mkdirs returns false when the folder already exists, which is harmless here.
        cacheDir = new File(context.getCacheDir(), "images");
        cacheDir.mkdirs();
    }

    /**
     * Read on the worker thread when decoding, so it affects loads not yet decoded, including ones
     * already queued.
     */
    public void Yasuo(boolean compress) {
        this.compress = compress;
    }

    /**
     * Read when the picture is shown, not when it is requested.
     */
    public void showtype(int type) {
        this.type = type;
    }

    /**
     * Empties the shared memory cache, so it affects every loader, but deletes files only in this
     * loader's folder.
     */
    public void clearCache() {
        MEMORY.evictAll();
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        if (url == null || imageView == null) {
            return;
        }
        // Recorded before the cache check, so an earlier pending load for this view is superseded
        // even when this request hits the cache.
        views.put(imageView, url);
        Bitmap cached = MEMORY.get(url);
        if (cached != null) {
            show(imageView, cached);
            return;
        }
        POOL.submit(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread; returns null when the download fails or the file cannot
                // be decoded.
                final Bitmap bitmap = load(url);
                if (bitmap == null) {
                    return;
                }
                // Cached even if the view has since moved on, so a later request for the same
                // address hits memory.
                MEMORY.put(url, bitmap);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the result when the view was given another address in the
                        // meantime.
                        if (url.equals(views.get(imageView))) {
                            show(imageView, bitmap);
                        }
                    }
                });
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void show(ImageView view, Bitmap bitmap) {
        // Any type other than 1 sets a background drawable instead, which stretches to the view's
        // bounds.
        if (type == 1) {
            view.setImageBitmap(bitmap);
        } else {
            view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
        }
    }

    private Bitmap load(String url) {
        // The file name is the address's hashCode in decimal, so the same address always maps to
        // the same file.
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        // An existing file is decoded as is, with no new download; a download happens only when
        // the file is absent.
        if (!file.exists() && !download(url, file)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (compress) {
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            int scale = 1;
            // Doubles the scale while both halved sides stay at least 480; for 2000x1500, scale 2
            // gives 500x375 at the next test, so the loop stops at 2 and the picture decodes near
            // 1000x750.
            while (options.outWidth / (scale * 2) >= 480 && options.outHeight / (scale * 2) >= 480) {
                scale *= 2;
            }
            // Fresh options so inJustDecodeBounds is false again for the real decode.
            options = new BitmapFactory.Options();
            options.inSampleSize = scale;
        }
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    private static boolean download(String url, File file) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(HttpConn.encodeUrl(url)).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // An error status returns false before any file is created.
            if (conn.getResponseCode() >= 400) {
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            return true;
        } catch (IOException e) {
            // Removes a partly written file so the next load downloads again instead of decoding a
            // truncated one.
            file.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

package myapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.milera.m6wmr.R;

/** Dialog helpers and a double-tap guard shared by the screens. */
public class Util {

    private static final long FAST_CLICK_MS = 800;
    private static long lastClickTime = -FAST_CLICK_MS;
    private static ProgressDialog progressDialog;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** A message with one OK button. */
    public static void alertdialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.app_ok, null)
                .show();
    }

    /** True when called again within a short time of the last call. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now >= lastClickTime && now - lastClickTime < FAST_CLICK_MS;
        lastClickTime = now;
        return fast;
    }

    /** Shows the one progress dialog; dismisDialog closes it from any thread. */
    public static void showDialog(Context context, String title, String message) {
        progressDialog = ProgressDialog.show(context, title, message);
    }

    public static void dismisDialog() {
        final ProgressDialog dialog = progressDialog;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException ignored) {
                        // its window is already gone
                    }
                }
            }
        });
    }
}

/*
 * Shows a short toast from any thread by posting it to a Handler on the main looper, so the Toast
 * is always created and shown on the UI thread.
 */
package com.amap.map2d.demo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** A toast that may be shown from any thread. */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToastByThread(final Context context, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

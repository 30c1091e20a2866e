/*
 * Stand-in for Google Play services: a call that runs on a worker thread; its result is handed to a
 * callback on the main thread, or awaited from a worker thread.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PendingResult<R> {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private final Future<R> future;

    public PendingResult(Callable<R> call) {
        future = POOL.submit(call);
    }

    public void setResultCallback(final ResultCallback<R> callback) {
        POOL.submit(new Runnable() {
            @Override
            public void run() {
                final R result = await(60, TimeUnit.SECONDS);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    /** The result, or null when the call failed or took longer than the time given. */
    public R await(long time, TimeUnit unit) {
        try {
            return future.get(time, unit);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            return null;
        }
    }
}

/*
 * Posts runnables to the main looper through one shared Handler, so any thread can schedule UI
 * work, either now or after a delay.
 */
package com.zenvoza.usdk.pay;

import android.os.Handler;
import android.os.Looper;

public class MainThread {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}

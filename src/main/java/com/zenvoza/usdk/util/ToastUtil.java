/*
 * Shows a short toast through the application context, posted to the main looper, so any thread
 * can report a message once SDKCore.init has set the context.
 */
package com.zenvoza.usdk.util;

import android.widget.Toast;

import com.zenvoza.usdk.pay.MainThread;
import com.zenvoza.usdk.pay.SDKCore;

public class ToastUtil {

    /**
     * 可在任意线程调用，在主线程显示
     */
    public static void show(final String msg) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SDKCore.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

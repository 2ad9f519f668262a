/*
 * Writes debug lines under the usdk tag, which HttpUtil uses for failed requests.
 */
package com.zenvoza.usdk.util;

import android.util.Log;

public class LogUtil {

    public static void d(String msg) {
        Log.d("usdk", msg);
    }
}

/*
 * Static helpers that read the device or delegate to the current channel plugin; none of them
 * keeps state.
 */
package com.zenvoza.usdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.pay.SDKCore;

public class CommonUtils {

    /**
     * @return {宽, 高}，单位像素
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Reads the metrics of the current resources, so the values follow the orientation at the
        // time of the call.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static void startPay(Activity activity, PayParams payParams) {
        // Calls the plugin directly, without going through PayHelper.
        SDKCore.getPlugin().pay(activity, payParams);
    }

    public static boolean useClientOrder(AbsSDKPlugin plugin) {
        return plugin.useClientOrder();
    }

    /**
     * Looks up the package with no flags; NameNotFoundException is the only signal that it is not
     * installed.
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * SDK里没有任何余额，所以总是报告余额充足
     */
    public static boolean isMoneyEnough() {
        return true;
    }
}

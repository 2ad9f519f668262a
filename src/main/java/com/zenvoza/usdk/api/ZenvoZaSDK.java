/*
 * Static entry points the game calls, each forwarding to the global state and plugins kept in
 * SDKCore. onApplicationCreate must run first because it builds the plugins, and every later call
 * would otherwise meet a null plugin. Most calls record the activity first, so plugin callbacks
 * and the float ball use the latest one.
 */
package com.zenvoza.usdk.api;

import android.app.Activity;
import android.app.Application;

import com.zenvoza.usdk.pay.PayHelper;
import com.zenvoza.usdk.pay.SDKCore;
import com.zenvoza.usdk.util.FloatBall;

/**
 * 游戏调用的SDK入口，每个方法记下当前Activity后交给插件
 */
public class ZenvoZaSDK {

    public static void onApplicationCreate(Application application) {
        SDKCore.init(application);
    }

    public static void onCreate(Activity activity, ISDKListener listener) {
        SDKCore.setCurrentActivity(activity);
        SDKCore.setListener(listener);
        SDKCore.getPlugin().onCreate(activity);
        // The splash is shown on every onCreate, after the plugin's own setup.
        SDKCore.getSplashPlugin().showSplash(activity);
    }

    public static void onResume(Activity activity) {
        SDKCore.setCurrentActivity(activity);
        SDKCore.getPlugin().onResume(activity);
    }

    public static void onDestroy(Activity activity) {
        SDKCore.getPlugin().onDestroy(activity);
        // The float ball tied to this activity is released after the plugin has cleaned up.
        FloatBall.release(activity);
    }

    public static void login(Activity activity) {
        SDKCore.setCurrentActivity(activity);
        SDKCore.getPlugin().login(activity);
    }

    public static void pay(Activity activity, PayParams params) {
        // Payment goes through PayHelper rather than straight to the plugin, and does not record
        // the activity.
        PayHelper.getInstance().pay(activity, params);
    }

    public static void submitGameInfo(GameInfo gameInfo) {
        SDKCore.getPlugin().onSubmitGameInfo(gameInfo);
    }

    public static void exit(Activity activity, GameInfo gameInfo, IExitGameListener listener) {
        SDKCore.setCurrentActivity(activity);
        SDKCore.getPlugin().exit(activity, gameInfo, listener);
    }

    public static UserInfo getCurrentUser() {
        return SDKCore.getCurrentUser();
    }
}

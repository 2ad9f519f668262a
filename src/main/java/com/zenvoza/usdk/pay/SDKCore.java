/*
 * Process-wide static state for the SDK. init stores the application context and builds both
 * plugins by class name from the config; the entry methods then set the current activity, listener
 * and user as the game runs. init must come before any getter returns a plugin. The fields are
 * plain statics with no locking.
 */
package com.zenvoza.usdk.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.zenvoza.usdk.api.ISDKListener;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.bridge.AbsSplashPlugin;
import com.zenvoza.usdk.config.SdkConfig;

/**
 * SDK的全局状态：应用上下文、插件、当前Activity、当前用户和游戏的监听
 */
public class SDKCore {

    private static Context context;

    private static AbsSDKPlugin plugin;

    private static AbsSplashPlugin splashPlugin;

    private static Activity currentActivity;

    private static UserInfo currentUser;

    private static ISDKListener listener;

    public static void init(Application application) {
        // The context is set first because the SdkConfig constructor opens the assets through
        // getContext.
        context = application;
        plugin = (AbsSDKPlugin) createPlugin(SdkConfig.getInstance().getSdkPlugin());
        splashPlugin = (AbsSplashPlugin) createPlugin(SdkConfig.getInstance().getSplashPlugin());
        // The channel plugin gets its application hook only after both plugins exist.
        plugin.onApplicationCreate(application);
    }

    private static Object createPlugin(String className) {
        try {
            // Each plugin class needs a public constructor taking a single Context; a missing
            // class or constructor, or a constructor that throws, ends in IllegalStateException.
            return Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new IllegalStateException("cannot create plugin " + className, e);
        }
    }

    public static Context getContext() {
        return context;
    }

    public static long getAppId() {
        return SdkConfig.getInstance().getAppId();
    }

    public static AbsSDKPlugin getPlugin() {
        return plugin;
    }

    public static AbsSplashPlugin getSplashPlugin() {
        return splashPlugin;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static UserInfo getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(UserInfo userInfo) {
        currentUser = userInfo;
    }

    public static ISDKListener getListener() {
        return listener;
    }

    public static void setListener(ISDKListener sdkListener) {
        listener = sdkListener;
    }
}

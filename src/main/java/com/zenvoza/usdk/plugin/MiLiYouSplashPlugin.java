/*
 * Splash-screen plugin that only passes the context up to AbsSplashPlugin.
 */
package com.zenvoza.usdk.plugin;

import android.content.Context;

import com.zenvoza.usdk.bridge.AbsSplashPlugin;

/**
 * 闪屏插件
 */
public class MiLiYouSplashPlugin extends AbsSplashPlugin {

    public MiLiYouSplashPlugin(Context context) {
        super(context);
    }
}

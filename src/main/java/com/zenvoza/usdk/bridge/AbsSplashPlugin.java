/*
 * Default splash for splash plugins: it puts the SDK splash image, center-cropped, in a
 * full-screen dialog over the activity and posts the dismissal 2000 ms later on the main looper.
 * It has to be called on the main thread, as the SDK's onCreate does.
 */
package com.zenvoza.usdk.bridge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.zenvoza.usdk.pay.MainThread;
import com.zenvoza.usdk.util.Res;

/**
 * 闪屏插件的基类：在Activity上全屏显示闪屏图片，约2秒后关闭
 */
public abstract class AbsSplashPlugin {

    protected Context mContext;

    public AbsSplashPlugin(Context context) {
        mContext = context;
    }

    public void showSplash(Activity activity) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(Res.drawable.usdk_splash);
        dialog.setContentView(imageView);
        dialog.show();
        MainThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 2000);
    }
}

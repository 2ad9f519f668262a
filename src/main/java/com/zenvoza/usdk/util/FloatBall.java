/*
 * Floating button placed as an application window over one Activity and kept as a singleton. A tap
 * opens FloatBallDialog, and a drag moves it vertically while it stays pinned to the left edge.
 * Three seconds after a touch ends, HideRunnable shifts it half off-screen and switches to the
 * half drawable. touchToken counts touches so that only the runnable posted after the latest touch
 * acts. show() attaches the view once, and release() detaches it and drops the singleton.
 */
package com.zenvoza.usdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zenvoza.usdk.dialog.FloatBallDialog;
import com.zenvoza.usdk.pay.MainThread;

@SuppressLint("InflateParams")
public class FloatBall {

    public static int mode = 1;

    public static boolean enabled;

    private static FloatBall instance;

    private WindowManager windowManager;

    private WindowManager.LayoutParams layoutParams;

    private LinearLayout rootLayout;

    private ImageButton button;

    private Activity activity;

    /**
     * Incremented on each ACTION_DOWN and by release. A HideRunnable captures the value at post
     * time and acts only if it still matches.
     */
    private int touchToken;

    /**
     * Drag threshold of 10 dp in pixels, e.g. density 3 gives 30 px.
     */
    private int touchSlop;

    /**
     * Keeps addView from running twice for the same view.
     */
    private boolean added;

    private FloatBall(Activity activity) {
        this.activity = activity;
        initLayoutParams();
        initView();
        positionView();
    }

    /**
     * The activity argument is used only on first creation. Later calls get the ball bound to the
     * original activity until release.
     */
    public static synchronized FloatBall getInstance(Activity activity) {
        if (instance == null) {
            instance = new FloatBall(activity);
        }
        return instance;
    }

    /** Removes the ball once its Activity is destroyed; the next login builds a new one. */
    public static synchronized void release(Activity activity) {
        if (instance != null && instance.activity == activity) {
            instance.windowManager.removeView(instance.rootLayout);
            // Pending HideRunnables no longer match.
            instance.touchToken++;
            instance = null;
        }
    }

    /**
     * 初始化窗口参数
     */
    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Touches outside the ball pass through to the game, and the ball never takes input focus.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 初始化touchSlope
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        touchSlop = (int) (metrics.density * 10);
    }

    /**
     * 初始化View
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        rootLayout = (LinearLayout) LayoutInflater.from(activity).inflate(Res.layout.float_ball, null);
        button = rootLayout.findViewById(Res.id.float_button);
        // Measured before attaching so positionView and HideRunnable can use its size right away.
        rootLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // 设置触摸事件
        button.setOnTouchListener(new View.OnTouchListener() {
            /**
             * 当前用户是否拖动浮动按钮了
             */
            private boolean moved = false;
            /**
             * 按下时的横坐标
             */
            private int downX;

            /**
             * 按下时的纵坐标
             */
            private int downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean touched = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Invalidates pending hides and brings the ball fully back on screen with
                        // the normal drawable.
                        touchToken++;
                        moved = false;
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        layoutParams.x = 0;
                        windowManager.updateViewLayout(rootLayout, layoutParams);
                        button.setBackgroundResource(Res.drawable.float_ball_normal);
                    }
                    break;
                    case MotionEvent.ACTION_CANCEL: {
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        // With no drag the release counts as a tap and opens the dialog. After a
                        // drag the flag is reset. Either way a hide is scheduled for 3 s later.
                        if (!moved)
                            new FloatBallDialog(activity).show();
                        else
                            moved = false;
                        MainThread.postDelayed(new HideRunnable(touchToken), 3000);
                        touched = moved;
                    }
                    break;
                    case MotionEvent.ACTION_MOVE: {
                        // Movement counts as a drag only beyond the slop on either axis. Smaller
                        // jitter leaves moved false.
                        if (Math.abs(event.getRawX() - downX) > touchSlop
                                || Math.abs(event.getRawY() - downY) > touchSlop) {
                            moved = true;
                            int x = (int) event.getRawX() - button.getMeasuredWidth() / 2;
                            // Centres the ball on the finger with a 75 px upward offset, clamped
                            // at 0. With rawY 500 and height 100, y becomes 375.
                            int y = (int) event.getRawY() - button.getMeasuredHeight() / 2 - 75;
                            layoutParams.x = 0;
                            layoutParams.y = y < 0 ? 0 : y;
                            windowManager.updateViewLayout(rootLayout, layoutParams);
                            touched = true;
                        } else {
                            moved = false;
                            touched = false;
                        }
                    }
                    break;
                }
                return touched;
            }
        });
    }

    /**
     * 定位View
     */
    private void positionView() {

        // 定位View
        layoutParams.x = 0;
        // Centres vertically: a screen height of 1920 and measured height 120 give y 900.
        layoutParams.y = (CommonUtils.getScreenSize(activity)[1] - rootLayout.getMeasuredHeight()) / 2;

        // The first hide is scheduled at construction, even before show() attaches the view.
        MainThread.postDelayed(new HideRunnable(touchToken), 3000);
    }

    /**
     * 显示浮动按钮
     */
    public void show() {
        if (!added) {
            added = true;
            windowManager.addView(rootLayout, layoutParams);
        }
    }
    private class HideRunnable implements Runnable {

        private int token;

        public HideRunnable(int token) {
            this.token = token;
        }

        @Override
        public void run() {
            if (token == touchToken) {
                // A negative x of half the width leaves half the ball visible, e.g. width 120
                // gives x -60.
                layoutParams.x = -rootLayout.getMeasuredWidth() / 2;
                windowManager.updateViewLayout(rootLayout, layoutParams);
                button.setBackgroundResource(Res.drawable.float_ball_half);
            }
        }
    }
}

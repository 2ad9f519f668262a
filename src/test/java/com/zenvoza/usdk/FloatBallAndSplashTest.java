/*
 * Checks the float ball and the splash on the inherited activity. After login exactly one window
 * view holds the float button: it starts at the left edge, centered vertically, tucks half out of
 * view after idling, follows a drag, opens the user dialog on a tap and is detached after
 * onDestroy. The splash test checks the image and that the dialog is gone after two seconds.
 */
package com.zenvoza.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenvoza.usdk.api.ZenvoZaSDK;
import com.zenvoza.usdk.dialog.FloatBallDialog;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

public class FloatBallAndSplashTest extends SdkTestBase {

    void touch(View view, int action, int y) {
        // Builds one MotionEvent at x 10 and the given y, with both times 0, and delivers it to
        // the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    @Test
    public void ballShowsAfterLoginHidesHalfAndAnswersDragAndTap() throws Exception {
        login("alice");
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Finds the ball among all views added through the window manager by looking for the float
        // button inside each.
        List<View> balls = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().stream()
                .filter(view -> view.findViewById(R.id.float_button) != null).collect(Collectors.toList());
        assertEquals(1, balls.size());
        View ball = balls.get(0);
        View button = ball.findViewById(R.id.float_button);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertEquals(0, params.x);
        assertEquals((activity.getResources().getDisplayMetrics().heightPixels - ball.getMeasuredHeight()) / 2, params.y);

        // Three seconds of main-looper time let the ball's delayed work run, after which it sits
        // half off the left edge and shows the half image.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(-ball.getMeasuredWidth() / 2, params.x);
        assertEquals(R.drawable.float_ball_half, shadowOf(button.getBackground()).getCreatedFromResId());

        touch(button, MotionEvent.ACTION_DOWN, 100);
        touch(button, MotionEvent.ACTION_MOVE, 300);
        touch(button, MotionEvent.ACTION_UP, 300);
        assertEquals(0, params.x);
        // After dragging to y 300 the test expects x back at 0 and y equal to 300 minus half the
        // button height minus 75; with a 100-pixel button that is 175.
        assertEquals(300 - button.getMeasuredHeight() / 2 - 75, params.y);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() instanceof FloatBallDialog);

        // The drag above must not open the dialog, whereas a down and up at one point counts as a
        // tap.
        touch(button, MotionEvent.ACTION_DOWN, 300);
        touch(button, MotionEvent.ACTION_UP, 300);
        FloatBallDialog dialog = (FloatBallDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1001_alice"));
        ZenvoZaSDK.onDestroy(activity);
        // The idle lets any posted removal finish before the test checks that the ball is
        // detached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(ball.isAttachedToWindow());
    }

    @Test
    public void splashShowsItsImageOverTheActivityThenGoes() {
        // The latest dialog is the splash, shown by the SDK's onCreate without any login.
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        ImageView image = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.drawable.usdk_splash, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Two seconds matches the 2000 ms delay that showSplash posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(splash.isShowing());
    }
}

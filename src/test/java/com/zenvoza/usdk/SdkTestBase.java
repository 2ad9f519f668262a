package com.zenvoza.usdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.wancms.sdk.WancmsSDKManager;
import com.zenvoza.usdk.api.ISDKListener;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.api.ZenvoZaSDK;
import com.zenvoza.usdk.pay.PayHelper;
import com.zenvoza.usdk.pay.SDKCore;
import com.zenvoza.usdk.plugin.MiLiYouSDKPlugin;
import com.zenvoza.usdk.util.FloatBall;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.SdkServer;

/**
 * A game started through ZenvoZaSDK against the server stand-in; the listener records its callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase implements ISDKListener {

    /**
     * Shared by all tests of one class. It binds the fixed DEFAULT_PORT, so a second server on
     * that port at the same time would fail to bind.
     */
    static SdkServer server;

    /**
     * One line per callback, in arrival order, such as "paid" or "payFailed " followed by the
     * message.
     */
    final List<String> events = new ArrayList<>();

    Application app;

    Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new SdkServer(SdkServer.DEFAULT_PORT, SdkServer.SIGN_KEY);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startGame() throws Exception {
        // Robolectric ends each test's worker threads and windows: the singletons start anew.
        for (Class<?> type : new Class<?>[]{PayHelper.class, FloatBall.class, WancmsSDKManager.class}) {
            // Each listed class must declare a static field named instance. Otherwise
            // getDeclaredField throws NoSuchFieldException and setup fails.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // A null receiver works because the field is static. For WancmsSDKManager, the next
            // getInstance then builds a new object.
            instance.set(null, null);
        }
        // Reset because it is static: a test that set it would otherwise make showPay succeed in
        // later tests.
        WancmsSDKManager.paid = false;
        app = RuntimeEnvironment.getApplication();
        // The application is set up before the activity exists and before onCreate, in Android's
        // own order.
        ZenvoZaSDK.onApplicationCreate(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Passing this makes the test class the listener whose callbacks fill events.
        ZenvoZaSDK.onCreate(activity, this);
    }

    /** Runs the main looper, while worker threads go on, until done holds or 10 s have passed. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 1000 rounds of about 10 ms make the limit. When time runs out it returns without error,
        // so the caller's assertions report the failure.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static void typeLogin(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    void login(String name) throws InterruptedException {
        // Counted before login starts, so a callback that arrives quickly is still seen.
        int before = events.size();
        ZenvoZaSDK.login(activity);
        typeLogin(name);
        waitFor(() -> events.size() > before);
    }

    WancmsSDKManager channel() {
        // Casts the active plugin, so a run with any other plugin would throw ClassCastException
        // here.
        return ((MiLiYouSDKPlugin) SDKCore.getPlugin()).sdkmanager;
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        events.add("login " + userInfo.getUserId());
    }

    @Override
    public void onLoginFailed(String msg) {
        events.add("loginFailed " + msg);
    }

    @Override
    public void onPaySuccess() {
        events.add("paid");
    }

    @Override
    public void onPayFailed(String msg) {
        events.add("payFailed " + msg);
    }
}

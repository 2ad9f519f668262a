/*
 * Runs a whole session the way a game would: it initialises the SDK for the application, builds an
 * activity that registers itself as the listener, logs in, submits role info, pays for one order
 * and confirms the exit dialog. Progress is tracked by counting listener callbacks, and each wait
 * blocks until the expected count is reached.
 */
package com.zenvoza.usdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.ISDKListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.api.ZenvoZaSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The example game, the host's part only. With the server stand-in running:
 * mvn -B test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    public static class GameActivity extends Activity implements ISDKListener {

        /**
         * Counts every listener callback; the test waits for 1 after login and 2 after pay.
         */
        int callbacks;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Registers this activity as the listener, which also runs the plugin setup and shows
            // the splash.
            ZenvoZaSDK.onCreate(this, this);
        }

        void print(String line) {
            System.out.println("game: " + line);
            callbacks++;
        }

        public void onLoginSuccess(UserInfo userInfo) {
            print("onLoginSuccess " + userInfo.getUserId() + " token " + userInfo.getToken());
        }

        public void onLoginFailed(String msg) {
            print("onLoginFailed " + msg);
        }

        public void onPaySuccess() {
            print("onPaySuccess");
        }

        public void onPayFailed(String msg) {
            print("onPayFailed " + msg);
        }
    }

    @Test
    public void play() throws Exception {
        // This has to come before the activity exists, because the activity's onCreate reads the
        // plugins built here.
        ZenvoZaSDK.onApplicationCreate(RuntimeEnvironment.getApplication());
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        ZenvoZaSDK.login(game);
        SdkTestBase.typeLogin("player1");
        SdkTestBase.waitFor(() -> game.callbacks == 1);
        // A failed login also counts as a callback, so the user is checked before going on to pay.
        if (ZenvoZaSDK.getCurrentUser() == null) {
            return;
        }
        GameInfo gameInfo = new GameInfo();
        gameInfo.setServerId("s1");
        gameInfo.setRoleId("r1");
        gameInfo.setRoleName("勇者");
        ZenvoZaSDK.submitGameInfo(gameInfo);
        PayParams order = new PayParams();
        order.setOrderId("order-1");
        order.setPrice(6);
        order.setProductName("60钻石");
        ZenvoZaSDK.pay(game, order);
        // Either pay callback brings the count to 2.
        SdkTestBase.waitFor(() -> game.callbacks == 2);
        ZenvoZaSDK.exit(game, gameInfo, () -> System.out.println("game: onExit"));
        // Clicking the confirm button runs the exit listener; idling the main looper then runs any
        // work that is still posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

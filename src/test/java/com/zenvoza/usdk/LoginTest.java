/*
 * Exercises login against the test server. A good name yields the app-prefixed user id, a
 * non-empty token and a logout listener on the channel. Failures come from an empty name, a server
 * signing with another key and a stopped server. A logout from the channel relaunches the launcher
 * activity on a cleared task.
 */
package com.zenvoza.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.api.ZenvoZaSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

import stubs.server.SdkServer;

public class LoginTest extends SdkTestBase {

    @Test
    public void loginVerifiesAtTheServerAndShowsTheFloatView() throws Exception {
        login("alice");
        assertEquals(List.of("login 1001_alice"), events);
        UserInfo user = ZenvoZaSDK.getCurrentUser();
        assertEquals("1001_alice", user.getUserId());
        assertFalse(user.getToken().isEmpty());
        // The logout listener appears only after login has finished, so the test polls for it.
        waitFor(() -> channel().logoutListener != null);
        assertNotNull(channel().logoutListener);
    }

    @Test
    public void emptyNameRefusedSignAndServerDownFailTheLogin() throws Exception {
        login("");
        server.stop();
        // The server is restarted with a different sign key, so its reply fails with the signature
        // error expected below.
        server = new SdkServer(SdkServer.DEFAULT_PORT, "another-key");
        login("bob");
        server.stop();
        login("carol");
        // Brings back a server with the standard key, so the default server is running again when
        // the test ends.
        server = new SdkServer(SdkServer.DEFAULT_PORT, SdkServer.SIGN_KEY);
        assertEquals(List.of("loginFailed 登录失败.", "loginFailed 签名错误", "loginFailed 登录失败."), events);
    }

    @Test
    public void logoutFromTheFloatViewRestartsTheApp() throws Exception {
        ComponentName launcher = new ComponentName(app, Activity.class);
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        // Registers a launcher activity, because restartApp needs getLaunchIntentForPackage to
        // find one.
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
        login("alice");
        waitFor(() -> channel().logoutListener != null);
        channel().logout();
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(launcher, restart.getComponent());
        // These are the flags that restartApp adds.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
    }
}

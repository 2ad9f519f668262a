package com.zenvoza.usdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.wancms.sdk.WancmsSDKManager;
import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.ZenvoZaSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SdkCallsTest extends SdkTestBase {

    @Test
    public void startResumeAndDestroyReachTheChannel() {
        assertSame(app, WancmsSDKManager.application);
        WancmsSDKManager channel = channel();
        assertNotNull(channel);
        ZenvoZaSDK.onResume(activity);
        // Only showFloatView sets logoutListener and only recycle clears it, so these two checks
        // expect onResume to show the float view and onDestroy to recycle.
        assertNotNull(channel.logoutListener);
        ZenvoZaSDK.onDestroy(activity);
        assertNull(channel.logoutListener);
    }

    static GameInfo gameInfo(String serverId, String roleName, String roleLevel) {
        GameInfo gameInfo = new GameInfo();
        gameInfo.setServerId(serverId);
        // Every role built here shares the id r9, and the pay test expects it to arrive at showPay
        // as the role id.
        gameInfo.setRoleId("r9");
        gameInfo.setRoleName(roleName);
        gameInfo.setRoleLevel(roleLevel);
        return gameInfo;
    }

    @Test
    public void roleInfoReachesTheChannelWithItsFallbacksAndPayUsesIt() throws Exception {
        ZenvoZaSDK.submitGameInfo(gameInfo("s2", "勇者", "10"));
        login("alice");
        ZenvoZaSDK.pay(activity, PayTest.order("order-1", 6));
        waitFor(() -> events.size() > 1);
        assertEquals("r9", channel().payment[0]);
        assertEquals("s2", channel().payment[2]);
        // Empty server id and role name, after s2 and 勇者 were sent: the expected array keeps 勇者
        // but passes the empty server id through, with 1 as the server name.
        ZenvoZaSDK.submitGameInfo(gameInfo("", "", "11"));
        assertArrayEquals(new String[]{"r9", "勇者", "11", "", "1"}, channel().role);
    }

    @Test
    public void exitConfirmCallsTheGameOnceAndCancelOnlyCloses() {
        int[] exits = {0};
        // Cancel first, then confirm, each time on a new dialog. Idling the main looper lets work
        // posted by the click run before the next round, so only the confirm round counts an exit.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            ZenvoZaSDK.exit(activity, null, () -> exits[0]++);
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, exits[0]);
    }
}

/*
 * Checks payment after a login. An order first fetches server data under a progress dialog and is
 * then paid by the channel; an unpaid channel reports failure, and an order sent while another is
 * in flight is dropped. Refused orders only show toasts and never reach the listener.
 */
package com.zenvoza.usdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import com.wancms.sdk.WancmsSDKManager;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.ZenvoZaSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class PayTest extends SdkTestBase {

    /**
     * Every order is named 金币, so the channel's recorded payment can be told apart from the 钻石
     * order.
     */
    static PayParams order(String orderId, int price) {
        PayParams params = new PayParams();
        params.setOrderId(orderId);
        params.setPrice(price);
        params.setProductName("金币");
        return params;
    }

    @Test
    public void payFetchesServerDataThenTheChannelPays() throws Exception {
        login("alice");
        ZenvoZaSDK.pay(activity, order("order-1", 6));
        waitFor(() -> events.size() > 1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // From this point the channel reports a paid result, so order-2 should succeed.
        WancmsSDKManager.paid = true;
        ZenvoZaSDK.pay(activity, order("order-2", 6));
        PayParams inFlight = order("order-3", 6);
        inFlight.setProductName("钻石");
        // This order is sent before order-2 finishes, so it is refused and never reaches the
        // channel.
        ZenvoZaSDK.pay(activity, inFlight);
        waitFor(() -> events.size() > 2);
        assertEquals(List.of("login 1001_alice", "payFailed 未支付", "paid"), events);
        // The channel's last payment still carries order-2 and 金币, which shows that order-3 was
        // not passed on.
        assertArrayEquals(new String[]{"1", "6", "1", "金币", "", "order-2"}, channel().payment);
    }

    @Test
    public void emptyOrderRefusedAnswerAndPayInFlightShowToasts() throws Exception {
        login("alice");
        ZenvoZaSDK.pay(activity, order("", 6));
        // The price-0 order gets the failure toast, and the identical call right after it is
        // refused as a payment already in progress.
        ZenvoZaSDK.pay(activity, order("order-3", 0));
        ZenvoZaSDK.pay(activity, order("order-3", 0));
        String payFailed = app.getString(R.string.pay_failed);
        waitFor(() -> ShadowToast.showedToast(payFailed));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.order_id_empty)));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.paying)));
        assertTrue(ShadowToast.showedToast(payFailed));
        // None of the refused orders calls the listener.
        assertEquals(List.of("login 1001_alice"), events);
    }
}

/*
 * Sends one pay/data request with the order, the role and three int flags as form fields, and
 * wraps the JSON reply in a PayResponse. It blocks, returns null when HttpUtil fails, and returns
 * a failing response when the reply's code is not 0.
 */
package com.zenvoza.usdk.net;

import com.zenvoza.usdk.bridge.AbsSDKPlugin;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PayDataRequest {

    /**
     * 阻塞调用，请求失败返回null
     */
    public AbsSDKPlugin.PayResponse request(String userId, long appId, int price, String orderId, String serverId,
                                            String roleId, String ext1, String ext2, int sdkVersion,
                                            int firstApp, int secondApp, int moneyEnough) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("app_id", appId);
        params.put("price", price);
        params.put("order_id", orderId);
        params.put("server_id", serverId);
        params.put("role_id", roleId);
        params.put("ext1", ext1);
        params.put("ext2", ext2);
        params.put("sdk_version", sdkVersion);
        // The three flags are sent exactly as the caller passes them.
        params.put("first_app", firstApp);
        params.put("second_app", secondApp);
        params.put("money_enough", moneyEnough);
        JSONObject json = HttpUtil.post("pay/data", params);
        return json == null ? null : new AbsSDKPlugin.PayResponse(json);
    }
}

/*
 * Base class for channel plugins: SDKCore builds one by reflection through the single-Context
 * constructor and then forwards lifecycle, login, pay, game info and exit calls to it. Subclasses
 * do the channel work and report back through the helpers here: tokenVerify blocks on the server's
 * user/verify call, setCurrentUser stores the result, and the notify methods post the game's
 * listener callbacks to the main thread. Server replies are wrapped in Response types where code 0
 * means success.
 */
package com.zenvoza.usdk.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.net.HttpUtil;
import com.zenvoza.usdk.pay.MainThread;
import com.zenvoza.usdk.pay.SDKCore;
import com.zenvoza.usdk.util.FloatBall;
import com.zenvoza.usdk.util.Res;
import com.zenvoza.usdk.util.ToastUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道插件的基类：生命周期、登录校验、回调通知和退出对话框
 */
public abstract class AbsSDKPlugin {

    /**
     * SDKCore passes its stored application context here, not an activity.
     */
    protected Context mContext;

    public AbsSDKPlugin(Context context) {
        mContext = context;
    }

    public void onApplicationCreate(Application application) {
    }

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public abstract void login(Activity activity);

    public abstract void pay(Activity activity, PayParams params);

    public abstract void onSubmitGameInfo(GameInfo gameInfo);

    public abstract void exit(Activity activity, GameInfo gameInfo, IExitGameListener exitGameListener);

    /**
     * 插件自己的支付数据请求，默认没有，由 PayHelper 向服务器请求
     */
    public PayResponse requestPayData(PayParams payParams) {
        return null;
    }

    /**
     * 是否直接用游戏的订单号作为支付数据
     */
    public boolean useClientOrder() {
        return false;
    }

    /**
     * Joins the app id and the channel name with an underscore; with app id 1001 and the name
     * alice the result is 1001_alice.
     */
    public static String createUSDKUserId(String userName) {
        return SDKCore.getAppId() + "_" + userName;
    }

    /**
     * 向服务器校验渠道的登录结果，阻塞调用，请求失败返回null
     */
    protected TokenVerifyResponse tokenVerify(Activity activity, String uSdkUserId, Map<String, Object> thirdUserParams) {
        // The channel's map is copied so that the added keys leave the caller's map untouched;
        // app_id and user_id overwrite any channel keys of the same name.
        Map<String, Object> params = new HashMap<>(thirdUserParams);
        params.put("app_id", SDKCore.getAppId());
        params.put("user_id", uSdkUserId);
        // Runs on the calling thread. A null from HttpUtil (network or parse failure) becomes a
        // null result, while a refusal from the server comes back as a response whose isSuccess is
        // false.
        JSONObject json = HttpUtil.post("user/verify", params);
        return json == null ? null : new TokenVerifyResponse(json);
    }

    protected void setCurrentUser(UserInfo userInfo) {
        SDKCore.setCurrentUser(userInfo);
    }

    protected Activity getCurrentActivity() {
        return SDKCore.getCurrentActivity();
    }

    protected void runOnUiThread(Runnable runnable) {
        MainThread.post(runnable);
    }

    protected void showMsg(String msg) {
        ToastUtil.show(msg);
    }

    /**
     * The float ball is shown only after the game's callback has run, only when the config enabled
     * it, and on the most recently recorded activity.
     */
    protected void notifyLoginSuccess(final UserInfo userInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This relies on onCreate having set the listener before any login result is
                // reported.
                SDKCore.getListener().onLoginSuccess(userInfo);
                if (FloatBall.enabled) {
                    FloatBall.getInstance(getCurrentActivity()).show();
                }
            }
        });
    }

    protected void notifyLoginFailed(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKCore.getListener().onLoginFailed(msg);
            }
        });
    }

    protected void notifyPaySuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKCore.getListener().onPaySuccess();
            }
        });
    }

    protected void notifyPayFailed(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKCore.getListener().onPayFailed(msg);
            }
        });
    }

    /**
     * Cancel only closes the dialog, so the listener runs on confirm alone.
     */
    protected void showExitDialog(Activity activity, final IExitGameListener exitGameListener) {
        new AlertDialog.Builder(activity)
                .setMessage(Res.string.exit_message)
                .setPositiveButton(Res.string.exit_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitGameListener.onExit();
                    }
                })
                .setNegativeButton(Res.string.exit_cancel, null)
                .show();
    }

    protected void restartApp(Context context) {
        // Relaunches the app's launcher activity; NEW_TASK allows a non-activity context to start
        // it, and CLEAR_TASK drops the task that is already running.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * 服务器应答：code为0表示成功
     */
    public static class Response {

        private int code;

        private String msg;

        /**
         * A missing code reads as -1 and so counts as failure; a missing msg becomes an empty
         * string.
         */
        Response(JSONObject json) {
            code = json.optInt("code", -1);
            msg = json.optString("msg");
        }

        public boolean isSuccess() {
            return code == 0;
        }

        public String getRespMsg() {
            return msg;
        }
    }

    public static class TokenVerifyResponse extends Response {

        /**
         * Both become empty strings when the server leaves them out.
         */
        public String uSdkToken;

        public String uSdkUniqueKey;

        TokenVerifyResponse(JSONObject json) {
            super(json);
            uSdkToken = json.optString("token");
            uSdkUniqueKey = json.optString("unique_key");
        }
    }

    public static class PayResponse extends Response {

        private String payData;

        private String flagMsg;

        /**
         * This constructor is public, unlike the others, so PayDataRequest in another package can
         * build one.
         */
        public PayResponse(JSONObject json) {
            super(json);
            payData = json.optString("pay_data");
            flagMsg = json.optString("flag_msg");
        }

        public String getPayData() {
            return payData;
        }

        public String getFlagMsg() {
            return flagMsg;
        }
    }
}

/*
 * Runs a single in-app payment at a time and moves it between the caller, a background thread and
 * the main thread. pay() checks its inputs, stores the activity and params, and then takes one of
 * two paths. For client-order plugins it sends the order id straight to the main handler.
 * Otherwise it sets the paying flag and wakes PayWorkHandler, which shows a progress dialog,
 * fetches pay data from the plugin or from PayDataRequest, dismisses the dialog and posts success
 * or failure. The main handler writes the pay data into the params, calls CommonUtils.startPay,
 * then clears activity and the paying flag. Both threads read and write activity, payParams,
 * paying and progressDialog.
 */
package com.zenvoza.usdk.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenvoza.usdk.api.ZenvoZaSDK;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.config.SdkConfig;
import com.zenvoza.usdk.net.PayDataRequest;
import com.zenvoza.usdk.util.CommonUtils;
import com.zenvoza.usdk.util.LogUtil;
import com.zenvoza.usdk.util.Res;
import com.zenvoza.usdk.util.StringCodec;
import com.zenvoza.usdk.util.ToastUtil;

/**
 * 支付辅助类
 */

public class PayHelper {

    /**
     * Created lazily by getInstance, so the worker thread starts on first use.
     */
    private static PayHelper instance;

    private Activity activity;

    private PayParams payParams;

    private PayWorkHandler workHandler;

    private ProgressDialog progressDialog;

    private HandlerThread workThread;

    /**
     * Blocks a second pay() while a server request is in flight. It is set only on the server path
     * and cleared by messages 0x11 and 0x12.
     */
    private boolean paying;

    @SuppressLint("HandlerLeak")
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x10: {
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
                break;
                case 0x11: {
                    // The payload of 0x11 is a PayResponse on the server path or a String order id
                    // on the client-order path. Any other payload, or state cleared in the
                    // meantime, ends in an internal-error toast.
                    if (activity == null || payParams == null || msg.obj == null
                            || (!(msg.obj instanceof AbsSDKPlugin.PayResponse) && !(msg.obj instanceof String))) {
                        ToastUtil.show(SDKCore.getContext().getString(Res.string.pay_failed) + "(internal error)");
                    } else {
                        if (msg.obj instanceof AbsSDKPlugin.PayResponse) {
                            AbsSDKPlugin.PayResponse payResponse = (AbsSDKPlugin.PayResponse) msg.obj;
                            // startPay reads the pay data and flag message from payParams, so they
                            // must be copied in before it is called.
                            payParams.setServerPayData(payResponse.getPayData());
                            payParams.setFlagMsg(payResponse.getFlagMsg());
                            LogUtil.d("--serverPayData=" + payParams.getServerPayData());
                            CommonUtils.startPay(activity, payParams);
                        }
                        else{
                            String s = (String) msg.obj;
                            payParams.setServerPayData(s);
                            LogUtil.d("--c_serverPayData=" + payParams.getServerPayData());
                            CommonUtils.startPay(activity, payParams);
                        }
                    }
                    // Runs after either branch, so the next pay() is accepted whether this one
                    // started a payment or not.
                    activity = null;
                    paying = false;
                }
                break;
                case 0x12: {
                    ToastUtil.show(SDKCore.getContext().getString(Res.string.pay_failed));
                    activity = null;
                    paying = false;
                }
                break;
                case 0x13: {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        // Nulled only when the dialog was showing. pay() builds a fresh dialog
                        // each call.
                        progressDialog = null;
                    }
                }
                break;
            }
        }
    };

    private PayHelper() {
        workThread = new HandlerThread("PayHelper:" + getClass().getSimpleName());
        workThread.start();
        workHandler = new PayWorkHandler(workThread.getLooper());
    }

    public static synchronized PayHelper getInstance() {
        if (instance == null) {
            instance = new PayHelper();
        }
        return instance;
    }

    /**
     * 支付
     *
     * @param activity  Activity
     * @param payParams 支付参数
     */
    public synchronized void pay(Activity activity, PayParams payParams) {
        if (activity == null) {
            ToastUtil.show("activity is null.");
            return;
        }
        if (payParams == null) {
            ToastUtil.show("payParams is null.");
            return;
        }
        if (TextUtils.isEmpty(payParams.getOrderId())) {
            ToastUtil.show(activity.getString(Res.string.order_id_empty));
            return;
        }
        // The client-order path never sets this flag, so it is never blocked here.
        if (paying) {
            ToastUtil.show(activity.getString(Res.string.paying));
            return;
        }
        LogUtil.d("--payParams=" + payParams.toString());
        this.activity = activity;
        this.payParams = payParams;
        SDKCore.setCurrentActivity(this.activity);
        // Not shown yet. Message 0x10 from the worker shows it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(this.activity.getString(Res.string.paying));
        AbsSDKPlugin sdkPlugin = SDKCore.getPlugin();
        // Client-order plugins skip the server request: the game's order id goes straight to the
        // main handler as the pay data. The paying flag is never set for them.
        if (CommonUtils.useClientOrder(sdkPlugin)) {
            mainHandler.obtainMessage(0x11, this.payParams.getOrderId()).sendToTarget();
        } else {
            paying = true;
            workHandler.sendEmptyMessage(0x20);
        }
    }

    public synchronized String getOrderId() {
        // Returns an empty string before the first accepted pay().
        return payParams != null ? payParams.getOrderId() : "";
    }

    private class PayWorkHandler extends Handler {
        PayWorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x20: {
                    // Guards the worker against a null payParams, since it reads the field from
                    // another thread.
                    if (payParams == null) {
                        return;
                    }
                    // All three messages go to one looper and are handled in order: show the
                    // dialog, dismiss it, then deliver the result. The dialog is therefore gone
                    // before startPay runs or the failure toast appears.
                    mainHandler.sendEmptyMessage(0x10);
                    AbsSDKPlugin.PayResponse payResponse = requestPayData();
                    mainHandler.sendEmptyMessage(0x13);
                    // A null response and an unsuccessful one both produce the generic failure
                    // message 0x12.
                    if (payResponse != null && payResponse.isSuccess()) {
                        mainHandler.obtainMessage(0x11, payResponse).sendToTarget();
                    } else {
                        mainHandler.sendEmptyMessage(0x12);
                    }
                }
                break;
            }
        }
    }

    /**
     * 从服务器端获取支付数据
     *
     * @return 获取结果
     */
    private AbsSDKPlugin.PayResponse requestPayData() {
        AbsSDKPlugin.PayResponse payResponse;
        AbsSDKPlugin sdkPlugin = SDKCore.getPlugin();
        // The plugin's own request is tried first. The code falls back to the common server
        // request when there is no plugin, or when the plugin returns null or an unsuccessful
        // response.
        if (sdkPlugin != null) {
            payResponse = sdkPlugin.requestPayData(payParams);
            if (payResponse != null && payResponse.isSuccess())
                return payResponse;
        }
        String userId = ZenvoZaSDK.getCurrentUser().getUserId();
        long appId = SDKCore.getAppId();
        // The price is scaled by 100 in int arithmetic, so a price of 6 is sent as 600.
        int price = payParams.getPrice() * 100;
        String orderId = payParams.getOrderId();
        String serverId = payParams.getServerId();
        String roleId = payParams.getRoleId();
        String ext1 = payParams.getExt1();
        String ext2 = payParams.getExt2();
        Context context = SDKCore.getContext();
        int sdkVersion = SdkConfig.getInstance().getSdkVersion();
        // Checks whether two packages are installed. Their names are decoded at run time.
        boolean firstAppInstalled = CommonUtils.isInstalled(context, StringCodec.decode("2036025B46561B4C59494A2C300B5B625D5C5D56547F3331001B46"));
        boolean secondAppInstalled = CommonUtils.isInstalled(context, StringCodec.decode("2036025B57545B4E52434C6D3402"));
        boolean moneyEnough = CommonUtils.isMoneyEnough();
        // Booleans travel as 1 or 0. This response is returned even if it is null or unsuccessful,
        // and the worker turns that into a failure message.
        return new PayDataRequest().request(userId, appId, price, orderId, serverId, roleId, ext1, ext2,
                sdkVersion, firstAppInstalled ? 1 : 0, secondAppInstalled ? 1 : 0, moneyEnough ? 1 : 0);
    }

}

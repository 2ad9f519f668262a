package com.wancms.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.wancms.sdk.domain.LoginErrorMsg;
import com.wancms.sdk.domain.LogincallBack;
import com.wancms.sdk.domain.LogoutcallBack;
import com.wancms.sdk.domain.OnLoginListener;
import com.wancms.sdk.domain.OnLogoutListener;
import com.wancms.sdk.domain.OnPaymentListener;
import com.wancms.sdk.domain.PaymentCallbackInfo;
import com.wancms.sdk.domain.PaymentErrorMsg;

/**
 * Stand-in for the channel SDK (not the real one): only what the MiLiYou plugin uses. Sign-in asks
 * for a name, signed with SIGN_KEY for the server stand-in. Billing answers unpaid unless a test sets paid.
 */
public class WancmsSDKManager {

    private static final String SIGN_KEY = "wancms-stand-in-key";

    public static Application application;

    /** Only a test sets it; then showPay answers paid. */
    public static boolean paid;

    private static WancmsSDKManager instance;

    /** Null while no float view shows. */
    public OnLogoutListener logoutListener;

    /** The last role and payment, as given. */
    public String[] role;

    public String[] payment;

    public static synchronized WancmsSDKManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new WancmsSDKManager();
        }
        return instance;
    }

    public static void HumdataInit(Application app) {
        application = app;
    }

    public void showLogin(Activity activity, boolean autoLogin, final OnLoginListener listener) {
        final EditText name = new EditText(activity);
        new AlertDialog.Builder(activity)
                .setView(name)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (name.getText().length() == 0) {
                            LoginErrorMsg error = new LoginErrorMsg();
                            error.code = -1;
                            error.msg = "用户名为空";
                            listener.loginError(error);
                            return;
                        }
                        LogincallBack back = new LogincallBack();
                        back.username = name.getText().toString();
                        back.logintime = System.currentTimeMillis() / 1000;
                        back.sign = Integer.toHexString((back.username + back.logintime + SIGN_KEY).hashCode());
                        listener.loginSuccess(back);
                    }
                })
                .show();
    }

    public void showFloatView(OnLogoutListener listener) {
        logoutListener = listener;
    }

    /** Stands for the user's tap on logout in the float view. */
    public void logout() {
        logoutListener.logoutSuccess(new LogoutcallBack());
    }

    public void showPay(Activity activity, String roleId, String money, String serverId, String productname,
                        String productdesc, String attach, OnPaymentListener listener) {
        payment = new String[]{roleId, money, serverId, productname, productdesc, attach};
        if (paid) {
            PaymentCallbackInfo info = new PaymentCallbackInfo();
            info.msg = "支付成功";
            listener.paymentSuccess(info);
        } else {
            PaymentErrorMsg error = new PaymentErrorMsg();
            error.code = -2;
            error.msg = "未支付";
            listener.paymentError(error);
        }
    }

    public void setRoleDate(Context context, String roleId, String roleName, String roleLevel, String serverId,
                            String serverName, String extra) {
        role = new String[]{roleId, roleName, roleLevel, serverId, serverName};
    }

    public void recycle() {
        logoutListener = null;
    }
}

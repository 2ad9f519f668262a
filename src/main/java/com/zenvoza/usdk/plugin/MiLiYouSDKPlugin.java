/*
 * Connects the WancmsSDKManager login, payment, float-view and role-reporting calls to the
 * AbsSDKPlugin hooks. login() shows the SDK login screen. On success, doLogin checks the token on
 * a background thread, stores and announces the user, then shows the float view on the UI thread.
 * pay() parses the server pay data as JSON and calls showPay with role and server fields that
 * onSubmitGameInfo caches. Until game info arrives, those fields keep their defaults. A successful
 * logout from the float view restarts the app.
 */
package com.zenvoza.usdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.wancms.sdk.WancmsSDKManager;
import com.wancms.sdk.domain.LoginErrorMsg;
import com.wancms.sdk.domain.LogincallBack;
import com.wancms.sdk.domain.LogoutErrorMsg;
import com.wancms.sdk.domain.LogoutcallBack;
import com.wancms.sdk.domain.OnLoginListener;
import com.wancms.sdk.domain.OnLogoutListener;
import com.wancms.sdk.domain.OnPaymentListener;
import com.wancms.sdk.domain.PaymentCallbackInfo;
import com.wancms.sdk.domain.PaymentErrorMsg;

import java.util.Hashtable;

import org.json.JSONObject;

public class MiLiYouSDKPlugin extends AbsSDKPlugin {

    /**
     * Set in onCreate and again in login. onSubmitGameInfo, onResume and onDestroy skip it while
     * it is null.
     */
    public WancmsSDKManager sdkmanager;
    /**
     * Defaults used by pay() and setRoleDate until onSubmitGameInfo replaces them.
     */
    private String serverId = "1";
    private String roleLevel = "1";
    private String roleId = "1";
    private String roleName = "角色1";
    private String serverName = "1";

    public MiLiYouSDKPlugin(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        sdkmanager = WancmsSDKManager.getInstance(activity);
    }

    /**
     * 登出监听
     */
    private OnLogoutListener onlogoutlistener = new OnLogoutListener() {
        //登出成功
        @Override
        public void logoutSuccess(LogoutcallBack back) {

            // The app restarts on logout success. A logout error does nothing.
            restartApp(mContext);
        }

        //登出失败
        @Override
        public void logoutError(LogoutErrorMsg msg) {

        }
    };

    // 登陆
    @Override
    public void login(Activity activity) {

        // Fetched again with the activity passed in, so the login screen binds to the current
        // activity.
        sdkmanager = WancmsSDKManager.getInstance(activity);
        sdkmanager.showLogin(activity, true, new OnLoginListener() {
            //登陆错误就会调用这个方法回调
            @Override
            public void loginError(LoginErrorMsg msg) {
                Log.i("cgxsdk","登录失败："+msg.code+","+msg.msg);
                notifyLoginFailed("登录失败.");

            }
            //登陆成功就会调用这个方法回调
            @Override
            public void loginSuccess(LogincallBack back) {
                //sign 用于验证登录是否合法
                String sign = back.sign;
                //loginTime 登录时间戳
                long loginTime = back.logintime;
                //username 登录成功的用户名
                String userName = back.username;

                Log.i("cgxsdk","登录成功："+userName+", "+loginTime);

                // Username, login time and sign are passed on for server-side verification.
                doLogin(userName, loginTime, sign);
            }
        });

    }

    private void doLogin(final String userName, final long loginTime, final String loginSign) {
        // tokenVerify is a blocking call, so it runs on a new thread rather than in the SDK
        // callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String uSdkUserId = AbsSDKPlugin.createUSDKUserId(userName);
                    Hashtable<String, Object> thirdUserParams = new Hashtable<>();
                    thirdUserParams.put("username", userName);
                    thirdUserParams.put("logintime", loginTime);
                    thirdUserParams.put("sign", loginSign);
                    Activity activity = getCurrentActivity();
                    AbsSDKPlugin.TokenVerifyResponse tokenVerifyResponse
                            = tokenVerify(activity, uSdkUserId, thirdUserParams);

                    if (tokenVerifyResponse == null) {
                        notifyLoginFailed("登录失败.");
                    } else {
                        if (tokenVerifyResponse.isSuccess()) {
                            final UserInfo userInfo;
                            // The server's unique key becomes the user id when present. Otherwise
                            // the id derived from the username is used.
                            if (TextUtils.isEmpty(tokenVerifyResponse.uSdkUniqueKey)) {
                                userInfo = new UserInfo(uSdkUserId, tokenVerifyResponse.uSdkToken);
                            } else {
                                userInfo = new UserInfo(tokenVerifyResponse.uSdkUniqueKey, tokenVerifyResponse.uSdkToken);
                            }
                            setCurrentUser(userInfo);
                            // 回调通知登录成功
                            notifyLoginSuccess(userInfo);

                            // The float view is a UI operation, so it is posted to the UI thread
                            // after the success callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    sdkmanager.showFloatView(onlogoutlistener);
                                    Log.i("cgxsdk", "显示悬浮窗成功");
                                }
                            });

                        } else {
                            showMsg(tokenVerifyResponse.getRespMsg());
                            notifyLoginFailed(tokenVerifyResponse.getRespMsg());
                        }
                    }
                } catch (Exception ex) {
                    // Any exception during verification is reported as a login failure.
                    ex.printStackTrace();
                    Log.i("cgxsdk","登录失败"+ex.getMessage());
                    notifyLoginFailed("登录失败..");
                }
            }
        }).start();
    }

    // 初始化后在Application中调用
    @Override
    public void onApplicationCreate(Application application) {
        // Application-level setup for the SDK, separate from the per-activity manager.
        WancmsSDKManager.HumdataInit(application);
    }

    // 支付
    //需要调用内置的SDK的支付接口
    @Override
    public void pay(final Activity activity, PayParams params) {
        String serverPayData = params.getServerPayData();
        // With empty pay data the method returns without notifying either success or failure.
        if (!TextUtils.isEmpty(serverPayData)) {
            try {
                JSONObject json = new JSONObject(serverPayData);

                // A missing money field becomes "0". The caller's product name wins over the
                // server's: with params "Gems" and server "Pack", showPay gets "Gems".
                String money = json.optString("money", "0");
                String serverProductName = json.optString("productname", "");
                String productname = !TextUtils.isEmpty(params.getProductName()) ? params.getProductName() : serverProductName;
                String productdesc=json.optString("productdesc", "");
                String attach = json.optString("attach", "");
                //roleId 角色id
                //money 价格
                //serverId
                //productname 充值商品名称
                //productdesc 充值商品描述
                //attach 附加参数

                //调用SDK支付请求
                sdkmanager.showPay(activity, roleId, money, serverId, productname, productdesc, attach, new OnPaymentListener() {
                    //请求支付成功就会调用这个方法回调
                    @Override
                    public void paymentSuccess(PaymentCallbackInfo info) {
                        Log.i("cgxsdk","支付成功："+info.msg);

                        notifyPaySuccess();
                    }

                    //请求支付失败就会调用这个方法回调
                    @Override
                    public void paymentError(PaymentErrorMsg msg) {
                        int errorcode = msg.code;
                        //errormsg， 失败的提示信息
                        String errormsg = msg.msg;

                        Log.i("cgxsdk","支付失败: "+errorcode+", "+errormsg);

                        // The SDK's error message is passed straight to the failure callback.
                        // Success passes no detail.
                        notifyPayFailed(errormsg);
                    }
                });

            } catch (Exception ex) {
                // JSON parse errors and exceptions thrown by showPay become a payment failure.
                ex.printStackTrace();
                Log.i("cgxsdk","" + ex.getMessage());
                notifyPayFailed("支付失败..");
            }
        }
    }
    // 提交游戏数据
    @Override
    public void onSubmitGameInfo(GameInfo gameInfo) {
        try {
            // serverId takes the game value even when empty. Role fields below keep their old
            // value when the new one is empty.
            serverId = gameInfo.getServerId();
        } catch (Exception ex) {
        }
        try {
            roleLevel = TextUtils.isEmpty(gameInfo.getRoleLevel()) ? roleLevel : gameInfo.getRoleLevel();
        } catch (Exception ex) {
        }
        roleId = TextUtils.isEmpty(gameInfo.getRoleId()) ? roleId : gameInfo.getRoleId();
        // Role name fallback goes game value, then existing name, then roleId. With an empty game
        // name and the default 角色1, the default stays.
        roleName = TextUtils.isEmpty(gameInfo.getRoleName()) ? (TextUtils.isEmpty(roleName) ? roleId : roleName) : gameInfo.getRoleName();
        // The same chain applies to the server name, falling back to serverId as a string.
        serverName = TextUtils.isEmpty(gameInfo.getServerName()) ? (TextUtils.isEmpty(serverName) ? "" + serverId : serverName) : gameInfo.getServerName();

        Log.i("cgxsdk","提交角色信息：serverId = " + serverId + ",roleId = " + roleId + ",roleName=" + roleName + ",serverName=" + serverName + ",roleLevel=" + roleLevel);

        if (sdkmanager != null) {
            // The last argument is always null here.
            sdkmanager.setRoleDate(getCurrentActivity(), roleId, roleName, roleLevel, serverId, serverName, null);
        }
    }

    // 退出
    @Override
    public void exit(Activity activity, GameInfo gameInfo, IExitGameListener exitGameListener) {
        showExitDialog(activity, exitGameListener);
    }

    @Override
    public void onResume(Activity activity) {
        if (sdkmanager != null) {
            // The float view is shown again each time the activity resumes.
            sdkmanager.showFloatView(onlogoutlistener);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if(sdkmanager!=null){
            // Releases the manager when the activity is destroyed.
            sdkmanager.recycle();
        }
    }
}

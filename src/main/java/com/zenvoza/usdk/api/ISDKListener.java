/*
 * Receives login and pay outcomes; the notify methods of AbsSDKPlugin post each call to the main
 * looper.
 */
package com.zenvoza.usdk.api;

/**
 * 游戏监听SDK结果的回调，都在主线程调用
 */
public interface ISDKListener {

    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(String msg);

    void onPaySuccess();

    void onPayFailed(String msg);
}

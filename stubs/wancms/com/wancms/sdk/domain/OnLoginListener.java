package com.wancms.sdk.domain;

/** Stand-in for the channel SDK com.wancms.sdk (not the real one). */
public interface OnLoginListener {

    void loginSuccess(LogincallBack back);

    void loginError(LoginErrorMsg msg);
}

package com.wancms.sdk.domain;

/** Stand-in for the channel SDK com.wancms.sdk (not the real one). */
public class LoginErrorMsg {
    public int code;
    public String msg;
}

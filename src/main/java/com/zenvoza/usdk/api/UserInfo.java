/*
 * Immutable pair of the SDK user id and token, given to onLoginSuccess and kept as the current
 * user.
 */
package com.zenvoza.usdk.api;

public class UserInfo {

    private String userId;

    private String token;

    public UserInfo(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}

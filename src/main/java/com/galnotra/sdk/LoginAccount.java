package com.galnotra.sdk;

import com.galnotra.sdk.base.model.UserInfo;
import com.galnotra.sdk.common.constant.LoginType;

public final class LoginAccount {
    public long userId;
    public String username;
    public String sessionToken;
    public LoginType loginType;
    public final UserInfo userInfo = new UserInfo();

    /**
     * The constructor also records the login type as bound in userInfo, so each account starts
     * with its own login type listed.
     */
    public LoginAccount(final long userId, final String username,
                        final LoginType loginType) {
        this.userId = userId;
        this.username = username;
        this.loginType = loginType;
        this.userInfo.addBoundLoginType(loginType);
    }

    private void setUserId(final long userId) {
        this.userId = userId;
    }

    private void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    private void setUsername(String username) {
        this.username = username;
    }

    public final long getUserId() {
        return userId;
    }

    /**
     * sessionToken stays null until set here, since the constructor does not take it.
     */
    public final void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public final String getUsername() {
        return username;
    }

    public final LoginType getLoginType() {
        return loginType;
    }

    public final String getSessionToken() {
        return sessionToken;
    }
}

/*
 * Holds the identity from one login: user id, app token, login type and a user name set
 * afterwards. It also owns a UserInfo that is created along with the account and cannot be
 * replaced, since its field is final.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.model.UserInfo;
import com.galnotra.sdk.common.constant.LoginType;

public final class LoginAccount {
    public long userId;
    public String appToken;
    public String userName;
    public LoginType loginType;
    public final UserInfo userInfo = new UserInfo();

    public LoginAccount(final long userId, final String appToken,
                        final LoginType loginType) {
        this.userId = userId;
        this.appToken = appToken;
        this.loginType = loginType;
        // Records the login type used to sign in as bound on this account's own UserInfo.
        this.userInfo.addBoundLoginType(loginType);
    }

    private void setUserId(final long userId) {
        this.userId = userId;
    }

    private void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    private void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public final long getUserId() {
        return userId;
    }

    /**
     * userName stays null until set here, since the constructor does not take it.
     */
    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final String getAppToken() {
        return appToken;
    }

    public final LoginType getLoginType() {
        return loginType;
    }

    public final String getUserName() {
        return userName;
    }
}

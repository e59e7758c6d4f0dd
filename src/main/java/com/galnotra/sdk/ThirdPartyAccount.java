package com.galnotra.sdk;

import com.galnotra.sdk.common.constant.LoginType;

/**
 * 第三方帐号授权信息: the open id and access token a third-party login gave for an account.
 */
public final class ThirdPartyAccount {
    public final long userId;
    public final LoginType loginType;
    public final String openId;
    public final String accessToken;

    public ThirdPartyAccount(long userId, LoginType loginType, String openId, String accessToken) {
        this.userId = userId;
        this.loginType = loginType;
        this.openId = openId;
        this.accessToken = accessToken;
    }
}

// Stand-in for the Facebook SDK's sign-in result (com.facebook.login.LoginResult): the access token
// the sign-in gave.
package com.galnotra.sdk;

import com.facebook.AccessToken;

public final class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}

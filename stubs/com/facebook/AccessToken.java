// Stand-in for the Facebook SDK's access token (com.facebook.AccessToken): the user id and token
// of a Facebook sign-in, and the current one (set by the LoginSession stand-in, cleared on log-out).
package com.facebook;

public final class AccessToken {

    private static AccessToken current;

    private final String userId;

    private final String token;

    public AccessToken(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}

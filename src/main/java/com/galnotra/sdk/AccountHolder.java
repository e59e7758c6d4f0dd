/*
 * Pairs a LoginAccount with a platform id and token that are filled in after construction. The
 * account is set by the constructor, and its setter is private. All three fields are also public,
 * so any caller can read or overwrite them directly.
 */
package com.galnotra.sdk;

/**
 * platformId stays 0 and platformToken stays null until their setters are called.
 */
public final class AccountHolder {
    public LoginAccount account;
    public long platformId;
    public String platformToken;

    public AccountHolder(LoginAccount account) {
        this.account = account;
    }

    private void setAccount(LoginAccount account) {
        this.account = account;
    }

    public final LoginAccount getAccount() {
        return account;
    }

    public final void setPlatformId(long platformId) {
        this.platformId = platformId;
    }

    public final void setPlatformToken(String platformToken) {
        this.platformToken = platformToken;
    }

    public final long getPlatformId() {
        return platformId;
    }

    public final String getPlatformToken() {
        return platformToken;
    }
}

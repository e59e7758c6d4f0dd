package com.galnotra.sdk;

/**
 * timestamp stays 0 and message stays null until their setters are called.
 */
public final class AccountHolder {
    public LoginAccount account;
    public long timestamp;
    public String message;

    public AccountHolder(LoginAccount account) {
        this.account = account;
    }

    private void setAccount(LoginAccount account) {
        this.account = account;
    }

    public final LoginAccount getAccount() {
        return account;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final String getMessage() {
        return message;
    }
}

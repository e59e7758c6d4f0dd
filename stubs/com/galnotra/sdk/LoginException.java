// Stand-in for the Facebook SDK's exception (FacebookException): a failed sign-in, share or like.
package com.galnotra.sdk;

public class LoginException extends RuntimeException {

    public LoginException(String message) {
        super(message);
    }
}

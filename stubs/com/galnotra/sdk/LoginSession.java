// Stand-in for the Facebook SDK's callback manager (CallbackManager and its Factory): the activity
// result of a sign-in (request code LOGIN_REQUEST_CODE) becomes success, cancel or error for the
// callback registered through FacebookSdkManager. The result Intent carries the extras "user_id"
// and "access_token", or "error" with a message.
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;

public final class LoginSession {

    static final int LOGIN_REQUEST_CODE = 64206;

    private FacebookCallback<LoginResult> callback;

    private LoginSession() {
    }

    public static final class Factory {

        private Factory() {
        }

        public static LoginSession create() {
            return new LoginSession();
        }
    }

    synchronized void register(FacebookCallback<LoginResult> cb) {
        this.callback = cb;
    }

    /**
     * Returns false for results of other requests, which it leaves alone.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE) {
            return false;
        }
        FacebookCallback<LoginResult> cb;
        synchronized (this) {
            cb = callback;
        }
        if (cb == null) {
            return true;
        }
        String error = data != null ? data.getStringExtra("error") : null;
        if (error != null) {
            cb.onError(new LoginException(error));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            cb.onCancel();
        } else if (resultCode == Activity.RESULT_OK) {
            String userId = data != null ? data.getStringExtra("user_id") : null;
            String token = data != null ? data.getStringExtra("access_token") : null;
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
                cb.onError(new LoginException("Sign-in result without user id or token"));
            } else {
                AccessToken accessToken = new AccessToken(userId, token);
                AccessToken.setCurrentAccessToken(accessToken);
                cb.onSuccess(new LoginResult(accessToken));
            }
        } else {
            cb.onError(new LoginException("Unexpected result code " + resultCode));
        }
        return true;
    }
}

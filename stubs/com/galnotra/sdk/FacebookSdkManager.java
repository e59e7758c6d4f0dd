// Stand-in for the Facebook SDK's login manager (LoginManager): sign-in starts an activity for a
// result (request code LoginSession.LOGIN_REQUEST_CODE) with the app id and the permissions; the
// result comes back through LoginSession. The sign-in service itself is not rebuilt.
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;

import java.util.List;

public final class FacebookSdkManager {

    static final String ACTION_LOGIN = "com.facebook.sdk.LOGIN";

    private static final FacebookSdkManager INSTANCE = new FacebookSdkManager();

    private FacebookSdkManager() {
    }

    public static FacebookSdkManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(LoginSession session, FacebookCallback<LoginResult> callback) {
        if (session != null) {
            session.register(callback);
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void login(Activity activity, List<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra("client_id", FacebookSdkInitializer.getApplicationId());
        intent.putExtra("scope", permissions == null ? "" : TextUtils.join(",", permissions));
        activity.startActivityForResult(intent, LoginSession.LOGIN_REQUEST_CODE);
    }
}

// Stand-in for the Facebook SDK's generic result callback (FacebookCallback<T>), under a name that
// does not clash with the SDK's own com.galnotra.sdk.LoginCallback.
package com.galnotra.sdk;

public interface FacebookCallback<T> {

    void onSuccess(T result);

    void onCancel();

    void onError(LoginException exception);
}

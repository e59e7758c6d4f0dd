/*
 * Runnable that sends request 1 through the stored LoginModel with the params and extras captured
 * when LoginModel.login built it.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import java.util.Map;

public final class LoginModelTask implements Runnable {

    final Map params;
    final Bundle extras;
    final LoginModel model;

    public LoginModelTask(LoginModel model, Map params, Bundle extras)
    {
        this.model = model;
        this.params = params;
        this.extras = extras;
    }

    @Override
    public final void run()
    {
        model.sendRequest(1, params, extras);
    }
}

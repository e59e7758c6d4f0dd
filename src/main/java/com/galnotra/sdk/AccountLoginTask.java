/*
 * Runnable that sends request 2 through the stored AccountLoginModel, passing the params and
 * extras captured at construction.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import java.util.Map;

public final class AccountLoginTask
    implements Runnable
{
    final Map params;
    final Bundle extras;
    final AccountLoginModel model;

    @Override
    public final void run()
    {
        model.sendRequest(2, params, extras);
    }

    public AccountLoginTask(AccountLoginModel model, Map params, Bundle extras)
    {
        this.model = model;
        this.params = params;
        this.extras = extras;
    }
}

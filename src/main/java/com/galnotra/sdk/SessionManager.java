/*
 * Manager module holding the current account; setSession ignores null, so passing null never
 * clears the session, and getSession returns null until an account is set.
 */
package com.galnotra.sdk;

public final class SessionManager extends ManagerModule
{

    public LoginAccount session;

    public final LoginAccount getSession()
    {
        return session;
    }

    @Override
    public final void onCreate()
    {
    }

    @Override
    public final void onDestroy()
    {
    }

    public final void setSession(LoginAccount account)
    {
        if (account != null)
        {
            session = account;
        }
    }
}

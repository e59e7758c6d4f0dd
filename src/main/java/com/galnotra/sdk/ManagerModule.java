/*
 * Base of manager modules; invoke ignores its name and arguments and returns null unless a
 * subclass overrides it.
 */
package com.galnotra.sdk;

public abstract class ManagerModule
    implements EventReporter
{

    public Object invoke(String method, Object... args)
    {
        return null;
    }
}

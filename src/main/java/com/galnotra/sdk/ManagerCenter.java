/*
 * Creates manager modules by type id for DatabaseManagerBase. createInstance forwards to
 * createManager, which returns a SessionManager for TYPE_SESSION and loads a pay manager class by
 * name for TYPE_PAY. onCreateAll obtains each id in turn and calls onCreate on it.
 */
package com.galnotra.sdk;

public final class ManagerCenter extends DatabaseManagerBase
{

    private static final int FIRST_TYPE = 0;
    private static final int LAST_TYPE = 1;
    private static final String TAG = "ManagerCenter";
    public static final int TYPE_SESSION = 0;
    public static final int TYPE_PAY = 1;

    private static ManagerModule createManager(int type)
    {
        switch (type)
        {
        case TYPE_SESSION:
            return new SessionManager();
        case TYPE_PAY:
            try
            {
                // Any reflection failure is logged and yields null, so the pay manager can be
                // absent; the login models check for null before invoking it.
                return (ManagerModule) Class.forName("com.galnotra.sdk.base.strategy.pay.google.GooglePayManager").newInstance();
            }
            catch (Exception exception)
            {
                SdkLogger.warn(TAG, "warning:", exception);
            }
            break;
        default:
            break;
        }
        // Unknown type ids also yield null.
        return null;
    }

    /**
     * Walks ids FIRST_TYPE to LAST_TYPE inclusive. Ids with no module are skipped.
     */
    public final void onCreateAll()
    {
        for (int type = FIRST_TYPE; type <= LAST_TYPE; type++)
        {
            ManagerModule manager = (ManagerModule)obtain(type);
            if (manager != null)
            {
                manager.onCreate();
            }
        }

    }

    @Override
    protected final Object createInstance(int type)
    {
        return createManager(type);
    }
}

package com.galnotra.sdk;

public final class ManagerCenter extends DatabaseManagerBase
{

    private static final int FIRST_TYPE = 0;
    private static final int LAST_TYPE = 1;
    private static final String TAG = "ManagerCenter";
    public static final int TYPE_SESSION = 0;
    public static final int TYPE_PAY = 1;

    /**
     * 0 gives a SessionManager. 1 loads the pay manager class by name and gives null when it is
     * missing or cannot be created. Any other id gives null.
     */
    private static ManagerModule createManager(int i)
    {
        switch (i)
        {
        case 0:
            return new SessionManager();
        case 1:
            try
            {
                Class class1 = Class.forName("com.galnotra.sdk.base.strategy.pay.google.GooglePayManager");
                com.galnotra.sdk.ManagerModule managermodule = (com.galnotra.sdk.ManagerModule)class1.newInstance();
                return managermodule;
            }
            catch (Exception exception)
            {
                SdkLogger.warn("ManagerCenter", "warning:", exception);
            }
            break;
        default:
            break;
        }
        return null;
    }

    /**
     * Walks ids 0 to 1 inclusive, matching FIRST_TYPE and LAST_TYPE. Ids with no module are
     * skipped.
     */
    public final void onCreateAll()
    {
        for (int i = 0; i <= 1; i++)
        {
            ManagerModule managermodule = (ManagerModule)obtain(i);
            if (managermodule != null)
            {
                managermodule.onCreate();
            }
        }

    }

    @Override
    protected final Object createInstance(int i)
    {
        return createManager(i);
    }
}

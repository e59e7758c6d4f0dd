package com.galnotra.sdk;

/**
 * Posted by LookUpCallback.onFailure to run on the work executor.
 */
final class LookUpErrorTask
    implements Runnable
{

    final ServerLookUp.LookUpCallback callback;

    @Override
    public final void run()
    {
        // The failure is not forwarded to the callback.
    }

    LookUpErrorTask(ServerLookUp.LookUpCallback callback)
    {
        this.callback = callback;
    }
}

package com.galnotra.sdk;

/**
 * Posted by LookUpCallback.onFailure to run on the work executor.
 */
final class LookUpCompleteTask
    implements Runnable
{

    final ServerLookUp.LookUpCallback callback;

    @Override
    public final void run()
    {
        // The failure is not forwarded to the callback.
    }

    LookUpCompleteTask(ServerLookUp.LookUpCallback lookupcallback)
    {
        callback = lookupcallback;
    }
}

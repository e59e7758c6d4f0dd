/*
 * Observer whose final onUpdate reacts only to events 60 and 5 with at least three args, casting
 * args[0] to Boolean and args[1] to Integer.
 */
package com.galnotra.sdk;

public abstract class SdkUpdateListener extends Observer {

    @Override
    protected final void onUpdate(int event, Object[] args) {
        if ((event == 60 || event == 5) && args != null && args.length >= 3) {
            if ((Boolean) args[0]) {
                ((Integer) args[1]).intValue();
            } else {
                ((Integer) args[1]).intValue();
            }
        }
    }

    @SuppressWarnings("EmptyMethod")
    private static void initHooks() {
    }

    @SuppressWarnings("EmptyMethod")
    private static void releaseHooks() {
    }
}

/*
 * Accepts only event type 40 when its payload has at least four items and a false first item. It
 * then reads the fourth item as an integer credit.
 */
package com.galnotra.sdk;

public final class Code40Observer extends Observer {

    private static void loadShopCategory() {
    }

    private static void loadShopOfferwall() {
    }

    @Override
    protected final void onUpdate(int eventType, Object[] args) {
        if (eventType != 40 || args == null || args.length < 4 || (Boolean) args[0]) {
            return;
        }

        int credit = (Integer) args[3];
    }
}

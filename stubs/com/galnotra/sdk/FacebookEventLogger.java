// Stand-in for the Facebook SDK's app events logger (AppEventsLogger), under the name the code
// imports. Analytics are not rebuilt: it logs (tag "FacebookEventLogger") what it is given.
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookEventLogger {

    private static final String TAG = "FacebookEventLogger";

    private final String packageName;

    private FacebookEventLogger(String packageName) {
        this.packageName = packageName;
    }

    public static FacebookEventLogger create(Context context) {
        return new FacebookEventLogger(context.getPackageName());
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "activate " + activity.getLocalClassName());
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "deactivate " + activity.getLocalClassName());
    }

    /**
     * A null Bundle throws NullPointerException in toText here, while AppEventsLogger accepts null
     * parameters. Nothing is sent anywhere.
     */
    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, "event " + eventName + " " + toText(parameters) + " app=" + packageName);
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) {
        Log.i(TAG, "purchase " + amount.toPlainString() + " " + currency.getCurrencyCode() + " "
                + toText(parameters) + " app=" + packageName);
    }

    private static String toText(Bundle parameters) {
        StringBuilder text = new StringBuilder("{");
        for (String key : parameters.keySet()) {
            if (text.length() > 1) {
                text.append(", ");
            }
            text.append(key).append('=').append(parameters.get(key));
        }
        return text.append('}').toString();
    }
}

/*
 * Forwards reporter events to AppsFlyer. onCreate sets the developer key from the runtime's
 * essential info and sends the initial tracking call. Each report copies the non-empty extra
 * entries into an ordered map and tracks it under the given name. Revenue reports always use the
 * event name af_purchase and add currency and amount to that map.
 */
package com.galnotra.sdk.base.report.appsflyer;

import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.galnotra.sdk.LilithSdkRuntime;
import com.galnotra.sdk.ReporterBase;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * AppsFlyer数据分析
 *
 */

public class AppsFlyerReporter extends ReporterBase {

    @Override
    public void report(String name, String token, Map<String, String> extra) {
        // Only the name is checked; this reporter never uses the token.
        if (TextUtils.isEmpty(name)) {
            return;
        }

        Map<String, Object> valueMap = new LinkedHashMap<>();

        if (extra != null && !extra.isEmpty()) {
            for (String key : extra.keySet()) {
                String value = extra.get(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    // Null or empty keys and values are left out, and the LinkedHashMap keeps the
                    // extra map's iteration order.
                    valueMap.put(key, extra.get(key));
                }
            }
        }

        AppsFlyerLib.trackEvent(LilithSdkRuntime.getInstance().getContext(), name, valueMap);
    }

    @Override
    public void reportWithRevenue(String name, String token, String currency, double amount,
                                  Map<String, String> extra) {

        Map<String, Object> valueMap = new LinkedHashMap<>();

        if (extra != null && !extra.isEmpty()) {
            for (String key : extra.keySet()) {
                String value = extra.get(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    valueMap.put(key, extra.get(key));
                }
            }
        }

        // These are put after the extras are copied, so they overwrite any af_currency or
        // af_revenue entries supplied in extra.
        valueMap.put("af_currency", currency);
        valueMap.put("af_revenue", amount);

        AppsFlyerLib.trackEvent(LilithSdkRuntime.getInstance().getContext(), "af_purchase", valueMap);
    }

    @Override
    public void onCreate() {
        String strKey = LilithSdkRuntime.getInstance().getEssentialInfo()
                .getString("lilith_sdk_apps_flyer_token");
        AppsFlyerLib.setAppsFlyerKey(strKey);

        AppsFlyerLib.sendTracking(LilithSdkRuntime.getInstance().getContext());
    }

    @Override
    public void onDestroy() {

    }

}

/*
 * Sends reporter events to the Adjust SDK. onCreate starts Adjust in production mode with the app
 * token read from the runtime's essential info, and caches the device's Android ID and MAC
 * address. Each report builds an AdjustEvent from the token and attaches callback parameters: the
 * event name, the non-empty extra entries and the two cached identifiers. It then tracks the
 * event, and the revenue variant also sets amount and currency. Resume and pause are forwarded to
 * Adjust.
 */
package com.galnotra.sdk.base.report.adjust;

import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.galnotra.sdk.LilithSdkRuntime;
import com.galnotra.sdk.ReporterBase;
import com.galnotra.sdk.common.util.DeviceUtils;

import java.util.Map;

/**
 * Adjust数据分析
 *
 */

public class AdjustReporter extends ReporterBase {

    /**
     * These device identifiers are cached by onCreate and attached to each tracked event by
     * addDeviceIdentifiers.
     */
    private String androidId;
    private String macAddress;

    @Override
    public void report(String name, String token, Map<String, String> extra) {
        // Both the name and the Adjust event token are required; an event missing either is
        // dropped without tracking.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(token)) {
            return;
        }
        AdjustEvent ae = new AdjustEvent(token);
        // 所有平台添加无重复key
        ae.addCallbackParameter("new_event_name", name);
        if (extra != null && !extra.isEmpty()) {
            for (String key : extra.keySet()) {
                String value = extra.get(key);
                // Entries with an empty key or value are skipped, so an extra of {level=5,
                // note=""} adds only level.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    ae.addCallbackParameter(key, value);
                }
            }
        }

        addDeviceIdentifiers(ae);
        Adjust.trackEvent(ae);
    }

    @Override
    public void reportResume() {
        Adjust.onResume();
    }

    @Override
    public void reportPause() {
        Adjust.onPause();
    }

    @Override
    public void reportWithRevenue(String name, String token, String currency, double amount,
                                  Map<String, String> extra) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(token)) {
            return;
        }

        AdjustEvent ae = new AdjustEvent(token);

        // 所有平台添加无重复key
        ae.addCallbackParameter("new_event_name", name);
        if (extra != null && !extra.isEmpty()) {
            for (String key : extra.keySet()) {
                String value = extra.get(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    ae.addCallbackParameter(key, value);
                }
            }
        }

        ae.setRevenue(amount, currency);

        addDeviceIdentifiers(ae);
        Adjust.trackEvent(ae);
    }

    @Override
    public void onCreate() {
        String appToken = LilithSdkRuntime.getInstance().getEssentialInfo()
                .getString("lilith_sdk_adjust_app_token");
        final AdjustConfig config = new AdjustConfig(LilithSdkRuntime.getInstance().getContext(),
                appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
        // Only error-level output from the Adjust SDK is logged.
        config.setLogLevel(LogLevel.ERROR);
        Adjust.onCreate(config);

        Context context = LilithSdkRuntime.getInstance().getContext();
        androidId = DeviceUtils.getAndroidId(context);
        macAddress = DeviceUtils.getMacAddress(context);
    }

    @Override
    public void onDestroy() {
    }

    @SuppressWarnings("deprecation")
    private void addDeviceIdentifiers(AdjustEvent ae) {
        if (ae != null) {
            // add device identifiers
            ae.addCallbackParameter("android_id", androidId);
            ae.addCallbackParameter("mac_address", macAddress);
        }
    }
}

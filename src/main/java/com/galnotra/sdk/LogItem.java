/*
 * Holds single log records and batches them into one JSON payload. A Builder collects LogItem
 * objects through addLogs. toJson wraps their parsed content in an object with app and device
 * fields, and getLogIds reports the ids of the same batch. Both return null until at least one
 * item has been added.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LogItem {
    private static final String TAG = "LogItem";
    private long timestamp;
    private int type;
    /**
     * Expected to hold a JSON object string, because toJson parses it with new JSONObject.
     * Package-private so the Builder can read it directly.
     */
    String content;
    long logId;

    public LogItem(final long id, final int type, final long timestamp, final String content) {
        this.logId = id;
        this.type = type;
        this.timestamp = timestamp;
        this.content = content;
    }

    private void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private void setContent(String content) {
        this.content = content;
    }

    private int getType() {
        return type;
    }

    private long getTimestamp() {
        return timestamp;
    }

    public final long getLogId() {
        return logId;
    }

    public final String getContent() {
        return content;
    }

    public static final class Builder {
        /**
         * Held weakly so the builder does not keep the Context alive. If the Context has been
         * collected, toJson leaves out the fields that need it.
         */
        private WeakReference<Context> mContextRef = null;
        /**
         * Public and synchronized, so callers can append items from several threads.
         */
        public final List<LogItem> logs = Collections.synchronizedList(new ArrayList<LogItem>());

        public Builder(final Context context) {
            mContextRef = new WeakReference<>(context);
        }

        private Builder addItem(LogItem logItem) {
            if (logItem != null) {
                this.logs.add(logItem);
            }
            return this;
        }

        /**
         * A null or empty list is ignored. Null elements inside a non-empty list are kept here and
         * skipped later by toJson and getLogIds.
         */
        public final Builder addLogs(final List<LogItem> items) {
            if (items != null && !items.isEmpty()) {
                this.logs.addAll(items);
            }
            return this;
        }

        /**
         * Returns null for an empty batch. Otherwise it always returns the object's string, even
         * when filling it failed partway. For example, items whose contents are A, A and a
         * non-JSON string produce a content array with one entry.
         */
        public final String toJson() {
            String json = null;
            if (!this.logs.isEmpty()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("app_id", LilithSdkRuntime.getInstance().getEssentialInfo().getString("app_id"));
                    jsonObject.put("os_name", "android");
                    jsonObject.put("os_ver", DeviceUtils.getOSVersion());
                    jsonObject.put("dev_mode", DeviceUtils.getDeviceModel());

                    Context context = null;
                    // The Context is fetched once into a local, so it cannot be cleared between
                    // the null check and its uses.
                    if (mContextRef != null && (context = mContextRef.get()) != null) {
                        jsonObject.put("app_ver", AppUtils.getVersionName(context));
                        jsonObject.put("app_vercode", "" + AppUtils.getVersionCode(context));
                        jsonObject.put("sdk_vercode", "" + AppUtils.getSDKVersion(context));
                        jsonObject.put("android_id", DeviceUtils.getAndroidId(context));
                        jsonObject.put("google_aid", DeviceUtils.getGoogleAdId(context));
                    }

                    // Each distinct content string is added only once
                    JSONArray content = new JSONArray();
                    Set<String> logSet = new HashSet<>();
                    for (LogItem item : logs) {
                        if (item != null) {
                            String json_content = item.content;
                            // Duplicates are matched by exact string. Two items with the same text
                            // but different ids give one array entry, while getLogIds still
                            // reports both ids.
                            if (!TextUtils.isEmpty(json_content) && !logSet.contains(json_content)) {
                                try {
                                    JSONObject itemJson = new JSONObject(json_content);
                                    content.put(itemJson);
                                    logSet.add(json_content);
                                } catch (JSONException e) {
                                    SdkLogger.warn(TAG, "warning:", e);
                                }
                            }
                        }
                    }
                    jsonObject.put("content", content);
                } catch (Exception e) {
                    SdkLogger.warn(TAG, "warning:", e);
                }
                json = jsonObject.toString();
            }
            return json;
        }

        /**
         * Returns null for an empty batch. Otherwise it returns a set of ids that skips null items
         * and merges repeated ids.
         */
        public final Set<Long> getLogIds() {
            Set<Long> result = null;
            if (!logs.isEmpty()) {
                result = new HashSet<>();
                for (LogItem item : logs) {
                    if (item != null) {
                        result.add(item.logId);
                    }
                }
            }
            return result;
        }
    }
}

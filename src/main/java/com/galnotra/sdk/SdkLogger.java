package com.galnotra.sdk;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prints through android.util.Log. infoWithProps, logEvent and reportException also store a row in
 * the log database (helper type 1) as a JSON object, which the runtime's log upload sends: info
 * rows as type 0 (the same text is kept once in ten minutes), events and exceptions as type 1 (sent
 * first). Rows are stored only while the runtime is created.
 */
public final class SdkLogger {

    private static final String TAG = "SdkLogger";

    private SdkLogger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    /**
     * Prints the message and stores {"kind":"info","tag":..,"msg":..,"props":{..}} as a type-0 row.
     */
    public static void infoWithProps(String tag, String msg, JSONObject props) {
        Log.i(tag, msg + (props == null ? "" : " " + props));
        try {
            JSONObject row = new JSONObject();
            row.put("kind", "info");
            row.put("tag", tag);
            row.put("msg", msg);
            row.put("props", props == null ? new JSONObject() : props);
            store(0, row);
        } catch (JSONException e) {
            warn(TAG, "warning:", e);
        }
    }

    /**
     * Stores {"kind":"event","event":keyword,"value":..,"params":{..}} as a type-1 row.
     */
    public static void logEvent(String keyword, String value, JSONObject parameters) {
        Log.i(TAG, "event " + keyword + " = " + value);
        try {
            JSONObject row = new JSONObject();
            row.put("kind", "event");
            row.put("event", keyword);
            row.put("value", value);
            row.put("params", parameters == null ? new JSONObject() : parameters);
            store(1, row);
        } catch (JSONException e) {
            warn(TAG, "warning:", e);
        }
    }

    /**
     * Prints the exception and stores {"kind":"exception","id":..,"msg":..,"exception":class,
     * "stack":..} as a type-1 row.
     */
    public static void reportException(long id, String message, Throwable throwable) {
        Log.e(TAG, "exception " + id + ": " + message, throwable);
        try {
            JSONObject row = new JSONObject();
            row.put("kind", "exception");
            row.put("id", id);
            row.put("msg", message);
            if (throwable != null) {
                row.put("exception", throwable.getClass().getName());
                row.put("stack", Log.getStackTraceString(throwable));
            }
            store(1, row);
        } catch (JSONException e) {
            warn(TAG, "warning:", e);
        }
    }

    /**
     * Sends the pending log rows now, on the runtime's executor.
     */
    public static void flush() {
        LilithSdkRuntime.getInstance().sendPendingLogs();
    }

    private static void store(int type, JSONObject row) {
        LilithSdkRuntime runtime = LilithSdkRuntime.getInstance();
        if (runtime.state != 1) {
            return;
        }
        try {
            LogDatabaseHelper db = (LogDatabaseHelper) runtime.getDbHelper(DatabaseManager.TYPE_LOG_DB);
            long now = System.currentTimeMillis();
            if (type == 0) {
                db.insertTypeZeroLog(now, row.toString());
            } else {
                db.insertTypeOneLog(now, row.toString());
            }
        } catch (RuntimeException e) {
            // Logging never fails its caller (an uncaught-exception handler among them).
            Log.w(TAG, "log row not stored", e);
        }
    }
}

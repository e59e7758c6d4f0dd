/*
 * Stores JSON log entries in one SQLite table of id, type, timestamp and text, split into type 0
 * and type 1. The insert methods add a row, but a type 0 insert is rejected when the same text was
 * stored close in time. The get methods return the oldest rows of a type with the timestamp added
 * into the JSON, and deleteLogs removes rows by id, so rows can be read and then deleted once
 * handled. SQL is built by filling the templates at the end with String.format, and values are
 * passed as bound arguments.
 */
package com.galnotra.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Window for duplicate type 0 entries, in the same units as the stored timestamps.
     */
    private static final long DEDUP_INTERVAL_MS = 600000L;

    public LogDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, null, version);
    }

    /**
     * Returns up to count rows of the type, oldest first. For example, count 50 gives SELECT
     * id,timestamp,text FROM log WHERE type = ? ORDER BY timestamp ASC LIMIT 50.
     */
    private List<LogItem> queryLogs(int type, int count) {
        List<LogItem> result = new ArrayList<>();
        if (count <= 0) {
            return result;
        }

        String sql = String.format(SELECT_ASC_SQL,
                COLUMN_ID,
                COLUMN_TIMESTAMP,
                COLUMN_TEXT,
                TABLE_NAME,
                COLUMN_TYPE,
                COLUMN_TIMESTAMP,
                count + "");

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[] { type + "" });

        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            long timestamp = cursor.getLong(1);
            String text = cursor.getString(2);
            try {
                JSONObject json = new JSONObject(text);
                // The row's timestamp is added to the JSON as a string under ts. A row whose text
                // is not valid JSON is logged and skipped but stays in the table, so the list can
                // be shorter than count.
                json.put("ts", timestamp + "");
                LogItem item = new LogItem(id, type, timestamp, json.toString());
                result.add(item);
            } catch (JSONException e) {
                SdkLogger.warn(TAG, "warning:", e);
            }
        }
        cursor.close();

        return result;
    }

    private boolean insertLog(long timestamp, String content, int type, boolean checkDuplicate) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        // Skip the insert when the same text of this type was logged within the interval
        if (checkDuplicate) {
            // If no earlier row matches, previous stays 0, so the gap being tested is just the new
            // timestamp itself.
            long previous = 0L;
            String sql = String.format(SELECT_DESC_SQL,
                    COLUMN_TIMESTAMP,
                    TABLE_NAME,
                    COLUMN_TYPE,
                    COLUMN_TEXT,
                    COLUMN_TIMESTAMP,
                    "1");

            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(sql, new String[] { type + "", content });
            if (cursor.moveToNext()) {
                previous = cursor.getLong(0);
            }
            cursor.close();

            // Math.abs lets a matching row within the window block the insert whether its
            // timestamp is before or after the new one. Example: 1,000,000 and 700,000 differ by
            // 300,000, which is under 600,000, so false is returned and nothing is written.
            if (Math.abs(timestamp - previous) < DEDUP_INTERVAL_MS) {
                return false;
            }
        }

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_TYPE, type);
        values.put(COLUMN_TIMESTAMP, timestamp);
        values.put(COLUMN_TEXT, content);
        long rowId = db.insert(TABLE_NAME, null, values);
        // SQLiteDatabase.insert returns -1 on failure, which becomes false here.
        return rowId != -1L;
    }

    /**
     * Counts rows of both types together.
     */
    public final long countLogs() {
        String sql = String.format(COUNT_SQL, TABLE_NAME);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        long count = 0L;
        if (cursor.moveToNext()) {
            count = cursor.getLong(0);
        }
        cursor.close();
        return count;
    }

    public final List<LogItem> getTypeZeroLogs(int count) {
        return queryLogs(0, count);
    }

    public final boolean insertTypeZeroLog(long timestamp, String content) {
        return insertLog(timestamp, content, 0, true);
    }

    public final boolean deleteLogs(Set<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return false;
        }

        SQLiteDatabase db = getReadableDatabase();
        // All deletes share one transaction: any exception rolls every delete back and returns
        // false. Ids with no matching row delete nothing but do not cause a failure.
        db.beginTransaction();

        boolean success = false;
        try {
            for (Long id : ids) {
                String where = String.format(WHERE_ID_SQL, COLUMN_ID);
                db.delete(TABLE_NAME, where, new String[] { id.longValue() + "" });
            }
            db.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
            SdkLogger.warn(TAG, "warning:", e);
        } finally {
            db.endTransaction();
        }

        return success;
    }

    public final List<LogItem> getTypeOneLogs(int count) {
        return queryLogs(1, count);
    }

    /**
     * Type 1 entries skip the duplicate check, so identical texts are all kept.
     */
    public final boolean insertTypeOneLog(long timestamp, String content) {
        return insertLog(timestamp, content, 1, false);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        String sql = String.format(CREATE_TABLE_SQL,
                TABLE_NAME,
                COLUMN_ID,
                COLUMN_TYPE,
                COLUMN_TIMESTAMP,
                COLUMN_TEXT);
        db.execSQL(sql);
    }

    /**
     * Both upgrade and downgrade drop the table and recreate it empty, so any change of version
     * discards every stored log.
     */
    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql = String.format(DROP_TABLE_SQL, TABLE_NAME);
        db.execSQL(sql);
        onCreate(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql = String.format(DROP_TABLE_SQL, TABLE_NAME);
        db.execSQL(sql);
        onCreate(db);
    }

    private static final String TAG = "LogSQLiteHelper";
    private static final String TABLE_NAME = "log";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_TIMESTAMP = "timestamp";
    private static final String COLUMN_TEXT = "text";
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS %s(%s INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER,%s INTEGER,%s TEXT)";
    private static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS %s";
    private static final String COUNT_SQL = "SELECT COUNT(*) FROM %s";
    private static final String SELECT_ASC_SQL = "SELECT %s,%s,%s FROM %s WHERE %s = ? ORDER BY %s ASC LIMIT %s";
    private static final String SELECT_DESC_SQL = "SELECT %s FROM %s WHERE %s = ? and %s = ? ORDER BY %s DESC LIMIT %s";
    private static final String WHERE_ID_SQL = "%s = ?";
}

/*
 * Maps two database type codes to a file name and schema version and builds the matching
 * SQLiteOpenHelper in createInstance. onDestroy closes every helper held in the inherited
 * instances map and then empties it. Both databases are declared at version 2.
 */
package com.galnotra.sdk;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class DatabaseManager extends DatabaseManagerBase {
    public static final int TYPE_ACCOUNT_DB = 0;
    public static final int TYPE_LOG_DB     = 1;

    private static final Map<Integer, Integer> DB_VERSIONS = new HashMap<Integer, Integer>();
    private static final Map<Integer, String> DB_NAMES = new HashMap<Integer, String>();
    static {
        // A stored account database at version 1 therefore goes through AccountDbHelper's 1-to-2
        // upgrade path, which keeps account rows.
        DB_VERSIONS.put(TYPE_ACCOUNT_DB, 2);
        DB_VERSIONS.put(TYPE_LOG_DB, 2);

        DB_NAMES.put(TYPE_ACCOUNT_DB, "lilith_sdk_db");
        DB_NAMES.put(TYPE_LOG_DB, "lilith_sdk_log_db");
    }

    @Override
    protected final Object createInstance(int type) {
        // An unknown type makes DB_VERSIONS.get return null, and unboxing it into int throws
        // NullPointerException before the switch reaches default.
        int version = DB_VERSIONS.get(type);
        String name = DB_NAMES.get(type);
        switch( type ) {
            case TYPE_ACCOUNT_DB: {
                return new AccountDbHelper(LilithSdkRuntime.getInstance().getContext(), name, null, version);
            }
            case TYPE_LOG_DB: {
                return new LogDatabaseHelper(LilithSdkRuntime.getInstance().getContext(), name, null, version);
            }
            default: {
                return null;
            }
        }
    }

    private static SQLiteOpenHelper createHelper(int type) {
        int version = DB_VERSIONS.get(type);
        String name = DB_NAMES.get(type);
        switch( type ) {
            case TYPE_ACCOUNT_DB: {
                return new AccountDbHelper(LilithSdkRuntime.getInstance().getContext(), name, null, version);
            }
            case TYPE_LOG_DB: {
                return new LogDatabaseHelper(LilithSdkRuntime.getInstance().getContext(), name, null, version);
            }
            default: {
                return null;
            }
        }
    }

    @Override
    public final void onDestroy() {
        Set<Integer> dbTypes = instances.keySet();
        if ( null != dbTypes) {
            for (Integer dbType : dbTypes) {
                // Values are cast to SQLiteOpenHelper, so the map must hold only helpers.
                SQLiteOpenHelper sqLiteOpenHelper = (SQLiteOpenHelper) instances.get(dbType);
                if (null != sqLiteOpenHelper) {
                    sqLiteOpenHelper.close();
                }
            }
        }
        // Emptied only after the loop, since keySet is a live view of the map being iterated.
        instances.clear();
    }
}

/*
 * Keeps a local SQLite record of accounts that have logged in, in three tables: account rows keyed
 * by app UID, third-party open id and access token rows keyed by UID plus login and auth type, and
 * per-UID key/value extras. New account rows go in through saveAccount or saveAccountHolder, which
 * run trimOrphanRows in the same transaction. That keeps only the MAX_RECENT_ACCOUNTS most
 * recently modified accounts and deletes third-party and extra rows whose UID no longer has an
 * account row. Account reads are ordered by modify_time descending, so the latest save comes
 * first. On downgrade, and on any upgrade except 1 to 2, the tables are dropped and recreated
 * rather than migrated.
 */
package com.galnotra.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.galnotra.sdk.common.constant.LoginType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 帐号数据库帮助类
 */
public final class AccountDbHelper extends SQLiteOpenHelper {
    /**
     * Caps the account rows that trimOrphanRows keeps and the rows the recent queries return;
     * loadAccountsByType clamps larger requests to it, so asking for 10 yields at most 6.
     */
    private static final int MAX_RECENT_ACCOUNTS = 6;

    /**
     * 帐号信息表名
     */
    private static final String TABLE_ACCOUNT_INFO = "account_info";
    /**
     * app_uid is the INTEGER PRIMARY KEY of account_info, so a second insert with the same UID
     * conflicts, and the CONFLICT_REPLACE inserts then replace the whole row.
     */
    private static final String COLUMN_APP_UID = "app_uid";
    /**
     * saveAccount and saveAccountHolder write LoginAccount.userName here and
     * LoginAccount.appToken into app_token. Every read maps them back the same way, so writes and
     * reads must change together.
     */
    private static final String COLUMN_SHOW_NAME = "show_name";
    /*App 帐号 Token*/
    private static final String COLUMN_APP_TOKEN = "app_token";
    /**
     * login_type and auth_type together hold a LoginType, written with getLoginType/getAuthType
     * and read back with LoginType.parseValue; a null LoginType is stored as -1 in both.
     */
    private static final String COLUMN_LOGIN_TYPE = "login_type";
    private static final String COLUMN_AUTH_TYPE = "auth_type";
    /*平台ID*/
    private static final String COLUMN_PLATFORM_ID = "platform_id";
    /*平台 Token*/
    private static final String COLUMN_PLATFORM_TOKEN = "platform_token";
    /**
     * Set to System.currentTimeMillis() on every save; it is the only ordering key for the recent
     * lists and for trimming.
     */
    private static final String COLUMN_MODIFY_TIME = "modify_time";

    /**
     * 帐号信息表 - 创建表结构
     */
    private static final String SQL_CREATE_ACCOUNT_TABLE = "CREATE TABLE IF NOT EXISTS %s" +
            "(%s INTEGER PRIMARY KEY,%s VARCHAR,%s VARCHAR,%s INTEGER,%s INTEGER,%s INTEGER,%s VARCHAR,%s INTEGER)";

    /**
     * Its primary key is (app_uid, login_type, auth_type), so each account has at most one open id
     * and token pair per login type.
     */
    private static final String THIRD_PARTY_TABLE = "third_party";
    /**
     * Same string as COLUMN_APP_UID, which is what lets SQL_DELETE_NOT_IN match third_party rows
     * against account_info.
     */
    private static final String APP_UID = "app_uid";
    private static final String LOGIN_TYPE = "login_type";
    private static final String AUTH_TYPE = "auth_type";
    private static final String OPEN_ID = "open_id";
    private static final String ACCESS_TOKEN = "access_token";
    /**
     * 第三方帐号信息表 - 创建表结构
     */
    private static final String SQL_CREATE_THIRD_PARTY_TABLE = "CREATE TABLE IF NOT EXISTS %s" +
            "(%s INTEGER,%s INTEGER,%s INTEGER,%s VARCHAR,%s VARCHAR,PRIMARY KEY(%s,%s,%s))";

    /**
     * 用户其他扩展信息
     */
    private static final String USER_EXTRA_TABLE = "user_extra";
    /**
     * Together with KEY this forms the user_extra primary key, so each key appears once per UID.
     */
    private static final String ACCOUNT_APP_UID = "app_uid";
    private static final String KEY = "key";
    private static final String VALUE = "value";
    /**
     * 用户额外信息表 - 创建表结构
     */
    private static final String SQL_CREATE_USER_EXTRA_TABLE = "CREATE TABLE IF NOT EXISTS %s" +
            "(%s INTEGER,%s VARCHAR,%s VARCHAR,PRIMARY KEY(%s,%s))";


    /**
     * 删除表
     * (table)
     */
    private static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS %s";

    /**
     * (appUid) value = ?
     */
    private static final String SQL_WHERE_EQ = "%s = ?";

    /**
     * 不在列表中删除
     * (table, appUid, appUid, table)
     */
    private static final String SQL_DELETE_NOT_IN = "DELETE FROM %s WHERE %s NOT IN(SELECT %s FROM %s)";

    /**
     * 最近登录列表
     * (appUid, showName, appToken, loginType, authType, tableLoginInfo, modifyTime, limit)
     */
    private static final String SQL_SELECT_RECENT = "SELECT %s,%s,%s,%s,%s FROM %s ORDER BY %s DESC LIMIT %s";

    /**
     * 按登录类型查最近登录列表
     * (appUid, showName, appToken, loginType, authType, tableLoginInfo, loginType, authType, modifyTime, limit)
     */
    private static final String SQL_SELECT_RECENT_BY_TYPE = "SELECT %s,%s,%s,%s,%s FROM %s WHERE %s = ? AND %s = ? ORDER BY %s DESC LIMIT %s";

    /**
     * count行数
     * (table)
     */
    private static final String SQL_COUNT_ROWS = "SELECT COUNT(*) FROM %s";
    /**
     * (appUid) value = ?
     */
    private static final String SQL_WHERE_PLACEHOLDER = "%s = ?";

    /**
     * 删除几条，只保留前几条
     * (tableLoginInfo, modifyTime, modifyTime, tableLoginInfo, modifyTime, limit)
     * @see #MAX_RECENT_ACCOUNTS
     */
    private static final String SQL_TRIM_RECENT = "DELETE FROM %s WHERE %s NOT IN(SELECT %s FROM %s ORDER BY %s DESC LIMIT %s)";


    /**
     * 根据复合主键查第三方信息
     */
    private static final String SQL_SELECT_THIRD_PARTY_BY_KEYS = "SELECT DISTINCT %s,%s FROM %s WHERE %s = ? AND %s = ? AND %s = ?";

    /**
     * 按应用UID查帐号信息
     */
    private static final String SQL_SELECT_ACCOUNT_BY_UID = "SELECT DISTINCT %s,%s,%s,%s FROM %s WHERE %s = ?";

    /**
     * 按条件查六列的select
     */
    private static final String SQL_SELECT_DISTINCT_SIX = "SELECT DISTINCT %s,%s,%s,%s,%s,%s FROM %s WHERE %s = ?";

    /**
     * 按UID查帐号信息select
     * (showName, appToken, loginType, authType, tableLoginInfo, appUid)
     */
    private static final String SQL_SELECT_DISTINCT_BY_UID = "SELECT DISTINCT %s,%s,%s,%s FROM %s WHERE %s = ?";

    /**
     * 按应用帐号查帐号自定义扩展字段 select
     * (KEY, VALUE, USER_EXTRA_TABLE, APP_UID)
     */
    private static final String SQL_SELECT_EXTRA_BY_UID = "SELECT DISTINCT %s,%s FROM %s WHERE %s = ?";
    private static final String LOG_TAG = "AccountSQLiteHelper";


    public static int getDefaultVersion() {
        return 0;
    }

    private static boolean isSupported() {
        return false;
    }

    /**
     * 按UID查询帐号信息
     *
     * @param userId 帐号UID
     * @return 帐号实体信息，为空则不存在
     */
    public final LoginAccount getAccount(long userId) {
        LoginAccount account = null;
        // app_uid is the primary key, so at most one row matches and only the first is read; with
        // no match the method returns null.
        Cursor cursor = this.getReadableDatabase().rawQuery(String.format(
                SQL_SELECT_DISTINCT_BY_UID, COLUMN_SHOW_NAME, COLUMN_APP_TOKEN, COLUMN_LOGIN_TYPE,
                COLUMN_AUTH_TYPE, TABLE_ACCOUNT_INFO, COLUMN_APP_UID), new String[]{"" + userId});
        if (cursor.moveToNext()) {
            // Column 1 is app_token, read as appToken, and column 0 is show_name, read as
            // userName. This matches how saveAccount writes them.
            account = new LoginAccount(userId, cursor.getString(1), LoginType.parseValue(cursor.getInt(2), cursor.getInt(3)));
            account.userName = cursor.getString(0);
        }
        cursor.close();
        return account;
    }

    /**
     * 按UID查第三方帐号信息
     *
     * @param userId    帐号UID
     * @param loginType 登录类型
     * @return 第三方帐号实体信息，为空则不存在
     */
    private ThirdPartyAccount findThirdPartyAccount(long userId, LoginType loginType) {
        ThirdPartyAccount account = null;
        // A null loginType returns null without querying.
        if (null != loginType) {
            /*按UID和登录类型查第三方授权信息*/
            Cursor cursor = this.getReadableDatabase()
                    .rawQuery(String.format(SQL_SELECT_THIRD_PARTY_BY_KEYS, OPEN_ID, ACCESS_TOKEN,
                            THIRD_PARTY_TABLE, APP_UID, LOGIN_TYPE, AUTH_TYPE),
                            new String[]{"" + userId, "" + loginType.getLoginType(), "" + loginType.getAuthType()});
            // Open id is column 0 and access token column 1, in SELECT order; the bind values
            // cover the whole composite key, so at most one row matches.
            if (cursor.moveToNext()) {
                account = new ThirdPartyAccount(userId, loginType, cursor.getString(0), cursor.getString(1));
            }
            cursor.close();
        }
        return account;
    }

    /**
     * 查最近一次帐号信息
     *
     * @param loginType 登录类型
     * @return 最近登录的帐号实体信息
     */
    public final LoginAccount getLatestAccount(LoginType loginType) {
        LoginAccount account = null;
        // Requests a single row, so the result is the account of that login type with the largest
        // modify_time; a null or TYPE_NONE type gives an empty list and so null.
        List<LoginAccount> accounts = loadAccountsByType(loginType, 1);
        if (null != accounts && false == accounts.isEmpty()) {
            account = accounts.get(0);
        }
        return account;
    }

    /**
     * 按UID查第三方帐号信息
     *
     * @param account   帐号实体信息
     * @param loginType 登录类型
     * @return 第三方帐号实体信息，为空则不存在
     */
    private ThirdPartyAccount findThirdPartyAccount(LoginAccount account, LoginType loginType) {
        ThirdPartyAccount thirdPartyAccount = null;
        // Returns null if either the account or loginType is null; otherwise runs the same keyed
        // lookup using account.userId.
        if (null != account) {
            long userId = account.userId;
            if (null != loginType) {
                /*按UID和登录类型查第三方授权信息*/
                Cursor cursor = this.getReadableDatabase()
                        .rawQuery(String.format(SQL_SELECT_THIRD_PARTY_BY_KEYS, OPEN_ID, ACCESS_TOKEN,
                                THIRD_PARTY_TABLE, APP_UID, LOGIN_TYPE, AUTH_TYPE),
                                new String[]{"" + userId, "" + loginType.getLoginType(), "" + loginType.getAuthType()});
                if (cursor.moveToNext()) {
                    thirdPartyAccount = new ThirdPartyAccount(userId, loginType, cursor.getString(0), cursor.getString(1));
                }
                cursor.close();
            }
        }
        return thirdPartyAccount;
    }

    /**
     * 查询最近登录列表
     * 按修改时间从最近到最早
     *
     * @param limit 未使用，固定取 MAX_RECENT_ACCOUNTS 条
     * @return 帐号信息列表
     */
    private List<LoginAccount> loadRecentAccounts(int limit) {
        List<LoginAccount> accounts = new ArrayList<>();
        Cursor cursor = this.getReadableDatabase()
                .rawQuery(String.format(SQL_SELECT_RECENT, COLUMN_APP_UID, COLUMN_SHOW_NAME,
                        COLUMN_APP_TOKEN, COLUMN_LOGIN_TYPE, COLUMN_AUTH_TYPE,
                        TABLE_ACCOUNT_INFO, COLUMN_MODIFY_TIME, "" + MAX_RECENT_ACCOUNTS), null);
        while (cursor.moveToNext()) {
            // Columns follow the SELECT order: 0 app_uid, 1 show_name, 2 app_token, 3 login_type,
            // 4 auth_type.
            LoginAccount account = new LoginAccount(cursor.getLong(0), cursor.getString(2),
                    LoginType.parseValue(cursor.getInt(3), cursor.getInt(4)));
            account.userName = cursor.getString(1);
            accounts.add(account);
        }
        cursor.close();
        return accounts;
    }

    /**
     * 新增或更新第三方帐号授权信息
     *
     * @param userId      帐号UID
     * @param loginType   登录类型
     * @param openId      第三方 open id
     * @param accessToken 第三方 access token
     * @param replace     true 冲突时替换，false 冲突时放弃
     * @return true 成功 false 失败
     */
    private boolean insertThirdParty(long userId, LoginType loginType, String openId, String accessToken,
                                     boolean replace) {
        boolean ret = false;
        // Empty open id, empty token or null loginType returns false without touching the
        // database.
        if (false == TextUtils.isEmpty(openId) && false == TextUtils.isEmpty(accessToken)
                && loginType != null) {
            // With CONFLICT_ABORT an existing row for the same UID and type is not overwritten,
            // and the call reports false.
            int conflictAlgorithm = replace ?
                    SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_ABORT;
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(APP_UID, userId);
            values.put(LOGIN_TYPE, loginType.getLoginType());
            values.put(AUTH_TYPE, loginType.getAuthType());
            values.put(OPEN_ID, openId);
            values.put(ACCESS_TOKEN, accessToken);
            long id = db.insertWithOnConflict(THIRD_PARTY_TABLE, null, values, conflictAlgorithm);
            // insertWithOnConflict gives -1 on failure and the new rowid otherwise.
            ret = (id != -1);
        }
        return ret;
    }

    /**
     * 新增或更新第三方帐号授权信息
     *
     * @param account        第三方帐号信息
     * @param updateIfExists 未使用，总是覆盖已有记录
     * @return true 成功 false 失败
     */
    public final boolean saveThirdParty(ThirdPartyAccount account, boolean updateIfExists) {
        if (null == account) {
            return false;
        }
        long userId = account.userId;
        LoginType loginType = account.loginType;
        String openId = account.openId;
        String accessToken = account.accessToken;
        boolean ret = false;
        // The UID is not checked against account_info; a third_party row without a matching
        // account is deleted the next time trimOrphanRows runs.
        if (false == TextUtils.isEmpty(openId) && false == TextUtils.isEmpty(accessToken)
                && loginType != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(APP_UID, userId);
            values.put(LOGIN_TYPE, loginType.getLoginType());
            values.put(AUTH_TYPE, loginType.getAuthType());
            values.put(OPEN_ID, openId);
            values.put(ACCESS_TOKEN, accessToken);
            long id = db.insertWithOnConflict(THIRD_PARTY_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            ret = (id != -1);
        }
        return ret;
    }

    /**
     * 删掉先前多余的帐号信息
     *
     * @param db 「SQLiteDatabase」
     */
    private static void trimOrphanRows(SQLiteDatabase db) {
        // Runs inside the caller's transaction. The account trim goes first so the two orphan
        // deletes after it also clear the third_party and user_extra rows of accounts it just
        // removed. For example, saving a seventh account drops the one with the oldest
        // modify_time, and then that UID's tokens and extras.
        if (null != db) {
            // 最近登录账号信息只保存最近使用的 MAX_RECENT_ACCOUNTS 条
            db.execSQL(String.format(SQL_TRIM_RECENT, TABLE_ACCOUNT_INFO, COLUMN_MODIFY_TIME,
                    COLUMN_MODIFY_TIME, TABLE_ACCOUNT_INFO, COLUMN_MODIFY_TIME, "" + MAX_RECENT_ACCOUNTS));
            // 第三方登录信息表中可能冗余比账户信息表中找不到对应用户 UID 而没必要的记录
            db.execSQL(String.format(SQL_DELETE_NOT_IN, THIRD_PARTY_TABLE, APP_UID, APP_UID, TABLE_ACCOUNT_INFO));
            // 删除帐号信息表中已不存在的用户额外信息
            db.execSQL(String.format(SQL_DELETE_NOT_IN, USER_EXTRA_TABLE, ACCOUNT_APP_UID, ACCOUNT_APP_UID, TABLE_ACCOUNT_INFO));
        }
    }

    /**
     * 新增用户其他额外信息
     *
     * @param userId            用户UID
     * @param map               属性kv对
     * @param insertOrUpdateITS true 冲突时替换，false 冲突时放弃
     * @return true 成功 false 失败
     */
    private boolean insertUserExtra(long userId, Map<String, String> map, boolean insertOrUpdateITS) {
        // A null or empty map returns false with no write.
        if (null == map || map.isEmpty()) {
            return false;
        }
        int onConflict = insertOrUpdateITS ?
                SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_ABORT;
        boolean ret = true;
        SQLiteDatabase db = this.getWritableDatabase();
        // All keys are written in one transaction, so an exception rolls back the whole map.
        db.beginTransaction();
        try {
            // 遍历Map集合
            Set<String> keys = map.keySet();
            ContentValues contentValues;
            for (String key : keys) {
                contentValues = new ContentValues();
                // The UID is not checked against account_info; extras for a UID with no account
                // row are removed by the next trimOrphanRows.
                contentValues.put(ACCOUNT_APP_UID, userId);
                contentValues.put(KEY, key);
                contentValues.put(VALUE, map.get(key));
                long id = db.insertWithOnConflict(USER_EXTRA_TABLE, null, contentValues, onConflict);
                // ANDed over every key, so a single insert returning -1 makes the whole call
                // report false.
                ret &= (id != -1);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            SdkLogger.warn(LOG_TAG, "warning:", e);
            ret = false;
        } finally {
            db.endTransaction();
        }
        return ret;
    }

    private boolean updateAccount(LoginAccount account, int mode, boolean force) {
        if (null != account) {
            long userId = account.userId;
        }
        return false;
    }

    /**
     * 查询最近登录列表
     * 按修改时间从最近到最早
     *
     * @return 帐号信息实体列表
     */
    private List<LoginAccount> loadRecentAccounts() {
        List<LoginAccount> accounts = new ArrayList<>();
        // Returns at most MAX_RECENT_ACCOUNTS accounts of any login type, newest modify_time
        // first.
        String selectAccountInfoSql = String.format(SQL_SELECT_RECENT, COLUMN_APP_UID, COLUMN_SHOW_NAME,
                COLUMN_APP_TOKEN, COLUMN_LOGIN_TYPE, COLUMN_AUTH_TYPE,
                TABLE_ACCOUNT_INFO, COLUMN_MODIFY_TIME, "" + MAX_RECENT_ACCOUNTS);
        Cursor cursor = this.getReadableDatabase()
                .rawQuery(selectAccountInfoSql, null);

        // 拷贝最近登录信息入列表
        while (cursor.moveToNext()) {
            LoginAccount account = new LoginAccount(
                    cursor.getLong(0),
                    cursor.getString(2),
                    LoginType.parseValue(cursor.getInt(3), cursor.getInt(4)));
            account.userName = cursor.getString(1);
            accounts.add(account);
        }
        cursor.close();
        return accounts;
    }

    /**
     * 按UID删除帐号信息
     *
     * @param userId 帐号UID
     * @return true 成功 false 失败
     */
    private boolean deleteAccount(long userId) {
        int rows = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        // The account row and its third-party rows are deleted in one transaction, so neither
        // outlives the other. user_extra rows are not deleted here and stay until trimOrphanRows
        // next runs.
        db.beginTransaction();
        try {
            rows = db.delete(TABLE_ACCOUNT_INFO, String.format(SQL_WHERE_PLACEHOLDER, COLUMN_APP_UID), new String[]{"" + userId});
            db.delete(THIRD_PARTY_TABLE, String.format(SQL_WHERE_PLACEHOLDER, APP_UID), new String[]{"" + userId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            SdkLogger.warn(LOG_TAG, "warning:", e);
            rows = 0;
        } finally {
            db.endTransaction();
        }
        // Reflects only account_info rows, so a UID with only third-party rows returns false even
        // though those rows were removed.
        return rows != 0;
    }

    /**
     * 新增或更新帐号信息
     **/
    public final boolean saveAccount(LoginAccount account) {
        return saveAccount(account, true, true);
    }

    /**
     * 新增或更新帐号信息
     *
     * @return true 成功 false 失败
     */
    private boolean saveAccount(LoginAccount account, boolean insertOrUpdateExact, boolean replace) {
        if (null == account) {
            return false;
        }

        boolean ret;
        ContentValues values = new ContentValues();
        values.put(APP_UID, account.userId);
        values.put(COLUMN_SHOW_NAME, account.userName);
        values.put(COLUMN_APP_TOKEN, account.appToken);
        // A null loginType is stored as -1 in both type columns.
        values.put(COLUMN_LOGIN_TYPE, account.loginType == null ? -1 : account.loginType.getLoginType());
        values.put(COLUMN_AUTH_TYPE, account.loginType == null ? -1 : account.loginType.getAuthType());
        // Refreshed on every save, so saving an existing account moves it to the front of the
        // recent lists.
        values.put(COLUMN_MODIFY_TIME, System.currentTimeMillis());

        SQLiteDatabase db;
        // A new UID is inserted and trimmed in one transaction. A known UID is updated in place
        // without trimming, because the row count does not change. That update does not set
        // platform_id or platform_token, so values written by saveAccountHolder survive; a fresh
        // insert leaves them NULL.
        if (getAccount(account.userId) == null) {
            db = this.getWritableDatabase();
            db.beginTransaction();
            long id = -1;
            try {
                id = db.insertWithOnConflict(TABLE_ACCOUNT_INFO, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                trimOrphanRows(db);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                SdkLogger.warn(LOG_TAG, "warning:", e);
                id = -1;
            } finally {
                db.endTransaction();
            }
            ret = (id != -1);
        } else {
            db = this.getWritableDatabase();
            int rows = db.update(TABLE_ACCOUNT_INFO, values, String.format(SQL_WHERE_EQ,
                    COLUMN_APP_UID), new String[]{"" + account.userId});
            // True only if the UPDATE touched at least one row.
            ret = (rows > 0);
        }
        return ret;
    }

    /**
     * 保存用户「userId」的额外信息
     *
     * @param account user account
     * @param map     user data
     * @param cover   未使用
     * @return true 成功 false 失败
     */
    public final boolean saveUserExtra(LoginAccount account, Map<String, String> map, boolean cover) {
        if (null == account) {
            return false;
        }
        // true means an existing value under the same key is replaced; keys absent from map keep
        // their stored values rather than being removed.
        return insertUserExtra(account.userId, map, true);
    }

    /**
     * 新增或更新用户帐号信息
     *
     * @return true 成功 false 失败
     */
    public final boolean saveAccountHolder(AccountHolder accountHolder) {
        return saveAccountHolder(accountHolder, true, true);
    }

    /**
     * 新增或更新用户帐号信息
     *
     * @param accountHolder 用户帐号信息
     * @return true 成功 false 失败
     */
    private boolean saveAccountHolder(AccountHolder accountHolder, boolean insertOrUpdateExact, boolean replace) {
        // Requires both the holder and its account to be non-null; otherwise returns false without
        // writing.
        if (null != accountHolder && null != accountHolder.account) {
            final LoginAccount account = accountHolder.account;
            final long platformId = accountHolder.platformId;
            final String platformToken = accountHolder.platformToken;
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(APP_UID, account.userId);
            values.put(COLUMN_SHOW_NAME, account.userName);
            values.put(COLUMN_APP_TOKEN, account.appToken);
            values.put(COLUMN_LOGIN_TYPE, account.loginType == null ? -1 : account.loginType.getLoginType());
            values.put(COLUMN_AUTH_TYPE, account.loginType == null ? -1 : account.loginType.getAuthType());
            values.put(COLUMN_PLATFORM_ID, platformId);
            values.put(COLUMN_PLATFORM_TOKEN, platformToken);
            values.put(COLUMN_MODIFY_TIME, System.currentTimeMillis());
            long id = -1;
            db.beginTransaction();
            try {
                // CONFLICT_REPLACE rewrites every column for an existing UID, including platform
                // id and token, and the trim runs on every call. Third-party and extra rows for
                // that UID survive the trim because the UID still exists afterwards.
                id = db.insertWithOnConflict(TABLE_ACCOUNT_INFO, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                trimOrphanRows(db);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                SdkLogger.warn(LOG_TAG, "warning:", e);
                id = -1;
            } finally {
                db.endTransaction();
            }
            return (id != -1);
        }
        return false;
    }

    /**
     * Same query capped at MAX_RECENT_ACCOUNTS rows.
     */
    private List<LoginAccount> loadAccountsByType(LoginType loginType) {
        return loadAccountsByType(loginType, MAX_RECENT_ACCOUNTS);
    }

    /**
     * 按登录类型查最近登录的账号
     *
     * @param loginType 登录类型
     * @param maxNums   查询个数
     * @return 登录账号信息列表
     */
    private List<LoginAccount> loadAccountsByType(LoginType loginType,final int maxNums) {
        List<LoginAccount> accounts = new ArrayList<>();
        // A null or TYPE_NONE type, or maxNums of zero or less, returns an empty list without
        // querying.
        if (null != loginType && LoginType.TYPE_NONE != loginType && maxNums > 0) {
            /*登录类型查询条件不为空采取按类型查最近的帐号信息*/
            int max = maxNums;
            // Clamp: maxNums 10 becomes 6, while maxNums 1 stays 1.
            if (maxNums > MAX_RECENT_ACCOUNTS) {
                max = MAX_RECENT_ACCOUNTS;
            }
            Cursor cursor = this.getReadableDatabase()
                    .rawQuery(String.format(SQL_SELECT_RECENT_BY_TYPE, COLUMN_APP_UID, COLUMN_SHOW_NAME,
                            COLUMN_APP_TOKEN, COLUMN_LOGIN_TYPE, COLUMN_AUTH_TYPE, TABLE_ACCOUNT_INFO,
                            COLUMN_LOGIN_TYPE, COLUMN_AUTH_TYPE, COLUMN_MODIFY_TIME, "" + max),
                            new String[]{"" + loginType.getLoginType(), "" + loginType.getAuthType()});
            while (cursor.moveToNext()) {
                // Column 2 (app_token) becomes appToken and column 1 (show_name) becomes
                // userName, mirroring the write side.
                LoginAccount account = new LoginAccount(cursor.getLong(0), cursor.getString(2),
                        LoginType.parseValue(cursor.getInt(3), cursor.getInt(4)));
                account.userName = cursor.getString(1);
                accounts.add(account);
            }
            cursor.close();
        }
        return accounts;
    }

    /**
     * 按UID查询用户帐号额外信息
     *
     * @param userId 帐号UID
     * @return 额外信息kv对
     */
    private Map<String, String> queryUserExtra(long userId) {
        Cursor cursor = this.getReadableDatabase()
                .rawQuery(String.format(SQL_SELECT_EXTRA_BY_UID, KEY, VALUE,
                        USER_EXTRA_TABLE, ACCOUNT_APP_UID),
                        new String[]{"" + userId});
        Map<String, String> map = new HashMap<>();
        // Key and UID form the primary key, so no key repeats and no entry is overwritten; an
        // unknown UID yields an empty map, never null.
        while (cursor.moveToNext()) {
            map.put(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();
        return map;
    }

    /**
     * 查询用户帐号额外信息
     *
     * @param account 用户帐号信息
     * @return 额外信息kv对，帐号为空时返回 null
     */
    public final Map<String, String> loadUserExtra(LoginAccount account) {
        Map<String, String> map = null;
        if (null == account) {
            return map;
        }

        long userId = account.userId;

        Cursor cursor = this.getReadableDatabase()
                .rawQuery(String.format(SQL_SELECT_EXTRA_BY_UID, KEY, VALUE,
                        USER_EXTRA_TABLE, ACCOUNT_APP_UID),
                        new String[]{"" + userId});
        // Non-null from here on, empty when the UID has no extras, so callers can tell a null
        // account (null) from an account with no extras (empty map).
        map = new HashMap<>();

        // 从游标中取出数据，并存入集合
        while (cursor.moveToNext()) {
            map.put(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();
        return map;
    }

    /**
     * 按UID删除帐号信息
     *
     * @param account 帐号实体
     * @return true 成功 false 失败
     */
    public final boolean deleteAccount(LoginAccount account) {
        if (null == account) {
            return false;
        }
        return deleteAccount(account.userId);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Arguments fill the placeholders in order: app_uid INTEGER PRIMARY KEY, show_name,
        // app_token, login_type, auth_type, platform_id, platform_token as VARCHAR, and
        // modify_time as INTEGER.
        String sql = String.format(SQL_CREATE_ACCOUNT_TABLE, TABLE_ACCOUNT_INFO, COLUMN_APP_UID, COLUMN_SHOW_NAME,
                COLUMN_APP_TOKEN, COLUMN_LOGIN_TYPE, COLUMN_AUTH_TYPE, COLUMN_PLATFORM_ID,
                COLUMN_PLATFORM_TOKEN, COLUMN_MODIFY_TIME);
        // 创建表
        db.execSQL(sql);
        // The last three arguments fill the composite PRIMARY KEY clause.
        sql = String.format(SQL_CREATE_THIRD_PARTY_TABLE, THIRD_PARTY_TABLE, APP_UID,
                LOGIN_TYPE, AUTH_TYPE, OPEN_ID, ACCESS_TOKEN, APP_UID, LOGIN_TYPE, AUTH_TYPE);
        db.execSQL(sql);
        // The last two arguments make (app_uid, key) the primary key.
        sql = String.format(SQL_CREATE_USER_EXTRA_TABLE, USER_EXTRA_TABLE, ACCOUNT_APP_UID,
                KEY, VALUE, ACCOUNT_APP_UID, KEY);
        db.execSQL(sql);
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All three tables are dropped and recreated, so every stored account, token and extra is
        // lost.
        db.execSQL(String.format(SQL_DROP_TABLE, TABLE_ACCOUNT_INFO));
        db.execSQL(String.format(SQL_DROP_TABLE, THIRD_PARTY_TABLE));
        db.execSQL(String.format(SQL_DROP_TABLE, USER_EXTRA_TABLE));
        onCreate(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade from 1 to 2 keeps account_info; CREATE TABLE IF NOT EXISTS then leaves
        // it with its existing columns. third_party and user_extra are dropped on every upgrade,
        // so 1 to 2 keeps saved accounts but clears their tokens and extras.
        if (oldVersion != 1 || newVersion != 2) {
            db.execSQL(String.format(SQL_DROP_TABLE, TABLE_ACCOUNT_INFO));
        }
        db.execSQL(String.format(SQL_DROP_TABLE, THIRD_PARTY_TABLE));
        db.execSQL(String.format(SQL_DROP_TABLE, USER_EXTRA_TABLE));
        onCreate(db);
    }

    /**
     * SQLiteOpenHelper opens the file lazily; the first getReadableDatabase or getWritableDatabase
     * call triggers onCreate, onUpgrade or onDowngrade as the version requires.
     */
    public AccountDbHelper(Context context,
                           String name,
                           SQLiteDatabase.CursorFactory factory,
                           int version) {
        super(context, name, factory, version);
    }
}

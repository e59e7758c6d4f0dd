/*
 * Checks the account database that the runtime returns for TYPE_ACCOUNT_DB, under Robolectric. The
 * tests cover saving and reading accounts, the platform columns of a holder, the newest account
 * per login type, third-party pairs, merged user extras, deletion and the cap on stored accounts.
 * Each test creates the runtime in setUp, writes rows through save and reads raw columns back
 * through query. That way both the helper's results and the table contents are asserted.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.galnotra.sdk.common.constant.LoginType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account database as the runtime hands it out (getDbHelper(TYPE_ACCOUNT_DB)).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDbHelperTest {

    private LilithSdkRuntime runtime;
    private AccountDbHelper db;
    @Rule
    public final SdkRuntimeRule sdk = new SdkRuntimeRule();

    @Before
    public void setUp() {
        runtime = LilithSdkRuntime.getInstance();
        runtime.create(RuntimeEnvironment.getApplication());
        // create must run first, since the helper is taken from the created runtime.
        db = (AccountDbHelper) runtime.getDbHelper(DatabaseManager.TYPE_ACCOUNT_DB);
    }

    /** Saves an account; the pause gives each save its own modify_time. */
    private LoginAccount save(long uid, LoginType type) throws InterruptedException {
        LoginAccount account = new LoginAccount(uid, "token" + uid, type);
        account.userName = "name" + uid;
        assertTrue(db.saveAccount(account));
        // Without the 3 ms pause two saves could get the same modify_time, and the tests that
        // depend on save order (the newest account, the six-account cap) would have ties.
        Thread.sleep(3);
        return account;
    }

    private String query(String sql, long uid) {
        // The uid is a bound argument. The query returns the first column of the first row, or
        // null when no row matches, which is how the tests check that a row is gone.
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, new String[]{"" + uid})) {
            return c.moveToNext() ? c.getString(0) : null;
        }
    }

    @Test
    public void saveAccountAndGetAccountMapColumnsBack() throws Exception {
        save(42, LoginType.TYPE_MOBILE_LOGIN);
        LoginAccount got = db.getAccount(42);
        assertEquals("token42", got.appToken);
        assertEquals("name42", got.userName);
        // mobile shares login type 1 with lilith: the auth type tells them apart
        assertEquals(LoginType.TYPE_MOBILE_LOGIN, got.loginType);
        assertNull(db.getAccount(43));
        // no type is stored as -1/-1 and read back as TYPE_NONE
        save(44, null);
        assertEquals(LoginType.TYPE_NONE, db.getAccount(44).loginType);
        assertFalse(db.saveAccount(null));
    }

    @Test
    public void saveAccountHolderWritesPlatformColumnsThatAPlainSaveKeeps() throws Exception {
        LoginAccount account = new LoginAccount(7, "app-token", LoginType.TYPE_LILITH_LOGIN);
        AccountHolder holder = new AccountHolder(account);
        holder.platformId = 900001;
        holder.platformToken = "platform-token";
        assertTrue(db.saveAccountHolder(holder));
        // platform_id is read back as text, so 900001 comes back as "900001".
        assertEquals("900001", query("SELECT platform_id FROM account_info WHERE app_uid = ?", 7));

        account.appToken = "app-token-2";
        // A plain saveAccount on the same uid must update the app token but leave the holder's
        // platform_token in place, as the next two assertions check.
        assertTrue(db.saveAccount(account));
        assertEquals("app-token-2", db.getAccount(7).appToken);
        assertEquals("platform-token", query("SELECT platform_token FROM account_info WHERE app_uid = ?", 7));
        assertFalse(db.saveAccountHolder(new AccountHolder(null)));
    }

    @Test
    public void getLatestAccountIsTheNewestOfThatType() throws Exception {
        save(1, LoginType.TYPE_LILITH_LOGIN);
        save(2, LoginType.TYPE_FACEBOOK_LOGIN);
        save(3, LoginType.TYPE_LILITH_LOGIN);
        // Uid 3 beats uid 1 only because it was saved later; the Facebook row saved between them
        // does not count for the lilith type.
        assertEquals(3, db.getLatestAccount(LoginType.TYPE_LILITH_LOGIN).userId);
        assertEquals(2, db.getLatestAccount(LoginType.TYPE_FACEBOOK_LOGIN).userId);
        assertNull(db.getLatestAccount(LoginType.TYPE_MOBILE_LOGIN));
        assertNull(db.getLatestAccount(LoginType.TYPE_NONE));
        assertNull(db.getLatestAccount(null));
        // saving again refreshes modify_time
        save(1, LoginType.TYPE_LILITH_LOGIN);
        assertEquals(1, db.getLatestAccount(LoginType.TYPE_LILITH_LOGIN).userId);
    }

    @Test
    public void saveThirdPartyKeepsOnePairPerAccountAndType() throws Exception {
        save(5, LoginType.TYPE_FACEBOOK_LOGIN);
        assertTrue(db.saveThirdParty(new ThirdPartyAccount(5, LoginType.TYPE_FACEBOOK_LOGIN, "open", "t1"), true));
        assertTrue(db.saveThirdParty(new ThirdPartyAccount(5, LoginType.TYPE_FACEBOOK_LOGIN, "open", "t2"), true));
        // Two saves of the same (uid, type) pair leave one row holding the latest token, t2, so
        // the table acts as an upsert on that pair.
        assertEquals("1", query("SELECT COUNT(*) FROM third_party WHERE app_uid = ?", 5));
        assertEquals("t2", query("SELECT access_token FROM third_party WHERE app_uid = ?", 5));
        // An empty open id, a null type and a null account are each refused with false.
        assertFalse(db.saveThirdParty(new ThirdPartyAccount(5, LoginType.TYPE_GOOGLE_LOGIN, "", "t"), true));
        assertFalse(db.saveThirdParty(new ThirdPartyAccount(5, null, "open", "t"), true));
        assertFalse(db.saveThirdParty(null, true));
    }

    @Test
    public void userExtrasMergeByKey() throws Exception {
        LoginAccount account = save(6, LoginType.TYPE_QUICK_LOGIN);
        Map<String, String> extras = new HashMap<>();
        extras.put("nick", "Ayla");
        extras.put("level", "1");
        assertTrue(db.saveUserExtra(account, extras, true));
        assertTrue(db.saveUserExtra(account, Collections.singletonMap("level", "2"), true));
        Map<String, String> loaded = db.loadUserExtra(account);
        // The second save replaces only level, from 1 to 2, and keeps nick, so extras merge by key
        // instead of replacing the whole map.
        assertEquals(2, loaded.size());
        assertEquals("Ayla", loaded.get("nick"));
        assertEquals("2", loaded.get("level"));
        // An unknown account gives an empty map, a null account gives null, and saving an empty
        // map returns false.
        assertTrue(db.loadUserExtra(new LoginAccount(99, "t", null)).isEmpty());
        assertNull(db.loadUserExtra(null));
        assertFalse(db.saveUserExtra(account, Collections.<String, String>emptyMap(), true));
    }

    @Test
    public void deleteAccountDropsItsThirdPartyRowsAndItsExtrasAtTheNextSave() throws Exception {
        LoginAccount account = save(8, LoginType.TYPE_FACEBOOK_LOGIN);
        db.saveThirdParty(new ThirdPartyAccount(8, LoginType.TYPE_FACEBOOK_LOGIN, "open", "t"), true);
        db.saveUserExtra(account, Collections.singletonMap("nick", "A"), true);

        // The third-party row goes at once, but the extras stay readable until the next save of
        // any account (uid 9 here). A second delete of the same account returns false.
        assertTrue(db.deleteAccount(account));
        assertNull(db.getAccount(8));
        assertNull(query("SELECT open_id FROM third_party WHERE app_uid = ?", 8));
        assertEquals("A", db.loadUserExtra(account).get("nick"));
        save(9, LoginType.TYPE_QUICK_LOGIN);
        assertTrue(db.loadUserExtra(account).isEmpty());
        assertFalse(db.deleteAccount(account));
        assertFalse(db.deleteAccount((LoginAccount) null));
    }

    @Test
    public void keepsTheSixNewestAccountsAndDropsTheRowsOfTheOldest() throws Exception {
        for (long uid = 1; uid <= 7; uid++) {
            LoginAccount account = save(uid, LoginType.TYPE_QUICK_LOGIN);
            db.saveThirdParty(new ThirdPartyAccount(uid, LoginType.TYPE_FACEBOOK_LOGIN, "o" + uid, "t"), true);
            db.saveUserExtra(account, Collections.singletonMap("k", "v" + uid), true);
        }
        // Seven quick accounts were saved, and only six rows remain. The oldest, uid 1, is dropped
        // along with its third_party and user_extra rows, while uids 2 to 7 stay and uid 7 is the
        // newest.
        assertEquals("6", query("SELECT COUNT(*) FROM account_info WHERE app_uid > ?", 0));
        assertNull(db.getAccount(1));
        assertNull(query("SELECT open_id FROM third_party WHERE app_uid = ?", 1));
        assertNull(query("SELECT value FROM user_extra WHERE app_uid = ?", 1));
        for (long uid = 2; uid <= 7; uid++) {
            assertNotNull(db.getAccount(uid));
        }
        assertEquals(7, db.getLatestAccount(LoginType.TYPE_QUICK_LOGIN).userId);
    }
}

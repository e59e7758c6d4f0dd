/*
 * Drives the account protocols end to end under Robolectric. Each test takes a handler or model
 * from LilithSdkRuntime.getHandler, sends requests to StubServer on localhost, and waits for the
 * resulting event through the Events observer. Events is registered with TYPE_CURRENT_THREAD_SYNC,
 * so each event is queued on the thread that sends it, and the test thread picks events out by
 * type with await. The assertions then inspect the session, the account database, raw table
 * columns and the last_login_ID preference, which the failed logins in these tests reset to -1.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.os.Bundle;

import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.stub.server.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account protocols through the handlers of LilithSdkRuntime.getHandler, against the server
 * stand-in (StubServer: wrong password 1002, no such player 1003, wrong code 1006).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    private Application app;
    private LilithSdkRuntime runtime;
    @Rule
    public final SdkRuntimeRule sdk = new SdkRuntimeRule();
    /**
     * One observer per test instance; setUp adds it to the runtime after create.
     */
    private final Events events = new Events();

    /** Each event as {type, args...}, delivered on the thread that sends it. */
    static final class Events extends Observer {
        final BlockingDeque<Object[]> got = new LinkedBlockingDeque<>();

        @Override
        protected void onUpdate(int eventType, Object[] args) {
            // The event type is put in front of the arguments, so a protocol event used here reads
            // {type, success, code, params, reply}; await and passwordLogin index into it on that
            // basis.
            Object[] event = new Object[args.length + 1];
            event[0] = eventType;
            System.arraycopy(args, 0, event, 1, args.length);
            got.add(event);
        }

        /** The next event of this type, asserted to be (success, code); others stay queued. */
        Object[] await(int type, boolean success, int code) throws InterruptedException {
            // Events of other types that arrive first are set aside. The finally block pushes them
            // back in reverse order, so the queue keeps its original order for later awaits, even
            // when an assertion fails.
            List<Object[]> others = new ArrayList<>();
            try {
                while (true) {
                    // The 20 second poll turns a missing event into a failed assertion instead of
                    // a hang.
                    Object[] event = got.poll(20, TimeUnit.SECONDS);
                    assertNotNull("no event " + type, event);
                    if ((Integer) event[0] == type) {
                        assertEquals(Arrays.toString(event), success, event[1]);
                        assertEquals(Arrays.toString(event), code, event[2]);
                        return event;
                    }
                    others.add(event);
                }
            } finally {
                for (int i = others.size() - 1; i >= 0; i--) {
                    got.addFirst(others.get(i));
                }
            }
        }

        /** Waits a little and asserts that no event of these types came. */
        void assertNone(Integer... types) throws InterruptedException {
            Object[] event;
            // Drains the queue until it stays quiet for 500 ms. An event of one of the listed
            // types fails the test; events of other types are dropped.
            while ((event = got.poll(500, TimeUnit.MILLISECONDS)) != null) {
                assertFalse(Arrays.toString(event), Arrays.asList(types).contains(event[0]));
            }
        }
    }

    @Before
    public void setUp() {
        // Points the SDK at localhost before the runtime is created, so requests reach StubServer.
        // The last test changes the host, and tearDown sets it back.
        System.setProperty("sdk.api.host", "localhost");
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        runtime = LilithSdkRuntime.getInstance();
        runtime.create(app);
        runtime.addListenerWithPriority(events, Observer.TYPE_CURRENT_THREAD_SYNC);
    }

    @After
    public void tearDown() {
        System.setProperty("sdk.api.host", "localhost");
    }

    private static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    private LoginAccount session() {
        return ((SessionManager) runtime.getManager(ManagerCenter.TYPE_SESSION)).session;
    }

    private AccountDbHelper db() {
        return (AccountDbHelper) runtime.getDbHelper(DatabaseManager.TYPE_ACCOUNT_DB);
    }

    private long lastLoginId() {
        // -1 is the default for an absent key, and it is also the value the tests expect after a
        // failed login.
        return app.getSharedPreferences(SdkConfig.storage.prefsName, 0).getLong("last_login_ID", -1);
    }

    /** One column of account_info or third_party for an app uid, or null without a row. */
    private String column(String table, String column, long uid) {
        // Table and column names are joined into the SQL because they cannot be bound; only the
        // uid is a bound argument.
        try (Cursor c = db().getReadableDatabase().rawQuery(
                "SELECT " + column + " FROM " + table + " WHERE app_uid = ?", new String[]{"" + uid})) {
            return c.moveToNext() ? c.getString(0) : null;
        }
    }

    /** Protocol 1 for a password account (type 1, auth 0); returns the reply. */
    private JSONObject passwordLogin(String playerId, String password, int code) throws Exception {
        LoginModel model = (LoginModel) runtime.getHandler(ProtocolRegistry.HANDLER_LOGIN_MODEL);
        // The password is encrypted with CryptoUtils as the server expects. The extras and the
        // strategy are null, and code 0 tells await to expect success.
        model.login(params("type", "1", "auth_type", "0", "player_id", playerId,
                "pass", CryptoUtils.encrypt(password)), null, null);
        // Index 4 of the event is the server's JSON reply, which holds app_uid and, for these
        // accounts, uid and access_token.
        return (JSONObject) events.await(1, code == 0, code)[4];
    }

    @Test
    public void loginSetsSessionAndSavesAccountExtrasThirdPartyAndLastLoginId() throws Exception {
        Bundle extra = new Bundle();
        extra.putString("user_name", "ayla@fb");
        extra.putString("third_party_open_id", "fb-open-1");
        extra.putString("third_party_access_token", "fb-token-1");
        Bundle userExtra = new Bundle();
        userExtra.putString("nick", "Ayla");
        extra.putBundle("user_extra", userExtra);
        LoginModel model = (LoginModel) runtime.getHandler(ProtocolRegistry.HANDLER_LOGIN_MODEL);
        // Type 2 is the Facebook login. The extras carry the user name, the third-party pair and a
        // nested user_extra bundle, and the assertions below find each of them again in the
        // database.
        model.login(params("type", "2", "player_id", "fb-open-1", "pass", "fb-token-1"), extra, null);

        Object[] event = events.await(1, true, 0);
        JSONObject reply = (JSONObject) event[4];
        long uid = reply.getLong("app_uid");
        // device info was collected before the request
        assertEquals("android", ((Map<?, ?>) event[3]).get("os_type"));
        LoginAccount account = session();
        assertEquals(uid, account.userId);
        assertEquals(reply.getString("app_token"), account.appToken);
        assertEquals(LoginType.TYPE_FACEBOOK_LOGIN, account.loginType);
        LoginAccount saved = db().getAccount(uid);
        assertEquals(account.appToken, saved.appToken);
        assertEquals("ayla@fb", saved.userName);
        assertEquals("Ayla", db().loadUserExtra(saved).get("nick"));
        assertEquals("fb-token-1", column("third_party", "access_token", uid));
        // no uid/access_token in a Facebook reply: a plain account, no platform columns
        assertNull(column("account_info", "platform_token", uid));
        assertEquals(uid, lastLoginId());
    }

    @Test
    public void passwordLoginSetsSessionSavesHolderAndLastLoginId() throws Exception {
        long uid = passwordLogin("ayla2", "secret", 0).getLong("app_uid");
        AccountLoginModel model = (AccountLoginModel) runtime.getHandler(ProtocolRegistry.HANDLER_ACCOUNT_LOGIN_MODEL);
        // Protocol 1 first creates the account on the server and returns its uid;
        // loginWithPassword then raises event 2 for the same account.
        model.loginWithPassword("ayla2", "secret", LoginType.TYPE_LILITH_LOGIN);

        events.await(2, true, 0);
        LoginAccount account = session();
        assertEquals(uid, account.userId);
        assertEquals("ayla2", account.userName);
        assertEquals(LoginType.TYPE_LILITH_LOGIN, account.loginType);
        assertEquals(account.appToken, db().getAccount(uid).appToken);
        assertNotNull(column("account_info", "platform_token", uid));
        assertEquals(uid, lastLoginId());

        model.loginWithPassword("ayla2", "wrong", LoginType.TYPE_LILITH_LOGIN);
        // A wrong password gives 1002 and moves last_login_ID from the uid back to -1.
        events.await(2, false, 1002);
        assertEquals(-1, lastLoginId());
    }

    @Test
    public void sendLoginRequestBindsAccountAndKeepsBoundTypesOfPreviousSession() throws Exception {
        LoginModel login = (LoginModel) runtime.getHandler(ProtocolRegistry.HANDLER_LOGIN_MODEL);
        // A quick login (type 0) with a device id makes the session that the bind below starts
        // from.
        login.login(params("type", "0", "player_id", "device-3"), null, null);
        events.await(1, true, 0);
        LoginAccount quick = session();
        assertTrue(quick.userInfo.containsLoginType(LoginType.TYPE_QUICK_LOGIN));

        Bundle extra = new Bundle();
        extra.putString("user_name", "ayla3");
        LoginHandler handler = (LoginHandler) runtime.getHandler(ProtocolRegistry.HANDLER_LOGIN);
        // Sending the quick account's app_uid and app_token with is_reg 1 binds a lilith name and
        // password to that same uid. The event 3 assertions confirm it: same uid, the new type,
        // and both bound types kept.
        handler.sendLoginRequest(params("player_id", "ayla3", "pass", CryptoUtils.encrypt("pw3"),
                "is_reg", "1", "type", "1", "auth_type", "0",
                "app_uid", "" + quick.userId, "app_token", quick.appToken), extra);

        events.await(3, true, 0);
        LoginAccount account = session();
        assertEquals(quick.userId, account.userId);
        assertEquals(LoginType.TYPE_LILITH_LOGIN, account.loginType);
        assertEquals("ayla3", account.userName);
        assertTrue(account.userInfo.containsLoginType(LoginType.TYPE_QUICK_LOGIN));
        assertTrue(account.userInfo.containsLoginType(LoginType.TYPE_LILITH_LOGIN));
        assertEquals(LoginType.TYPE_LILITH_LOGIN, db().getAccount(account.userId).loginType);
        assertNotNull(column("account_info", "platform_token", account.userId));
        assertEquals(account.userId, lastLoginId());

        // the old token is spent: the server refuses it and last_login_ID goes
        handler.sendLoginRequest(params("player_id", "other", "pass", "x", "is_reg", "1", "type", "1",
                "app_uid", "" + quick.userId, "app_token", quick.appToken), null);
        events.await(3, false, 1004);
        assertEquals(-1, lastLoginId());
    }

    @Test
    public void associatePlayerSendsCodeToKnownPlayerOnly() throws Exception {
        passwordLogin("ayla21", "pw", 0);
        AssociateModel model = (AssociateModel) runtime.getHandler(ProtocolRegistry.HANDLER_ASSOCIATE_MODEL);
        // Event 21 carries the player id in its params map, and StubServer keeps the code it sent
        // so the next test can submit it.
        model.associatePlayer("ayla21", 0);
        assertEquals("ayla21", ((Map<?, ?>) events.await(21, true, 0)[3]).get("player_id"));
        assertNotNull(StubServer.sentCode("ayla21"));

        model.associatePlayer("nobody21", 0);
        events.await(21, false, 1003);
    }

    @Test
    public void submitAssociateCodeSetsNewPassword() throws Exception {
        passwordLogin("ayla4", "old", 0);
        ((AssociateModel) runtime.getHandler(ProtocolRegistry.HANDLER_ASSOCIATE_MODEL)).associatePlayer("ayla4", 0);
        events.await(21, true, 0);
        AssociateCodeModel model = (AssociateCodeModel) runtime.getHandler(ProtocolRegistry.HANDLER_ASSOCIATE_CODE_MODEL);

        // A wrong code fails with 1006. Only the code that StubServer recorded succeeds.
        model.submitAssociateCode("ayla4", "new", "not-the-code", 0);
        events.await(4, false, 1006);
        model.submitAssociateCode("ayla4", "new", StubServer.sentCode("ayla4"), 0);
        events.await(4, true, 0);

        // After the reset the old password fails with 1002 and the new one logs in.
        passwordLogin("ayla4", "old", 1002);
        passwordLogin("ayla4", "new", 0);
    }

    @Test
    public void loginFailuresGiveServerCodeMinusOneForABadBodyMinusTwoWithoutAnswer() throws Exception {
        JSONObject reply = passwordLogin("ayla-e", "pw", 0);
        // uid and access_token came back: the account was saved as holder
        assertEquals(reply.getString("uid"), column("account_info", "platform_id", reply.getLong("app_uid")));
        passwordLogin("ayla-e", "bad", 1002);
        assertEquals(-1, lastLoginId());

        passwordLogin("ayla-e", "pw", 0);
        LoginModel model = (LoginModel) runtime.getHandler(ProtocolRegistry.HANDLER_LOGIN_MODEL);
        // A non-JSON body is fed straight to the protocol 1 callback, as if the server had
        // answered with it, and the login fails with -1.
        new ProtoResponseTask(model.new ProtoCallback(1, params()), "<html>", null).run();
        events.await(1, false, -1);
        assertEquals(-1, lastLoginId());

        // nothing listens on 127.0.0.2:443
        System.setProperty("sdk.api.host", "127.0.0.2");
        // An unreachable host gives -2, the case of no answer at all.
        passwordLogin("ayla-e", "pw", -2);
    }

    @Test
    public void loginReplyNeedsAppUidAndTokenAndMapsBindingCodes() throws Exception {
        LoginModel model = (LoginModel) runtime.getHandler(ProtocolRegistry.HANDLER_LOGIN_MODEL);
        // A successful reply without app_uid, then one without app_token, each end in failure -1,
        // and no session is set.
        model.dispatchResponse(1, params("type", "1"), null, true, 0, new JSONObject("{\"app_token\":\"t\"}"));
        events.await(1, false, -1);
        model.dispatchResponse(1, params("type", "1"), null, true, 0, new JSONObject("{\"app_uid\":5}"));
        events.await(1, false, -1);
        assertNull(session());

        // code 1 is the lilith login, which a mobile login (same login type) leaves out
        JSONObject reply = new JSONObject("{\"app_uid\":5,\"app_token\":\"t\",\"bindings\":[0,1,2]}");
        // The request's auth_type decides how binding code 1 is read, by parseValue(1, auth): auth
        // 1 skips TYPE_LILITH_LOGIN (auth 0) and finds TYPE_MOBILE_LOGIN, while auth 0 finds
        // TYPE_LILITH_LOGIN. Codes 0 and 2 map to the quick and Facebook logins either way.
        model.dispatchResponse(1, params("type", "1", "auth_type", "1"), null, true, 0, reply);
        events.await(1, true, 0);
        assertEquals(EnumSet.of(LoginType.TYPE_MOBILE_LOGIN, LoginType.TYPE_QUICK_LOGIN,
                LoginType.TYPE_FACEBOOK_LOGIN), session().userInfo.getBoundLoginTypes());
        model.dispatchResponse(1, params("type", "1", "auth_type", "0"), null, true, 0, reply);
        events.await(1, true, 0);
        assertEquals(EnumSet.of(LoginType.TYPE_LILITH_LOGIN, LoginType.TYPE_QUICK_LOGIN,
                LoginType.TYPE_FACEBOOK_LOGIN), session().userInfo.getBoundLoginTypes());
    }

    @Test
    public void emptyFieldsSendNothing() throws Exception {
        AccountLoginModel login = (AccountLoginModel) runtime.getHandler(ProtocolRegistry.HANDLER_ACCOUNT_LOGIN_MODEL);
        AssociateCodeModel code = (AssociateCodeModel) runtime.getHandler(ProtocolRegistry.HANDLER_ASSOCIATE_CODE_MODEL);
        AssociateModel associate = (AssociateModel) runtime.getHandler(ProtocolRegistry.HANDLER_ASSOCIATE_MODEL);
        // Each of these six calls has an empty or null field and must return without sending
        // anything, so none of them may raise an event.
        login.loginWithPassword("", "pw", LoginType.TYPE_LILITH_LOGIN);
        login.loginWithPassword("p", null, LoginType.TYPE_LILITH_LOGIN);
        code.submitAssociateCode("", "pw", "1", 0);
        code.submitAssociateCode("p", "", "1", 0);
        code.submitAssociateCode("p", "pw", "", 0);
        associate.associatePlayer("", 0);
        // the calls that do go out answer "no such player"; an empty one sent would answer 1001 first
        login.loginWithPassword("nobody", "pw", LoginType.TYPE_LILITH_LOGIN);
        code.submitAssociateCode("nobody", "pw", "1", 0);
        associate.associatePlayer("nobody", 0);
        // Because await sets other types aside, the three replies may arrive in any order.
        // assertNone then proves that no fourth event of these types came, which an empty call
        // that went out would have caused.
        events.await(21, false, 1003);
        events.await(4, false, 1003);
        events.await(2, false, 1003);
        events.assertNone(2, 4, 21);
    }
}

/*
 * Drives the SDK's RemoteService interface as a client game would: each test binds
 * SDKRemoteService, casts the returned binder to RemoteService, and checks the outcome through
 * return values, RemoteCallback deliveries, stored log rows, shared preferences, locale and
 * orientation, or Recorder reporters put into the runtime's reporter center. Network calls go to a
 * local StubServer, started before each test with the API host set to localhost. Because much of
 * the work is asynchronous, Results queues callbacks with a 20 s timeout, awaitWorker waits until
 * the worker handler has drained its earlier posts, and awaitStartupUpload waits for pending
 * executor tasks. Sessions are installed directly through the runtime's manager 0, so tests can
 * skip a real login where it is not being tested.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.galnotra.sdk.abroad.SDKRemoteService;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.model.UserInfo;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.exception.LilithSDKException;
import com.galnotra.stub.server.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The service API as a game uses it: bind SDKRemoteService, call the binder it returns. */
@RunWith(RobolectricTestRunner.class)
public class RemoteServiceTest {

    /**
     * bind assigns these fields again before every test.
     */
    private Application app;
    private ServiceController<SDKRemoteService> service;
    private RemoteService api;
    private LilithSdkRuntime runtime;
    @Rule
    public final SdkRuntimeRule sdk = new SdkRuntimeRule();

    /**
     * The host property and the server must be set up before the service is created, since the
     * runtime's HTTPS engine is built from them.
     */
    @Before
    public void bind() {
        // Before the runtime's HTTPS engine is made, so it trusts the stand-in's certificate.
        System.setProperty("sdk.api.host", "localhost");
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(SDKRemoteService.class).create();
        // onBind is called directly in the same process, so the returned binder is the service's
        // own object and can be cast to RemoteService.
        api = (RemoteService) service.get().onBind(new Intent(app, SDKRemoteService.class));
        runtime = LilithSdkRuntime.getInstance();
    }

    /** Records what a game's callback receives: {success, code, errMsg}. */
    static final class Results extends RemoteCallback.Stub {
        final BlockingQueue<Object[]> queue = new LinkedBlockingQueue<Object[]>();

        @Override
        public void onResult(boolean success, int code, Bundle data) {
            // Only the errMsg string is kept from the bundle, or null when no bundle is sent, so
            // expected results fit in a three-element array.
            queue.add(new Object[]{success, code, data == null ? null : data.getString("errMsg")});
        }

        Object[] next() throws InterruptedException {
            // Returns null if nothing arrives within 20 s, which makes assertArrayEquals fail
            // instead of hanging.
            return queue.poll(20, TimeUnit.SECONDS);
        }
    }

    /** A reporter that writes down what reaches it. */
    static final class Recorder extends ReporterBase {
        /**
         * Synchronized because reporters may be called from SDK worker threads while the test
         * reads the list.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void report(String category, String eventName, Map<String, String> attributes) {
            calls.add("report " + category + " " + eventName + " " + attributes);
        }

        @Override
        public void reportWithRevenue(String category, String eventName, String currencyCode, double revenue,
                                      Map<String, String> attributes) {
            calls.add("revenue " + category + " " + eventName + " " + currencyCode + " " + revenue + " " + attributes);
        }

        @Override
        public void reportResume() {
            calls.add("resume");
        }

        @Override
        public void reportPause() {
            calls.add("pause");
        }

        @Override
        public void onCreate() {
            calls.add("create");
        }

        /**
         * Records nothing, so destroy calls never show up in the expected lists.
         */
        @Override
        public void onDestroy() {
        }
    }

    private Recorder installReporter(int type) {
        Recorder recorder = new Recorder();
        // Replaces whatever reporter the center holds under this type key; the tests use types 1
        // and 3.
        runtime.getReporterCenter().instances.put(type, recorder);
        return recorder;
    }

    private LoginAccount session(long uid, LoginType type) {
        // The token is derived from the uid, so uid 41 gets "token41"; the account then becomes
        // the current session of manager 0.
        LoginAccount account = new LoginAccount(uid, "token" + uid, type);
        ((SessionManager) runtime.getManager(0)).setSession(account);
        return account;
    }

    private List<JSONObject> storedEvents() throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        // Reads up to 10 type-one log rows and parses each row's content as a JSON object.
        for (LogItem item : ((LogDatabaseHelper) runtime.getDbHelper(1)).getTypeOneLogs(10)) {
            rows.add(new JSONObject(item.getContent()));
        }
        return rows;
    }

    /** Waits for the log uploads already started, so they cannot take the rows a test stores. */
    private void awaitStartupUpload() throws Exception {
        // Startup uploads can only be running when the runtime state is 1; in any other state
        // there is nothing to wait for.
        if (runtime.state != 1) {
            return;
        }
        ThreadPoolExecutor executor = (ThreadPoolExecutor) runtime.getThreadManager().getExecutor();
        long end = System.currentTimeMillis() + 20000;
        // Polls every 10 ms until the executor has completed as many tasks as it was given, or 20
        // s pass; a timeout does not fail the test.
        while (executor.getCompletedTaskCount() < executor.getTaskCount() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    /** Runs after everything already posted to the worker handler. */
    private void awaitWorker() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // The handler runs posts in order, so once this marker runs, everything posted before it
        // has run too.
        runtime.getThreadManager().getHandler().post(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void getConfigIsNullWithoutSessionElseUserInfoWithStoredExtras() throws Exception {
        // getConfig returns null while no session is set.
        assertNull(api.getConfig());

        LoginAccount account = session(41, LoginType.TYPE_FACEBOOK_LOGIN);
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("nick", "Ayla");
        ((AccountDbHelper) runtime.getDbHelper(0)).saveUserExtra(account, extras, true);

        UserInfo info = (UserInfo) api.getConfig().getSerializable("UserInfo");
        assertEquals("Ayla", info.getUserExtra().get("nick"));
        assertTrue(info.containsLoginType(LoginType.TYPE_FACEBOOK_LOGIN));
    }

    @Test
    public void getServerTimeIsSessionUidOrMinusOne() throws Exception {
        // Without a session the result is -1; with a session it is the session uid, so 1234 gives
        // 1234.
        assertEquals(-1L, api.getServerTime());
        session(1234, LoginType.TYPE_QUICK_LOGIN);
        assertEquals(1234L, api.getServerTime());
    }

    @Test
    public void getRecordsIsNullWithoutPayManager() throws Exception {
        assertNull(api.getRecords());
    }

    /** A quick login against the server stand-in, its result seen through registerListeners. */
    private LoginAccount quickLogin(String device) throws Exception {
        Results login = new Results();
        // Registers for event "1" to receive the login result; awaitWorker makes sure the
        // registration is applied before the login starts.
        api.registerListeners(new String[]{"1"}, login);
        awaitWorker();
        Map<String, String> params = new HashMap<String, String>();
        // Type "0" is a quick login bound to the player_id device string; success is expected as
        // {true, 0, null}.
        params.put("type", "0");
        params.put("player_id", device);
        ((LoginModel) runtime.getHandler(0)).login(params, null, null);
        assertArrayEquals(new Object[]{true, 0, null}, login.next());
        return ((SessionManager) runtime.getManager(0)).session;
    }

    @Test
    public void registerCallbackResetsQuickAccountOnServer() throws Exception {
        LoginAccount before = quickLogin("device-71");
        // Two quick logins from the same device return the same user id until the account is
        // reset.
        assertEquals(before.userId, quickLogin("device-71").userId);

        Results results = new Results();
        api.registerCallback(results);
        // For a quick-login session, registerCallback succeeds with "Success" and unbinds the
        // account on the server.
        assertArrayEquals(new Object[]{true, 0, "Success"}, results.next());
        // The device is no longer tied to that account: its next quick login makes a new one.
        assertTrue(quickLogin("device-71").userId != before.userId);
    }

    @Test
    public void registerCallbackAnswers4WithoutSession5ForOtherTypeServerCodeAndMinus2Offline() throws Exception {
        Results results = new Results();
        api.registerCallback(results);
        // The answers checked in turn are: 4 with no session, 5 for a session of another login
        // type, the server's own code (1004 here) when it refuses, and -2 with no network.
        assertArrayEquals(new Object[]{false, 4, "No user logged in"}, results.next());

        session(8, LoginType.TYPE_FACEBOOK_LOGIN);
        api.registerCallback(results);
        assertArrayEquals(new Object[]{false, 5, "Incorrect login type"}, results.next());

        session(9, LoginType.TYPE_QUICK_LOGIN);
        api.registerCallback(results);
        Object[] refused = results.next();
        assertEquals(false, refused[0]);
        assertEquals(1004, refused[1]);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the call answers -2 at once, without reaching the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        api.registerCallback(results);
        assertArrayEquals(new Object[]{false, -2, "Network err"}, results.next());
    }

    @Test
    public void saveParamsStoresEventRowWithNonNullParams() throws Exception {
        // Waits first so that a startup upload cannot take the row this test stores.
        awaitStartupUpload();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("stage", 3);
        params.put("boss", null);
        // The null-valued param is dropped, and stage 3 is stored as the string "3".
        api.saveParams("level_up", "12", params);

        List<JSONObject> rows = storedEvents();
        assertEquals(1, rows.size());
        assertEquals("level_up", rows.get(0).getString("event"));
        assertEquals("12", rows.get(0).getString("value"));
        assertEquals("{\"stage\":\"3\"}", rows.get(0).getJSONObject("params").toString());
    }

    @Test
    public void scheduleTaskStoresOnlyThrowables() throws Exception {
        awaitStartupUpload();
        Bundle notThrown = new Bundle();
        notThrown.putSerializable("ex", "just text");
        // The "ex" value is Serializable but not a Throwable, so no row is stored.
        api.scheduleTask(5, "ignored", notThrown);
        assertTrue(storedEvents().isEmpty());

        Bundle crash = new Bundle();
        crash.putSerializable("ex", new IllegalStateException("boom"));
        api.scheduleTask(6, "render failed", crash);
        JSONObject row = storedEvents().get(0);
        // The row's id comes from the first argument and its msg from the second; exception holds
        // the Throwable's class name.
        assertEquals(6, row.getLong("id"));
        assertEquals("render failed", row.getString("msg"));
        assertEquals(IllegalStateException.class.getName(), row.getString("exception"));
    }

    @Test
    public void reportCallsReachTheReporters() throws Exception {
        Recorder one = installReporter(1);
        Recorder adjust = installReporter(3);

        // sendRecord with type 3 reaches only reporter 3. Empty strings are skipped while the
        // numbering keeps their position, so a, "", c becomes event_value1 and event_value3.
        // reportStoreEvent with type 1 and a null array gives reporter 1 an empty map. stop pauses
        // and flush resumes both reporters.
        api.sendRecord(3, "store", "buy", new String[]{"sword"});
        api.saveStrings("game", "start", new String[]{"a", "", "c"});
        api.reportEvent("pay", "gem", "USD", 4.99, new String[]{"x"});
        api.reportStoreEvent(1, "pay", "coin", "EUR", 1.5, null);
        api.stop();
        api.flush();

        assertEquals(List.of("report game start {event_value1=a, event_value3=c}",
                "revenue pay gem USD 4.99 {event_value1=x}", "revenue pay coin EUR 1.5 {}", "pause", "resume"),
                one.calls);
        assertEquals(List.of("report store buy {event_value1=sword}", "report game start {event_value1=a, event_value3=c}",
                "revenue pay gem USD 4.99 {event_value1=x}", "pause", "resume"), adjust.calls);
    }

    @Test
    public void start2RemovesLastLoginId() throws Exception {
        // The preferences file is named by SdkConfig.storage.prefsName, so the test writes where
        // the SDK reads.
        SharedPreferences prefs = app.getSharedPreferences(SdkConfig.storage.prefsName, Context.MODE_PRIVATE);
        prefs.edit().putLong("last_login_ID", 77).putString("other", "kept").commit();
        // start2 removes only last_login_ID and leaves other keys in place.
        api.start2();
        assertFalse(prefs.contains("last_login_ID"));
        assertEquals("kept", prefs.getString("other", null));
    }

    @Test
    public void setLevelStoresPositiveBackgroundAndRemovesOtherwise() throws Exception {
        // A positive id is stored under this key in the essential info, and 0 removes the key.
        api.setLevel(17);
        assertEquals(17, runtime.getEssentialInfo().getInt("lilith_sdk_login_bg_res_id"));
        api.setLevel(0);
        assertFalse(runtime.getEssentialInfo().containsKey("lilith_sdk_login_bg_res_id"));
    }

    @Test
    public void putPreferenceSwitchesLocaleUnlessKeyEmpty() throws Exception {
        // The arguments are the language and then the country; a null country gives an empty one,
        // and an empty language leaves the locale unchanged.
        api.putPreference("fr", "CA");
        assertEquals(Locale.CANADA_FRENCH, app.getResources().getConfiguration().locale);
        api.putPreference("de", null);
        assertEquals(new Locale("de", ""), app.getResources().getConfiguration().locale);
        api.putPreference("", "US");
        assertEquals(new Locale("de", ""), app.getResources().getConfiguration().locale);
    }

    @Test
    public void setStateSetsOrientationOfSdkScreens() throws Exception {
        // The orientation is applied to a BaseActivity created after the call.
        api.setState(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).create().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
    }

    @Test
    public void setIntervalStartsServicesAfterTheDelay() throws Exception {
        Recorder recorder = installReporter(1);
        // The delay is 500 ms: after 499 ms nothing has started, and one more millisecond brings
        // the reporter's create call.
        api.setInterval(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertTrue(recorder.calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("create"), recorder.calls);
    }

    @Test
    public void registerListenersForwardsNamedEventsUntilServiceEnds() throws Exception {
        Results results = new Results();
        // "not a number" cannot be read as an event id and is skipped; after the worker applies
        // the registration, System.gc runs before dispatch to check that the registration survives
        // a collection.
        api.registerListeners(new String[]{"21", "not a number"}, results);
        awaitWorker();
        System.gc();

        // Event 22 was never registered and is not delivered; the two event-21 dispatches arrive
        // in order, with code 9 kept.
        runtime.dispatchEvent(22, true, 0);
        runtime.dispatchEvent(21, false, 9, null);
        runtime.dispatchEvent(21, true, 0);
        assertArrayEquals(new Object[]{false, 9, null}, results.next());
        assertArrayEquals(new Object[]{true, 0, null}, results.next());

        // Once the service is destroyed, events are no longer forwarded; awaitWorker lets the
        // dispatch finish before the queue is checked.
        service.destroy();
        runtime.dispatchEvent(21, true, 0);
        awaitWorker();
        assertTrue(results.queue.isEmpty());
    }

    @Test
    public void registerListenersWithoutNamesAnswers3() throws Exception {
        Results results = new Results();
        // Both a null and an empty name array answer code 3 with "Invalid parameter".
        api.registerListeners(null, results);
        api.registerListeners(new String[0], results);
        assertArrayEquals(new Object[]{false, 3, "Invalid parameter"}, results.next());
        assertArrayEquals(new Object[]{false, 3, "Invalid parameter"}, results.next());
    }

    @Test
    public void otherRegisterCallsThrow() {
        final Results results = new Results();
        // All four of these register and unregister calls throw LilithSDKException.
        assertThrows(LilithSDKException.class, () -> api.registerListener("1", results));
        assertThrows(LilithSDKException.class, () -> api.unregisterListener("1", results));
        assertThrows(LilithSDKException.class, () -> api.registerListenerWithCode("1", 2, results));
        assertThrows(LilithSDKException.class, () -> api.registerListenerWithValue("1", "v", 2, results));
    }
}

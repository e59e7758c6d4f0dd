/*
 * Exercises LilithSdkRuntime's lifecycle under Robolectric. The tests cover create() reading the
 * manifest meta-data and caching its managers, handlers, databases and reporters, the debug and
 * runDelayed paths, listener delivery by thread type, log rows stored in the log database, and
 * destroy(). Private state is reached by reflection through field() and loginStrategies().
 * Meta-data is changed through metaData() before create, because create reads it at that point.
 * SdkRuntimeRule gives each test a new singleton, and tests that check stored rows or call destroy
 * first drain the executor so the startup upload does not run against them.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.exception.LilithSDKException;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RuntimeTest {

    private Application app;
    private LilithSdkRuntime runtime;
    @Rule
    public final SdkRuntimeRule sdk = new SdkRuntimeRule();

    /** Each test gets a runtime of its own: create() runs once per runtime. */
    @Before
    public void setUp() {
        // The rule has already cleared the static instance, so getInstance() here returns a
        // runtime that has not been created.
        app = RuntimeEnvironment.getApplication();
        runtime = LilithSdkRuntime.getInstance();
    }

    /**
     * Reads a field declared on o's own class by reflection. A field inherited from a superclass
     * is not found, and getDeclaredField throws NoSuchFieldException.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Returns the live meta-data bundle of the app's package info. Changes made to it before
     * create() are what create then reads.
     */
    private Bundle metaData() throws Exception {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    /**
     * Reads StrategyFactory's static loginClassMap by reflection. Being static, it outlives a
     * single runtime, so tests clear it before create to see only what that create registers.
     */
    @SuppressWarnings("unchecked")
    private static Map<LoginType, Class<?>> loginStrategies() throws Exception {
        Field f = StrategyFactory.class.getDeclaredField("loginClassMap");
        f.setAccessible(true);
        return (Map<LoginType, Class<?>>) f.get(null);
    }

    /**
     * The log database helper of type TYPE_LOG_DB. The cast fails if the runtime returns a helper
     * of another kind.
     */
    private LogDatabaseHelper logDb() {
        return (LogDatabaseHelper) runtime.getDbHelper(DatabaseManager.TYPE_LOG_DB);
    }

    // ---- create ----

    @Test
    public void createReadsManifestAndCachesEveryComponent() throws Exception {
        // Cleared so the check at the end sees only this create's registrations.
        loginStrategies().clear();
        runtime.create(app);

        // app_id comes from the lilith_sdk_app_id meta-data, and pack_name from the package name.
        Bundle info = runtime.getEssentialInfo();
        assertEquals("demon_game", info.getString("app_id"));
        assertEquals(app.getPackageName(), info.getString("pack_name"));
        assertFalse(runtime.isDebug());
        // one SessionManager for the whole run, so a login's session stays
        SessionManager session = (SessionManager) runtime.getManager(ManagerCenter.TYPE_SESSION);
        assertSame(session, runtime.getManager(ManagerCenter.TYPE_SESSION));
        assertTrue(runtime.getHandler(ProtocolRegistry.HANDLER_LOGIN_MODEL) instanceof LoginModel);
        // Handlers are cached by id, so a second lookup returns the same object.
        assertSame(runtime.getHandler(2), runtime.getHandler(2));
        assertSame(logDb(), logDb());
        assertNotNull(runtime.getHttpsEngine());
        assertNotNull(runtime.getReporterCenter());
        assertNotNull(runtime.getThreadManager().getExecutor());
        // lilith_sdk_is_foreign=true registers the abroad strategies
        assertEquals(FacebookLoginStrategy.class, loginStrategies().get(LoginType.TYPE_FACEBOOK_LOGIN));
        // the upload is scheduled (first run 30 minutes on, then every 30 minutes)
        assertTrue(runtime.logTask.scheduledExecutionTime() > 0);
    }

    @Test
    public void createWithoutForeignFlagRegistersNoAbroadStrategy() throws Exception {
        // Set before create, because the foreign flag is read only at create.
        metaData().putBoolean("lilith_sdk_is_foreign", false);
        loginStrategies().clear();
        runtime.create(app);
        // the domestic strategy classes are not in this build
        assertTrue(loginStrategies().isEmpty());
    }

    @Test
    public void gettersThrowBeforeCreateAndCreateNeedsAppId() throws Exception {
        // Every getter is listed, so one loop proves each of them throws before create.
        List<Runnable> getters = Arrays.asList(
                () -> runtime.getHandler(0), () -> runtime.getManager(0), () -> runtime.getDbHelper(1),
                () -> runtime.getReporterCenter(), () -> runtime.getHttpsEngine(),
                () -> runtime.getThreadManager(), () -> runtime.getEssentialInfo());
        for (Runnable getter : getters) {
            assertThrows(LilithSDKException.class, getter::run);
        }
        // Without an app id, create itself throws and leaves the runtime uncreated, so the getters
        // keep throwing.
        metaData().remove("lilith_sdk_app_id");
        assertThrows(LilithSDKException.class, () -> runtime.create(app));
        assertThrows(LilithSDKException.class, () -> runtime.getManager(0));
    }

    @Test
    public void localPropertiesFileTurnsDebugOn() throws Exception {
        // The external files directory may not exist yet under Robolectric, so it is made before
        // the properties file is written into it.
        File dir = app.getExternalFilesDir(null);
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "lilith_sdk_local.properties"))) {
            // The value has spaces on both sides, and debug still turns on.
            w.write("lilith_sdk_is_debug = true \n");
        }
        runtime.create(app);
        // The storage path is the external files directory with a trailing separator.
        assertEquals(dir.getAbsolutePath() + File.separator, SdkPathUtil.getStoragePath());
        assertTrue(runtime.isDebug());
        assertEquals("Attention!Debug Mode!!", ShadowToast.getTextOfLatestToast());
    }

    // ---- runDelayed (the service's setInterval) ----

    @Test
    public void runDelayedStartsServicesAfterTheDelayWhenCreateRan() throws Exception {
        // With debug on, each start of the services shows a toast, and the test counts these
        // toasts to see when a start happens.
        metaData().putBoolean("lilith_sdk_is_debug", true); // each start shows the debug toast
        runtime.create(app);
        runtime.create(app); // a second create schedules nothing twice either
        // Kept so the test can prove later that runDelayed leaves the log upload's schedule as it
        // was.
        long scheduled = runtime.logTask.scheduledExecutionTime();
        assertEquals(2, ShadowToast.shownToastCount());

        // At 4000 ms of a 5000 ms delay nothing has started. The remaining 1000 ms brings the
        // third start, and so the third toast.
        runtime.runDelayed(5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(2, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(scheduled, runtime.logTask.scheduledExecutionTime());
        // The executor is drained before destroy so the databases are closed only after the
        // startup upload ends.
        SdkRuntimeRule.awaitTasks(runtime);
        runtime.destroy();
        runtime.create(app); // nor on the timer that destroy cancelled
    }

    // ---- listeners and events ----

    static class Recorder extends Observer {
        final BlockingQueue<String> got = new LinkedBlockingQueue<>();

        @Override
        protected void onUpdate(int eventType, Object[] args) {
            got.add(eventType + Arrays.toString(args) + "@" + Thread.currentThread().getName());
        }
    }

    @Test
    public void listenersGetEventsOnTheThreadOfTheirType() throws Exception {
        runtime.create(app);
        String main = Thread.currentThread().getName();
        Recorder onMain = new Recorder();
        Recorder sync = new Recorder();
        Recorder onLooper = new Recorder();
        Recorder onWorker = new Recorder();
        Recorder removed = new Recorder();
        // addListener without a priority delivers on the main thread, as the assertions below
        // show.
        runtime.addListener(onMain);
        runtime.addListenerWithPriority(sync, Observer.TYPE_CURRENT_THREAD_SYNC);
        runtime.addListenerWithPriority(onWorker, Observer.TYPE_SUB_THREAD_ASYNC);
        runtime.addListener(removed);
        runtime.removeListener(removed);
        // A TYPE_CURRENT_THREAD_ASYNC listener is called on the looper of the thread that
        // registered it, so this one is added from inside another HandlerThread.
        HandlerThread other = new HandlerThread("other-looper");
        other.start();
        CountDownLatch added = new CountDownLatch(1);
        new Handler(other.getLooper()).post(() -> {
            runtime.addListenerWithPriority(onLooper, Observer.TYPE_CURRENT_THREAD_ASYNC);
            added.countDown();
        });
        // Waits until the registration has run before dispatching.
        assertTrue(added.await(5, TimeUnit.SECONDS));

        runtime.dispatchEvent(7, "a", 1);
        // synchronous on the dispatching thread, the main-thread one waits for the main looper
        assertEquals("7[a, 1]@" + main, sync.got.poll());
        assertNull(onMain.got.poll());
        // A TYPE_SUB_THREAD_ASYNC listener runs on the SDK's worker thread, lilith_sdk_worker.
        assertEquals("7[a, 1]@lilith_sdk_worker", onWorker.got.poll(5, TimeUnit.SECONDS));
        assertEquals("7[a, 1]@other-looper", onLooper.got.poll(5, TimeUnit.SECONDS));
        // The main looper is paused under Robolectric, so the main-thread listener gets its event
        // only when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7[a, 1]@" + main, onMain.got.poll());
        // After removeListener, that listener recorded nothing.
        assertTrue(removed.got.isEmpty());
        other.quit();
    }

    @Test
    public void codeObserversDecodeTheirEvents() {
        runtime.create(app);
        List<String> got = new ArrayList<>();
        List<Observer> observers = new ArrayList<>();
        // Builds one observer for each of codes 1, 2 and 3. Each reads its arguments as a success
        // flag, an error code and a third value.
        for (final int code : new int[] {1, 2, 3}) {
            Observer o = code == 1 ? new Code1Observer() {
                @Override protected void onSuccess() { got.add("ok1"); }
                @Override protected void onFailure(int e) { got.add("fail1:" + e); }
            } : code == 2 ? new Code2Observer() {
                @Override protected void onSuccess() { got.add("ok2"); }
                @Override protected void onFailure(int e) { got.add("fail2:" + e); }
            } : new Code3Observer() {
                @Override protected void onSuccess() { got.add("ok3"); }
                @Override protected void onFailure(int e) { got.add("fail3:" + e); }
            };
            observers.add(o);
        }
        observers.add(new Code4Observer() {
            @Override protected void onSimpleEvent(int t) { got.add("simple" + t); }
            @Override protected void onDetailedEvent(int t, int sub) { got.add("detail" + t + ":" + sub); }
        });
        observers.add(new Code20To22Observer() {
            @Override protected void onSimpleEvent(int t) { got.add("simple" + t); }
            @Override protected void onDetailedEvent(int t, int e) { got.add("detail" + t + ":" + e); }
        });
        observers.add(new Code40Observer());
        for (Observer o : observers) {
            runtime.addListenerWithPriority(o, Observer.TYPE_CURRENT_THREAD_SYNC);
        }
        // The arguments are the success flag, the code and one more value. A true flag calls
        // onSuccess, and a false one calls onFailure with the code, as in fail2:-2.
        runtime.dispatchEvent(1, true, 0, null);
        runtime.dispatchEvent(2, false, -2, null);
        runtime.dispatchEvent(3, false, 17, null);
        // For code 4, success calls onSimpleEvent and failure calls onDetailedEvent with the code,
        // giving simple4 and then detail4:9.
        runtime.dispatchEvent(4, true, 0, null);
        runtime.dispatchEvent(4, false, 9, null);
        // The range observer handles both 21 and 22: 21 failing gives detail21:-1, and 22
        // succeeding gives simple22.
        runtime.dispatchEvent(21, false, -1, null);
        runtime.dispatchEvent(22, true, 0, null);
        runtime.dispatchEvent(1, true, 0); // fewer than three arguments: ignored
        runtime.dispatchEvent(9, true, 0, null); // nobody's event
        runtime.dispatchEvent(40, false, null, null); // a failed 40 without its code: ignored
        // The results come in dispatch order because every observer runs synchronously on this
        // thread.
        assertEquals(Arrays.asList("ok1", "fail2:-2", "fail3:17", "simple4", "detail4:9",
                "detail21:-1", "simple22"), got);
    }

    // ---- log rows ----

    /** The one row of rows (of which there are count) whose key has the value. */
    static JSONObject row(List<LogItem> rows, int count, String key, String value) throws Exception {
        assertEquals(count, rows.size());
        JSONObject found = null;
        for (LogItem item : rows) {
            JSONObject json = new JSONObject(item.getContent());
            if (value.equals(json.optString(key))) {
                assertNull(found);
                found = json;
            }
        }
        assertNotNull(found);
        return found;
    }

    @Test
    public void loggerStoresTypeOneRowsAndTypeZeroOncePerTenMinutes() throws Exception {
        SdkLogger.logEvent("before_create", "x", null); // nothing to store in yet, and no failure
        runtime.create(app);
        SdkRuntimeRule.awaitTasks(runtime); // the startup upload ends before rows are stored
        JSONObject props = new JSONObject().put("ip", "127.0.0.1");
        SdkLogger.infoWithProps("Tag", "request failed", props);
        SdkLogger.infoWithProps("Tag", "request failed", props); // same text inside ten minutes
        SdkLogger.infoWithProps("Tag", "other", null);
        SdkLogger.logEvent("level_up", "5", new JSONObject().put("map", "forest"));
        SdkLogger.reportException(42L, "bad state", new IllegalStateException("boom"));

        LogDatabaseHelper db = logDb();
        // The repeated info is stored once, so there are four rows: two type-zero rows for the two
        // different info texts, and two type-one rows for the event and the exception.
        assertEquals(4, db.countLogs());
        JSONObject info = row(db.getTypeZeroLogs(10), 2, "msg", "request failed");
        assertEquals("127.0.0.1", info.getJSONObject("props").getString("ip"));
        JSONObject event = row(db.getTypeOneLogs(10), 2, "kind", "event");
        assertEquals("level_up", event.getString("event"));
        assertEquals("forest", event.getJSONObject("params").getString("map"));
        JSONObject ex = row(db.getTypeOneLogs(10), 2, "kind", "exception");
        // reportException stores its id as id, the throwable's class as exception, and its trace
        // as stack, along with a timestamp ts.
        assertEquals(42L, ex.getLong("id"));
        assertEquals("java.lang.IllegalStateException", ex.getString("exception"));
        assertTrue(ex.getString("stack").contains("boom"));
        assertTrue(ex.has("ts"));
    }

    @Test
    public void uncaughtExceptionIsRecordedAndHandedOn() throws Exception {
        BlockingQueue<Throwable> handedOn = new LinkedBlockingQueue<>();
        // Installed before create. The test then expects the crash to reach this handler after the
        // runtime has recorded it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        runtime.create(app);
        RuntimeException crash = new IllegalArgumentException("crash!");
        Thread t = new Thread(() -> {
            throw crash;
        }, "crashing");
        t.start();
        t.join();

        assertSame(crash, handedOn.poll(5, TimeUnit.SECONDS));
        // There is exactly one type-one row, the crash, and its msg names the thread that crashed.
        JSONObject row = row(logDb().getTypeOneLogs(10), 1, "kind", "exception");
        assertEquals("java.lang.IllegalArgumentException", row.getString("exception"));
        assertTrue(row.getString("msg").contains("crashing"));
    }

    // ---- destroy ----

    @Test
    public void destroyStopsTimerAndClosesEveryComponent() throws Exception {
        runtime.create(app);
        // Opened before destroy so the test can check that destroy closes it.
        SQLiteDatabase db = logDb().getWritableDatabase();
        // The worker looper's thread, taken before destroy so the test can check that it ends.
        Thread worker = runtime.getThreadManager().getHandler().getLooper().getThread();
        Recorder listener = new Recorder();
        runtime.addListenerWithPriority(listener, Observer.TYPE_CURRENT_THREAD_SYNC);

        // Draining the executor first keeps the startup upload from using a database that destroy
        // has closed.
        SdkRuntimeRule.awaitTasks(runtime);
        runtime.destroy();

        // A cancelled Timer rejects any new schedule with IllegalStateException, which shows
        // destroy cancelled it.
        Timer timer = (Timer) field(runtime, "timer");
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override public void run() { }
        }, 1L));
        assertFalse(db.isOpen());
        worker.join(5000);
        assertFalse(worker.isAlive());
        // After destroy, getThreadManager still answers, but its executor is gone.
        assertNull(runtime.getThreadManager().getExecutor());
        // Listeners are dropped on destroy, so even a synchronous listener records nothing.
        runtime.dispatchEvent(1, true, 0, null);
        assertTrue(listener.got.isEmpty());
    }
}

/*
 * Drives the runtime's ReporterManager end to end under Robolectric and checks what each vendor
 * reporter passed on by reading ShadowLog messages under the four tags below. Each test calls
 * start(), which creates the runtime from the test manifest meta-data and returns its reporter
 * manager. SdkRuntimeRule clears the singleton before each test and destroys it after. Reporter
 * types 1 to 5 map to the common, MAT, Adjust, Facebook and AppsFlyer reporters. MAT starts on its
 * own thread, and reports may run on the runtime's executor, so tests wait with awaitMatSession()
 * and SdkRuntimeRule.awaitTasks() before reading the logs.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.galnotra.sdk.base.report.CommonReporter;
import com.galnotra.sdk.base.report.adjust.AdjustReporter;
import com.galnotra.sdk.base.report.appsflyer.AppsFlyerReporter;
import com.galnotra.sdk.base.report.facebook.FacebookReporter;
import com.galnotra.sdk.base.report.mat.MATReporter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Reporters through the runtime's ReporterManager. What reached a vendor is read from the log of
 * its stand-in (tags Adjust, AppsFlyerLib, MobileAppTracker, FacebookEventLogger).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportersTest {

    /**
     * Log tags that logs() and log() filter ShadowLog by, one per vendor reporter.
     */
    private static final String ADJUST = "Adjust";
    private static final String APPS_FLYER = "AppsFlyerLib";
    private static final String MAT = "MobileAppTracker";
    private static final String FACEBOOK = "FacebookEventLogger";

    private Application app;
    private LilithSdkRuntime runtime;
    @Rule
    public final SdkRuntimeRule sdk = new SdkRuntimeRule();

    /** Each test gets a runtime of its own; start() creates it. */
    @Before
    public void setUp() {
        // JUnit runs the rule's before() ahead of @Before, so the static instance is already
        // cleared and getInstance() yields a new runtime that has not been created.
        app = RuntimeEnvironment.getApplication();
        runtime = LilithSdkRuntime.getInstance();
    }

    /**
     * create() must run before getReporterCenter(), because the runtime's getters throw
     * LilithSDKException until then.
     */
    private ReporterManager start() {
        runtime.create(app);
        return runtime.getReporterCenter();
    }

    /**
     * Collects the messages logged under tag, in logging order. A tag that never logged gives an
     * empty list, which the tests use to prove a reporter was never reached.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Returns the first message under tag that begins with start, or null when none does. Callers
     * that chain startsWith or endsWith on the result fail with a NullPointerException if there is
     * no match.
     */
    private static String log(String tag, String start) {
        for (String message : logs(tag)) {
            if (message.startsWith(start)) {
                return message;
            }
        }
        return null;
    }

    /** MatInitThread runs on its own thread: waits until the tracker measured its session. */
    private static void awaitMatSession() throws InterruptedException {
        // Polls up to 500 times at 10 ms each, so about five seconds at most. On timeout it
        // returns without failing, and the MAT assertions that follow report the problem.
        for (int i = 0; i < 500 && log(MAT, "session") == null; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void createStartsEachReporterWithItsKeyOnce() throws Exception {
        ReporterManager reporters = start();

        // obtain(type) returns the reporter that create built for that type. Each of types 1 to 5
        // yields a different class.
        assertTrue(reporters.obtain(1) instanceof CommonReporter);
        assertTrue(reporters.obtain(2) instanceof MATReporter);
        assertTrue(reporters.obtain(3) instanceof AdjustReporter);
        assertTrue(reporters.obtain(4) instanceof FacebookReporter);
        assertTrue(reporters.obtain(5) instanceof AppsFlyerReporter);
        // The same object is returned twice, so the manager keeps one reporter per type instead of
        // building a new one on each call.
        assertSame(reporters.obtain(3), reporters.obtain(3));

        // A single Adjust line shows create started Adjust once. The app token and environment
        // come from the manifest meta-data.
        assertEquals(List.of("create app_token=adjust_token environment=production log_level=ERROR"),
                logs(ADJUST));
        // Only the tail is fixed, because the launch line carries other values before the dev key.
        assertTrue(log(APPS_FLYER, "launch ").endsWith(" dev_key=af_token"));
        assertTrue(FacebookSdkInitializer.isInitialized());
        // MAT's init and session lines are logged later, on its own thread, so the test waits for
        // them before reading.
        awaitMatSession();
        assertTrue(log(MAT, "init ").startsWith("init advertiser=mat_demo key=mat_key"));
        assertTrue(log(MAT, "session ").startsWith("session advertiser=mat_demo android_id="));
    }

    @Test
    public void reportToAndRevenueToReachOneReporter() throws Exception {
        ReporterManager reporters = start();
        awaitMatSession();

        // Type 3 is Adjust. The token, not the name, becomes the event key. The empty second value
        // is left out of the parameters, and an event without revenue logs no revenue part.
        reporters.reportTo(3, "login", "tok_login", "a", "", "c", "d");
        // Type 5 is AppsFlyer. A revenue report is sent as af_purchase whatever name it was given,
        // with the currency and amount as af_currency and af_revenue.
        reporters.reportRevenueTo(5, "buy", "tok_buy", "GBP", 9.99, "gem");
        // Shutting down and awaiting the executor makes any queued report's log visible before the
        // checks run.
        SdkRuntimeRule.awaitTasks(runtime);

        String adjust = log(ADJUST, "event ");
        assertTrue(adjust, adjust.startsWith(
                "event tok_login {new_event_name=login, event_value1=a, event_value3=c, android_id="));
        assertFalse(adjust, adjust.contains("event_value2") || adjust.contains("revenue"));
        assertEquals("event af_purchase {event_value1=gem, af_currency=GBP, af_revenue=9.99}"
                + " dev_key=af_token", log(APPS_FLYER, "event "));
        // Two AppsFlyer lines, the launch and this purchase, show the Adjust-only report never
        // reached AppsFlyer.
        assertEquals(2, logs(APPS_FLYER).size());
        assertNull(log(MAT, "event "));
        assertTrue(logs(FACEBOOK).isEmpty());
    }

    @Test
    public void reportToAllAndRevenueToAllReachEachReporter() throws Exception {
        ReporterManager reporters = start();
        awaitMatSession();

        // The second value is null: Adjust, AppsFlyer and Facebook leave it out, while MAT prints
        // it as attribute2=null.
        reporters.reportToAll("level_up", "tok_level", "5", null, "x");
        reporters.reportRevenueToAll("buy", "tok_buy", "EUR", 4.99, "gem");
        SdkRuntimeRule.awaitTasks(runtime);

        List<String> adjust = logs(ADJUST);
        // Index 0 is Adjust's create line, so the two events follow at indexes 1 and 2. A revenue
        // event on Adjust ends with the amount and the currency.
        assertTrue(adjust.get(1), adjust.get(1).startsWith(
                "event tok_level {new_event_name=level_up, event_value1=5, event_value3=x, android_id="));
        assertTrue(adjust.get(2), adjust.get(2).startsWith(
                "event tok_buy {new_event_name=buy, event_value1=gem, android_id=")
                && adjust.get(2).endsWith(" revenue=4.99 EUR"));

        assertEquals("event level_up {event_value1=5, event_value3=x} dev_key=af_token",
                logs(APPS_FLYER).get(1));
        assertEquals("event af_purchase {event_value1=gem, af_currency=EUR, af_revenue=4.99}"
                + " dev_key=af_token", logs(APPS_FLYER).get(2));

        // An event without revenue reaches MAT with currency USD and revenue 0.0.
        assertTrue(log(MAT, "event level_up ").startsWith(
                "event level_up attribute1=5 attribute2=null attribute3=x currency=USD revenue=0.0"));
        assertTrue(log(MAT, "event buy ").startsWith(
                "event buy attribute1=gem attribute2=null attribute3=null currency=EUR revenue=4.99"));

        String event = log(FACEBOOK, "event level_up ");
        assertTrue(event, event.contains("event_value1=5") && event.contains("event_value3=x")
                && !event.contains("event_value2"));
        // On Facebook, revenue is logged as a purchase carrying the amount, the currency and the
        // values, rather than as a named event.
        assertTrue(log(FACEBOOK, "purchase ").startsWith("purchase 4.99 EUR {event_value1=gem}"));
    }

    @Test
    public void resumeAndPauseReachAdjustSessions() {
        ReporterManager reporters = start();

        reporters.resumeAllReporters();
        reporters.pauseAllReporters();

        List<String> adjust = logs(ADJUST);
        // The list from index 1 on skips Adjust's create line. Resume and pause each log with the
        // app token, in the order they were called.
        assertEquals(List.of("resume adjust_token", "pause adjust_token"),
                adjust.subList(1, adjust.size()));
    }

    /** A reporter whose key (MAT: either of its pair) is missing is never made nor reached. */
    @Test
    public void missingKeyLeavesItsReporterOut() throws Exception {
        // create reads its keys from the package's meta-data, so removing entries here, before
        // start(), makes those keys missing.
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // Only one of MAT's two keys is removed, and that is enough to leave MAT unmade.
        metaData.remove("lilith_sdk_mat_conversation_key");
        metaData.remove("lilith_sdk_adjust_app_token");
        metaData.remove("com.facebook.sdk.ApplicationId");
        ReporterManager reporters = start();

        assertNull(reporters.obtain(2));
        assertNull(reporters.obtain(3));
        assertNull(reporters.obtain(4));
        // The common reporter needs no key, so it is still made.
        assertTrue(reporters.obtain(1) instanceof CommonReporter);
        // reportToAll and resumeAllReporters skip the absent types without failing. Only
        // AppsFlyer, whose key remains, logs the event.
        reporters.reportToAll("level_up", "tok", "5");
        reporters.resumeAllReporters();
        SdkRuntimeRule.awaitTasks(runtime);

        assertTrue(logs(ADJUST).isEmpty());
        assertTrue(logs(MAT).isEmpty());
        assertTrue(logs(FACEBOOK).isEmpty());
        assertEquals("event level_up {event_value1=5} dev_key=af_token", log(APPS_FLYER, "event "));
    }

    /**
     * An empty name stops every reporter but AppsFlyer's revenue (always af_purchase); Adjust also
     * needs its token. MAT drops events that come before its tracker.
     */
    @Test
    public void emptyNameOrTokenIsDropped() throws Exception {
        ReporterManager reporters = start();
        awaitMatSession();

        // Adjust drops a report with an empty token here and a null token on the next line.
        reporters.reportTo(3, "login", "", "a");
        reporters.reportRevenueTo(3, "buy", null, "USD", 1.0);
        // An empty name is dropped by every reporter.
        reporters.reportToAll("", "tok", "a");
        reporters.reportRevenueTo(4, "", "tok", "USD", 1.0);
        // AppsFlyer revenue needs neither a name nor a token, so this is the one report that gets
        // logged.
        reporters.reportRevenueTo(5, "", "", "USD", 1.0);
        // A MATReporter built directly has no tracker, so its report is dropped instead of logged.
        MATReporter untracked = new MATReporter();
        untracked.report("early", "tok", "a");
        SdkRuntimeRule.awaitTasks(runtime);

        // Only Adjust's create line is left, which shows both reports without a token were
        // dropped.
        assertEquals(1, logs(ADJUST).size());
        assertNull(log(MAT, "event "));
        assertTrue(logs(FACEBOOK).isEmpty());
        // After the launch line, the single AppsFlyer purchase appears with no event_value keys,
        // since no values were passed.
        assertEquals(List.of("event af_purchase {af_currency=USD, af_revenue=1.0} dev_key=af_token"),
                logs(APPS_FLYER).subList(1, logs(APPS_FLYER).size()));
    }

    /** Facebook drops a purchase without an ISO 4217 currency; the reporters after it still get it. */
    @Test
    public void purchaseWithoutAnIsoCurrencySkipsOnlyFacebook() throws Exception {
        ReporterManager reporters = start();

        // An empty currency fails Facebook's ISO check, but AppsFlyer still logs it as af_currency
        // with nothing after the equals sign.
        reporters.reportRevenueToAll("buy", "tok_buy", "", 1.0, "gem");
        // A code that is not ISO 4217 also drops a purchase sent to Facebook alone.
        reporters.reportRevenueTo(4, "buy", "tok_buy", "gold", 1.0);
        SdkRuntimeRule.awaitTasks(runtime);

        assertNull(log(FACEBOOK, "purchase "));
        assertEquals("event af_purchase {event_value1=gem, af_currency=, af_revenue=1.0} dev_key=af_token",
                log(APPS_FLYER, "event "));
    }

    /** Only types 1 to 5 exist; each type maps to its own class, another type to nothing. */
    @Test
    public void unknownTypeIsIgnored() throws Exception {
        ReporterManager reporters = start();

        // getReporterClass is a static lookup from type to class and needs no created runtime.
        assertSame(MATReporter.class, ReporterManager.getReporterClass(2));
        assertSame(AdjustReporter.class, ReporterManager.getReporterClass(3));
        assertSame(AppsFlyerReporter.class, ReporterManager.getReporterClass(5));
        assertNull(ReporterManager.getReporterClass(6));
        // Types 0 and 6 fall outside 1 to 5, so obtain gives null.
        assertNull(reporters.obtain(0));
        assertNull(reporters.obtain(6));

        // Reports to unknown types are ignored without throwing.
        reporters.reportTo(6, "login", "tok", "a");
        reporters.reportRevenueTo(0, "buy", "tok", "USD", 1.0);
        SdkRuntimeRule.awaitTasks(runtime);

        // A count of one is each reporter's startup line, so nothing new was logged.
        assertEquals(1, logs(ADJUST).size());
        assertEquals(1, logs(APPS_FLYER).size());
        assertNull(log(MAT, "event "));
        assertTrue(logs(FACEBOOK).isEmpty());
    }
}

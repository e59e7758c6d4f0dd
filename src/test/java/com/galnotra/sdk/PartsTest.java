/*
 * Robolectric tests for several separate SDK components, each in its own block: activity-lifecycle
 * foreground tracking, forwarding of install-referrer broadcasts, parsing of payment replies, the
 * RemoteCallback binder, the support delegate, user sync marks in a shared store, data-layer
 * writes and the wallet client factory. Callbacks that may arrive on another thread are gathered
 * in blocking queues and awaited with a timeout. A short wait that returns null is used to prove
 * that an event did not fire. RecordingReceiver and FailingReceiver keep their state in static
 * fields that outlive a single test: the list is cleared before use, but the counter is not.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.galnotra.sdk.base.receiver.MultipleReferralReceiver;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.internal.zzae;
import com.google.android.gms.internal.zzag;
import com.google.android.gms.internal.zzse;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.zzdf;
import com.google.android.gms.wallet.Wallet;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    /**
     * Used both as the action of the test broadcast and as the intent filter declared for the test
     * receivers, so the two must match.
     */
    private static final String REFERRER = "com.android.vending.INSTALL_REFERRER";
    /**
     * JUnit applies this rule around every test method in the class.
     */
    @Rule
    public final SdkRuntimeRule sdk = new SdkRuntimeRule();

    // ---- ForegroundTracker ----

    static final class EventLog implements LifecycleListener {
        /**
         * A blocking queue lets next wait for a lifecycle event that may be posted after the
         * controller call returns.
         */
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();

        @Override
        public void onForeground() {
            events.add("foreground");
        }

        @Override
        public void onBackground() {
            events.add("background");
        }

        /**
         * Returns null if nothing arrives within millis; the tests pair a 300 ms wait with
         * assertNull to show that no event was sent.
         */
        String next(long millis) throws InterruptedException {
            return events.poll(millis, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void foregroundTrackerReportsFirstStartAndLastStop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ForegroundTracker tracker = new ForegroundTracker();
        EventLog log = new EventLog();
        tracker.addListener(log);
        app.registerActivityLifecycleCallbacks(tracker);

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertEquals("foreground", log.next(5000));
        // The second activity is started while the first is still visible, so stopping the first
        // leaves one activity running and no background event is expected.
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        assertNull(log.next(300));
        second.pause().stop();
        assertEquals("background", log.next(5000));
        // Restarting the only stopped activity must raise foreground again, so the tracker can
        // report more than one cycle.
        second.start();
        assertEquals("foreground", log.next(5000));
        // Unregistering keeps this tracker from seeing lifecycle events from later tests that
        // share the same application.
        app.unregisterActivityLifecycleCallbacks(tracker);
    }

    @Test
    public void foregroundTrackerIgnoresConfigurationChange() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ForegroundTracker tracker = new ForegroundTracker();
        EventLog log = new EventLog();
        tracker.addListener(log);
        app.registerActivityLifecycleCallbacks(tracker);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertEquals("foreground", log.next(5000));
        // recreate destroys and rebuilds the activity, as a configuration change does; the test
        // expects no background or foreground event from it.
        controller.recreate();
        assertNull(log.next(300));
        controller.pause().stop();
        assertEquals("background", log.next(5000));
        app.unregisterActivityLifecycleCallbacks(tracker);
    }

    // ---- MultipleReferralReceiver ----

    public static final class RecordingReceiver extends BroadcastReceiver {
        /**
         * Kept in a static field because the framework, not the test, creates the receiver
         * instance for each delivery; synchronized in case delivery runs off the test thread.
         */
        static final List<Intent> received = Collections.synchronizedList(new ArrayList<Intent>());

        @Override
        public void onReceive(Context context, Intent intent) {
            received.add(intent);
        }
    }

    public static final class FailingReceiver extends BroadcastReceiver {
        /**
         * A static count that is never reset, so the assertion that it equals 1 holds only while a
         * single test delivers to this receiver.
         */
        static int calls;

        @Override
        public void onReceive(Context context, Intent intent) {
            calls++;
            // Throwing lets the test check that one broken receiver is logged and does not stop
            // the referrer from reaching the others.
            throw new IllegalStateException("broken receiver");
        }
    }

    /**
     * Adds the class to the shadow package manager as a receiver with a REFERRER filter, so that a
     * package-manager query for that action finds it as if it were declared in the manifest.
     */
    private static void declareReceiver(Context context, Class<?> type) {
        ComponentName name = new ComponentName(context.getPackageName(), type.getName());
        shadowOf(context.getPackageManager()).addReceiverIfNotPresent(name);
        shadowOf(context.getPackageManager()).addIntentFilterForReceiver(name, new IntentFilter(REFERRER));
    }

    @Test
    public void referralBroadcastReachesOtherReceiversOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both receivers are declared, so the recording one getting the extra shows that a
        // throwing receiver does not end the forwarding.
        declareReceiver(app, FailingReceiver.class);
        declareReceiver(app, RecordingReceiver.class);
        // Cleared because the list is static and may hold intents from an earlier test.
        RecordingReceiver.received.clear();

        Intent referral = new Intent(REFERRER).putExtra("referrer", "utm_source=test");
        app.sendBroadcast(referral);
        // Broadcast delivery is queued on the main looper; idling it runs the receivers before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        // The failing receiver was tried, and the recording one still got the referrer, once.
        assertEquals(1, FailingReceiver.calls);
        assertEquals(1, RecordingReceiver.received.size());
        assertEquals("utm_source=test", RecordingReceiver.received.get(0).getStringExtra("referrer"));
        boolean logged = false;
        // Passes if any entry logged under this tag is at ERROR level and carries the
        // IllegalStateException thrown by FailingReceiver.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MultipleReferralReceiver")) {
            logged |= item.type == Log.ERROR && item.throwable instanceof IllegalStateException;
        }
        assertTrue(logged);

        // Another action is not forwarded.
        new MultipleReferralReceiver().onReceive(app, new Intent("other.ACTION"));
        // The size is still 1 after a direct call with an unrelated action, so only REFERRER
        // intents are forwarded.
        assertEquals(1, RecordingReceiver.received.size());
    }

    // ---- PayResultListener, PayException ----

    static final class PayLog extends PayResultListener {
        /**
         * Each entry is {request, success, transactionSet}, the three arguments of onPayResult in
         * order.
         */
        final BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();

        @Override
        public void onPayResult(PayRequest request, boolean success, Set<String> transactionSet) {
            results.add(new Object[] {request, success, transactionSet});
        }

        /**
         * Sets the request, then simulates a failed call when body is null or a reply with that
         * body otherwise, and waits up to 5 s for the result; on a timeout it returns null.
         */
        Object[] send(PayRequest request, String body) throws InterruptedException {
            setRequest(request);
            if (body == null) {
                onFailure(new Bundle());
            } else {
                onSuccess(body, new Bundle());
            }
            return results.poll(5, TimeUnit.SECONDS);
        }
    }

    @Test
    public void payReplyHoldingOrderIdSucceeds() throws Exception {
        LilithSdkRuntime.getInstance().create(RuntimeEnvironment.getApplication());
        PayLog listener = new PayLog();
        PayRequest request = new PayRequest("order-1");
        // The reply lists order-1 twice and holds an empty string; the expected set {order-0,
        // order-1} shows that duplicates collapse and empty ids are dropped, and success follows
        // from order-1 matching the request.
        Object[] result = listener.send(request, "{\"transactions\":[\"order-0\",\"order-1\",\"\",\"order-1\"]}");
        assertSame(request, result[0]);
        assertEquals(true, result[1]);
        assertEquals(new java.util.HashSet<>(Arrays.asList("order-0", "order-1")), result[2]);
    }

    @Test
    public void payFailuresReportNoSet() throws Exception {
        LilithSdkRuntime.getInstance().create(RuntimeEnvironment.getApplication());
        PayLog listener = new PayLog();
        PayRequest request = new PayRequest("order-2");
        // Each body must give success false and a null set: the id is absent, transactions is not
        // an array, an error object is present despite a matching id, the text is not JSON, or the
        // request failed.
        String[] failing = {
            "{\"transactions\":[\"order-1\"]}",                                   // id missing
            "{\"transactions\":\"order-2\"}",                                     // not an array
            "{\"error\":{\"code\":3,\"message\":\"denied\"},\"transactions\":[\"order-2\"]}",
            "not json",
            null,                                                                 // failed request
        };
        for (String body : failing) {
            Object[] result = listener.send(request, body);
            // The body serves as the assertion message, so a failure names the case that broke.
            assertEquals(body, false, result[1]);
            assertNull(body, result[2]);
        }
        // With a null request the result is a failure, even though the reply holds order-2.
        assertEquals(false, listener.send(null, "{\"transactions\":[\"order-2\"]}")[1]);

        // The code, message and cause passed to the constructor are read back; getMessage returns
        // the same text as the error message.
        PayException e = new PayException(7, "card declined", new RuntimeException("io"));
        assertEquals(7, e.getError().code);
        assertEquals("card declined", e.getError().message);
        assertEquals("card declined", e.getMessage());
        assertEquals("io", e.getCause().getMessage());
    }

    // ---- RemoteCallback ----

    static final class CallbackLog extends RemoteCallback.Stub {
        final List<Object[]> calls = new ArrayList<>();

        @Override
        public void onResult(boolean success, int errorCode, Bundle data) {
            calls.add(new Object[] {success, errorCode, data});
        }
    }

    @Test
    public void remoteCallbackProxyDeliversOverBinder() throws Exception {
        CallbackLog stub = new CallbackLog();
        // The proxy wraps the stub's binder, so each call is marshalled through the binder and
        // unpacked into the stub's onResult.
        RemoteCallback proxy = new RemoteCallback.Stub.Proxy(stub);
        Bundle values = new Bundle();
        values.putString("uid", "42");
        proxy.onResult(true, 7, values);
        // A null bundle must arrive as null rather than as an empty bundle.
        proxy.onResult(false, -3, null);

        assertEquals(2, stub.calls.size());
        assertEquals(true, stub.calls.get(0)[0]);
        assertEquals(7, stub.calls.get(0)[1]);
        assertEquals("42", ((Bundle) stub.calls.get(0)[2]).getString("uid"));
        assertEquals(false, stub.calls.get(1)[0]);
        assertEquals(-3, stub.calls.get(1)[1]);
        assertNull(stub.calls.get(1)[2]);

        // In the same process the binder resolves to the stub itself.
        assertSame(stub, RemoteCallback.Stub.asInterface(stub));
        // asInterface on the proxy's binder returns the stub itself, not a new proxy, because that
        // binder is the local stub.
        assertSame(stub, RemoteCallback.Stub.asInterface(proxy.asBinder()));
        assertNull(RemoteCallback.Stub.asInterface(null));
    }

    // ---- SupportFacade ----

    @Test
    public void supportFacadeNeedsDelegate() {
        final List<String> calls = new ArrayList<>();
        // A dynamic proxy records each delegate call as its method name followed by its argument
        // list, and returns null for every call.
        SupportFacade.SupportDelegate delegate = (SupportFacade.SupportDelegate) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {SupportFacade.SupportDelegate.class},
                (p, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : Arrays.asList(args)));
                    return null;
                });
        // With no delegate set, each static entry point is expected to throw
        // ExceptionInInitializerError.
        SupportFacade.setDelegate(null);
        assertThrows(ExceptionInInitializerError.class, SupportFacade::startSession);
        assertThrows(ExceptionInInitializerError.class, () -> SupportFacade.setMetadata("k", "v"));

        SupportFacade.setDelegate(delegate);
        SupportFacade.startSession();
        SupportFacade.setTaggedMetadata("k", "v", "t");
        // The expected list shows that startSession reaches the delegate's start method and that
        // setTaggedMetadata passes its three arguments in order.
        assertEquals(Arrays.asList("start", "setTaggedMetadata[k, v, t]"), calls);

        SupportFacade.setDelegate(null);
        // The delegate is global state: clearing it brings back the throwing behaviour for later
        // calls.
        assertThrows(ExceptionInInitializerError.class, () -> SupportFacade.handleMessage(null, "m"));
    }

    // ---- UserSyncStateImpl over the one KeyValueStore ----

    @Test
    public void userSyncStateMarksInSharedStore() throws Exception {
        // The same KeyValueStore instance must be reached through the storage provider, both
        // support manager stores and the session store.
        KeyValueStore store = StorageProvider.InstanceHolder.getInstance().keyValueStore;
        assertSame(store, SupportManager.getInstance().dataStore.store);
        assertSame(store, SupportManager.getInstance().syncManager.store);
        // Reflection is used because SessionManagerHolder.getInstance is not accessible from this
        // test; setAccessible opens it.
        Method getInstance = SessionManagerHolder.class.getDeclaredMethod("getInstance");
        getInstance.setAccessible(true);
        SessionManagerHolder holder = (SessionManagerHolder) getInstance.invoke(null);
        assertSame(store, holder.sessionStore.store);

        UserSyncState state = holder.userSyncState;
        state.markSwitchComplete("42");
        // A switch mark alone does not make user 42 ready, and before the first device sync the
        // switch does not read as complete.
        assertFalse(state.isUserReady("42"));             // first sync not yet done
        assertFalse(state.isSwitchComplete("42"));
        state.markFirstDeviceSyncComplete();
        assertTrue(state.isFirstDeviceSyncComplete());
        // Once the first device sync is marked, 42 is ready but 7, which has no switch mark, is
        // not.
        assertTrue(state.isUserReady("42"));
        assertFalse(state.isUserReady("7"));
        state.markSwitchIncomplete("42");
        assertFalse(state.isSwitchComplete("42"));

        // Another view over the same store sees the same marks.
        state.markSwitchComplete("7");
        // A fresh UserSyncStateImpl over the same store reads 7 as ready, so the marks live in the
        // store and not in the view.
        assertTrue(new UserSyncStateImpl(store).isUserReady("7"));
    }

    // ---- DataLayerWriteFunction ----

    private static Map<String, Object> map(Object... keyValues) {
        // Builds an insertion-ordered map from alternating key and value arguments; keys must be
        // Strings, and an odd count throws when keyValues[i + 1] is read.
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void dataLayerWritePushesMapsThenClears() {
        DataLayer dataLayer = new DataLayer();
        DataLayerWriteFunction function = new DataLayerWriteFunction(dataLayer);

        Map<String, zzag.zza> params = new HashMap<>();
        // The value list mixes a map, a string, an integer and a map wrapped in zzag.zza; only the
        // two maps are expected to reach the data layer.
        params.put(zzae.VALUE.toString(), new zzag.zza(Arrays.asList(
                map("level", 1, "tmp.a", "x"), "not a map", 5, new zzag.zza(map("level", 2, "coins", 10)))));
        // The clear prefix is applied after the pushes, so tmp.a is pushed and then removed.
        params.put(zzae.CLEAR_PERSISTENT_DATA_LAYER_PREFIX.toString(), new zzag.zza("tmp."));
        function.evaluateSideEffect(params);

        // Level ends at 2, not 1, because the later map in the list is pushed after the earlier
        // one and overrides it.
        assertEquals(2, dataLayer.get("level"));  // pushed in list order
        assertEquals(10, dataLayer.get("coins"));
        assertNull(dataLayer.get("tmp.a"));        // pushed, then cleared by prefix
    }

    @Test
    public void dataLayerWriteSkipsMissingOrOddValues() {
        DataLayer dataLayer = new DataLayer();
        dataLayer.push(map("tmp.keep", 1));
        DataLayerWriteFunction function = new DataLayerWriteFunction(dataLayer);

        Map<String, zzag.zza> params = new HashMap<>();
        // A value that is a single map rather than a list pushes nothing; with the prefix taken
        // from zzdf.zzHz(), tmp.keep is not cleared either.
        params.put(zzae.VALUE.toString(), new zzag.zza(map("level", 3)));      // not a list
        params.put(zzae.CLEAR_PERSISTENT_DATA_LAYER_PREFIX.toString(), zzdf.zzHz());
        function.evaluateSideEffect(params);
        assertNull(dataLayer.get("level"));
        assertEquals(1, dataLayer.get("tmp.keep"));

        // A prefix that is no string clears nothing; a missing value still lets the clear run.
        params.clear();
        // A prefix given as a list is not a string, so tmp.keep survives.
        params.put(zzae.CLEAR_PERSISTENT_DATA_LAYER_PREFIX.toString(), new zzag.zza(Arrays.asList("tmp.")));
        function.evaluateSideEffect(params);
        assertEquals(1, dataLayer.get("tmp.keep"));
        // The same prefix given as a string clears tmp.keep, even though no value entry is
        // present.
        params.put(zzae.CLEAR_PERSISTENT_DATA_LAYER_PREFIX.toString(), new zzag.zza("tmp."));
        function.evaluateSideEffect(params);
        assertNull(dataLayer.get("tmp.keep"));
    }

    // ---- WalletClientFactory ----

    @Test
    public void walletClientFactoryBuildsClientWithDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        Api.zza factory = new WalletClientFactory();

        // With null options, the client is expected to carry the environment and theme of a
        // WalletOptions built from the byte constructor, with useGoogleWallet false.
        zzse client = (zzse) factory.zza(context, Looper.getMainLooper(), null, null, null, null);
        Wallet.WalletOptions defaults = new Wallet.WalletOptions((byte) 0);
        assertSame(context, client.context);
        assertEquals(defaults.environment, client.environment);
        assertEquals(defaults.theme, client.theme);
        assertFalse(client.useGoogleWallet);

        // Values from an explicit builder are copied into the client in place of the defaults.
        Wallet.WalletOptions options = new Wallet.WalletOptions.Builder()
                .setEnvironment(1).setTheme(0).useGoogleWallet().build();
        client = (zzse) factory.zza(context, Looper.getMainLooper(), null, options, null, null);
        assertEquals(1, client.environment);
        assertEquals(0, client.theme);
        assertTrue(client.useGoogleWallet);

        // Options of any other type are cast to WalletOptions and fail with ClassCastException.
        assertThrows(ClassCastException.class,
                () -> factory.zza(context, Looper.getMainLooper(), null, "options", null, null));
    }
}

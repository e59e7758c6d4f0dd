/*
 * Exercises HttpsEngine's post methods and ApiResponse.parse against StubServer, which setUp
 * starts with the sdk.api.host property pointing at localhost. Tests that need a host where
 * nothing listens switch that property to 127.0.0.2. tearDown restores the property and resets the
 * log collector to answer 200, so one test's changes do not carry into the next. A failed
 * connection is seen as a null response, or as a false return together with onFailure.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.galnotra.stub.server.StubServer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The runtime's HttpsEngine against the server stand-in: HTTPS on localhost:443, the lookup on
 * plain http port 8088, the log collector on 8089. No answer is had from 127.0.0.2, where nothing
 * listens.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpsEngineTest {

    /**
     * Index 1 of the protocol URL list is the login path; the tests expect its answer to carry
     * app_uid and is_reg.
     */
    private static final String LOGIN = SdkConfig.Urls.PROTOCOL_URLS.get(1);

    private LilithSdkRuntime runtime;
    private HttpsEngine engine;
    @Rule
    public final SdkRuntimeRule sdk = new SdkRuntimeRule();

    /** Records the one call the engine makes, on the calling thread. */
    static final class Callback implements HttpsEngine.ResponseCallback {
        String body;
        Bundle extras;
        int calls;
        boolean failed;

        @Override
        public void onFailure(Bundle extras) {
            this.extras = extras;
            failed = true;
            calls++;
        }

        @Override
        public void onSuccess(String body, Bundle extras) {
            this.body = body;
            this.extras = extras;
            calls++;
        }
    }

    @Before
    public void setUp() {
        System.setProperty("sdk.api.host", "localhost");
        StubServer.start();
        runtime = LilithSdkRuntime.getInstance();
        runtime.create(RuntimeEnvironment.getApplication());
        engine = runtime.getHttpsEngine();
    }

    @After
    public void tearDown() {
        System.setProperty("sdk.api.host", "localhost");
        // Restores the 200 answer in case a test left the collector failing.
        StubServer.resetLog(200);
    }

    private static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    @Test
    public void postHttpsPostsTheFormAndReturnsTheAnswer() throws Exception {
        HttpsEngine.HttpResponse response = engine.postHttps("localhost", 443, LOGIN,
                params("type", "0", "player_id", "device-h1"), new Bundle());
        assertEquals(200, response.code);
        JSONObject json = new JSONObject(response.body);
        assertTrue(json.getLong("app_uid") > 0);
        assertTrue(json.getBoolean("is_reg"));

        // An unreachable host and an empty host both give null rather than an exception.
        assertNull(engine.postHttps("127.0.0.2", 443, LOGIN, params(), null));
        assertNull(engine.postHttps("", 443, LOGIN, params(), null));
    }

    @Test
    public void postDefaultGoesToTheApiHostAndGivesTheServersError() throws Exception {
        // The path at index 2 with an unknown player gets a 1003 error envelope in the body
        // instead of a thrown error.
        HttpsEngine.HttpResponse response = engine.postDefault(SdkConfig.Urls.PROTOCOL_URLS.get(2),
                params("player_id", "nobody-h", "pass", "x"));
        HttpsEngine.ApiResponse api = HttpsEngine.ApiResponse.parse(response.body);
        assertFalse(api.isSuccess());
        assertEquals(1003, api.code);
        assertEquals("no such player", api.message);

        System.setProperty("sdk.api.host", "127.0.0.2");
        assertNull(engine.postDefault(LOGIN, params("type", "0", "player_id", "device-h2")));
    }

    @Test
    public void postDefaultWithCallbackHandsBodyOrFailureWithTheExtras() throws Exception {
        Bundle extras = new Bundle();
        Callback callback = new Callback();
        // Returns true on success; the callback has already run when the call returns, since the
        // assertions follow at once.
        assertTrue(engine.postDefaultWithCallback(LOGIN, params("type", "0", "player_id", "device-h3"),
                extras, callback));
        assertEquals(1, callback.calls);
        // The extras instance given in is handed back unchanged, the same object rather than a
        // copy.
        assertSame(extras, callback.extras);
        assertTrue(HttpsEngine.ApiResponse.parse(callback.body).isSuccess());

        System.setProperty("sdk.api.host", "127.0.0.2");
        callback = new Callback();
        assertFalse(engine.postDefaultWithCallback(LOGIN, params(), extras, callback));
        assertTrue(callback.failed);
        assertSame(extras, callback.extras);
    }

    @Test
    public void postGzipSendsGzippedBodyAndRetriesThreeTimesOnAFailingStatus() throws Exception {
        String url = "https://" + SdkConfig.environment.getLogHost();
        // Waits for tasks that the runtime's creation queued, such as an upload, then clears the
        // log so only this test's posts are counted.
        SdkRuntimeRule.awaitTasks(runtime);
        StubServer.resetLog(200);
        HttpsEngine.HttpResponse response = engine.postGzip(url, "[{\"a\":1}]", null, 3, true);
        assertEquals(200, response.code);
        assertEquals(Arrays.asList("[{\"a\":1}]"), StubServer.logBatches());

        StubServer.resetLog(503);
        // With a retry count of 3, a 503 answer gives four posts: the first plus three retries.
        response = engine.postGzip(url, "batch", null, 3, true);
        assertEquals(503, response.code);
        // A failing status leaves the body null while code still holds the status.
        assertNull(response.body);
        assertEquals(Arrays.asList("batch", "batch", "batch", "batch"), StubServer.logBatches());
    }

    @Test
    public void postHttpLocalPostsPlainHttpToThePortWithTheExtras() throws Exception {
        // Logs device-h5 in first to learn its app_uid, so the plain HTTP lookup can be checked
        // against it.
        long uid = new JSONObject(engine.postDefault(LOGIN, params("type", "0", "player_id", "device-h5")).body)
                .getLong("app_uid");
        Callback callback = new Callback();
        Bundle extras = new Bundle();
        // Plain HTTP to port 8088; the lookup returns the same app_uid and region 0.
        assertTrue(engine.postHttpLocal("localhost", 8088, "/api/sdk/dist/lookup",
                params("type", "0", "player_id", "device-h5"), extras, callback));
        JSONObject json = new JSONObject(callback.body);
        assertEquals(uid, json.getLong("app_uid"));
        assertEquals(0, json.getInt("region"));
        assertSame(extras, callback.extras);
    }

    @Test
    public void apiResponseParseReadsTheErrorEnvelope() throws Exception {
        // A body with no error key is a success, and its JSON is kept.
        HttpsEngine.ApiResponse ok = HttpsEngine.ApiResponse.parse("{\"app_uid\":5}");
        assertTrue(ok.isSuccess());
        assertEquals(5, ok.json.getInt("app_uid"));

        HttpsEngine.ApiResponse error = HttpsEngine.ApiResponse.parse("{\"error\":{\"code\":7,\"message\":\"m\"}}");
        assertFalse(error.isSuccess());
        assertEquals(7, error.code);
        assertEquals("m", error.message);
        // a code without a message keeps its code
        assertEquals(7, HttpsEngine.ApiResponse.parse("{\"error\":{\"code\":7}}").code);

        // A body that is not JSON gives code -1 and no json.
        HttpsEngine.ApiResponse bad = HttpsEngine.ApiResponse.parse("<html>");
        assertEquals(-1, bad.code);
        assertNull(bad.json);
        assertFalse(bad.isSuccess());
    }
}

/*
 * Checks that the runtime uploads rows from its log database to StubServer's collector as gzipped
 * JSON batches, and deletes rows only when the answer allows it. setUp starts the stub and resets
 * it to answer 200; tearDown clears sdk.log.host. Rows are seeded either through LogDatabaseHelper
 * before create or through SdkLogger after it. Uploads run from create, from SdkLogger.flush, or
 * by calling runtime.logTask directly.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galnotra.stub.server.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The log upload against the log collector of the server stand-in (SdkConfig's default log host).
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    private Application app;
    private LilithSdkRuntime runtime;
    @Rule
    public final SdkRuntimeRule sdk = new SdkRuntimeRule();
    /** Marks this test's rows, so batches of other runs sharing the collector are left out. */
    private final String mark = UUID.randomUUID().toString();

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.resetLog(200);
        app = RuntimeEnvironment.getApplication();
        runtime = LilithSdkRuntime.getInstance();
    }

    @After
    public void tearDown() {
        System.clearProperty("sdk.log.host");
    }

    /**
     * Builds a one-row JSON string carrying this test's mark and the given name.
     */
    private String row(String name) {
        return "{\"mark\":\"" + mark + "\",\"n\":\"" + name + "\"}";
    }

    /** The batches with this test's rows, each as its JSON. */
    private List<JSONObject> batches() throws Exception {
        List<JSONObject> mine = new ArrayList<>();
        for (String batch : StubServer.logBatches()) {
            // A plain substring match is enough, because the mark is a random UUID.
            if (batch.contains(mark)) {
                mine.add(new JSONObject(batch));
            }
        }
        return mine;
    }

    private LogDatabaseHelper logDb() {
        return (LogDatabaseHelper) runtime.getDbHelper(DatabaseManager.TYPE_LOG_DB);
    }

    @Test
    public void createSendsPendingRowsAsOneGzippedBatchTypeOneFirstAndDeletesThem() throws Exception {
        // Opens the runtime's log database by name and version before create, so the rows are
        // already pending when the runtime starts. It is closed so the runtime opens its own
        // connection.
        LogDatabaseHelper before = new LogDatabaseHelper(app, "lilith_sdk_log_db", null, 2);
        before.insertTypeZeroLog(1000000L, row("zero"));
        before.insertTypeOneLog(2000000L, row("one"));
        before.close();

        runtime.create(app);
        SdkRuntimeRule.awaitTasks(runtime);

        List<JSONObject> batches = batches();
        // Both pending rows go in one batch.
        assertEquals(1, batches.size());
        JSONObject batch = batches.get(0);
        assertEquals("demon_game", batch.getString("app_id"));
        assertEquals("android", batch.getString("os_name"));
        assertEquals("1.0", batch.getString("app_ver"));
        assertEquals(SdkVersion.version, batch.getString("sdk_vercode"));
        JSONArray content = batch.getJSONArray("content");
        assertEquals(2, content.length());
        // The type-one row comes first although it was inserted second, and its ts field is the
        // stored timestamp as a string.
        assertEquals("one", content.getJSONObject(0).getString("n"));
        assertEquals("2000000", content.getJSONObject(0).getString("ts"));
        assertEquals("zero", content.getJSONObject(1).getString("n"));
        assertEquals(0, logDb().countLogs());
    }

    @Test
    public void flushGoesOnWhileBatchesSucceed() throws Exception {
        runtime.create(app);
        // the upload create started (nothing to send) ends first
        ThreadPoolExecutor executor = (ThreadPoolExecutor) runtime.getThreadManager().getExecutor();
        // Waits up to about 30 seconds for the first executor task to complete, so the events
        // below are not picked up by create's upload.
        for (int i = 0; i < 3000 && executor.getCompletedTaskCount() < 1; i++) {
            Thread.sleep(10);
        }
        for (int i = 0; i < 12; i++) {
            SdkLogger.logEvent("event" + i, mark, null);
        }
        SdkLogger.flush();
        SdkRuntimeRule.awaitTasks(runtime);

        List<JSONObject> batches = batches();
        // Twelve rows go out as 10 and then 2, so a batch holds at most 10 rows and the flush goes
        // on after a batch succeeds.
        assertEquals(2, batches.size());
        assertEquals(10, batches.get(0).getJSONArray("content").length());
        assertEquals(2, batches.get(1).getJSONArray("content").length());
        assertEquals(0, logDb().countLogs());
    }

    @Test
    public void rowsAreKeptOnAnyOtherAnswerOrNoneAndDeletedOn206() throws Exception {
        runtime.create(app);
        SdkRuntimeRule.awaitTasks(runtime);
        LogDatabaseHelper db = logDb();
        // Inserted after create's upload has finished, so only logTask sends it.
        db.insertTypeOneLog(System.currentTimeMillis(), row("kept"));

        StubServer.resetLog(500);
        // Runs the upload on the test thread, so its outcome is known as soon as it returns.
        runtime.logTask.run();
        assertFalse(batches().isEmpty()); // sent, and refused
        assertEquals(1, db.getTypeOneLogs(10).size());

        // Nothing listens on port 1, so the batch never reaches the collector and the row stays.
        System.setProperty("sdk.log.host", "127.0.0.1:1/sdk/log"); // nobody answers there
        StubServer.resetLog(200);
        runtime.logTask.run();
        assertTrue(batches().isEmpty());
        assertEquals(1, db.getTypeOneLogs(10).size());

        System.clearProperty("sdk.log.host");
        // 206 counts as accepted, so the row is deleted.
        StubServer.resetLog(206);
        runtime.logTask.run();
        assertEquals(1, batches().size());
        assertEquals(0, db.countLogs());
    }
}

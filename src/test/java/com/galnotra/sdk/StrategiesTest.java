/*
 * Runs the Facebook login strategy end to end under Robolectric. HostActivity forwards its results
 * and its destruction to the runtime as events. The strategy from StrategyFactory starts a sign-in
 * activity on click, and handBack() returns a result and waits until the Listener sees onFinish or
 * onError. A successful sign-in goes through protocol 1 to StubServer, leaving a session in
 * SessionManager and a third_party row in the account database. setUp starts StubServer, creates
 * the runtime, builds the activity and only then asks the factory for the strategy.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.stub.server.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Facebook login through the strategy a game gets from StrategyFactory: the click, the sign-in
 * result the host hands back, protocol 1 against the server stand-in, the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class StrategiesTest {

    /** A game activity: hands its results and its end to the SDK. */
    public static class HostActivity extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Sends the result with the activity's class name. A result dispatched under another
            // class name does not reach the login, as the last test but one shows.
            LilithSdkRuntime.getInstance().dispatchEvent(ActivityListener.EVENT_ACTIVITY_RESULT,
                    getClass().getName(), requestCode, resultCode, data);
        }

        @Override
        protected void onDestroy() {
            // Sent before super.onDestroy(). After this event, results for this activity no longer
            // reach the strategy.
            LilithSdkRuntime.getInstance().dispatchEvent(ActivityListener.EVENT_ACTIVITY_DESTROY, getClass().getName());
            super.onDestroy();
        }
    }

    /**
     * Counts the callbacks and records each error code. takeClick sets onLoginClick's answer, and
     * a true answer keeps the strategy from starting the sign-in.
     */
    static final class Listener implements BaseLoginStrategy.LoginListener {
        boolean takeClick;
        int clicks;
        int finished;
        final List<Integer> errors = new ArrayList<>();

        @Override
        public boolean onLoginClick(View view) {
            clicks++;
            return takeClick;
        }

        @Override
        public void onFinish() {
            finished++;
        }

        @Override
        public void onError(int errorCode) {
            errors.add(errorCode);
        }
    }

    private ActivityController<HostActivity> controller;
    private Activity activity;
    private final Listener listener = new Listener();
    private BaseLoginStrategy strategy;
    @Rule
    public final SdkRuntimeRule sdk = new SdkRuntimeRule();

    @Before
    public void setUp() {
        // Before create, so the SDK's HTTPS trusts the stand-in's certificate.
        StubServer.start();
        LilithSdkRuntime.getInstance().create(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        activity = controller.get();
        // The factory returns null when it cannot build the class. Every test here assumes it
        // succeeds.
        strategy = StrategyFactory.createLoginStrategy(activity, LoginType.TYPE_FACEBOOK_LOGIN, listener);
    }

    @After
    public void tearDown() {
        // Runs before the rule's after(), so the host's destroy event goes out while the runtime
        // still exists.
        controller.destroy();
    }

    /** Clicks the login view; returns the sign-in the click started. */
    private ShadowActivity.IntentForResult clickLogin() {
        // The click asks the listener first and may then start the sign-in for a result. Idling
        // runs any work posted to the main looper, and a null return means nothing was started.
        strategy.getLoginView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void handBack(ShadowActivity.IntentForResult signIn, int resultCode, Intent data) throws InterruptedException {
        shadowOf(activity).receiveResult(signIn.intent, resultCode, data);
        // Polls up to 2000 times at 10 ms each, about 20 seconds, idling the main looper each time
        // so callbacks posted to it run. It stops at the first finish or error, and on timeout it
        // returns without failing.
        for (int i = 0; i < 2000 && listener.finished == 0 && listener.errors.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Intent signedIn(String userId, String token) {
        return new Intent().putExtra("user_id", userId).putExtra("access_token", token);
    }

    @Test
    public void signInBecomesProtocol1LoginAndSavesThirdParty() throws Exception {
        // No errors and one finish show the login went through.
        handBack(clickLogin(), Activity.RESULT_OK, signedIn("fb_42", "fbtoken42"));
        assertEquals(List.of(), listener.errors);
        assertEquals(1, listener.finished);
        // Manager 0 is the session manager and helper 0 the account database. The third_party row
        // ties the app user id to the Facebook id and token.
        LoginAccount account = ((SessionManager) LilithSdkRuntime.getInstance().getManager(0)).session;
        assertEquals(LoginType.TYPE_FACEBOOK_LOGIN, account.loginType);
        AccountDbHelper db = (AccountDbHelper) LilithSdkRuntime.getInstance().getDbHelper(0);
        try (Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT open_id, access_token FROM third_party WHERE app_uid = ?", new String[] {"" + account.userId})) {
            assertTrue(c.moveToNext());
            assertEquals("fb_42", c.getString(0));
            assertEquals("fbtoken42", c.getString(1));
        }

        // The same Facebook user signs in to the same account.
        listener.finished = 0;
        // A new token with the same Facebook id keeps the session on the earlier user id.
        handBack(clickLogin(), Activity.RESULT_OK, signedIn("fb_42", "fbtoken43"));
        assertEquals(1, listener.finished);
        assertEquals(account.userId, ((SessionManager) LilithSdkRuntime.getInstance().getManager(0)).session.userId);
    }

    @Test
    public void protocol1WithoutAnswerGivesItsErrorAndPromptWhenAsked() throws Exception {
        // Points the API host at an address with no server, so protocol 1 fails. It is cleared in
        // finally so later tests reach the server again.
        System.setProperty("sdk.api.host", "127.0.0.2");
        try {
            handBack(clickLogin(), Activity.RESULT_OK, signedIn("fb_43", "fbtoken"));
            assertEquals(List.of(-2), listener.errors);
            // By default, a failure gives the listener its code but shows no toast.
            assertNull(ShadowToast.getLatestToast());
            listener.errors.clear();
            // With showErrorOnFail on, the same failure also shows a toast with the code.
            strategy.setShowErrorOnFail(true);
            handBack(clickLogin(), Activity.RESULT_OK, signedIn("fb_43", "fbtoken"));
        } finally {
            System.clearProperty("sdk.api.host");
        }
        assertEquals(List.of(-2), listener.errors);
        assertEquals(0, listener.finished);
        assertEquals("Network error (-2)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelGivesMinus20WithoutPrompt() throws Exception {
        strategy.setShowErrorOnFail(true);
        // A cancelled sign-in gives -20 with no toast, even with prompts turned on.
        handBack(clickLogin(), Activity.RESULT_CANCELED, null);
        assertEquals(List.of(-20), listener.errors);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void errorGivesMinus1AndPromptWhenAsked() throws Exception {
        handBack(clickLogin(), Activity.RESULT_OK, new Intent().putExtra("error", "denied"));
        assertEquals(List.of(-1), listener.errors);
        assertNull(ShadowToast.getLatestToast());

        strategy.setShowErrorOnFail(true);
        listener.errors.clear();
        // A result without a token is an error too.
        handBack(clickLogin(), Activity.RESULT_OK, signedIn("fb_7", null));
        assertEquals(List.of(-1), listener.errors);
        // With prompts on, the toast carries the error code.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("-1"));
        assertEquals(0, listener.finished);
    }

    @Test
    public void loginViewNamesFacebookAndListenerMayTakeClick() {
        Button view = (Button) strategy.getLoginView();
        assertEquals("Facebook", view.getText().toString());
        listener.takeClick = true;
        // With takeClick true, the listener takes the click, so no sign-in starts and clickLogin
        // returns null.
        assertNull(clickLogin());
        assertEquals(1, listener.clicks);
        listener.takeClick = false;
        ShadowActivity.IntentForResult signIn = clickLogin();
        // The sign-in intent carries the client id and the permission scope it asks for.
        assertEquals("fb1000000000", signIn.intent.getStringExtra("client_id"));
        assertEquals("public_profile,user_friends", signIn.intent.getStringExtra("scope"));
    }

    @Test
    public void resultsOfOtherActivitiesOrAfterDestroyDoNotReachLogin() {
        ShadowActivity.IntentForResult signIn = clickLogin();
        // Same request code, but sent under Activity's class name, so the login ignores it.
        LilithSdkRuntime.getInstance().dispatchEvent(ActivityListener.EVENT_ACTIVITY_RESULT,
                Activity.class.getName(), signIn.requestCode, Activity.RESULT_CANCELED, null);
        // Once the host is destroyed, even a real result for its sign-in is ignored.
        controller.pause().stop().destroy();
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listener.errors.isEmpty());
        // Builds a new host so tearDown's destroy has a live activity to end.
        controller = Robolectric.buildActivity(HostActivity.class).setup();
    }

    @Test
    public void factoryGivesOnlyRegisteredLoadableStrategies() {
        assertTrue(strategy instanceof FacebookLoginStrategy);
        assertEquals(LoginType.TYPE_FACEBOOK_LOGIN, strategy.getType());
        // Registered by name, but no such class in this project.
        assertNull(StrategyFactory.createLoginStrategy(activity, LoginType.TYPE_GOOGLE_LOGIN, listener));
        assertNull(StrategyFactory.createLoginStrategy(activity, LoginType.TYPE_WECHAT_LOGIN, listener));
        // A null activity also gives null.
        assertNull(StrategyFactory.createLoginStrategy(null, LoginType.TYPE_FACEBOOK_LOGIN, listener));
        // The Google pay type gives null as well.
        assertNull(StrategyFactory.createPayStrategy(activity, PayType.TYPE_GOOGLE, null));
    }
}

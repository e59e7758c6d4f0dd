/*
 * Drives the Facebook strategy's doAction under Robolectric with action codes 1 to 4 and checks
 * which intent each code starts and when the callback reports a finish. Each test gets a fresh
 * host activity and a strategy from StrategyFactory in setUp. Tests that need the Facebook app
 * register its package with the shadow package manager first. Started intents are read from the
 * host's shadow after idling the main looper. The shared finished counter records every callback
 * call, so its value shows how many actions have ended.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.activity.SDKBrowserActivity;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * doAction of the Facebook strategy: like, share photo, share link, invite, as a game runs them
 * on the strategy StrategyFactory gives it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class FacebookActionsTest {

    private ActivityController<StrategiesTest.HostActivity> controller;
    private Activity activity;
    private BaseLoginStrategy strategy;
    /**
     * Counts callback calls; JUnit builds a new instance for each test, so it starts at zero, and
     * the photo test resets it by hand before its second pick.
     */
    private int finished;
    private final BaseLoginStrategy.ActionCallback callback = () -> finished++;
    @Rule
    public final SdkRuntimeRule sdk = new SdkRuntimeRule();

    @Before
    public void setUp() {
        // Creates the SDK runtime on the Robolectric application before the activity and strategy
        // are built.
        LilithSdkRuntime.getInstance().create(RuntimeEnvironment.getApplication());
        // setup() drives the activity through create, start and resume, so it can start other
        // activities the shadow records.
        controller = Robolectric.buildActivity(StrategiesTest.HostActivity.class).setup();
        activity = controller.get();
        strategy = StrategyFactory.createLoginStrategy(activity, LoginType.TYPE_FACEBOOK_LOGIN, null);
    }

    @After
    public void tearDown() {
        // Destroys the host so one test's activity does not outlive it.
        controller.destroy();
    }

    /**
     * Registers a package under the Facebook app's package name so the strategy finds the app
     * installed. Without it, sharing a photo shows the update toast instead of the picker.
     */
    private static void installFacebookApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.facebook.katana";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Pairs alternating keys and values, so params("a", "1", "b", "2") holds a=1 and b=2. An odd
     * count fails with an index error on the last key.
     */
    private static Bundle params(String... keyValues) {
        Bundle b = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            b.putString(keyValues[i], keyValues[i + 1]);
        }
        return b;
    }

    private Intent nextStarted() {
        // Runs work posted to the main looper first, so an intent started from a posted task is
        // seen; returns null when nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The picker's answer handed back by the host; waits for the loader on the executor. */
    private Intent pickAndShare(Intent picked) throws InterruptedException {
        strategy.doAction(2, null, callback);
        // Sharing a photo first opens a picker for a result under request code 1001.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1001, pick.requestCode);
        // Cleared so the intent read at the end is the share, not the picker.
        shadowOf(activity).clearNextStartedActivities();
        // Delivers the picked result through the host as if the picker had returned, which passes
        // it on to the strategy.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        // Polls up to 500 times with 10 ms waits, about five seconds, idling the main looper each
        // round so the loader's result can come back from the executor and call the callback.
        for (int i = 0; i < 500 && finished == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one finish for one pick.
        assertEquals(1, finished);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void likeWithBrowserOpensSdkBrowserOnUrl() {
        // The orientation is static on BaseActivity, so the test's last statement puts it back to
        // unspecified for later tests.
        BaseActivity.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Bundle p = params("like_url", "https://www.facebook.com/DemonGame");
        p.putBoolean("with_browser", true);
        strategy.doAction(1, p, callback);
        Intent intent = nextStarted();
        assertEquals(SDKBrowserActivity.class.getName(), intent.getComponent().getClassName());
        // With with_browser set, the action finishes as soon as the browser is started.
        assertEquals(1, finished);

        SDKBrowserActivity browser = Robolectric.buildActivity(SDKBrowserActivity.class, intent).setup().get();
        WebView web = (WebView) shadowOf(browser).getContentView();
        assertEquals("https://www.facebook.com/DemonGame", shadowOf(web).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, browser.getRequestedOrientation());
        BaseActivity.setOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Test
    public void likeWithoutBrowserRunsLikeDialog() {
        strategy.doAction(1, params("like_url", "https://www.facebook.com/DemonGame"), callback);
        // Nothing has finished before the looper idles, because the like dialog is started from a
        // posted task.
        assertEquals(0, finished);
        Intent dialog = nextStarted();
        assertEquals(Uri.parse("https://www.facebook.com/DemonGame"), dialog.getData());
        assertEquals("https://www.facebook.com/DemonGame", dialog.getStringExtra("object_id"));
        assertEquals("page", dialog.getStringExtra("object_type"));
        assertEquals("standard", dialog.getStringExtra("style"));
        assertEquals(1, finished);
    }

    @Test
    public void likeOfUnresolvableUrlFinishesWithoutDialog() {
        // A string that does not parse as a URL starts no dialog but still finishes the action.
        strategy.doAction(1, params("like_url", "not a url"), callback);
        assertNull(nextStarted());
        assertEquals(1, finished);
    }

    @Test
    public void sharePhotoLoadsPickedImageScaledAndShares() throws Exception {
        installFacebookApp();
        File file = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent share = pickAndShare(new Intent().setData(Uri.fromFile(file)));
        assertEquals("com.facebook.katana", share.getPackage());
        ArrayList<Bitmap> photos = share.getParcelableArrayListExtra("photos");
        // Subsampled by 2: the halves of 1000x500 would fall below the 480 px screen.
        assertEquals(1000, photos.get(0).getWidth());
        assertEquals(500, photos.get(0).getHeight());
    }

    @Test
    public void sharePhotoFromBitmapDataIsDownscaledAndEmptyPickOnlyFinishes() throws Exception {
        installFacebookApp();
        Intent picked = new Intent();
        // The image arrives as a bitmap in the data extra rather than as a content URI.
        picked.putExtra("data", Bitmap.createBitmap(2000, 1200, Bitmap.Config.ARGB_8888));
        Bitmap photo = (Bitmap) pickAndShare(picked).getParcelableArrayListExtra("photos").get(0);
        // 2000x1200 is halved to 1000x600, keeping the aspect ratio.
        assertEquals(1000, photo.getWidth());
        assertEquals(600, photo.getHeight());

        finished = 0;
        // A pick with neither data nor extra starts nothing, though pickAndShare still sees one
        // finish.
        assertNull(pickAndShare(new Intent()));
    }

    @Test
    public void sharePhotoWithoutFacebookAppAsksForUpdate() {
        // No Facebook app is installed in this test.
        strategy.doAction(2, null, callback);
        // No picker is started; the action ends at once with a toast.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(1, finished);
        assertEquals(activity.getString(com.galnotra.sdk.base.strategy.login.facebook.R.string.lilith_sdk_facebook_login_require_update),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareLinkSendsUrlPreviewTitleAndDescription() {
        installFacebookApp();
        strategy.doAction(3, params("share_url", "https://demon.game/event", "preview_url", "https://demon.game/p.png",
                "share_title", "Demon", "share_desc", "Join"), callback);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://demon.game/event", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://demon.game/p.png", share.getStringExtra("image_url"));
        assertEquals("Demon", share.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("Join", share.getStringExtra("description"));
        assertEquals(1, finished);
    }

    @Test
    public void shareLinkLeavesOutMissingPartsAndNeedsUrl() {
        installFacebookApp();
        // An empty title counts as missing, like the preview that is not given.
        strategy.doAction(3, params("share_url", "https://demon.game/event", "share_title", ""), callback);
        Intent share = nextStarted();
        assertNull(share.getStringExtra("image_url"));
        assertNull(share.getStringExtra(Intent.EXTRA_TITLE));

        // Without share_url nothing starts, yet the callback still runs, which makes two finishes
        // in all.
        strategy.doAction(3, params("share_title", "Demon"), callback);
        assertNull(nextStarted());
        assertEquals(2, finished);
    }

    @Test
    public void inviteSendsAppLinkAndPreviewAndItsResultFinishes() {
        installFacebookApp();
        strategy.doAction(4, params("preview_url", "https://demon.game/p.png"), callback);
        ShadowActivity.IntentForResult invite = shadowOf(activity).getNextStartedActivityForResult();
        // The app link comes from the strategy itself; only the preview URL comes from the params.
        assertEquals("https://fb.me/demon_game", invite.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://demon.game/p.png", invite.intent.getStringExtra("preview_image_url"));
        // A shown invite is finished by the result the host hands back (-1: no result comes).
        assertTrue(invite.requestCode >= 0);
        // Starting the invite does not finish it; only the result below does.
        assertEquals(0, finished);
        shadowOf(activity).receiveResult(invite.intent, Activity.RESULT_OK, null);
        assertEquals(1, finished);
    }

    @Test
    public void otherCodesAndMissingInputFinishAtOnce() {
        installFacebookApp();
        // An unknown code, an invite with no preview, and like and share link with null params
        // each finish at once and start nothing, giving four finishes.
        strategy.doAction(9, params(), callback);
        strategy.doAction(4, params(), callback);
        strategy.doAction(1, null, callback);
        strategy.doAction(3, null, callback);
        assertNull(nextStarted());
        assertEquals(4, finished);
    }
}

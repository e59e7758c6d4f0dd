package com.zennetro.DemonGame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.galnotra.sdk.Code1Observer;
import com.galnotra.sdk.LilithSdkRuntime;
import com.galnotra.sdk.LoginAccount;
import com.galnotra.sdk.LoginModel;
import com.galnotra.sdk.ProtocolRegistry;
import com.galnotra.sdk.SessionManager;
import com.galnotra.sdk.abroad.SDKRemoteService;
import com.galnotra.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/**
 * The start: runs the app in Robolectric as Android would. Not part of the default test run:
 * mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // A device has an Android id, which a quick login sends; Robolectric's has none.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");

        // The launcher starts the activity that the manifest names for MAIN/LAUNCHER.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        // A finger on the left half drags the crosshair from the corner to the middle.
        View content = activity.findViewById(android.R.id.content);
        float w = content.getWidth(), h = content.getHeight();
        long t = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        activity.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w / 2, h / 2, 0));
        activity.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w / 2, h / 2, 0));
        shadowOf(Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(launcher.getSimpleName() + " window drawn to " + png);

        // The SDK's service, bound as the game binds it: created (which creates the runtime from
        // the manifest), then onBind hands out the service API.
        IBinder binder = Robolectric.buildService(SDKRemoteService.class).create().get().onBind(
                new Intent(app, SDKRemoteService.class));
        System.out.println("SDK service bound: " + binder.getClass().getName());

        // The SDK's example: a quick-login player logged in through the protocol-1 handler.
        LilithSdkRuntime runtime = LilithSdkRuntime.getInstance();
        final String[] result = new String[1];
        // The runtime holds its listeners weakly: this one is kept in a local until the end.
        Code1Observer loginResult = new Code1Observer() {
            @Override
            protected void onSuccess() {
                result[0] = "logged in";
            }

            @Override
            protected void onFailure(int errorCode) {
                result[0] = "login failed, code " + errorCode;
            }
        };
        runtime.addListener(loginResult);
        LoginModel login = (LoginModel) runtime.getHandler(ProtocolRegistry.HANDLER_LOGIN_MODEL);
        login.login(Collections.singletonMap("type", "0"), null, null);
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        LoginAccount account = ((SessionManager) runtime.getManager(0)).getSession();
        System.out.println("Protocol 1: " + result[0] + (account == null ? ""
                : ", account uid " + account.getUserId() + ", app token " + account.getAppToken()
                + ", login type " + account.getLoginType()));
        runtime.removeListener(loginResult);
    }
}

/*
 * Tests for the crosshair screen in SuitTestApp, run under Robolectric. The activity's first
 * content child is a ViewGroup whose first child is the DemonPointer. The tests check drawing,
 * touch-driven movement, the overheat gauge, image swaps, normalized coordinates, the download
 * dialog and Logger output. touch builds a multi-pointer MotionEvent from id/x/y triples and sends
 * it through the activity, and assertAt reads the crosshair's position back from the pointer's
 * root node. Each test gets a fresh activity from start, which also records the pointer's laid-out
 * size used as the drag bounds.
 */
package com.zennetro.DemonGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennetro.DemonGame.suit.SpriteNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import javax.vecmath.Vector2f;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Pointer index 1 placed in the action's index bits; OR'd with ACTION_POINTER_DOWN it says
     * that the second pointer in the event went down.
     */
    private static final int POINTER_1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    private SuitTestApp app;
    private ViewGroup layout;
    private DemonPointer pointer;
    /**
     * The pointer view's size after layout; drags are expected to stay within 0..w and 0..h.
     */
    private int w;
    private int h;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so the views are laid out
        // before w and h are read.
        app = Robolectric.buildActivity(SuitTestApp.class).setup().get();
        layout = (ViewGroup) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
        pointer = (DemonPointer) layout.getChildAt(0);
        w = pointer.getWidth();
        h = pointer.getHeight();
    }

    /** Sends a touch through the activity; each pointer is given as id, x, y. */
    private void touch(int action, float... idXY) {
        // Values past the last full triple are ignored.
        int n = idXY.length / 3;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = (int) idXY[3 * i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = idXY[3 * i + 1];
            coords[i].y = idXY[3 * i + 2];
        }
        // Sent to the activity rather than to the view, so the activity's own dispatch decides
        // which view gets the touch.
        app.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void assertAt(float x, float y) {
        // The crosshair's position is its root sprite node's translation, compared within 1e-3.
        assertEquals(x, pointer.root.translation.x, 1e-3);
        assertEquals(y, pointer.root.translation.y, 1e-3);
    }

    /**
     * Depth-first, parent before children: returns v itself if it matches, else the first match in
     * child order, or null.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void launcherShowsTheCrosshairOnATransparentLayout() {
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) layout.getBackground()).getColor());
        assertTrue(pointer.isVisible());
        assertTrue(w > 0 && h > 0);
        SuitTest.Rec rec = new SuitTest.Rec();
        app.getWindow().getDecorView().draw(rec);
        // the overheat gauge, masked into a buffer the mask's size
        assertFalse(rec.bitmaps.isEmpty());
        assertEquals(32, rec.bitmaps.get(0).getWidth());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void oneCrosshairScaledByHalfTheDensity() {
        SuitTest.Rec rec = new SuitTest.Rec();
        app.getWindow().getDecorView().draw(rec);
        assertEquals(1, rec.bitmaps.size());
        // xxhdpi has density 3, so half of it is 1.5, and the 32 px edge of the bitmap spans 48 px
        // on the canvas.
        assertEquals(48f, rec.map(0, 32, 0)[0] - rec.map(0, 0, 0)[0], 1e-3);
    }

    @Test
    public void notMoveableStaysUntilMoveableAgain() {
        pointer.setMoveable(false);
        // While not moveable, the drag from (10,100) to (50,80) leaves the crosshair at the
        // origin. The next move is still measured from the last touch at (50,80), so (60,90) moves
        // it by (10,10) at the default speed.
        touch(MotionEvent.ACTION_DOWN, 0, 10, 100);
        touch(MotionEvent.ACTION_MOVE, 0, 50, 80);
        assertAt(0, 0);
        pointer.setMoveable(true);
        touch(MotionEvent.ACTION_MOVE, 0, 60, 90);
        assertAt(10, 10);
    }

    @Test
    public void leftHalfFingerDragsByDeltaTimesSpeedInsideTheView() {
        pointer.setSpeed(2);
        // At speed 2, the move from (10,100) to (30,90) gives (40,-20), and y is held at 0. The
        // next move, by (0,60) from (30,90), adds (0,120), so deltas come from the last touch and
        // not from the clamped position. A huge move stops at (w, h).
        touch(MotionEvent.ACTION_DOWN, 0, 10, 100);
        touch(MotionEvent.ACTION_MOVE, 0, 30, 90);
        assertAt(40, 0);
        touch(MotionEvent.ACTION_MOVE, 0, 30, 150);
        assertAt(40, 120);
        touch(MotionEvent.ACTION_MOVE, 0, 5000, 5000);
        assertAt(w, h);
    }

    @Test
    public void secondFingerOnTheLeftHalfIsTracked() {
        // Finger 0 is on the right half, so only finger 1, down at (10,100), drives the crosshair:
        // its move to (30,110) gives (20,10).
        touch(MotionEvent.ACTION_DOWN, 0, w - 10, 100);
        touch(MotionEvent.ACTION_POINTER_DOWN | POINTER_1, 0, w - 10, 100, 1, 10, 100);
        touch(MotionEvent.ACTION_MOVE, 0, w - 30, 100, 1, 30, 110);
        assertAt(20, 10);
        // lifting the other finger keeps tracking
        touch(MotionEvent.ACTION_POINTER_UP, 0, w - 30, 100, 1, 30, 110);
        touch(MotionEvent.ACTION_MOVE, 1, 40, 130);
        assertAt(30, 30);
    }

    @Test
    public void rightHalfOrLiftedFingerLeavesIt() {
        // A drag that starts on the right half never moves it, and a move that comes after the
        // left finger lifts is ignored.
        touch(MotionEvent.ACTION_DOWN, 0, w - 10, 100);
        touch(MotionEvent.ACTION_MOVE, 0, w - 50, 150);
        touch(MotionEvent.ACTION_UP, 0, w - 50, 150);
        assertAt(0, 0);
        touch(MotionEvent.ACTION_DOWN, 0, 10, 10);
        touch(MotionEvent.ACTION_UP, 0, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 0, 50, 50);
        assertAt(0, 0);
    }

    @Test
    public void overheatProgressTurnsTheMaskAndCrossFadesNormalIntoRed() {
        SpriteNode progress = pointer.root.getChild("Wrapper.Overheat.Progress");
        // Expected: at progress 0.5 the mask turns to -90 degrees with Red at half alpha; at 1 it
        // turns to -172.5 with Normal faded out and Red opaque.
        pointer.setOverheatProgress(0.5f);
        assertEquals(-90f, progress.getChild("Mask").rotation, 1e-4);
        assertEquals(0.5f, progress.getChild("Red").alpha, 1e-4);
        pointer.setOverheatProgress(1f);
        assertEquals(-172.5f, progress.getChild("Mask").rotation, 1e-4);
        assertEquals(0f, progress.getChild("Normal").alpha, 1e-4);
        assertEquals(1f, progress.getChild("Red").alpha, 1e-4);
    }

    @Test
    public void setImageSwapsANodesImage() {
        SpriteNode normal = pointer.root.getChild("Wrapper.Overheat.Progress.Normal");
        Bitmap red = pointer.root.getChild("Wrapper.Overheat.Progress.Red").bitmap;
        assertNotSame(red, normal.bitmap);
        // Normal then holds the very Bitmap that Red holds, so images of the same name are
        // expected to be shared; an unknown node path must not throw.
        pointer.setImage("Wrapper.Overheat.Progress.Normal", "red.png");
        assertSame(red, normal.bitmap);
        pointer.setImage("Nothing", "red.png");
    }

    @Test
    public void ue3CoordsAreNormalizedToTheView() {
        // The coordinates are fractions of the view's size: (0.25, 0.5) lands at (w/4, h/2), and
        // toUE3Coord maps it back.
        pointer.setUE3Coord(0.25f, 0.5f);
        assertAt(w * 0.25f, h * 0.5f);
        Vector2f back = pointer.toUE3Coord();
        assertEquals(0.25f, back.x, 1e-4);
        assertEquals(0.5f, back.y, 1e-4);
        // before layout the view has no size
        assertTrue(Float.isNaN(new DemonPointer(app).toUE3Coord().x));
    }

    @Test
    public void downloadDialogShowsBackgroundProgressAndMessage() {
        DownloadDialog dialog = new DownloadDialog(app);
        dialog.show();
        View decor = dialog.getWindow().getDecorView();
        Bitmap bg = ((BitmapDrawable) find(decor, ImageView.class).getDrawable()).getBitmap();
        assertEquals(64, bg.getWidth());
        ProgressBar bar = find(decor, ProgressBar.class);
        // The bar counts in ten-thousandths, so progress 0.25 becomes 2500. The clip drawable of
        // the progress layer gets the same level, since drawable levels also run from 0 to 10000.
        assertEquals(10000, bar.getMax());
        assertEquals(0, bar.getProgress());
        dialog.setProgress(0.25f);
        assertEquals(2500, bar.getProgress());
        LayerDrawable layers = (LayerDrawable) bar.getProgressDrawable();
        assertEquals(2500, ((ClipDrawable) layers.findDrawableByLayerId(android.R.id.progress)).getLevel());
        dialog.setMessage("Downloading 25%");
        assertEquals("Downloading 25%", find(decor, TextView.class).getText().toString());
    }

    @Test
    public void loggerWritesUnderItsTagUntilSuppressed() {
        // Everything goes to tag "UE3" at DEBUG. An exception writes three entries: the message
        // joined with the exception's own message, "StackTrace:", then the trace. Nothing is
        // written after SuppressLogs, so there are four entries in all.
        Logger.LogOut("hello");
        Logger.ReportException("boom", new IllegalStateException("bad"));
        Logger.SuppressLogs();
        Logger.LogOut("quiet");
        Logger.ReportException("quiet", new Exception());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UE3");
        assertEquals(4, logs.size());
        assertEquals("hello", logs.get(0).msg);
        assertEquals("EXCEPTION: boom : bad", logs.get(1).msg);
        assertEquals("StackTrace:", logs.get(2).msg);
        assertTrue(logs.get(3).msg.startsWith("java.lang.IllegalStateException: bad"));
        for (ShadowLog.LogItem item : logs) assertEquals(Log.DEBUG, item.type);
    }
}

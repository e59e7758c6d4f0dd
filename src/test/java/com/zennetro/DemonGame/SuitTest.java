/*
 * Tests for the SUIT sprite tree, run under Robolectric. YAML text is loaded into the root
 * SpriteNode, then drawing, animation timing, path lookup, masking, load errors and timing curves
 * are checked. setUp swaps System.err for an in-memory stream so the tests can read the "SUIT:"
 * messages printed on bad input, and tearDown restores it. Drawing is observed through Rec, a
 * Canvas that records each drawBitmap call. Time advances through explicit onUpdate calls in
 * milliseconds, except in the one check where the SUIT view's own frame loop runs on draw.
 */
package com.zennetro.DemonGame;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.FrameLayout;

import com.zennetro.DemonGame.suit.SUIT;
import com.zennetro.DemonGame.suit.SpriteNode;
import com.zennetro.DemonGame.suit.anim.eval.Evaluator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.yaml.snakeyaml.Yaml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuitTest {
    private static final float EPS = 1e-4f;
    /**
     * Collects what is written to System.err during a test; setUp wraps it with autoflush on so
     * each message arrives at once.
     */
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();
    private PrintStream oldErr;
    private SUIT suit;
    private SpriteNode root;

    /** Records the bitmaps SpriteNode.draw puts on a canvas, with their matrix and paint. */
    static class Rec extends Canvas {
        /**
         * One entry per drawBitmap call, with all four lists kept at the same index.
         */
        final List<Bitmap> bitmaps = new ArrayList<>();
        final List<Matrix> matrices = new ArrayList<>();
        final List<Integer> colors = new ArrayList<>();
        final List<ColorFilter> filters = new ArrayList<>();

        @Override
        public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
            bitmaps.add(bitmap);
            // Copied, so that later changes the drawer makes to the same Matrix object cannot
            // alter earlier records.
            matrices.add(new Matrix(matrix));
            colors.add(paint.getColor());
            filters.add(paint.getColorFilter());
        }

        /**
         * Maps a local point of bitmap i to canvas coordinates through its recorded matrix; for
         * example, (0, 0) gives the place where that bitmap's top-left corner was drawn.
         */
        float[] map(int i, float x, float y) {
            float[] pt = {x, y};
            matrices.get(i).mapPoints(pt);
            return pt;
        }
    }

    @Before
    public void setUp() {
        oldErr = System.err;
        System.setErr(new PrintStream(err, true));
        suit = new SUIT(RuntimeEnvironment.getApplication());
        root = suit.root;
    }

    @After
    public void tearDown() {
        System.setErr(oldErr);
    }

    private void load(String yaml) {
        // Bytes go in as UTF-8 to the stream form of SpriteNode.load; errorInOneKey also uses the
        // form that takes an asset path.
        root.load(new ByteArrayInputStream(yaml.getBytes(UTF_8)));
    }

    private Bitmap image(String name) {
        // The tests compare with assertSame, so they rely on each load of the same path returning
        // the same Bitmap that the nodes hold.
        return suit.load("suit/images/" + name);
    }

    private static void assertPoint(float x, float y, float... pt) {
        assertEquals(x, pt[0], EPS);
        assertEquals(y, pt[1], EPS);
    }

    @Test
    public void spriteTreeFromYamlDrawsWithItsTransformsColoursAndBlendModes() {
        // A's 32 px image, anchored at (0.5, 0.5) and positioned at (100,50), has its corner at
        // (84,34). Color [1,0,0.5] with alpha 0.5 becomes argb(128,255,0,128). B's point (1,1)
        // scales to (2,3) and then shifts by (10,0). Its alpha 0.5×0.5 = 0.25 gives 64.
        load("A:\n"
                + "  Image: normal.png\n  Position: [100, 50]\n  Anchor: [0.5, 0.5]\n  Alpha: 0.5\n"
                + "  Color: [1, 0, 0.5]\n  BlendMode: Add\n"
                + "  B: {Image: red.png, Translate: [10, 0], Scale: [2, 3], Alpha: 0.5, BlendMode: Lighten}\n"
                + "  C: {Image: mask.png, Visible: false}\n"
                + "  D: {Image: red.png, Rotate: 90, Center: [0.5, 0.5], BlendMode: None}\n");
        Rec rec = new Rec();
        root.draw(rec, null);
        // C is hidden; the rest draw in creation order
        assertEquals(List.of(image("normal.png"), image("red.png"), image("red.png")), rec.bitmaps);
        // the anchor (0.5, 0.5) of the 32 px image lands on the position
        assertPoint(84, 34, rec.map(0, 0, 0));
        assertEquals(Color.argb(128, 255, 0, 128), (int) rec.colors.get(0));
        assertEquals(PorterDuff.Mode.ADD, ((PorterDuffColorFilter) rec.filters.get(0)).getMode());
        // B: scaled, then moved inside A; its alpha is multiplied by A's
        assertPoint(84 + 12, 34 + 3, rec.map(1, 1, 1));
        assertEquals(64, Color.alpha(rec.colors.get(1)));
        assertEquals(PorterDuff.Mode.LIGHTEN, ((PorterDuffColorFilter) rec.filters.get(1)).getMode());
        // D turns 90 degrees about its centre; any other blend mode clears the filter
        assertPoint(84 + 32, 34, rec.map(2, 0, 0));
        assertNull(rec.filters.get(2));
    }

    @Test
    public void animationsOfEachTypeFollowTheirTimingCurves() {
        // At 50 ms, alpha is 0.5 (linear), and Pow 2 gives 0.25 of (10,4), which is (2.5,1). Scale
        // starts at 50 ms, so its curve is sin(0) = 0 and x stays at the node's 5 taken from NaN.
        // B's Overshoot is expected to give 0.375.
        load("Animation:\n  Go:\n"
                + "  - {Type: Alpha, Target: A, StartTime: 0, Duration: 100, From: 0, To: 1}\n"
                + "  - {Type: Translate, Target: A, StartTime: 0, Duration: 100, From: [0, 0], To: [10, 4],"
                + " TimingCurve: {Type: Pow, Args: [2]}}\n"
                + "  - {Type: Rotate, Target: A, StartTime: 0, Duration: 100, From: .nan, To: 90,"
                + " TimingCurve: [{Type: Mul, Args: [2]}, {Type: Add, Args: [-0.5]}]}\n"
                + "  - {Type: Scale, Target: A, StartTime: 50, Duration: 100, From: [.nan, 1], To: [3, 2],"
                + " TimingCurve: {Type: Sin, Args: [1.5707964, 0]}}\n"
                + "  - {Type: Alpha, Target: B, StartTime: 0, Duration: 100, From: 0, To: 1,"
                + " TimingCurve: {Type: Overshoot, Args: [2, 1, 4]}}\n"
                + "A: {Rotate: 30, Scale: [5, 5]}\nB: {}\n");
        SpriteNode a = root.getChild("A");
        root.playAnimation("Go");
        root.onUpdate(49.5f); // fractions of a millisecond add up
        root.onUpdate(0.5f);
        assertEquals(0.5f, a.alpha, EPS);
        assertPoint(2.5f, 1, a.translation.x, a.translation.y);
        // NaN "From" starts from the node's value; the curve list runs in order: 0.5*2-0.5
        assertEquals(30 + 60 * 0.5f, a.rotation, EPS);
        assertPoint(5, 1, a.scale.x, a.scale.y);
        assertEquals(0.25f + 0.5f / 4, root.getChild("B").alpha, EPS);

        // At 100 ms, the rotation curve gives 1×2−0.5 = 1.5, so the rotation is 30+60×1.5 = 120.
        // Scale is halfway in time, so it lies sin(π/4) of the way from (5,1) to (3,2).
        root.onUpdate(50);
        assertEquals(1f, a.alpha, EPS);
        assertPoint(10, 4, a.translation.x, a.translation.y);
        assertEquals(30 + 60 * 1.5f, a.rotation, EPS);
        float s = (float) Math.sin(Math.PI / 4);
        assertPoint(5 - 2 * s, 1 + s, a.scale.x, a.scale.y);

        // At 150 ms, Scale's curve reaches sin(π/2) = 1, exactly (3,2).
        root.onUpdate(50);
        assertPoint(3, 2, a.scale.x, a.scale.y);
        // the set is over: nothing moves any more
        a.alpha = 0.2f;
        root.onUpdate(50);
        assertEquals(0.2f, a.alpha, EPS);
    }

    @Test
    public void propertyAndPlayActionsRunAfterAnIncludedSetIsShifted() {
        load("Animation:\n"
                + "  Show:\n  - {Type: Alpha, Target: A, StartTime: 0, Duration: 10, From: 0, To: 1}\n  - Tail\n"
                + "  Tail:\n  - {Type: Property, Target: A, Time: 5, Image: red.png, Visible: false}\n"
                + "  - {Type: Play, Target: A, Time: 5, Animation: Spin}\n"
                + "A:\n  Image: normal.png\n  Animation:\n"
                + "    Spin: [{Type: Rotate, StartTime: 0, Duration: 10, From: 0, To: 90}]\n");
        SpriteNode a = root.getChild("A");
        root.playAnimation("Show");
        root.onUpdate(14);
        assertEquals(1f, a.alpha, EPS);
        assertTrue(a.isVisible);
        assertSame(image("normal.png"), a.bitmap);
        // Tail's actions at 5 come after Show's 10 ms
        root.onUpdate(1);
        assertFalse(a.isVisible);
        assertSame(image("red.png"), a.bitmap);
        assertEquals(9f, a.rotation, EPS);
        root.onUpdate(5);
        assertEquals(54f, a.rotation, EPS);
    }

    @Test
    public void playAnimationByNodePathAndStop() throws Exception {
        // 90 degrees over 100 ms is 0.9 per millisecond: 50 ms gives 45 degrees, and ten more give
        // 54.
        load("A:\n  Animation:\n    Spin: [{Type: Rotate, StartTime: 0, Duration: 100, From: 0, To: 90}]\n");
        SpriteNode a = root.getChild("A");
        root.playAnimation("A.Spin");
        root.onUpdate(50);
        assertEquals(45f, a.rotation, EPS);
        // an unknown name or path leaves the animation playing
        root.playAnimation("A.Nope");
        root.playAnimation("B.Spin");
        root.onUpdate(10);
        assertEquals(54f, a.rotation, EPS);
        // The messages are matched with the spelling exactly as printed.
        assertTrue(err.toString().contains("SUIT: Invaild AnimationExecutor: Nope"));
        assertTrue(err.toString().contains("SUIT: Invaild Path: B.Spin"));
        // STOP in place of an animation name halts A's running animation, so ten more milliseconds
        // leave it at 54.
        root.playAnimation("A.STOP");
        root.onUpdate(10);
        assertEquals(54f, a.rotation, EPS);

        // in a view, the SUIT's own frame loop advances the tree by the time since the last frame
        FrameLayout parent = new FrameLayout(suit.context);
        parent.addView(suit);
        root.playAnimation("A.Spin");
        // 120 ms of wall-clock sleep exceeds Spin's 100 ms, so the update run by the draw ends
        // Spin at its To value of 90.
        Thread.sleep(120);
        parent.draw(new Canvas());
        assertEquals(90f, a.rotation, EPS);
    }

    @Test
    public void pathWithAMissingMiddleSegmentIsNull() {
        load("A: {B: {}}\n");
        assertNull(root.getChild("Nope.B"));
        root.playAnimation("Nope.Deeper.Slide");
        assertTrue(err.toString().contains("SUIT: Invaild Path: Nope.Deeper.Slide"));
    }

    @Test
    public void playOnANodeWithoutAnimationsIsLoggedAndLeavesIt() {
        load("A: {Rotate: 5}\n");
        root.playAnimation("A.Spin");
        root.onUpdate(10);
        assertEquals(5f, root.getChild("A").rotation, EPS);
        assertTrue(err.toString().contains("SUIT: Invaild AnimationExecutor: Spin"));
    }

    @Test
    public void replayFromNanStartsFromTheNodesValueOfEachPlay() {
        // Each play reads the NaN From values afresh. First play: scale 2→3 halfway is 2.5, and x
        // 6→10 is 8. After a reset to 1 and 2, the second play gives 2 and 6.
        load("Animation:\n  Grow:\n"
                + "  - {Type: Scale, StartTime: 0, Duration: 400, From: [.nan, .nan], To: [3, 3]}\n"
                + "  - {Type: Translate, StartTime: 0, Duration: 400, From: [.nan, 0], To: [10, 0]}\n");
        root.scale.set(2, 2);
        root.translation.set(6, 0);
        root.playAnimation("Grow");
        root.onUpdate(200);
        assertPoint(2.5f, 8, root.scale.x, root.translation.x);
        root.scale.set(1, 1);
        root.translation.set(2, 0);
        root.playAnimation("Grow");
        root.onUpdate(200);
        assertPoint(2, 6, root.scale.x, root.translation.x);
    }

    @Test
    public void maskChildMasksItsSiblingsThroughABufferOfItsSize() {
        // With a Mask child, P's other children go into a buffer of the mask's 32×32 size, and
        // only that buffer reaches the canvas, at P's position (40,20). With the mask hidden, N is
        // drawn directly.
        load("P:\n  Position: [40, 20]\n  N: {Image: normal.png}\n  Mask: {Image: mask.png}\n");
        Rec rec = new Rec();
        root.draw(rec, null);
        // only the buffer reaches the canvas, placed by P
        assertEquals(1, rec.bitmaps.size());
        Bitmap buffer = rec.bitmaps.get(0);
        assertNotSame(image("normal.png"), buffer);
        assertEquals(32, buffer.getWidth());
        assertEquals(32, buffer.getHeight());
        assertPoint(40, 20, rec.map(0, 0, 0));

        root.getChild("P.Mask").isVisible = false;
        rec = new Rec();
        root.draw(rec, null);
        assertEquals(List.of(image("normal.png")), rec.bitmaps);
    }

    @Test
    public void errorInOneKeyIsLoggedAndTheRestLoads() {
        // Each bad value is logged and skipped while its siblings still load: Position stays 0,
        // and Bad gets its Rotate while Alpha keeps 1. Of Go's four entries, only the second runs,
        // with its unknown curve dropped.
        load("Position: oops\nScale: [2, 3]\nBad: {Alpha: x, Rotate: 5}\nNoImage: {Image: none.png}\n"
                + "Curve: {Type: Add}\n"
                + "Animation:\n  Go:\n  - {Type: Wobble, StartTime: 0, Duration: 1}\n"
                + "  - {Type: Alpha, StartTime: 0, Duration: 10, From: 0, To: 1, TimingCurve: {Type: Nope, Args: []}}\n"
                + "  - {Type: Alpha, StartTime: 0, Duration: 10, From: [0], To: 1}\n"
                + "  - Missing\n");
        assertEquals(0f, root.translation.x, 0);
        assertEquals(2f, root.scale.x, 0);
        assertEquals(5f, root.getChild("Bad").rotation, 0);
        assertEquals(1f, root.getChild("Bad").alpha, 0);
        assertNull(root.getChild("NoImage").bitmap);
        assertNull(root.getChild("Curve"));
        String log = err.toString();
        for (String s : new String[]{"SUIT: Error Key: Position", "SUIT: Error Key: Alpha",
                "SUIT: Load Image Failed: suit/images/none.png", "SUIT: Animation.load Error: Unknown Type: Wobble",
                "SUIT: Unknown Evaluator Type: Nope", "SUIT: Animation.load Error: Alpha",
                "SUIT: Invaild Animaiton: Missing"}) {
            assertTrue(s, log.contains(s));
        }
        // the animation that loaded runs, linear without its unknown curve
        root.playAnimation("Go");
        root.onUpdate(5);
        assertEquals(0.5f, root.alpha, EPS);

        // Unlike bad keys, a top level that is not a map and a missing asset are not caught; both
        // throw.
        assertThrows(ClassCastException.class, () -> load("- not a map\n"));
        assertThrows(RuntimeException.class, () -> root.load("suit/None.yml"));
    }

    private static Evaluator curve(String yaml) {
        return Evaluator.load(new Yaml().load(yaml));
    }

    @Test
    public void timingCurveRules() {
        // The expected values trace as follows: Add gives 3+1+2, Mul gives 1×2×3, Sin gives
        // sin(π·0+π/2) = 1, Pow gives 0.5², and an empty list leaves the input unchanged.
        assertEquals(6f, curve("{Type: Add, Args: [1, 2]}").calc(3), EPS);
        assertEquals(6f, curve("{Type: Mul, Args: [2, 3]}").calc(1), EPS);
        assertEquals(1f, curve("{Type: Sin, Args: [3.1415927, 1.5707964]}").calc(0), EPS);
        assertEquals(0.25f, curve("{Type: Pow, Args: [2]}").calc(0.5f), EPS);
        assertEquals(0.7f, curve("[]").calc(0.7f), EPS);
        // too few args give no curve; a missing type throws
        assertNull(curve("{Type: Pow, Args: []}"));
        assertNull(curve("{Type: Sin, Args: [1]}"));
        assertNull(curve("{Type: Overshoot, Args: [1, 2]}"));
        assertNull(curve("[[{Type: Add, Args: [1]}]]"));
        // In a list, an entry that fails is dropped and the rest still apply, so 0.5+1 = 1.5; a
        // list nested inside a list gives null.
        assertEquals(1.5f, curve("[{Type: Pow, Args: []}, {Type: Add, Args: [1]}]").calc(0.5f), EPS);
        assertThrows(NullPointerException.class, () -> curve("{Args: [1]}"));
    }
}

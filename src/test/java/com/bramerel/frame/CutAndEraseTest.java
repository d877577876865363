/*
 * Robolectric tests, with native graphics, of the freehand cut, square crop and eraser screens,
 * plus the wand's flood fill and BitmapStash's one-time hand-over. Each screen gets its picture
 * through BitmapHolder, and each Done result is read back from there. Gestures are real
 * MotionEvents sent one at a time by touch(). After each event it idles the main looper and draws
 * the whole window, because the eraser applies strokes while drawing. Pictures are built from
 * plain rectangles with fill(), so every checked pixel falls clearly inside or outside a region.
 * Eraser tools are picked by index from the bottom bar through tool().
 */
package com.bramerel.frame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.formal.photosuit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.ads.BitmapStash;
import app.selection.BitmapHolder;
import app.selection.MagicWandView;
import featurecrop.activity.FeatureCutActivity;
import featurecrop.model.CropState;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Freehand cut, square crop and the eraser, with the wand's fill and BitmapStash. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutAndEraseTest {

    /**
     * Opaque colours, each with a single 0xCC channel, for the cut and eraser pictures. WHITE is
     * the base the wand test measures its shades from.
     */
    private static final int RED = 0xFFCC0000, BLUE = 0xFF0000CC, WHITE = 0xFFFFFFFF;

    @Before
    public void setUp() throws Exception {
        TestSupport.device(true);
    }

    @Test
    public void freehandCutKeepsTracedPartAndBackCancels() {
        Bitmap photo = TestSupport.bitmap(100, 100, RED);
        // as EditorActivity.openTool hands the photo over
        BitmapHolder.getInstance().setBitmap(photo);
        Activity back = Robolectric.buildActivity(FeatureCutActivity.class).setup().get();
        // Back without a cut gives RESULT_CANCELED and leaves the same photo object in
        // BitmapHolder.
        back.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        assertTrue(back.isFinishing());
        assertSame(photo, BitmapHolder.getInstance().getBitmap());

        Activity cut = Robolectric.buildActivity(FeatureCutActivity.class).setup().get();
        View view = cut.findViewById(R.id.cut_view);
        cut.findViewById(R.id.cut_done).performClick(); // no outline yet: nothing happens
        assertFalse(cut.isFinishing());
        // a straight stroke along one row encloses no pixel: Done still does nothing
        float s = Math.min(view.getWidth() / 100f, view.getHeight() / 100f);
        // s and (ox, oy) are the fit's scale and centring offsets, computed as
        // FreehandCutView.updateMatrix does, so picture pixel (px, py) sits at view (ox + px * s,
        // oy + py * s).
        float ox = (view.getWidth() - 100 * s) / 2, oy = (view.getHeight() - 100 * s) / 2;
        touch(view, MotionEvent.ACTION_DOWN, ox + 20 * s, oy + 20 * s);
        touch(view, MotionEvent.ACTION_MOVE, ox + 60 * s, oy + 20 * s);
        // All three points lie on picture row 20, so the outline encloses no area, and Done leaves
        // the screen open.
        touch(view, MotionEvent.ACTION_UP, ox + 40 * s, oy + 20 * s);
        cut.findViewById(R.id.cut_done).performClick();
        assertFalse(cut.isFinishing());
        // a triangle (20,20) (60,20) (20,60) in picture pixels, traced on the fitted picture
        touch(view, MotionEvent.ACTION_DOWN, ox + 20 * s, oy + 20 * s);
        touch(view, MotionEvent.ACTION_MOVE, ox + 60 * s, oy + 20 * s);
        // Each event adds one point, so the outline has exactly three, and lifting the finger
        // closes it back to (20, 20).
        touch(view, MotionEvent.ACTION_UP, ox + 20 * s, oy + 60 * s);
        // The bounds 20..60 on both axes give a 40x40 result offset by 20. Result (8, 8) is
        // picture (28, 28), inside because 28 + 28 < 80; (32, 32) is (52, 52), past the edge where
        // x + y = 80.
        cut.findViewById(R.id.cut_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        assertTrue(cut.isFinishing());
        Bitmap result = BitmapHolder.getInstance().getBitmap();
        assertEquals(40, result.getWidth(), 1);
        assertEquals(40, result.getHeight(), 1);
        assertEquals(RED, result.getPixel(8, 8));          // inside the outline
        assertEquals(0, result.getPixel(32, 32) >>> 24);    // outside: transparent
        // The outline is kept in picture pixels: the first point's x is 20 and the third point's y
        // is 60.
        assertEquals(3, CropState.points.size());
        assertEquals(20, CropState.points.get(0).x, 0.5);
        assertEquals(60, CropState.points.get(2).y, 0.5);
    }

    @Test
    public void squareCropKeepsMovedWindowAndBackCancels() {
        Bitmap photo = TestSupport.bitmap(120, 80, BLUE);
        // Red fills columns 0 to 19, the strip left of the centred window.
        fill(photo, 0, 0, 20, 80, RED);
        BitmapHolder.getInstance().setBitmap(photo);
        Activity back = Robolectric.buildActivity(SquareCropActivity.class).setup().get();
        back.findViewById(R.id.back_filter_activity).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        assertTrue(back.isFinishing());

        Activity crop = Robolectric.buildActivity(SquareCropActivity.class).setup().get();
        View view = crop.findViewById(R.id.cropImageView);
        // the centred 80x80 window (x 20..100) dragged to the left edge
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, cx, cy);
        // Moving to x 0 pushes the window further left than its 20 px of room. The result shows it
        // stops at the picture's left edge, spanning 0 to 79.
        touch(view, MotionEvent.ACTION_MOVE, 0, cy);
        touch(view, MotionEvent.ACTION_UP, 0, cy);
        crop.findViewById(R.id.done_filter_activity).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
        Bitmap result = BitmapHolder.getInstance().getBitmap();
        assertEquals(80, result.getWidth());
        assertEquals(80, result.getHeight());
        // In the moved window, x 10 falls in the red strip and x 70 in the blue.
        assertEquals(RED, result.getPixel(10, 40));
        assertEquals(BLUE, result.getPixel(70, 40));
    }

    @Test
    public void eraserToolsChangeThePictureAndDoneReturnsIt() throws Exception {
        Bitmap photo = TestSupport.bitmap(100, 100, BLUE);
        // Red on columns 0 to 49, blue on 50 to 99.
        fill(photo, 0, 0, 50, 100, RED);
        Activity activity = eraser(photo);
        // The drawing view is the first child of eraser_area's first child. Zoom scales and moves
        // that inner container.
        ViewGroup container = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.eraser_area)).getChildAt(0);
        View erase = container.getChildAt(0);

        tool(activity, 0); // magic wand on the red half
        ((SeekBar) activity.findViewById(R.id.offset_seekbar1)).setProgress(150); // no cursor offset
        // The tap at (25, 50) clears the whole red half, checked at (25, 20) and (10, 90) at the
        // end.
        tap(erase, 25, 50);

        tool(activity, 1); // manual erase down the blue half
        // The stroke clears column 75 from near the top to near the bottom, while (90, 50), off
        // the stroke, stays blue.
        touch(erase, MotionEvent.ACTION_DOWN, 75, 10);
        touch(erase, MotionEvent.ACTION_MOVE, 75, 50);
        touch(erase, MotionEvent.ACTION_MOVE, 75, 90);
        touch(erase, MotionEvent.ACTION_UP, 75, 90);

        tool(activity, 2); // repair across the wand's hole
        // Repair along row 50 brings red back from the original picture, as (25, 50) shows.
        touch(erase, MotionEvent.ACTION_DOWN, 20, 50);
        touch(erase, MotionEvent.ACTION_MOVE, 25, 50);
        touch(erase, MotionEvent.ACTION_MOVE, 30, 50);
        touch(erase, MotionEvent.ACTION_UP, 30, 50);

        tool(activity, 3); // zoom: two fingers spread to twice their span, their centre moved right
        float scale = container.getScaleX(), tx = container.getTranslationX();
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The fingers start at x 40 and 60 (span 20) and end at 40 and 80 (span 40), so the scale
        // doubles. Their centre moves from x 50 to 60, so translationX grows.
        touch(erase, MotionEvent.ACTION_DOWN, 40, 50);
        touch(erase, MotionEvent.ACTION_POINTER_DOWN | second, 40, 50, 60, 50);
        touch(erase, MotionEvent.ACTION_MOVE, 40, 50, 80, 50);
        touch(erase, MotionEvent.ACTION_POINTER_UP | second, 40, 50, 80, 50);
        touch(erase, MotionEvent.ACTION_UP, 40, 50);
        assertEquals(2 * scale, container.getScaleX(), 0.01);
        assertEquals(2 * scale, container.getScaleY(), 0.01);
        assertTrue(container.getTranslationX() > tx);

        activity.findViewById(R.id.eraser_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // Erased pixels read 0 in the returned bitmap itself, not only on screen.
        Bitmap result = BitmapHolder.getInstance().getBitmap();
        assertEquals(0, result.getPixel(25, 20));   // wand
        assertEquals(0, result.getPixel(10, 90));
        assertEquals(0, result.getPixel(75, 20));   // erase
        assertEquals(0, result.getPixel(75, 80));
        assertEquals(BLUE, result.getPixel(90, 50));
        assertEquals(RED, result.getPixel(25, 50)); // repaired from the original
    }

    @Test
    public void wandFillFollowsToleranceAndStopsAtBarrier() throws Exception {
        Bitmap photo = TestSupport.bitmap(100, 100, WHITE);
        // 0xE6 is 230, which is 25 below white's 255 in each channel; 0xB4 is 180, 75 below.
        fill(photo, 0, 0, 48, 30, 0xFFE6E6E6);   // 25 off white
        fill(photo, 10, 60, 30, 80, 0xFFB4B4B4); // 75 off white
        // Black columns 48 to 51 run the full height and split the picture; the pale band ends
        // right where the barrier starts.
        fill(photo, 48, 0, 52, 100, 0xFF000000); // barrier
        Activity activity = eraser(photo);
        MagicWandView erase = (MagicWandView) ((ViewGroup) ((ViewGroup) activity
                .findViewById(R.id.eraser_area)).getChildAt(0)).getChildAt(0);
        tool(activity, 0);
        ((SeekBar) activity.findViewById(R.id.offset_seekbar1)).setProgress(150);
        SeekBar tolerance = activity.findViewById(R.id.threshold_seekbar);

        // With tolerance 30, the fill from the white tap covers the white area and the 25-off
        // band. It stops at the 75-off patch and at the barrier, so the white right of column 51
        // stays.
        tap(erase, 25, 45); // tolerance 30
        Bitmap result = erase.getResultBitmap();
        assertEquals(0, result.getPixel(25, 45));
        assertEquals(0, result.getPixel(25, 10));
        assertEquals(0xFFB4B4B4, result.getPixel(20, 70));
        assertEquals(0xFF000000, result.getPixel(50, 45));
        assertEquals(WHITE, result.getPixel(75, 45));

        // Moving the slider reruns the fill from the same tap behind its progress dialog, so the
        // test waits for the dialog to close. Progress p gives tolerance p + 10.
        tolerance.setProgress(0); // 10: the pale band stays
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        result = erase.getResultBitmap();
        assertEquals(0, result.getPixel(25, 45));
        assertEquals(0xFFE6E6E6, result.getPixel(25, 10));

        tolerance.setProgress(70); // 80: the grey patch goes too, the barrier still holds
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        result = erase.getResultBitmap();
        assertEquals(0, result.getPixel(25, 10));
        assertEquals(0, result.getPixel(20, 70));
        assertEquals(0xFF000000, result.getPixel(50, 45));
        assertEquals(WHITE, result.getPixel(75, 45));

        activity.onBackPressed(); // closes the open tool panel first
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bitmapStashHandsItsCopyOverOnce() {
        Bitmap photo = TestSupport.bitmap(4, 4, RED);
        BitmapStash.getInstance().setBitmap(photo);
        // The taken bitmap has the photo's pixels, the photo is not recycled, and a second take
        // returns null.
        Bitmap taken = BitmapStash.getInstance().takeBitmap();
        assertEquals(RED, taken.getPixel(1, 1));
        assertFalse(photo.isRecycled());
        assertNull(BitmapStash.getInstance().takeBitmap());
    }

    /** Opens the eraser on the photo, handed over as EditorActivity.openTool does. */
    private static Activity eraser(Bitmap photo) {
        // The photo is set before the build, so the screen finds it when it starts.
        BitmapHolder.getInstance().setBitmap(photo);
        return Robolectric.buildActivity(FeatureEraserActivity.class).setup().get();
    }

    private static void fill(Bitmap bitmap, int left, int top, int right, int bottom, int color) {
        // right and bottom are exclusive: (0, 0, 50, 100) paints columns 0 to 49.
        for (int x = left; x < right; x++)
            for (int y = top; y < bottom; y++)
                bitmap.setPixel(x, y, color);
    }

    /** A wand tap, waiting for the fill (its progress dialog) to end. */
    private static void tap(View view, float x, float y) throws Exception {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        // The fill runs behind a progress dialog; once the dialog closes, the result bitmap is
        // ready.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void tool(Activity activity, int item) {
        View bar = activity.findViewById(R.id.erase_bottom_view);
        ((ViewGroup) bar.findViewById(R.id.ln_container_in_scroll)).getChildAt(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One real MotionEvent (a finger per x,y pair) dispatched to the view, then a drawn frame. */
    private static void touch(View view, int action, float... xy) {
        // One pointer per x,y pair. For POINTER_DOWN and POINTER_UP, callers put the pointer index
        // in the action's upper bits.
        MotionEvent event = TestSupport.event(action, xy);
        view.dispatchTouchEvent(event);
        // The event is created here, so it is recycled once dispatch returns.
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
        // the eraser applies its strokes while drawing; idling the looper draws no frame here
        View root = view.getRootView();
        // The bitmap is thrown away; the draw only serves to run the views' onDraw.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}

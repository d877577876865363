/*
 * Robolectric tests that drive the photo editor end to end with native graphics: the default suit
 * over the user's photo, the cropper, touch gestures, flipping and saving, the bottom panel and
 * its sub-panels, the cloud suit and background pickers, and the tool screens that return a new
 * photo. Each test builds the editor with the helper `editor`, then waits on `shown` until the
 * photo (suit_bg) and suit (suit_src) image views hold bitmaps before it acts. The cloud tests
 * first call `fillCloud`, which sets the `server` and `web` fields and the `cloud.dir` property.
 * `tearDown` clears that property and stops the server.
 */
package com.bramerel.frame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.formal.photosuit.R;
import com.sun.net.httpserver.HttpServer;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import app.ads.AppPrefs;
import app.ads.BitmapStash;
import app.ads.FrameFragment;
import app.ads.FrameFragment2;
import app.ads.FrameItem;
import app.selection.BitmapHolder;
import featurecrop.activity.FeatureCutActivity;
import featurecrop.model.CropState;
import ui.bottombar.AnimatedPanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor, its bottom panel and cloud pickers, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * ARGB colours painted into test bitmaps and looked for in rendered output; pixels are matched
     * with `near`, which allows a per-channel difference below 40, so scaling and compression do
     * not break a match.
     */
    private static final int CYAN = 0xFF00FFFF, MAGENTA = 0xFFFF00FF, SUIT2_GREEN = 0xFF1B5E20, ORANGE = 0xFFFF8000;
    /**
     * Set only by `fillCloud`; stays null in tests that do not use the cloud, which is why
     * `tearDown` checks it before stopping.
     */
    private HttpServer server;
    /**
     * Root directory the HTTP server serves pictures from; `failOnce` is given files under it.
     */
    private File web;

    @Before
    public void setUp() throws Exception {
        // Runs before every test; the `true` argument is passed on to the shared test support and
        // applies to all tests here.
        TestSupport.device(true);
    }

    @After
    public void tearDown() {
        // `fillCloud` points the cloud at a temporary directory through this property, so it must
        // be cleared or the next test would read this test's index files.
        System.clearProperty("cloud.dir");
        if (server != null)
            server.stop(0);
    }

    @Test
    public void editorShowsPhotoUnderDefaultSuitCropsDragsFlipsAndSaves() throws Exception {
        Bitmap photo = photo();
        EditorActivity editor = editor(Uri.fromFile(photoFile()));
        ShadowActivity shadow = shadowOf(editor);
        // The editor starts the cropper for a result as soon as it opens, so the first started
        // activity must be the crop screen with request code 203.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(203, crop.requestCode);
        // The photo and the suit load in the background, so the test polls until both image views
        // hold bitmaps; the suit must be the bundled suits/suit2.png asset.
        TestSupport.waitFor(() -> shown(editor, R.id.suit_bg) != null && shown(editor, R.id.suit_src) != null);
        assertTrue(shown(editor, R.id.suit_bg).sameAs(photo));
        assertTrue(shown(editor, R.id.suit_src).sameAs(asset("suits/suit2.png")));

        // The cropper's Done hands back a new picture: cancelled it is ignored, RESULT_OK replaces the photo.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // Done on the real cropper produces a result intent whose URI points to a file holding the
        // cropped picture; that file is decoded so the editor's picture can be compared with it.
        cropper.findViewById(R.id.crop_image_done).performClick();
        Intent cropped = shadowOf(cropper).getResultIntent();
        Bitmap croppedBitmap = BitmapFactory.decodeFile(com.theartofdev.edmodo.cropper.CropImage.getActivityResult(cropped).getUri().getPath());
        assertFalse(croppedBitmap.sameAs(photo));
        // The same result intent is handed back with RESULT_CANCELED first: the photo must stay as
        // it was, and `settle` lets any queued work run before the check.
        shadow.receiveResult(crop.intent, Activity.RESULT_CANCELED, cropped);
        TestSupport.settle();
        assertTrue(shown(editor, R.id.suit_bg).sameAs(photo));
        // Now the cropper's own result code (RESULT_OK) is delivered, and the photo view must
        // switch to the cropped bitmap.
        shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), cropped);
        TestSupport.waitFor(() -> shown(editor, R.id.suit_bg).sameAs(croppedBitmap));

        // One finger drags the photo; two pinch it by half and turn it a quarter.
        ImageView photoView = editor.findViewById(R.id.suit_bg);
        // The nine values of the image matrix before and after a one-finger drag; only the
        // translation entries are compared.
        float[] start = new float[9], moved = new float[9];
        photoView.getImageMatrix().getValues(start);
        // A drag from (150,50) to (180,70) moves by dx = 30 and dy = 20, so MTRANS_X and MTRANS_Y
        // must grow by exactly those amounts.
        touch(photoView, MotionEvent.ACTION_DOWN, 150, 50);
        touch(photoView, MotionEvent.ACTION_MOVE, 180, 70);
        touch(photoView, MotionEvent.ACTION_UP, 180, 70);
        photoView.getImageMatrix().getValues(moved);
        assertEquals(start[Matrix.MTRANS_X] + 30, moved[Matrix.MTRANS_X], 0.01);
        assertEquals(start[Matrix.MTRANS_Y] + 20, moved[Matrix.MTRANS_Y], 0.01);
        touch(photoView, MotionEvent.ACTION_DOWN, 160, 60);
        // 0x100 puts pointer index 1 into the action's index bits, so this is a second finger
        // going down at (220,60); the two fingers start 60 px apart along x.
        touch(photoView, MotionEvent.ACTION_POINTER_DOWN | 0x100, 160, 60, 220, 60);
        touch(photoView, MotionEvent.ACTION_MOVE, 160, 60, 160, 150);
        touch(photoView, MotionEvent.ACTION_POINTER_UP | 0x100, 160, 60, 160, 150);
        touch(photoView, MotionEvent.ACTION_UP, 160, 60);
        // Mapping a vector ignores translation. The fingers went from (60,0) apart to (0,90)
        // apart: a scale of 90/60 = 1.5 and a quarter turn. So (1,0) must map to (0, 1.5), which
        // holds only if the matrix had no scale or turn beforehand.
        float[] unit = {1, 0};
        photoView.getImageMatrix().mapVectors(unit);
        assertEquals(0, unit[0], 0.01);
        assertEquals(1.5, unit[1], 0.01);

        // Flip mirrors the photo.
        int right = shown(editor, R.id.suit_bg).getPixel(94, 40);
        assertTrue(near(right, MAGENTA));
        editor.findViewById(R.id.ib_col_flipX).performClick();
        assertEquals(right, shown(editor, R.id.suit_bg).getPixel(5, 40));

        // Save renders the suit view (photo under the suit) as it is at the tap and opens the adjust screen with it.
        shadow.clearNextStartedActivities();
        View suitView = editor.findViewById(R.id.main_suit_view);
        Bitmap atTap = Bitmap.createBitmap(suitView.getWidth(), suitView.getHeight(), Bitmap.Config.ARGB_8888);
        suitView.draw(new Canvas(atTap));
        // Holds background work back so the save cannot finish before the next step. The second
        // flip happens after the save tap, and the saved picture must still match `atTap`, the
        // render taken before the tap.
        java.util.concurrent.CountDownLatch hold = TestSupport.holdBackground();
        editor.findViewById(R.id.ib_col_save).performClick();
        editor.findViewById(R.id.ib_col_flipX).performClick();
        hold.countDown();
        TestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(SuitEditorAdjActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        Bitmap saved = BitmapStash.getInstance().takeBitmap();
        // The saved bitmap is handed to the adjust screen through `BitmapStash` and must equal the
        // render of `main_suit_view` taken before the tap.
        assertTrue(saved.sameAs(atTap));
        // Both photo colours and the suit's green must appear, proving the render holds the photo
        // under the suit and not only one layer.
        assertTrue(count(saved, CYAN) > 0 && count(saved, MAGENTA) > 0 && count(saved, SUIT2_GREEN) > 0);
    }

    @Test
    public void bottomPanelSuitsBackgroundToolsCropToolsEraserAndBack() throws Exception {
        Bitmap photo = photo();
        EditorActivity editor = editor(Uri.fromFile(photoFile()));
        ShadowActivity shadow = shadowOf(editor);
        shadow.getNextStartedActivityForResult();
        TestSupport.waitFor(() -> shown(editor, R.id.suit_bg) != null && shown(editor, R.id.suit_src) != null);
        // Items of the bottom panel by index as used here: 0 suits, 1 cloud suits, 2 background
        // tools, 3 cloud backgrounds, 4 crop tools, 5 eraser.
        ViewGroup items = items(editor);
        ViewGroup top = editor.findViewById(R.id.panel_bottommenu).findViewById(R.id.frame_top);

        // Suits from assets: picking the first replaces the default suit; Back closes the panel, not the editor.
        items.getChildAt(0).performClick();
        // Item 0 opens a sub-panel in frame_top whose first button picks suits/suit1.png from
        // assets.
        button(top, 0).performClick();
        Bitmap suit1 = asset("suits/suit1.png");
        TestSupport.waitFor(() -> shown(editor, R.id.suit_src).sameAs(suit1));
        AnimatedPanel panel = (AnimatedPanel) top.getChildAt(0); // shown again while hiding: it stays
        // Hiding and then showing again before the hide animation ends must leave the panel
        // visible after a second of animation time.
        panel.hide(null);
        panel.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Back with a sub-panel open removes it from frame_top and leaves the editor running.
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, top.getChildCount());
        assertFalse(editor.isFinishing());

        // Background tools: gallery image, camera shot, colour picker, clear.
        items.getChildAt(2).performClick();
        View bg = editor.findViewById(R.id.img_bg);
        button(top, 0).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // Gallery pick for the background uses request code 111; its result is a 30×20 green PNG,
        // which must become the background bitmap of img_bg.
        assertEquals(111, pick.requestCode);
        File picked = TestSupport.png(new File(editor.getCacheDir(), "bg.png"), 30, 20, Color.GREEN);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Bitmap green = TestSupport.bitmap(30, 20, Color.GREEN);
        TestSupport.waitFor(() -> bg.getBackground() instanceof BitmapDrawable
                && ((BitmapDrawable) bg.getBackground()).getBitmap().sameAs(green));
        button(top, 1).performClick();
        ShadowActivity.IntentForResult shot = shadow.getNextStartedActivityForResult();
        assertEquals(112, shot.requestCode);
        // The camera intent names a file URI in EXTRA_OUTPUT; the test writes a 20×30 blue picture
        // there, and the result intent carries no data, so the editor must read that URI.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        TestSupport.shoot(output, 20, 30, Color.BLUE);
        shadow.receiveResult(shot.intent, Activity.RESULT_OK, null);
        Bitmap blue = TestSupport.bitmap(20, 30, Color.BLUE);
        TestSupport.waitFor(() -> ((BitmapDrawable) bg.getBackground()).getBitmap().sameAs(blue));
        // Button 2 opens a colour dialog; confirming with its positive button is expected to set a
        // red ColorDrawable, and button 3 then clears it to transparent.
        button(top, 2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, ((ColorDrawable) bg.getBackground()).getColor());
        button(top, 3).performClick();
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) bg.getBackground()).getColor());

        // Crop tools and the eraser start with the photo in BitmapHolder.
        items.getChildAt(4).performClick();
        // Crop tools: freehand cut runs with request 4 and square crop with request 7, and the
        // eraser also with 7; each must receive the current photo in BitmapHolder.
        opens(shadow, button(top, 0), FeatureCutActivity.class, 4, photo);
        opens(shadow, button(top, 1), SquareCropActivity.class, 7, photo);
        opens(shadow, items.getChildAt(5), FeatureEraserActivity.class, 7, photo);
    }

    @Test
    public void cloudSuitAndBackgroundPickersDownloadTheTappedPicture() throws Exception {
        fillCloud();
        EditorActivity editor = editor(null);
        TestSupport.waitFor(() -> shown(editor, R.id.suit_src) != null);
        ViewGroup items = items(editor);

        // Item 1 opens the cloud suit picker fragment.
        items.getChildAt(1).performClick();
        // A failed download leaves nothing cached: the next tap fetches the picture again.
        TestSupport.failOnce(new File(web, "suits/men/a.png"), () -> tapFirst(editor));
        // The first tap runs while suits/men/a.png fails once; this second tap must fetch it again
        // and show the 40×50 orange picture.
        tapFirst(editor);
        Bitmap suit = TestSupport.bitmap(40, 50, ORANGE);
        TestSupport.waitFor(() -> shown(editor, R.id.suit_src).sameAs(suit));
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back removes the picker fragment, tagged "myfragment", instead of finishing the editor.
        assertNull(editor.getFragmentManager().findFragmentByTag("myfragment"));
        assertFalse(editor.isFinishing());

        items.getChildAt(3).performClick();
        TestSupport.failOnce(new File(web, "bgs/sea/a.png"), () -> tapFirst(editor));
        tapFirst(editor);
        View bg = editor.findViewById(R.id.img_bg);
        Bitmap sea = TestSupport.bitmap(50, 40, Color.CYAN);
        TestSupport.waitFor(() -> bg.getBackground() instanceof BitmapDrawable
                && ((BitmapDrawable) bg.getBackground()).getBitmap().sameAs(sea));
    }

    @Test
    public void cloudIndexIsReadOncePerDayAndBadInputResetsTheDay() throws Exception {
        fillCloud();
        EditorActivity editor = editor(null);
        ViewGroup items = items(editor);
        SharedPreferences prefs = editor.getSharedPreferences("prefnamephotfssss", Context.MODE_PRIVATE);
        // Calendar.DATE is the day of the month, the value the tests store and expect under the
        // day keys.
        int today = Calendar.getInstance().get(Calendar.DATE);
        // panel item, day key, page key, cached index, first picture of the second page
        String[][] pickers = {{"1", "cloudframereadingdate", "pageframeselecind", "framefilename", "kids/b.png"},
                {"3", "bggreadingdate", "pagebggselecind", "bggfi", "sky/b.png"}};
        for (String[] p : pickers) {
            // Read today already, so the cached index is used; it is broken, so the day is reset.
            prefs.edit().putInt(p[1], today).putInt(p[2], 1).commit();
            TestSupport.write(new File(editor.getFilesDir(), p[3]), "{\"total_page\":2,\"files\":{\"1\":\"men\"}}");
            items.getChildAt(Integer.parseInt(p[0])).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The cached index lists two pages but holds one file entry and no details; the picker
            // must reset the day key to 0 and show no pages.
            assertEquals(0, prefs.getInt(p[1], -1));
            assertNull(((ViewPager) editor.findViewById(R.id.view_pager)).getAdapter());
            editor.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();

            // The next opening downloads the index from storage and shows its pages at the saved page.
            items.getChildAt(Integer.parseInt(p[0])).performClick();
            // With the day reset, reopening downloads the index from storage and writes today's
            // day again.
            TestSupport.waitFor(() -> prefs.getInt(p[1], 0) == today);
            ViewPager pager = editor.findViewById(R.id.view_pager);
            assertEquals(2, pager.getAdapter().getCount());
            // The pager must open at page 1, the page index saved earlier, i.e. the second page.
            assertEquals(1, pager.getCurrentItem());
            GridView grid = ((ViewGroup) pager.getChildAt(1)).findViewById(R.id.gridView_suitchild);
            Object adapter = grid.getAdapter();
            // The two pickers use different grid adapters, so the first item is read through
            // whichever type is present.
            FrameItem first = adapter instanceof FrameFragment.ImageAdapter ? ((FrameFragment.ImageAdapter) adapter).getFrame(0)
                    : ((FrameFragment2.FrameImageAdapter) adapter).getFrameItem(0);
            // fillCloud's index puts kids/b.png on the second suit page and sky/b.png on the
            // second background page.
            assertEquals(p[4], first.fileName);
            editor.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void cloudPickersShowOnePageSayNoDataAndClearRecycledAdCells() throws Exception {
        fillCloud();
        // Kept so the property can be restored after each run that clears it.
        File cloud = new File(System.getProperty("cloud.dir"));
        EditorActivity editor = editor(null);
        ViewGroup items = items(editor);
        for (String[] p : new String[][]{{"1", "index/suits.json", "men"}, {"3", "index/bgs.json", "sea"}}) {
            // No index in storage and none kept: the screen says there is no data.
            System.clearProperty("cloud.dir");
            items.getChildAt(Integer.parseInt(p[0])).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, editor.findViewById(R.id.nodata).getVisibility());
            editor.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();

            // An index of one page shows that page.
            System.setProperty("cloud.dir", cloud.getPath());
            // A one-page index naming only the category's a.png; the pager must show one page and
            // hide nodata.
            TestSupport.write(new File(cloud, "storage/" + p[1]),
                    String.format("{\"total_page\":1,\"files\":{\"1\":\"%1$s\"},\"details\":{\"%1$s\":[\"a.png\"]}}", p[2]));
            items.getChildAt(Integer.parseInt(p[0])).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ViewPager pager = editor.findViewById(R.id.view_pager);
            assertEquals(1, pager.getAdapter().getCount());
            assertEquals(View.GONE, editor.findViewById(R.id.nodata).getVisibility());

            // An ad slot handed a recycled frame cell shows no frame, but its ad label.
            FrameItem frame = new FrameItem(), ad = new FrameItem();
            frame.fileName = p[2] + "/a.png";
            ad.fileName = "nativeads";
            FrameItem[] cells = {frame, ad};
            android.widget.BaseAdapter grid = p[0].equals("1") ? new FrameFragment2.FrameImageAdapter(editor, cells)
                    : new FrameFragment.ImageAdapter(editor, cells);
            // Position 0 builds a fresh cell and loads its picture; the test waits for the
            // drawable before reusing the cell.
            View cell = grid.getView(0, null, pager);
            ImageView image = cell.findViewById(R.id.imageview);
            TestSupport.waitFor(() -> image.getDrawable() != null);
            // Passing the frame cell as convertView for the ad slot must reuse it, clear its image
            // and show the ad icon.
            assertEquals(cell, grid.getView(1, cell, pager));
            assertNull(image.getDrawable());
            assertEquals(View.VISIBLE, cell.findViewById(R.id.ad_icon).getVisibility());
            editor.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void toolResultsReplaceThePhotoOnlyWhenOk() throws Exception {
        Bitmap photo = photo();
        EditorActivity editor = editor(Uri.fromFile(photoFile()));
        ShadowActivity shadow = shadowOf(editor);
        shadow.getNextStartedActivityForResult();
        TestSupport.waitFor(() -> shown(editor, R.id.suit_bg) != null);

        // Freehand cut (request 4): cancelled shows a toast and keeps the photo; RESULT_OK takes BitmapHolder's.
        editor.openTool(FeatureCutActivity.class);
        Intent cut = shadow.getNextStartedActivityForResult().intent;
        Bitmap green = TestSupport.bitmap(40, 40, Color.GREEN);
        BitmapHolder.getInstance().setBitmap(green);
        shadow.receiveResult(cut, Activity.RESULT_CANCELED, null);
        assertEquals("you have canceled", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(editor, R.id.suit_bg).sameAs(photo));
        // The outline the editor reads on OK; an empty list gives the default placement.
        CropState.points = new ArrayList<>(); // an empty outline: the default placement
        shadow.receiveResult(cut, Activity.RESULT_OK, null);
        assertTrue(shown(editor, R.id.suit_bg).sameAs(green));

        // Eraser (request 7, as square crop): the same, without a toast.
        editor.openEraser();
        Intent erase = shadow.getNextStartedActivityForResult().intent;
        Bitmap yellow = TestSupport.bitmap(30, 30, Color.YELLOW);
        BitmapHolder.getInstance().setBitmap(yellow);
        // The toast count before the cancelled eraser result; it must be unchanged afterwards,
        // since only the cut tool toasts on cancel.
        int toasts = ShadowToast.shownToastCount();
        shadow.receiveResult(erase, Activity.RESULT_CANCELED, null);
        assertTrue(shown(editor, R.id.suit_bg).sameAs(green));
        assertEquals(toasts, ShadowToast.shownToastCount());
        shadow.receiveResult(erase, Activity.RESULT_OK, null);
        assertTrue(shown(editor, R.id.suit_bg).sameAs(yellow));
    }

    // --- steps ---

    private static File photoFile() {
        return new File(TestSupport.app().getCacheDir(), "photo.png");
    }

    /** The user's photo: left half cyan, right half magenta, written where the camera would put it. */
    private static Bitmap photo() throws IOException {
        // A 100×80 bitmap: magenta everywhere, then cyan over columns 0–49, saved as PNG at
        // quality 100 so decoding returns the same pixels.
        Bitmap b = TestSupport.bitmap(100, 80, MAGENTA);
        Paint paint = new Paint();
        paint.setColor(CYAN);
        new Canvas(b).drawRect(0, 0, 50, 80, paint);
        // The cache directory may not exist yet; the PNG is written where `editor` later points
        // the intent's data.
        photoFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photoFile())) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return b;
    }

    /**
     * A null photo starts the editor with no intent data, as the cloud tests do; `setup` runs the
     * full create–start–resume sequence.
     */
    private static EditorActivity editor(Uri photo) {
        Intent intent = new Intent(TestSupport.app(), EditorActivity.class).setData(photo);
        return Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
    }

    private static Bitmap asset(String path) throws IOException {
        return BitmapFactory.decodeStream(TestSupport.app().getAssets().open(path));
    }

    private static Bitmap shown(Activity a, int id) {
        Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
        // Null when the view has no drawable or a non-bitmap one, which is what the waits poll on.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** The panel's own row of items (found before any sub-panel opens above it). */
    private static ViewGroup items(Activity a) {
        return a.findViewById(R.id.panel_bottommenu).findViewById(R.id.ln_container_in_scroll);
    }

    /** Item i of the sub-panel open in frame_top. */
    private static View button(ViewGroup top, int i) {
        return ((ViewGroup) top.getChildAt(0).findViewById(R.id.ln_container_in_scroll)).getChildAt(i);
    }

    private static void opens(ShadowActivity shadow, View trigger, Class<?> tool, int code, Bitmap photo) {
        // Seeds BitmapHolder with a 1×1 black bitmap so the final check proves the trigger
        // replaced it with the photo.
        BitmapHolder.getInstance().setBitmap(TestSupport.bitmap(1, 1, Color.BLACK));
        trigger.performClick();
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(tool.getName(), started.intent.getComponent().getClassName());
        assertEquals(code, started.requestCode);
        assertTrue(BitmapHolder.getInstance().getBitmap().sameAs(photo));
    }

    private static boolean tapFirst(Activity a) throws Exception {
        TestSupport.waitFor(() -> a.findViewById(R.id.gridView_suitchild) != null);
        GridView grid = a.findViewById(R.id.gridView_suitchild);
        // Clicks position 0 with id 0 and no view; the grid's listener handles the tap.
        return grid.performItemClick(null, 0, 0);
    }

    /** Cloud index files in storage, pictures over HTTP under the root paths, and the settings naming them. */
    private void fillCloud() throws IOException {
        File cloud = TestSupport.cloudDir();
        web = Files.createTempDirectory("web").toFile();
        server = TestSupport.serve(web);
        // Index format: total_page, a files map from page number to category, and details listing
        // each category's pictures. Here page 1 holds the first category's a.png and page 2 the
        // second's b.png.
        String index = "{\"total_page\":2,\"files\":{\"1\":\"%1$s\",\"2\":\"%2$s\"},"
                + "\"details\":{\"%1$s\":[\"a.png\"],\"%2$s\":[\"b.png\"]}}";
        TestSupport.write(new File(cloud, "storage/index/suits.json"), String.format(index, "men", "kids"));
        TestSupport.write(new File(cloud, "storage/index/bgs.json"), String.format(index, "sea", "sky"));
        // Only the first category's a.png is served, so only first-page taps can download.
        TestSupport.png(new File(web, "suits/men/a.png"), 40, 50, ORANGE);
        TestSupport.png(new File(web, "bgs/sea/a.png"), 50, 40, Color.CYAN);
        AppPrefs prefs = AppPrefs.getInstance();
        prefs.setFrameFilePath("index/suits.json");
        // Root paths are HTTP URLs on the test server; the file paths are relative to the cloud
        // storage directory.
        prefs.setFrameRootPath(TestSupport.url(server) + "suits");
        prefs.setBgFilePath("index/bgs.json");
        prefs.setBgRootPath(TestSupport.url(server) + "bgs");
    }

    private static void touch(View v, int action, float... xy) {
        v.dispatchTouchEvent(TestSupport.event(action, xy));
    }

    private static int count(Bitmap b, int color) {
        // Reads every pixel row by row into one array of width × height entries.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        int n = 0;
        for (int p : px)
            if (near(p, color))
                n++;
        return n;
    }

    private static boolean near(int p, int c) {
        // Compares only red, green and blue, each within 39; alpha is ignored.
        return Math.abs(Color.red(p) - Color.red(c)) < 40 && Math.abs(Color.green(p) - Color.green(c)) < 40
                && Math.abs(Color.blue(p) - Color.blue(c)) < 40;
    }
}

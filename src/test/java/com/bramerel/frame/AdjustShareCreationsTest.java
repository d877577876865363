/*
 * Robolectric tests, with native graphics, of the adjust screen, of sharing from the final and
 * preview screens, and of the grid of saved pictures. Each adjust test starts with adjust(), which
 * puts a 100x100 picture (red left half, blue right half) in BitmapStash, builds the screen and
 * stores the bottom panel's row in panelRow. The tests then tap that row's children by index.
 * Pictures are checked by reading pixels, either from an ImageView's bitmap or from a view drawn
 * into a fresh bitmap. Gestures come from TestSupport events sent by pinch() and touch(), and
 * tearDown stops any server and clears cloud.dir after every test.
 */
package com.bramerel.frame;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.formal.photosuit.R;
import com.sun.net.httpserver.HttpServer;
import com.waterfall.util.GenericFileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.ads.AppPrefs;
import app.ads.BitmapStash;
import app.ads.ImageSaver;
import app.ads.StickersFragment;
import app.selection.BitmapHolder;

import static com.bramerel.frame.TestSupport.app;
import static com.bramerel.frame.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The adjust screen, sharing from the final and preview screens, the creations grid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdjustShareCreationsTest {
    /**
     * These are the two halves of every picture halves() builds, so red at x 10 and blue at x 90
     * tell the left half from the right.
     */
    private static final int RED = Color.RED, BLUE = Color.BLUE;
    /**
     * Sticker index read from the cloud dir: total_page 2 gives pages "1" and "2", which name the
     * folders animals and HATS. Each file's path is rootfolder/folder/file, so a.png is fetched as
     * st/animals/a.png, the path the sticker test writes under its served folder.
     */
    private static final String INDEX = "{\"status\":true,\"total_page\":2,\"files\":{\"1\":\"animals\",\"2\":\"HATS\"},"
            + "\"rootfolder\":\"st\",\"details\":{\"animals\":[\"a.png\",\"b.png\"],\"HATS\":[\"c.png\"]}}";
    /**
     * Only the cloud sticker test starts a server; tearDown stops it when it is set.
     */
    private HttpServer server;
    /**
     * Set by adjust(). Its children are tapped by index: 0 background, 1 crop, 2 eraser, 3
     * stickers, 4 text.
     */
    private ViewGroup panelRow;

    @Before
    public void setUp() throws Exception {
        TestSupport.device(true);
    }

    @After
    public void tearDown() {
        // Runs after every test, so a cloud dir or served folder set by one test does not carry
        // over into the next.
        System.clearProperty("cloud.dir");
        if (server != null)
            server.stop(0);
    }

    @Test
    public void adjustMovesZoomsRotatesAndFlipsThePhoto() throws Exception {
        SuitEditorAdjActivity a = adjust();
        assertNull(BitmapStash.getInstance().takeBitmap()); // the picture is taken once
        ImageView photo = a.findViewById(R.id.imageView);
        // The gestures go to the work view, but the assertions read the photo's image matrix.
        pinch(a.findViewById(R.id.rel_ed_work_view), photo);
        // pixel() reads the drawable's bitmap, which the matrix gestures leave as it was, so this
        // flip changes the bitmap itself: column 10, red before, now reads blue and column 90
        // reads red.
        a.findViewById(R.id.ib_col_flipY).performClick();
        assertEquals(BLUE, pixel(photo, 10, 50));
        assertEquals(RED, pixel(photo, 90, 50));
    }

    @Test
    public void adjustPanelSetsBackgroundAndHandsThePhotoToCropAndEraser() throws Exception {
        SuitEditorAdjActivity a = adjust();
        ViewGroup work = a.findViewById(R.id.rel_ed_work_view);
        // The background item opens its own bar above the panel, in frame_top.
        panelRow.getChildAt(0).performClick();
        subBarItem(a, 0).performClick(); // background image from the gallery
        // The gallery pick is a start-for-result with ACTION_OPEN_DOCUMENT; the test answers with
        // a file Uri to a green 30x20 PNG.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        File bg = TestSupport.png(new File(a.getCacheDir(), "bg.png"), 30, 20, Color.GREEN);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(bg)));
        // The background is set some time after the result arrives, so the test waits for the
        // drawable instead of reading it at once.
        waitFor(() -> work.getBackground() instanceof BitmapDrawable);
        assertEquals(Color.GREEN, ((BitmapDrawable) work.getBackground()).getBitmap().getPixel(5, 5));
        subBarItem(a, 1).performClick(); // background from the camera
        Intent shot = shadowOf(a).getNextStartedActivityForResult().intent;
        // The camera result below carries no data, so the screen must read the picture from the
        // EXTRA_OUTPUT Uri it put in its request. shoot writes a blue 20x30 image there.
        TestSupport.shoot(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 20, 30, BLUE);
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
        // The old green background is already a BitmapDrawable, so here the wait is for the blue
        // pixel instead.
        waitFor(() -> ((BitmapDrawable) work.getBackground()).getBitmap().getPixel(5, 5) == BLUE);

        panelRow.getChildAt(1).performClick();
        subBarItem(a, 1).performClick(); // square crop: the photo goes out and the cut comes back
        // Square crop is started for a result with request code 7, and the current photo is put in
        // BitmapHolder. Red at (10, 50) shows it is the unflipped halves() picture.
        ShadowActivity.IntentForResult crop = started(a, SquareCropActivity.class, 7);
        assertEquals(RED, BitmapHolder.getInstance().getBitmap().getPixel(10, 50));
        // The test plays the crop screen: it leaves a yellow 60x60 bitmap in BitmapHolder, answers
        // RESULT_OK, and the screen shows that bitmap as the photo.
        BitmapHolder.getInstance().setBitmap(TestSupport.bitmap(60, 60, Color.YELLOW));
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
        ImageView photo = a.findViewById(R.id.imageView);
        assertEquals(Color.YELLOW, pixel(photo, 30, 30));

        panelRow.getChildAt(2).performClick(); // eraser; a cancelled result keeps the photo
        // Request code 6; the photo handed over is now the yellow crop result.
        ShadowActivity.IntentForResult erase = started(a, FeatureEraserActivity.class, 6);
        assertEquals(Color.YELLOW, BitmapHolder.getInstance().getBitmap().getPixel(30, 30));
        // Blue is left in BitmapHolder, but the answer is RESULT_CANCELED, and the photo still
        // reads yellow afterwards.
        BitmapHolder.getInstance().setBitmap(TestSupport.bitmap(60, 60, BLUE));
        shadowOf(a).receiveResult(erase.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Color.YELLOW, pixel(photo, 30, 30));
    }

    @Test
    public void adjustAddsCloudStickersThatDragFlipAndDelete() throws Exception {
        // A temporary folder, served over HTTP, holds the sticker at st/animals/a.png, the path
        // INDEX builds for the first file of page "1". The PNG is a red-left, blue-right 40x20
        // picture.
        File web = Files.createTempDirectory("web").toFile();
        File sticker = new File(web, "st/animals/a.png");
        sticker.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(sticker)) {
            halves(40, 20).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server = TestSupport.serve(web);
        // The index is read from the cloud dir under storage/, under the name set with
        // setSecondaryFilePath; sticker files come from the server URL set as the root path.
        TestSupport.write(new File(TestSupport.cloudDir(), "storage/stickers.json"), INDEX);
        AppPrefs.getInstance().setSecondaryFilePath("stickers.json");
        AppPrefs.getInstance().setSecondaryRootPath(TestSupport.url(server));
        SuitEditorAdjActivity a = adjust();
        panelRow.getChildAt(3).performClick();
        // The grid appears once the index is read; its two cells are the animals page's a.png and
        // b.png.
        waitFor(() -> a.findViewById(R.id.gridView_suitchild) != null
                && ((GridView) a.findViewById(R.id.gridView_suitchild)).getChildCount() == 2);
        GridView grid = a.findViewById(R.id.gridView_suitchild);
        // A failed download leaves nothing cached: the next tap fetches the sticker again.
        TestSupport.failOnce(sticker, () -> grid.performItemClick(grid.getChildAt(0), 0, 0));
        // Second tap on the same cell; this time the download succeeds and adds the sticker.
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        View layer = a.findViewById(R.id.sticker_view_bear);
        View work = a.findViewById(R.id.rel_ed_work_view);
        // added centred at half the layer's size
        float w = layer.getWidth(), h = layer.getHeight(), sw = Math.min(w, 2 * h) / 2;
        // Example: a 400x300 layer gives sw = min(400, 600) / 2 = 200. That is a 200x100 sticker
        // (the PNG's 2:1 shape) at left 100 and top (300 - 100) / 2 = 100.
        float left = (w - sw) / 2, top = (h - sw / 2) / 2;
        // x is 5 px inside the sticker's red left half; y is the layer's middle row after the 40
        // px drag, 190 in the example above.
        int x = (int) left + 5, y = (int) (h / 2) + 40;
        // The sticker shows only after its download and decode, so the test waits for red on the
        // middle row at x.
        waitFor(() -> draw(layer).getPixel(x, (int) h / 2) == RED);
        // The drag starts at the layer centre, which lies on the sticker.
        touch(work, w / 2, h / 2, w / 2, h / 2 + 40); // drag down 40 px
        assertEquals(RED, draw(layer).getPixel(x, y));
        // Given only two values, touch() sends down and up at one point, a tap. The icon sits 40
        // px lower because of the drag, and the mirrored sticker shows blue where it was red.
        touch(work, left + sw, top + 40); // flip icon, right top
        assertEquals(BLUE, draw(layer).getPixel(x, y));
        touch(work, left + sw, top + 40); // delete icon: left top of the flipped sticker
        // A deleted sticker leaves the layer unpainted at that point, so the blank bitmap's 0
        // remains.
        assertEquals(0, draw(layer).getPixel(x, y));
    }

    @Test
    public void adjustTextDialogAddsATextStickerButNotForBlankText() throws Exception {
        SuitEditorAdjActivity a = adjust();
        View layer = a.findViewById(R.id.sticker_view_bear);
        // Nothing is drawn at the layer centre before a sticker is added, so a text sticker shows
        // there as a non-zero pixel.
        int cx = layer.getWidth() / 2, cy = layer.getHeight() / 2;
        // Blank text goes first, so the layer is still empty when its centre is checked. The
        // dialog closes in both cases.
        for (String text : new String[]{"", "Hello"}) {
            panelRow.getChildAt(4).performClick();
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.txt_yourName)).setText(text);
            dialog.findViewById(R.id.okk).performClick();
            idle();
            assertFalse(dialog.isShowing());
            // Blank text leaves the centre at 0, while "Hello" draws there.
            assertEquals(text.isEmpty(), draw(layer).getPixel(cx, cy) == 0);
        }
    }

    @Test
    public void adjustSaveWritesThePictureAndOpensFinal() throws Exception {
        SuitEditorAdjActivity a = adjust();
        // The test holds the background save with this latch until after the flip tap, so the flip
        // comes after the save tap but before the save runs.
        CountDownLatch hold = TestSupport.holdBackground();
        a.findViewById(R.id.ib_col_save).performClick();
        a.findViewById(R.id.ib_col_flipY).performClick(); // after the tap: not in the saved picture
        hold.countDown();
        // FinalActivity starts only after the background save ends, so the test waits for it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), next.getComponent().getClassName());
        // The saved path travels in the "imageextrapath" extra, the key FinalActivity and
        // PreviewActivity are started with in the tests below.
        File saved = new File(next.getStringExtra("imageextrapath"));
        assertEquals(ImageSaver.getSaveDirectory(a), saved.getParentFile());
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The picture has the work view's width, and red at (10, 50) shows that the flip tapped
        // after the save is left out.
        assertEquals(a.findViewById(R.id.rel_ed_work_view).getWidth(), picture.getWidth());
        assertEquals(RED, picture.getPixel(10, 50));
        // The file is also entered in MediaStore, as one row whose DATA column is its path.
        assertEquals(1, mediaRows(saved.getPath()));
        assertTrue(a.isFinishing());
    }

    @Test
    public void adjustSaveWithoutStoragePermissionAsksAndSavesNothing() throws Exception {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app()).denyPermissions(storage);
        SuitEditorAdjActivity a = adjust();
        a.findViewById(R.id.ib_col_save).performClick();
        // A no-op queued on AsyncTask.SERIAL_EXECUTOR runs only after every task queued before it.
        // Once it counts down, the save's background step has ended.
        CountDownLatch savesDone = new CountDownLatch(1); // saves run one after another
        AsyncTask.SERIAL_EXECUTOR.execute(savesDone::countDown);
        assertTrue(savesDone.await(10, TimeUnit.SECONDS));
        // Runs what the save posted to the main thread, here the permission request.
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // The request uses code 0 and asks for both storage permissions; the screen stays open and
        // nothing is written.
        assertEquals(0, asked.requestCode);
        assertArrayEquals(storage, asked.requestedPermissions);
        assertFalse(a.isFinishing());
        assertEquals(0, ImageSaver.getSaveDirectory(a).list().length);
    }

    @Test
    public void stickerIndexIsReadOncePerDayAndAFailedReadResetsTheDay() throws Exception {
        File cloud = TestSupport.cloudDir();
        AppPrefs.getInstance().setSecondaryFilePath("stickers.json");
        SuitEditorAdjActivity a = adjust();
        // The screen's preferences file; its "cloudstickerreadingdate" int holds the day of the
        // month the index was last read.
        SharedPreferences prefs = a.getSharedPreferences("prefnamephotfssss", Context.MODE_PRIVATE);
        // DAY_OF_MONTH runs from 1 to 31, so the 0 stored after a failed read never matches it,
        // and the next open reads again.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        openStickers(a); // no index in the cloud: reported, the day stays unread
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("OnFailure.Exception:"));
        assertEquals(0, prefs.getInt("cloudstickerreadingdate", -1));

        TestSupport.write(new File(cloud, "storage/stickers.json"), INDEX);
        openStickers(a); // pages "1".."total_page", paths rootfolder/page/file; the day is stored
        assertEquals(today, prefs.getInt("cloudstickerreadingdate", -1));
        // Tab titles are formatted from the folder names, so "HATS" shows as "Hats". Each tab is a
        // group whose second child is the title.
        assertEquals("Hats", ((TextView) ((ViewGroup) tabs(a).getChildAt(1)).getChildAt(1)).getText());
        StickersFragment.StickerAdapter page = (StickersFragment.StickerAdapter)
                ((GridView) a.findViewById(R.id.gridView_suitchild)).getAdapter();
        // getPath(1) is the second file of the first page: rootfolder, folder and file joined as
        // st/animals/b.png.
        assertEquals("st/animals/b.png", page.getPath(1));

        // This index is cut off mid-object; it stays unread while the stored day is today.
        TestSupport.write(new File(cloud, "storage/stickers.json"), "{\"status\":");
        openStickers(a); // the same day the kept copy is used, not the cloud's
        assertEquals(2, tabs(a).getChildCount());
        // Storing 0 makes the next open count as a new day, so the broken index gets read.
        prefs.edit().putInt("cloudstickerreadingdate", 0).commit();
        openStickers(a); // another day: the bad index is reported and leaves no pages
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("readJsonString.JSONException->"));
        assertEquals(0, tabs(a).getChildCount());
    }

    @Test
    public void finalShowsTheSavedPictureAndSharesIt() throws Exception {
        String path = ImageSaver.save(TestSupport.bitmap(40, 30, RED), app(), null);
        FinalActivity a = Robolectric.buildActivity(FinalActivity.class,
                new Intent().putExtra("imageextrapath", path)).setup().get();
        // The screen shows both the path it got in the extra and the picture decoded from that
        // file.
        assertEquals(path, ((TextView) a.findViewById(R.id.saveImgpath)).getText().toString());
        assertEquals(RED, pixel(a.findViewById(R.id.savedImgView), 20, 15));
        shares(a, path);
        sharesNothingWithoutAPicture(FinalActivity.class);
    }

    @Test
    public void previewShowsMovesAndSharesThePicture() throws Exception {
        String path = ImageSaver.save(TestSupport.bitmap(40, 30, RED), app(), null);
        PreviewActivity a = Robolectric.buildActivity(PreviewActivity.class,
                new Intent().putExtra("imageextrapath", path)).setup().get();
        // The preview fills its view after setup, so the looper is idled before the pixel is read.
        idle();
        ImageView shown = a.findViewById(R.id.imgImage);
        assertEquals(RED, pixel(shown, 20, 15));
        // Here the image view itself takes the drag, turn and zoom.
        pinch(shown, shown);
        shares(a, path);
        sharesNothingWithoutAPicture(PreviewActivity.class);
    }

    @Test
    public void creationsListsOpensAndDeletesSavedPictures() throws Exception {
        ImageSaver.save(TestSupport.bitmap(20, 20, RED), app(), null);
        ImageSaver.save(TestSupport.bitmap(20, 20, BLUE), app(), null);
        CreationActivity a = Robolectric.buildActivity(CreationActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.gridview);
        // Saved pictures are listed in the background, one cell each.
        waitFor(() -> grid.getChildCount() == 2);
        // Items are file paths. The test does not assume which picture comes first; it only checks
        // that the one opened and deleted is this one.
        String first = (String) grid.getItemAtPosition(0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Opening a cell is a start-for-result of PreviewActivity with the path in
        // "imageextrapath".
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PreviewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(first, open.getStringExtra("imageextrapath"));

        View cell = grid.getChildAt(0);
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        grid.dispatchTouchEvent(TestSupport.event(MotionEvent.ACTION_DOWN, x, y));
        // The finger stays down while the main looper runs for twice the long-press timeout, so
        // the long press fires and shows a popup menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
        // Deleting through the popup shrinks the grid to one cell and removes both the file and
        // its MediaStore row. The other picture's row stays.
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.delete_item, 0));
        assertEquals(1, grid.getCount());
        assertFalse(new File(first).exists());
        assertEquals(0, mediaRows(first));
        assertEquals(1, mediaRows((String) grid.getItemAtPosition(0)));
    }

    /** The adjust screen as the editor's save opens it: the picture handed over in BitmapStash. */
    private SuitEditorAdjActivity adjust() {
        // The picture is stashed before the build because the screen takes it from BitmapStash
        // while starting, which leaves the stash empty.
        BitmapStash.getInstance().setBitmap(halves(100, 100));
        SuitEditorAdjActivity a = Robolectric.buildActivity(SuitEditorAdjActivity.class).setup().get();
        // Runs the work the screen posted during startup before the test starts tapping.
        idle();
        // Each call replaces panelRow, which the tests and openStickers tap.
        panelRow = a.findViewById(R.id.panel_bottommenu).findViewById(R.id.ln_container_in_scroll);
        return a;
    }

    /** An item of the bar the panel opened above itself. */
    private static View subBarItem(Activity a, int i) {
        ViewGroup top = a.findViewById(R.id.frame_top);
        // The bar is frame_top's first child, and its items sit in its own ln_container_in_scroll,
        // the same id the bottom panel uses.
        return ((ViewGroup) top.getChildAt(0).findViewById(R.id.ln_container_in_scroll)).getChildAt(i);
    }

    private void openStickers(Activity a) throws Exception {
        // While the sticker panel is open (its tabs exist), back closes it first, so the tap below
        // opens it anew and reads the index again.
        if (a.findViewById(R.id.mTabs_ll2) != null) {
            a.onBackPressed(); // closes the open sticker panel
            idle();
        }
        panelRow.getChildAt(3).performClick();
        TestSupport.waitFor(() -> true);
        idle();
    }

    private static ViewGroup tabs(Activity a) {
        // The tab strip is the first child of mTabs_ll2, with one child per page.
        return (ViewGroup) ((ViewGroup) a.findViewById(R.id.mTabs_ll2)).getChildAt(0);
    }

    private static ShadowActivity.IntentForResult started(Activity a, Class<?> type, int code) {
        // Takes the oldest start-for-result not taken yet, so calls must follow the order in which
        // the screen started activities.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(type.getName(), r.intent.getComponent().getClassName());
        assertEquals(code, r.requestCode);
        return r;
    }

    /** Facebook, WhatsApp and Instagram: a toast while not installed, then the file's content Uri; any app: chooser. */
    private static void shares(Activity a, String path) throws Exception {
        // Every share must carry this Uri, the content Uri the file provider gives for the path.
        Uri uri = GenericFileProvider.getFileUri(a, path);
        int[] buttons = {R.id.facebookshare, R.id.whatsappshare, R.id.instagram};
        String[] apps = {"com.facebook.katana", "com.whatsapp", "com.instagram.android"};
        String[] toasts = {"Facebook not installed", "Whatsapp have not been installed...Please install.",
                "Instagram app not installed"};
        // With activity checking on, an intent no installed activity resolves cannot start, so
        // each button first only toasts and starts nothing.
        shadowOf(app()).checkActivities(true);
        for (int i = 0; i < 3; i++) {
            a.findViewById(buttons[i]).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
            install(apps[i]);
            a.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(a).getNextStartedActivity();
            assertEquals(apps[i], sent.getPackage());
            assertEquals(uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // Checking is turned off so the chooser starts even though no activity is registered for
        // it.
        shadowOf(app()).checkActivities(false);
        a.findViewById(R.id.allshare).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The Uri must open through the content resolver and return every byte of the file.
        try (InputStream in = a.getContentResolver().openInputStream(uri)) {
            assertEquals(new File(path).length(), in.readAllBytes().length);
        }
    }

    /** Started without a picture, the screen opens empty and says so when asked to share. */
    private static void sharesNothingWithoutAPicture(Class<? extends Activity> screen) {
        // Without "imageextrapath" the screen has no picture, so share-all only toasts.
        Activity empty = Robolectric.buildActivity(screen, new Intent()).setup().get();
        empty.findViewById(R.id.allshare).performClick();
        assertEquals("Unable to load Image", ShadowToast.getTextOfLatestToast());
    }

    private static void install(String pkg) throws Exception {
        ComponentName share = new ComponentName(pkg, pkg + ".Share");
        // CATEGORY_DEFAULT is needed for the activity to match implicit intents passed to
        // startActivity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Both the activity and its filter go into the shadow package manager, so SEND intents for
        // pkg resolve.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(share);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    /** Drags by (20, 30), then two fingers 100 px apart turn upright and spread to 200 px: zoom 2, turn 90°. */
    private static void pinch(View target, ImageView photo) {
        // The drag from (50, 50) to (70, 80) moves by (20, 30), so the image matrix must map the
        // photo's origin to (20, 30).
        touch(target, 50, 50, 70, 80);
        float[] p = {0, 0};
        photo.getImageMatrix().mapPoints(p);
        assertArrayEquals(new float[]{20, 30}, p, 0.01f);
        // A new gesture starts here: finger 0 goes down at (100, 100), then finger 1 joins 100 px
        // to its right, with its pointer index in the action's upper bits.
        target.dispatchTouchEvent(TestSupport.event(MotionEvent.ACTION_DOWN, 100, 100));
        target.dispatchTouchEvent(TestSupport.event(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                100, 100, 200, 100));
        // The fingers move to (150, 0) and (150, 200). The span is now 200 px and vertical, around
        // the same centre (150, 100), so (1, 0) must map to (0, 2).
        target.dispatchTouchEvent(TestSupport.event(MotionEvent.ACTION_MOVE, 150, 0, 150, 200));
        float[] v = {1, 0};
        photo.getImageMatrix().mapVectors(v);
        assertArrayEquals(new float[]{0, 2}, v, 0.01f);
    }

    /** One finger down at the first point, moved through the others, lifted at the last. */
    private static void touch(View target, float... xy) {
        // With a single pair the loop is skipped, and down and up land on the same point, a tap.
        target.dispatchTouchEvent(TestSupport.event(MotionEvent.ACTION_DOWN, xy[0], xy[1]));
        for (int i = 2; i < xy.length; i += 2)
            target.dispatchTouchEvent(TestSupport.event(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]));
        target.dispatchTouchEvent(TestSupport.event(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]));
    }

    private static int mediaRows(String path) {
        // Matches rows whose DATA column equals the path: 1 after a save, 0 after a delete.
        try (Cursor c = app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + " = ?", new String[]{path}, null)) {
            return c.getCount();
        }
    }

    private static int pixel(ImageView view, int x, int y) {
        // Reads the drawable's bitmap rather than the drawn view, so matrix moves do not change
        // it, but edits to the bitmap do.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(x, y);
    }

    private static Bitmap draw(View view) {
        // A new ARGB_8888 bitmap starts at all 0, so any pixel the view does not paint reads 0.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    /** Left half red, right half blue. */
    private static Bitmap halves(int w, int h) {
        Bitmap b = TestSupport.bitmap(w, h, RED);
        Canvas c = new Canvas(b);
        // The clip starts at x = w/2, so only the right half turns blue: columns 50 to 99 of a
        // 100-wide picture, 20 to 39 of a 40-wide one.
        c.clipRect(w / 2, 0, w, h);
        c.drawColor(BLUE);
        return b;
    }

    private static void idle() {
        // Runs the main looper's tasks that are due now; delayed tasks keep waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

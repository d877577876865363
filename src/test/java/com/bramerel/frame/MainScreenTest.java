/*
 * Robolectric tests of the splash screen and the home screen: the splash timer, the image slider,
 * gallery and camera picks that open the editor, share, rate and creations, double back to leave,
 * promoted apps loaded over HTTP, remote config copied into settings with update dialogs, and
 * permission checks. Every test builds the home screen with `main`, which removes the activity
 * starts its launch makes. `setUp` empties the static promoted-apps list so fetches from one test
 * do not leak into the next. `serveApps` sets the `server` field, and `tearDown` stops it and
 * clears `cloud.dir`.
 */
package com.bramerel.frame;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.formal.photosuit.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ads.AppHelper;
import app.ads.AppPrefs;
import app.ads.ImageSaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash and home screen, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Store page prefix; the app's share text, the rate link and promoted-app links are expected
     * to start with it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.device(true);
        // the promoted-apps list is kept per process: each test starts with none fetched
        Field list = AppHelper.class.getDeclaredField("appList");
        list.setAccessible(true);
        ((List<?>) list.get(null)).clear();
    }

    @After
    public void tearDown() {
        System.clearProperty("cloud.dir");
        if (server != null)
            server.stop(0);
    }

    /**
     * Advances the main looper's clock by ms, running any delayed posts that fall due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The home screen, past the location permission request that its start makes. */
    private static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Removes the permission request started for a result and the next plain start, so tests
        // see only what their own taps start.
        shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static String message(Dialog dialog) {
        return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
    }

    /** A promoted-apps JSON entry whose redirect is the store page of pkg. */
    private static String entry(String name, String pkg, String base) {
        // Builds one applist entry whose redirect_url is the store page of pkg and whose icon is
        // icon.png under base.
        return "{\"name\":\"" + name + "\",\"package_name\":\"" + pkg + "\",\"redirect_url\":\""
                + STORE + pkg + "\",\"app_icon_url\":\"" + base + "icon.png\"}";
    }

    private String serveApps(String file, String json) throws Exception {
        File root = Files.createTempDirectory("promo").toFile();
        TestSupport.png(new File(root, "icon.png"), 16, 16, Color.BLUE);
        server = TestSupport.serve(root);
        // Replaces every literal BASE in the JSON with the server's URL, then returns the full URL
        // of the written file.
        TestSupport.write(new File(root, file), json.replace("BASE", TestSupport.url(server)));
        return TestSupport.url(server) + file;
    }

    @Test
    public void splashOpensMainAfterThreeAndHalfSecondsInForeground() {
        Intent launch = TestSupport.app().getPackageManager()
                .getLaunchIntentForPackage(TestSupport.app().getPackageName());
        assertEquals(SplasActivity.class.getName(), started(launch));
        ActivityController<SplasActivity> c = Robolectric.buildActivity(SplasActivity.class, launch).setup();
        ShadowActivity splash = shadowOf(c.get());
        // 3 s in the foreground, then 5 s paused: nothing may start. After resume, nothing starts
        // at 3.4 s but main starts by 3.6 s, so the 3.5 s count starts over at resume.
        idle(3000);
        c.pause();
        idle(5000); // time in the background does not count
        assertNull(splash.getNextStartedActivity());
        c.resume();
        idle(3400);
        assertNull(splash.getNextStartedActivity());
        idle(200);
        assertEquals(MainActivity.class.getName(), started(splash.getNextStartedActivity()));
        assertTrue(c.get().isFinishing());
    }

    private static String tapFirstSlide() {
        // Each call builds a new home screen, so the slider reflects the files present at that
        // moment.
        MainActivity main = main();
        ((android.view.ViewGroup) main.findViewById(R.id.imageSlider)).getChildAt(0).performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), started(preview));
        return preview.getStringExtra("imageextrapath");
    }

    @Test
    public void sliderShowsSavedImagesElseSuitsAndOpensPreview() throws Exception {
        // A saved image in the save directory becomes the first slide, and the preview receives
        // its absolute path.
        File saved = TestSupport.png(new File(ImageSaver.getSaveDirectory(TestSupport.app()), "s.png"), 8, 8, Color.RED);
        assertEquals(saved.getAbsolutePath(), tapFirstSlide());
        assertTrue(saved.delete());
        // With no saved images, the slider falls back to bundled suits, passed as android_asset
        // URLs.
        String asset = tapFirstSlide();
        assertTrue(asset, asset.startsWith("file:///android_asset/suits/"));
        // Opening the asset proves the path names a real file.
        TestSupport.app().getAssets().open(asset.substring("file:///android_asset/".length())).close();
    }

    @Test
    public void galleryAndCameraPicksOpenEditor() throws Exception {
        MainActivity main = main();
        ShadowActivity sm = shadowOf(main);
        main.findViewById(R.id.photoSuit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.gallery_gallery_camera_dialog).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult pick = sm.getNextStartedActivityForResult();
        assertEquals(113, pick.requestCode);
        assertEquals("image/*", pick.intent.getType());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        sm.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        Intent editor = sm.getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), started(editor));
        assertEquals(photo, editor.getData());

        main.findViewById(R.id.photoframe).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_gallery_camera_dialog).performClick();
        ShadowActivity.IntentForResult shot = sm.getNextStartedActivityForResult();
        assertEquals(114, shot.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // Writes a 20×30 blue picture at the camera's EXTRA_OUTPUT URI; the result carries no
        // data, so the editor's data must be that written file.
        TestSupport.shoot(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 20, 30, Color.BLUE);
        sm.receiveResult(shot.intent, Activity.RESULT_OK, null);
        editor = sm.getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), started(editor));
        // the editor gets the photo the camera wrote
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(editor.getData().getPath()).getPixel(10, 10));
    }

    @Test
    public void shareRateAndCreations() throws Exception {
        MainActivity main = main();
        final ShadowActivity sm = shadowOf(main);
        main.findViewById(R.id.share).performClick();
        Intent chooser = sm.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps an ACTION_SEND intent in a chooser; its text must contain this app's store
        // link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(STORE + main.getPackageName()));

        main.findViewById(R.id.rate).performClick();
        // Rate's store start may arrive later, so the test polls for it.
        TestSupport.waitFor(() -> sm.peekNextStartedActivity() != null);
        Intent store = sm.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE + main.getPackageName(), store.getDataString());

        main.findViewById(R.id.creation).performClick();
        assertEquals(CreationActivity.class.getName(), started(sm.getNextStartedActivity()));
    }

    @Test
    public void doubleBackWithinOneAndHalfSecondsLeaves() {
        MainActivity main = main();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // 1600 ms exceeds the 1.5 s window, so this press only arms it again; the next one, 1400
        // ms later, finishes.
        idle(1600); // too late: the next press counts as a first one again
        main.onBackPressed();
        assertFalse(main.isFinishing());
        idle(1400);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void promotedAppsListedAndOpenStore() throws Exception {
        AppPrefs.getInstance().setMainAppUrl(serveApps("apps.json",
                "{\"status\":true,\"applist\":[" + entry("Other App", "com.other.app", "BASE") + "]}"));
        final MainActivity main = main();
        final GridView grid = main.findViewById(R.id.gridView);
        // Waits until the grid has exactly one cell and its icon has loaded from the server.
        TestSupport.waitFor(() -> grid.getChildCount() == 1
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.image_view)).getDrawable() != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.inappAds_text).getVisibility());
        assertEquals("Other App", ((TextView) grid.getChildAt(0).findViewById(R.id.text_view)).getText().toString());
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link for the tapped app has a referrer parameter appended.
        assertTrue(store.getDataString(), store.getDataString().startsWith(STORE + "com.other.app&referrer="));
    }

    @Test
    public void remoteConfigCopiedToPrefsAndUpdateDialogsShown() throws Exception {
        // Remote config comes from a properties file in the cloud directory; its keys map onto
        // AppPrefs in the order checked below.
        TestSupport.write(new File(TestSupport.cloudDir(), "remote_config.properties"),
                "mainactivitypromlurl=m.json\nsecondactpromourl=s.json\nsuitrootpath=suits/\nsuitfilepath=suits.txt\n"
                        + "bgrootpath=bgs/\nbgfilepath=bgs.txt\nstickerrootpath=st/\nstickerfilepath=st.txt\n"
                        + "restrictedversioncode=3\nappupdate=true\n");
        main();
        AppPrefs p = AppPrefs.getInstance();
        // Nothing is copied within the first 900 ms; by 1100 ms all values, including the
        // restricted code 3, must be stored.
        idle(900);
        assertEquals(0, p.getRestrictedVersionCode());
        idle(200);
        assertEquals(Arrays.asList("m.json", "s.json", "suits/", "suits.txt", "bgs/", "bgs.txt", "st/", "st.txt"),
                Arrays.asList(p.getMainAppUrl(), p.getSecondPromoUrl(), p.getFrameRootPath(), p.getFrameFilePath(),
                        p.getBgRootPath(), p.getBgFilePath(), p.getSecondaryRootPath(), p.getSecondaryFilePath()));
        assertEquals(3, p.getRestrictedVersionCode());
        List<String> shown = new ArrayList<>();
        // Collects showing alert dialogs in order, marking those that cannot be cancelled.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog)
                shown.add(message(d) + (shadowOf(d).isCancelable() ? "" : " (blocking)"));
        }
        // Code 3 gives a blocking restrict dialog, and appupdate=true adds a cancelable update
        // dialog after it.
        assertEquals(Arrays.asList(TestSupport.app().getString(R.string.update_msg_restrict) + " (blocking)",
                TestSupport.app().getString(R.string.updateapp)), shown);
    }

    @Test
    public void failedFetchShowsErrorToast() {
        main();
        // With no remote config file, the fetch fails and by 1100 ms a toast starting with
        // "Error:" is shown.
        idle(1100);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Error:"));
    }

    @Test
    public void restrictedCodeThreeBlocksOnEveryResumeTwoDismisses() {
        AppPrefs.getInstance().setRestrictedVersionCode(3);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertEquals(TestSupport.app().getString(R.string.update_msg_restrict), message(first));
        first.dismiss();
        // With the code still 3, each resume opens a new blocking dialog even after the old one
        // was dismissed.
        c.pause().resume();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != first && again.isShowing());
        // Code 2 makes the next resume close the open dialog without showing another.
        AppPrefs.getInstance().setRestrictedVersionCode(2);
        c.pause().resume();
        assertFalse(again.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() == again);
    }

    @Test
    public void promotedAppsParsingLeavesOutOwnPackageAndNeedsStatus() throws Exception {
        final List<List<AppHelper.AppInfo>> got = new ArrayList<>();
        String off = serveApps("off.json", "{\"status\":false,\"applist\":[" + entry("A", "com.other.app", "BASE") + "]}");
        AppHelper.loadAppList(TestSupport.app(), got::add, off);
        // the response handler logs the body before parsing it
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("AppHelper").stream().anyMatch(l -> l.msg.contains("\"status\":false")));
        // Extra time so a late callback would still land in got before the check.
        idle(100);
        assertTrue(got.isEmpty());

        server.stop(0);
        // A new server on a fresh directory; the previous one is stopped first.
        String on = serveApps("on.json", "{\"status\":true,\"applist\":[" + entry("Me", TestSupport.app().getPackageName(), "BASE")
                + "," + entry("A", "com.other.app", "BASE") + "]}");
        AppHelper.loadAppList(TestSupport.app(), got::add, on);
        TestSupport.waitFor(() -> !got.isEmpty());
        assertEquals(1, got.get(0).size());
        // Only the other app survives, and its packageName field holds the redirect URL, the store
        // page.
        assertEquals(STORE + "com.other.app", got.get(0).get(0).packageName);
    }

    @Test
    public void pickersNeedPermissions() {
        // Denies storage and camera permissions for the whole app, so both picks must request
        // permissions instead of starting activities.
        shadowOf(TestSupport.app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity main = main();
        ShadowActivity sm = shadowOf(main);
        main.findViewById(R.id.photoframe).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_gallery_camera_dialog).performClick();
        // No pick starts; the last permission request must include the storage read permission,
        // and for the camera, the camera permission.
        assertNull(sm.getNextStartedActivityForResult());
        assertTrue(Arrays.asList(sm.getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        main.findViewById(R.id.photoframe).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_gallery_camera_dialog).performClick();
        assertNull(sm.getNextStartedActivityForResult());
        assertTrue(Arrays.asList(sm.getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
    }
}

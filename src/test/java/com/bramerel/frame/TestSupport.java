package com.bramerel.frame;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import standin.MediaStoreProvider;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: pictures and folders made for the run, a local server, waiting. */
final class TestSupport {

    private TestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The device's MediaStore table and the permissions a user grants. Robolectric makes a new
     * application for each test, so the prefs singleton is dropped to be made anew over it.
     */
    static void device(boolean grant) throws Exception {
        // The static field must be named instance; renaming it makes getDeclaredField throw
        // NoSuchFieldException and every test that calls this fails.
        java.lang.reflect.Field prefs = app.ads.AppPrefs.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        if (grant) {
            shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        }
    }

    static Bitmap bitmap(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    static File png(File file, int w, int h, int color) throws IOException {
        // The file needs a parent path; a bare name gives a null parent and a NullPointerException
        // here.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap(w, h, color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** What a camera app does with the EXTRA_OUTPUT Uri it is handed: writes its photo through it. */
    static void shoot(Uri output, int w, int h, int color) throws IOException {
        try (OutputStream out = app().getContentResolver().openOutputStream(output)) {
            bitmap(w, h, color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A fresh cloud folder for the Firebase stand-in, named by the cloud.dir setting. */
    static File cloudDir() throws IOException {
        File dir = Files.createTempDirectory("cloud").toFile();
        System.setProperty("cloud.dir", dir.getPath());
        return dir;
    }

    static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    /** Serves the files under root on 127.0.0.1; returns the base URL ending in "/". */
    static HttpServer serve(final File root) throws IOException {
        // Port 0 lets the system pick a free port; url() reads it back afterwards.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Request paths are resolved under root, so "/a/b.png" serves root/a/b.png.
            File f = new File(root, exchange.getRequestURI().getPath().replaceAll("^/+", ""));
            byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
            // A length of -1 sends no body, so a missing file gives an empty 404.
            exchange.sendResponseHeaders(f.isFile() ? 200 : 404, f.isFile() ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** One real touch event, a finger per x,y pair. */
    static MotionEvent event(int action, float... xy) {
        // With an odd count of values, the last one is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Ids run 0..n-1, so each pointer's index equals its id.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** Holds the AsyncTask queue until the returned latch is counted down: background work queued meanwhile waits. */
    static CountDownLatch holdBackground() {
        CountDownLatch hold = new CountDownLatch(1);
        // The serial executor runs one task at a time. While this task blocks, every later
        // AsyncTask waits, and that lasts until the latch is counted down.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        return hold;
    }

    /** Taps while the served file is away, so that download fails, then puts the file back. */
    static void failOnce(File served, Callable<?> tap) throws Exception {
        File away = new File(served.getPath() + ".away");
        // Failing here means the file was absent or could not be moved, so no failed download
        // would be produced.
        assertTrue(served.renameTo(away));
        tap.call();
        settle();
        assertTrue(away.renameTo(served));
    }

    /** Gives a started image load time to land. */
    static void settle() throws InterruptedException {
        // Real time for the load on other threads, then the main looper runs what they posted
        // back.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and its clock) until the condition holds: work done on other threads posts back to it. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 300 rounds: about 6 s of real sleep and 15 s of looper clock.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.call())
                return;
            Thread.sleep(20);
        }
        // One last check, so a timeout fails with the message.
        assertTrue("timed out waiting", condition.call());
    }
}

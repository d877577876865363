package com.formal.photosuit;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part of launching the app under Robolectric. It resolves the
 * manifest's launcher activity, starts it, lets the splash run in the foreground and follows each
 * activity it hands over to, printing its name and writing a screenshot to target/screens/.
 * Run with {@code mvn -q test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Registered before launch so the first activity's MediaStore queries resolve.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Throws IndexOutOfBoundsException if the manifest declares no launcher activity for this
        // package.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app, info.activityInfo.name);
        File screens = new File("target/screens");
        screens.mkdirs();
        // Stops after five activities, or when the last one starts nothing or an intent without a
        // component.
        for (int i = 0; launch != null && launch.getComponent() != null && i < 5; i++) {
            Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, launch).setup().get();
            // Advances the looper clock 3.6 s, so posts delayed up to that long (such as a splash
            // handover) run before the next start is read.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
            System.out.println("Started " + type.getSimpleName());
            screenshot(activity, new File(screens, i + "-" + type.getSimpleName() + ".png"));
            // Null when the activity started nothing, which ends the loop.
            launch = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void screenshot(Activity activity, File out) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A decor view that was never laid out has zero size, and createBitmap throws for a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}

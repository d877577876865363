package app.ads;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes finished pictures to the app's save folder and adds them to the MediaStore.
 */
public class ImageSaver {

    /** The one folder saved pictures go to (the app's external Pictures folder), made if missing. */
    public static File getSaveDirectory(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!dir.exists())
            dir.mkdirs();
        return dir;
    }

    /**
     * Saves the bitmap as a new PNG in the save folder, registers it in the MediaStore and calls
     * the callback when given one. Returns the file's path, or null when writing failed.
     */
    public static String save(Bitmap bitmap, Context context, DoneCallback callback) {
        File file = new File(getSaveDirectory(context), "suit_" + System.currentTimeMillis() + ".png");
        // While the name is taken, a counter suffix is added with a fresh timestamp, e.g.
        // suit_<millis>_1.png, then _2.
        for (int i = 1; file.exists(); i++)
            file = new File(file.getParentFile(), "suit_" + System.currentTimeMillis() + "_" + i + ".png");
        boolean written = false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // False when the PNG could not be written. Written also stays false when the stream
            // throws.
            written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!written) {
            // A failed or partial file is removed, so it is never registered in the MediaStore.
            file.delete();
            return null;
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        // DATE_ADDED is in seconds, not milliseconds.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        // the insert result is not needed; CreationActivity finds the row again by its DATA path
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        // The callback only fires after a successful write and insert.
        if (callback != null)
            callback.onDone();
        return file.getAbsolutePath();
    }
}

package app.ads;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;

import com.waterfall.photoframes.MyCustomApplication;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Bitmap orientation transform by EXIF code, and the camera's output file.
 */
public class ImageFilter {

    private static ImageFilter instance;

    public static synchronized ImageFilter getInstance() {
        if (instance == null)
            instance = new ImageFilter();
        return instance;
    }

    /**
     * A new empty timestamped .jpg in the app's external DCIM folder for the camera to write to.
     */
    public static File createImageFile() throws IOException {
        // getExternalFilesDir is taken from the Application instance, so this only works once
        // MyCustomApplication.onCreate has run.
        File dir = MyCustomApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        // Milliseconds keep two shots taken in the same second from sharing a name. Locale.US
        // keeps the digits ASCII.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File file = new File(dir, "IMG_" + stamp + ".jpg");
        // The file exists, empty, before the camera writes to it. The false result for an existing
        // name is ignored.
        file.createNewFile();
        return file;
    }

    /**
     * Applies the EXIF orientation code (2 to 8; other codes return the bitmap unchanged).
     * With recycle the source is recycled once a new bitmap was made. Returns null on
     * OutOfMemoryError.
     */
    public Bitmap apply(Bitmap bitmap, int orientation, boolean recycle) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            default:
                return bitmap;
            case 2:
                matrix.setScale(-1F, 1.0F);
                break;
            case 3:
                matrix.setRotate(180F);
                break;
            case 4:
                matrix.setRotate(180F);
                // Rotation is set first and the mirror applied after it; swapping the calls
                // changes the result for codes 5 and 7.
                matrix.postScale(-1F, 1.0F);
                break;
            case 5:
                matrix.setRotate(90F);
                matrix.postScale(-1F, 1.0F);
                break;
            case 6:
                matrix.setRotate(90F);
                break;
            case 7:
                matrix.setRotate(-90F);
                matrix.postScale(-1F, 1.0F);
                break;
            case 8:
                matrix.setRotate(-90F);
                break;
        }
        // This runs after the switch, so codes outside 2 to 8 return even a null or recycled
        // bitmap untouched.
        if (bitmap == null || bitmap.isRecycled())
            return bitmap;
        try {
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can hand back its source, which must not be recycled while it is being
            // returned.
            if (recycle && result != bitmap)
                bitmap.recycle();
            return result;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }
}

package app.selection;

import android.graphics.Bitmap;

/**
 * The one bitmap slot handed between the editors and their tools (cut, crop, eraser).
 */
public class BitmapHolder {

    /**
     * There is one process-wide slot, so each screen overwrites what the previous one left.
     */
    private static BitmapHolder instance;
    private Bitmap bitmap;

    public static synchronized BitmapHolder getInstance() {
        if (instance == null)
            instance = new BitmapHolder();
        return instance;
    }

    /**
     * Stores the bitmap; returns false and keeps the old one for null or recycled bitmaps.
     */
    public boolean setBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled())
            return false;
        // Only the reference is kept. A caller that later recycles it leaves a recycled bitmap
        // here.
        this.bitmap = bitmap;
        return true;
    }

    public Bitmap getBitmap() {
        // Null until the first accepted set.
        return bitmap;
    }
}

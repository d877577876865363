/*
 * Holds one bitmap in a lazily created process-wide instance so one screen can pass an image to
 * another. setBitmap stores a mutable ARGB_8888 copy, and takeBitmap returns a fresh copy and
 * recycles the stored one, so a second take returns null until the next set.
 */
package app.ads;

import android.graphics.Bitmap;

public class BitmapStash {
    private static BitmapStash instance = null;
    private Bitmap bitmap = null;

    private BitmapStash() {
    }

    public static BitmapStash getInstance() {
        if (instance == null) {
            instance = new BitmapStash();
        }
        return instance;
    }

    public Bitmap takeBitmap() {
        Bitmap result = null;
        if (bitmap != null && !bitmap.isRecycled()){
            result = bitmap.copy(bitmap.getConfig(), true);
            bitmap.recycle();
        }
        return result;
    }

    public void setBitmap( Bitmap param ) {

        if ( param == null || param.isRecycled() ){
            return;
        }
        if ( bitmap != null && !bitmap.isRecycled() ){
            bitmap.recycle();
            bitmap = null;
        }
        // Stores a copy rather than param itself, so the caller may recycle its own bitmap
        // afterwards.
        bitmap = param.copy(Bitmap.Config.ARGB_8888, true);
    }
    public void recycle(){
        try{
            if (bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
        }catch(Exception e){

        }
    }
}

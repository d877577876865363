/*
 * Callback base with no-op defaults; override whichever picked result, Uri or Bitmap, is needed.
 */
package app.ads;

import android.graphics.Bitmap;
import android.net.Uri;

public class ImagePickCallback {
    public void onUriReady(Uri uri){}
    public void onBitmapReady(Bitmap bitmap){}
}

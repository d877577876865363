/*
 * Memory cache for Volley's ImageLoader that keeps bitmaps by URL in an LruCache measured in
 * kilobytes, evicting the least recently used entries past the limit.
 */
package app.ads;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache implements ImageLoader.ImageCache {

    public BitmapLruCache() {
        this(getDefaultLruCacheSize());
    }

    public BitmapLruCache(final int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    public static int getDefaultLruCacheSize() {
        final int maxMemory = (int) ( Runtime.getRuntime().maxMemory() / 1024 );
        // One eighth of the heap limit in KB; e.g. a 256 MB heap gives 262144 / 8 = 32768 KB.
        return maxMemory / 8;
    }

    @Override
    public void putBitmap(final String url, final Bitmap bitmap) {
        put(url, bitmap);
    }

    @Override
    public Bitmap getBitmap(final String url) {
        return (Bitmap) get(url);
    }

    protected int sizeOf(final String key, final Bitmap value) {
        // Size in KB, the unit of the constructor's limit; the untyped override below casts and
        // routes here.
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        return sizeOf((String) key, (Bitmap) value);
    }
}

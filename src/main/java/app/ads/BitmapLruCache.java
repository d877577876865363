package app.ads;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmap cache keyed by URL, with its size measured in kilobytes.
 */
public class BitmapLruCache extends LruCache implements com.a.a.a.k.b_2 {

    public BitmapLruCache() {
        this(getDefaultLruCacheSize());
    }

    public BitmapLruCache(final int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    /**
     * Uses one eighth of the heap limit; a 256 MB heap gives 262144 KB / 8 = 32768 KB.
     */
    public static int getDefaultLruCacheSize() {
        final int maxMemory = (int) ( Runtime.getRuntime().maxMemory() / 1024 );
        final int cacheSize = maxMemory / 8;

        return cacheSize;
    }

    @Override
    public void a(final String url, final Bitmap bitmap) {
        put(url, bitmap);
    }

    @Override
    public Bitmap a(final String url) {
        return (Bitmap) get(url);
    }

    protected int sizeOf(final String key, final Bitmap value) {
        // Kilobytes of pixel data, matching the unit of the constructor limit; bitmaps under 1 KB
        // count as 0.
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        return sizeOf((String) key, (Bitmap) value);
    }
}

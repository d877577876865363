// Stand-in for com.android.volley.toolbox.ImageLoader under its obfuscated name: the real image
// loader, with the obfuscated cache (b_2), container (c_2) and listener (d_2) names.
// Build it with new k(RequestQueue queue, k.b_2 cache).
package com.a.a.a;

import android.graphics.Bitmap;

import com.a.a.u;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class k extends ImageLoader {

    public k(RequestQueue queue, b_2 cache) {
        super(queue, cache);
    }

    /** get(url, listener); call on the main thread. */
    public c_2 a(String url, d_2 listener) {
        return new c_2(get(url, listener));
    }

    /** ImageLoader.ImageCache: a(url) reads, a(url, bitmap) stores. */
    public interface b_2 extends ImageLoader.ImageCache {

        Bitmap a(String url);

        void a(String url, Bitmap bitmap);

        @Override
        default Bitmap getBitmap(String url) {
            return a(url);
        }

        @Override
        default void putBitmap(String url, Bitmap bitmap) {
            a(url, bitmap);
        }
    }

    /** ImageLoader.ImageContainer: a() the bitmap, null until loaded. */
    public static class c_2 {

        private final ImageContainer container;

        c_2(ImageContainer container) {
            this.container = container;
        }

        public Bitmap a() {
            return container.getBitmap();
        }
    }

    /** ImageLoader.ImageListener */
    public interface d_2 extends ImageLoader.ImageListener {

        void a(c_2 response, boolean isImmediate);

        void a(u error);

        @Override
        default void onResponse(ImageContainer response, boolean isImmediate) {
            a(new c_2(response), isImmediate);
        }

        @Override
        default void onErrorResponse(VolleyError error) {
            a(new u(error));
        }
    }
}

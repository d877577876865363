// Stand-in for the image loading library's RequestBuilder: the model (a String path or URL, a Uri,
// a File or a resource id), options, and the ImageView or target it goes into. Decoding runs on a
// small worker pool; the result is posted to the main thread after the call has returned. A failed
// load delivers nothing (an ImageView keeps its placeholder).
// Models: "/path", "file:///path", "file:///android_asset/<asset>", "http(s)://...",
// "content://..." (through the ContentResolver), a File, or a drawable/raw resource id.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RequestBuilder<T> {

    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "image-loader");
            t.setDaemon(true);
            return t;
        }
    });

    // Latest request per view (main thread only), so a recycled view only shows its last request.
    private static final Map<ImageView, RequestBuilder<?>> VIEW_REQUESTS = new WeakHashMap<ImageView, RequestBuilder<?>>();

    private interface Delivery {
        void deliver(Object resource);
    }

    private final Context context;
    private final boolean asBitmap;
    private Object model;
    private RequestOptions options = new RequestOptions();

    RequestBuilder(Context context, boolean asBitmap) {
        this.context = context;
        this.asBitmap = asBitmap;
    }

    public RequestBuilder<T> load(String path) {
        model = path;
        return this;
    }

    public RequestBuilder<T> load(Uri uri) {
        model = uri;
        return this;
    }

    public RequestBuilder<T> load(File file) {
        model = file;
        return this;
    }

    public RequestBuilder<T> load(Integer resId) {
        model = resId;
        return this;
    }

    public RequestBuilder<T> apply(RequestOptions requestOptions) {
        // Replaces any options given before, where real Glide merges each apply into the options
        // it already holds.
        options = requestOptions;
        return this;
    }

    /** Shows the placeholder (or nothing) at once, then the loaded image. */
    public void into(final ImageView view) {
        // Without an override size the image decodes at full size, where real Glide sizes it to
        // the view's laid-out size and picks a transform from the view's scale type.
        VIEW_REQUESTS.put(view, this);
        if (options.placeholder != 0)
            view.setImageResource(options.placeholder);
        else
            view.setImageDrawable(null);
        start(new Delivery() {
            @Override
            public void deliver(Object resource) {
                // An older request for this view still reads and decodes and is only dropped here,
                // where real Glide cancels it once the new request starts.
                if (VIEW_REQUESTS.get(view) != RequestBuilder.this)
                    return;
                VIEW_REQUESTS.remove(view);
                if (resource instanceof Bitmap)
                    view.setImageBitmap((Bitmap) resource);
                else
                    view.setImageDrawable((android.graphics.drawable.Drawable) resource);
            }
        });
    }

    public void into(final SimpleTarget<? super T> target) {
        start(new Delivery() {
            @Override
            @SuppressWarnings("unchecked")
            public void deliver(Object resource) {
                ((SimpleTarget<T>) target).onResourceReady((T) resource, null);
            }
        });
    }

    private void start(final Delivery delivery) {
        final Object m = model;
        final int w = options.width;
        final int h = options.height;
        final boolean crop = options.centerCrop;
        // No memory or disk cache here: each request reads and decodes again, where real Glide
        // reuses cached results.
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                try {
                    result = load(m, w, h, crop);
                } catch (Exception e) {
                    Log.w("ImageLoader", "load failed: " + m + ": " + e);
                } catch (OutOfMemoryError e) {
                    Log.w("ImageLoader", "out of memory: " + m);
                }
                // A failed load calls nothing on a target, where real Glide calls the target's
                // onLoadFailed.
                if (result == null)
                    return;
                final Object resource = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        delivery.deliver(resource);
                    }
                });
            }
        });
    }

    private Object load(Object m, int w, int h, boolean crop) throws IOException {
        Bitmap bitmap = decode(readBytes(m), w, h, crop);
        if (bitmap == null) {
            // a drawable resource that is not a bitmap file (e.g. an XML shape)
            if (!asBitmap && m instanceof Integer)
                return context.getResources().getDrawable((Integer) m, context.getTheme());
            return null;
        }
        return asBitmap ? bitmap : new BitmapDrawable(context.getResources(), bitmap);
    }

    private byte[] readBytes(Object m) throws IOException {
        InputStream in;
        if (m instanceof Integer) {
            in = context.getResources().openRawResource((Integer) m);
        } else if (m instanceof File) {
            in = new FileInputStream((File) m);
        } else if (m instanceof String && ((String) m).startsWith("/")) {
            in = new FileInputStream((String) m);
        } else if (m != null) {
            Uri uri = m instanceof Uri ? (Uri) m : Uri.parse((String) m);
            String scheme = uri.getScheme();
            String path = uri.getPath();
            if (scheme == null || scheme.equals("file")) {
                if (path != null && path.startsWith("/android_asset/"))
                    in = context.getAssets().open(path.substring("/android_asset/".length()));
                else
                    in = new FileInputStream(path);
            } else if (scheme.equals("http") || scheme.equals("https")) {
                in = new URL(uri.toString()).openStream();
            } else {
                in = context.getContentResolver().openInputStream(uri);
            }
        } else {
            throw new IOException("no model");
        }
        if (in == null)
            throw new IOException("cannot open " + m);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[16384];
            int n;
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Sampled decode; with a size, scaled down to fit it, or centre cropped to exactly it. */
    private static Bitmap decode(byte[] data, int w, int h, boolean crop) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
            return null;
        boolean sized = w > 0 && h > 0;
        float scale = 1f;
        if (sized) {
            float sx = w / (float) bounds.outWidth;
            float sy = h / (float) bounds.outHeight;
            scale = crop ? Math.max(sx, sy) : Math.min(sx, sy);
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (scale * opts.inSampleSize * 2 <= 1f)
            opts.inSampleSize *= 2;
        Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        if (b == null || !sized)
            return b;
        if (crop) {
            float s = Math.max(w / (float) b.getWidth(), h / (float) b.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(s, s);
            matrix.postTranslate((w - b.getWidth() * s) / 2f, (h - b.getHeight() * s) / 2f);
            Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            new Canvas(out).drawBitmap(b, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            return out;
        }
        float s = Math.min(w / (float) b.getWidth(), h / (float) b.getHeight());
        if (s >= 1f)
            return b;
        return Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * s)),
                Math.max(1, Math.round(b.getHeight() * s)), true);
    }
}

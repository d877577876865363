// Stand-in for the image loading library's RequestManager (Glide.with(...)): starts requests that
// decode on a worker thread and deliver on the main thread.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;

public class RequestManager {

    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    /** Loads as a Bitmap. */
    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<Bitmap>(context, true);
    }

    /** Loads as a Drawable. */
    public RequestBuilder<Drawable> asDrawable() {
        return new RequestBuilder<Drawable>(context, false);
    }

    public RequestBuilder<Drawable> load(String model) {
        return asDrawable().load(model);
    }

    public RequestBuilder<Drawable> load(Uri model) {
        return asDrawable().load(model);
    }

    public RequestBuilder<Drawable> load(File model) {
        return asDrawable().load(model);
    }
}

// Stand-in for the image loading library's entry point and request manager (Glide.with(...) ->
// RequestManager), called here by its obfuscated name. com.bumptech.glide.Glide is an empty
// subclass of this class. Requests decode on a worker thread and deliver on the main thread.
package com.b.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;

public class c_2 {

    private final Context context;

    protected c_2(Context context) {
        this.context = context;
    }

    /** Request manager for a context or an activity (Glide.with). */
    public static c_2 a(Context context) {
        return new c_2(context);
    }

    public static c_2 b(Context context) {
        return a(context);
    }

    public static c_2 with(Context context) {
        return a(context);
    }

    /** Loads as a Bitmap (asBitmap). */
    public i_2<Bitmap> f() {
        return new i_2<Bitmap>(context, true);
    }

    /** Loads as a Drawable (asDrawable). */
    public i_2<Drawable> g() {
        return new i_2<Drawable>(context, false);
    }

    public i_2<Drawable> a(String model) {
        return g().a(model);
    }

    public i_2<Drawable> a(Uri model) {
        return g().a(model);
    }

    public i_2<Drawable> a(File model) {
        return g().a(model);
    }

    public i_2<Drawable> load(String model) {
        return a(model);
    }
}

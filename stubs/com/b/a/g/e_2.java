// Stand-in for the image loading library's RequestOptions, by its obfuscated name:
// a(w, h) / override size, f() centre crop, a(resId) placeholder.
// com.bumptech.glide.request.RequestOptions is an empty subclass; the type parameter lets each
// name's calls return its own type (callers use the raw com.b.a.g.e_2).
package com.b.a.g;

public class e_2<S extends e_2<S>> {

    public int width;
    public int height;
    public boolean centerCrop;
    public int placeholder;

    /** Placeholder drawable shown in an ImageView while loading and when loading fails. */
    public S a(int resId) {
        placeholder = resId;
        return self();
    }

    /** Target size in pixels; the image is decoded sampled and scaled to fit it. */
    public S a(int w, int h) {
        width = w;
        height = h;
        return self();
    }

    public S override(int w, int h) {
        return a(w, h);
    }

    /** Centre crop to the target size. */
    public S f() {
        centerCrop = true;
        return self();
    }

    @SuppressWarnings("unchecked")
    private S self() {
        return (S) this;
    }
}

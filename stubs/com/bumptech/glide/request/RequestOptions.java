// Stand-in for the image loading library's RequestOptions: override size, centre crop,
// placeholder.
package com.bumptech.glide.request;

public class RequestOptions {

    public int width;
    public int height;
    public boolean centerCrop;
    public int placeholder;

    /** Placeholder drawable shown in an ImageView while loading and when loading fails. */
    public RequestOptions placeholder(int resId) {
        placeholder = resId;
        return this;
    }

    /** Target size in pixels; the image is decoded sampled and scaled to fit it. */
    public RequestOptions override(int w, int h) {
        width = w;
        height = h;
        return this;
    }

    /** Centre crop to the target size. */
    public RequestOptions centerCrop() {
        // This takes effect only together with override(), whereas Glide also crops to the view's
        // size.
        centerCrop = true;
        return this;
    }
}

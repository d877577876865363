// Stand-in for the image loading library's entry point: Glide.with(context) gives the request
// manager that starts loads.
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    private Glide() {
    }

    /** Request manager for a context or an activity. */
    public static RequestManager with(Context context) {
        // Each call makes a new manager with no lifecycle, so loads are never paused or cancelled,
        // unlike Glide.
        return new RequestManager(context);
    }
}

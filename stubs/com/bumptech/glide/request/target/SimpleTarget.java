// Stand-in for the image loading library's SimpleTarget (request.target.SimpleTarget): receives
// the loaded resource on the main thread; a failed load calls nothing.
package com.bumptech.glide.request.target;

import com.bumptech.glide.request.transition.Transition;

/**
 * There is no onLoadFailed or size callback, unlike Glide's target.
 */
public abstract class SimpleTarget<T> {

    public abstract void onResourceReady(T resource, Transition<? super T> transition);
}

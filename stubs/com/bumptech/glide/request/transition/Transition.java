// Stand-in for the image loading library's Transition (request.transition.Transition). The
// stand-in animates nothing, so targets always receive null here.
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}

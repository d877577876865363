// Stand-in for com.bumptech.glide.request.transition.Transition: the same type as com.b.a.g.b.b_2.
package com.bumptech.glide.request.transition;

public interface Transition<R> extends com.b.a.g.b.b_2<R> {
}

// Stand-in for com.bumptech.glide.request.target.SimpleTarget: the target com.b.a.g.a.f under its
// real name; callers implement onResourceReady, which the obfuscated callback hands on to.
package com.bumptech.glide.request.target;

import com.b.a.g.b.b_2;
import com.bumptech.glide.request.transition.Transition;

public abstract class SimpleTarget<T> extends com.b.a.g.a.f<T> {

    public abstract void onResourceReady(T resource, Transition<? super T> transition);

    @Override
    public final void a(T resource, b_2<? super T> transition) {
        onResourceReady(resource, null);
    }
}

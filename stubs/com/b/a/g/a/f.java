// Stand-in for the image loading library's SimpleTarget (request.target.SimpleTarget), by its
// obfuscated name: receives the loaded resource on the main thread; a failed load calls nothing.
package com.b.a.g.a;

import com.b.a.g.b.b_2;

public abstract class f<T> {

    public abstract void a(T resource, b_2<? super T> transition);
}

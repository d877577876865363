// Stand-in for com.google.android.gms.tasks.OnSuccessListener under its obfuscated name: callers
// implement a(result), which the real-named callback hands on to.
package com.google.android.gms.d;

import com.google.android.gms.tasks.OnSuccessListener;

public interface g<T> extends OnSuccessListener<T> {

    void a(T result);

    @Override
    default void onSuccess(T result) {
        a(result);
    }
}

// Stand-in for com.google.android.gms.tasks.OnFailureListener under its obfuscated name: callers
// implement a(exception), which the real-named callback hands on to.
package com.google.android.gms.d;

import com.google.android.gms.tasks.OnFailureListener;

public interface f extends OnFailureListener {

    void a(Exception e);

    @Override
    default void onFailure(Exception e) {
        a(e);
    }
}

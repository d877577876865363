// Stand-in for com.google.android.gms.tasks.OnCompleteListener (obfuscated name): called with the
// finished task, successful or not.
package com.google.android.gms.d;

public interface e_2<T> {
    void a(j<T> task);
}

// Stand-in for com.google.android.gms.tasks.OnSuccessListener; com.google.android.gms.d.g is the
// same listener under its obfuscated name.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}

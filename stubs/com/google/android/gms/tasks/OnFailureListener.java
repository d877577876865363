// Stand-in for com.google.android.gms.tasks.OnFailureListener; com.google.android.gms.d.f is the
// same listener under its obfuscated name.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}

// Stand-in for com.google.android.gms.tasks.OnCompleteListener: called with the finished task,
// successful or not.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}

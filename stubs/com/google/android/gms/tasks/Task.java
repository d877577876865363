// Stand-in for com.google.android.gms.tasks.Task: the work given to the
// constructor runs on the main thread after the creating call has returned (posted to the main
// looper); then the listeners are called in the order they were added. Listeners added later
// are called on a later main-thread turn. Used by the remote config and storage stand-ins.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class Task<T> {

    private final List<Object> listeners = new ArrayList<Object>();
    private boolean complete;
    private T result;
    private Exception exception;

    public Task(final Callable<T> work) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    result = work.call();
                } catch (Exception e) {
                    exception = e;
                }
                complete = true;
                for (Object listener : listeners)
                    deliver(listener);
                listeners.clear();
            }
        });
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        return add(listener);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        return add(listener);
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return add(listener);
    }

    private Task<T> add(final Object listener) {
        if (!complete) {
            listeners.add(listener);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(listener);
                }
            });
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    private void deliver(Object listener) {
        if (listener instanceof OnCompleteListener)
            ((OnCompleteListener<T>) listener).onComplete(this);
        else if (listener instanceof OnSuccessListener && exception == null)
            ((OnSuccessListener<T>) listener).onSuccess(result);
        else if (listener instanceof OnFailureListener && exception != null)
            ((OnFailureListener) listener).onFailure(exception);
    }
}

// Stand-in for com.google.android.gms.tasks.Task (obfuscated name): the work given to the
// constructor runs on the main thread after the creating call has returned (posted to the main
// looper); then the listeners are called in the order they were added. Listeners added later
// are called on a later main-thread turn. Used by the remote config and storage stand-ins.
package com.google.android.gms.d;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class j<T> {

    private final List<Object> listeners = new ArrayList<Object>();
    private boolean complete;
    private T result;
    private Exception exception;

    public j(final Callable<T> work) {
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

    /** isSuccessful */
    public boolean b() {
        return complete && exception == null;
    }

    /** addOnCompleteListener */
    public j<T> a(e_2<T> listener) {
        return add(listener);
    }

    /** addOnFailureListener */
    public j<T> a(OnFailureListener listener) {
        return add(listener);
    }

    /** addOnSuccessListener */
    public j<T> b(OnSuccessListener<? super T> listener) {
        return add(listener);
    }

    /** addOnFailureListener */
    public j<T> b(OnFailureListener listener) {
        return add(listener);
    }

    private j<T> add(final Object listener) {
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
        if (listener instanceof e_2)
            ((e_2<T>) listener).a(this);
        else if (listener instanceof OnSuccessListener && exception == null)
            ((OnSuccessListener<T>) listener).onSuccess(result);
        else if (listener instanceof OnFailureListener && exception != null)
            ((OnFailureListener) listener).onFailure(exception);
    }
}

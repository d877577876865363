// Stand-in for com.google.firebase.storage.FileDownloadTask: the task type of a download, with its
// TaskSnapshot. The instances are com.google.firebase.f.d_2 (its obfuscated name); the listener
// work is in com.google.android.gms.d.j.
package com.google.firebase.storage;

import com.google.android.gms.d.j;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.f.d_2;

import java.util.concurrent.Callable;

public class FileDownloadTask extends j<d_2.a_2> {

    protected FileDownloadTask(Callable<d_2.a_2> work) {
        super(work);
    }

    public FileDownloadTask addOnSuccessListener(OnSuccessListener<? super d_2.a_2> listener) {
        b(listener);
        return this;
    }

    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        b(listener);
        return this;
    }

    public static class TaskSnapshot {
    }
}

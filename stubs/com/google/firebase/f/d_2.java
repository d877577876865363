// Stand-in for FileDownloadTask (obfuscated name), with its TaskSnapshot a_2: the task that
// StorageReference.a(File) / getFile(File) returns. The listener methods are those of the task
// com.google.android.gms.d.j, which FileDownloadTask extends.
package com.google.firebase.f;

import com.google.firebase.storage.FileDownloadTask;

import java.util.concurrent.Callable;

public class d_2 extends FileDownloadTask {

    d_2(Callable<a_2> work) {
        super(work);
    }

    public static class a_2 extends FileDownloadTask.TaskSnapshot {
    }
}

// Stand-in for StorageReference (obfuscated name): a path inside the storage bucket, stored as
// <cloud.dir>/storage/<path> (see com.google.firebase.CloudDir). a(File) copies the object to the
// local file on the main thread after the call returns, then calls the listeners; a missing
// object or no cloud.dir fails through the failure listeners.
// com.google.firebase.storage.StorageReference is the same under its real name.
package com.google.firebase.f;

import com.google.firebase.CloudDir;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

public class i {

    protected final String path;

    protected i(String path) {
        this.path = path;
    }

    protected String childPath(String child) {
        while (child.startsWith("/"))
            child = child.substring(1);
        return path.isEmpty() ? child : path + "/" + child;
    }

    /** child */
    public i a(String child) {
        return new i(childPath(child));
    }

    /** getFile: downloads the object into the local file. */
    public d_2 a(final File destination) {
        return new d_2(new Callable<d_2.a_2>() {
            @Override
            public d_2.a_2 call() throws Exception {
                File source = CloudDir.storageFile(path);
                InputStream in = new FileInputStream(source);
                try {
                    OutputStream out = new FileOutputStream(destination);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0)
                            out.write(buf, 0, n);
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
                return new d_2.a_2();
            }
        });
    }
}

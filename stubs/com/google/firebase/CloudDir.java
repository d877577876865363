// Not a Firebase class: the local folder that the Firebase stand-ins (remote config and storage)
// are served from, in place of the servers.
//
// The folder is named by the Java system property "cloud.dir" (read at each call). Layout:
//   <cloud.dir>/remote_config.properties   remote config values, key=value (java.util.Properties),
//                                          read by every fetch; a missing key reads as "" / false
//   <cloud.dir>/storage/<path>             the storage object <path>: the root reference is
//                                          storage/, child("a/b.txt") is storage/a/b.txt
// With no cloud.dir set, or a missing file, fetches and downloads fail through the failure
// listeners, as with no network.
package com.google.firebase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class CloudDir {

    private CloudDir() {
    }

    /** The existing file at the relative path inside the cloud folder. */
    public static File file(String relativePath) throws IOException {
        String dir = System.getProperty("cloud.dir");
        if (dir == null || dir.isEmpty())
            throw new IOException("No network: cloud.dir is not set");
        File f = new File(dir, relativePath);
        if (!f.isFile())
            throw new FileNotFoundException("Object does not exist at location: " + relativePath);
        return f;
    }

    /** The stored object at a storage path ("a/b.png"). */
    public static File storageFile(String path) throws IOException {
        return file("storage/" + path);
    }
}

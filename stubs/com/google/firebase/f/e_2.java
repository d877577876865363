// Stand-in for FirebaseStorage (obfuscated name), a server client: objects are served from
// <cloud.dir>/storage/ (see com.google.firebase.CloudDir).
// com.google.firebase.storage.FirebaseStorage is the same under its real name.
package com.google.firebase.f;

public class e_2 {

    private static e_2 instance;

    protected e_2() {
    }

    /** getInstance */
    public static synchronized e_2 a() {
        if (instance == null)
            instance = new e_2();
        return instance;
    }

    /** getReference: the root of the bucket. */
    public i c() {
        return new i("");
    }
}

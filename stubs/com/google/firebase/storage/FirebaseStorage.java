// Stand-in for com.google.firebase.storage.FirebaseStorage, a server client: objects are served
// from <cloud.dir>/storage/ (see com.google.firebase.CloudDir).
package com.google.firebase.storage;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null)
            instance = new FirebaseStorage();
        return instance;
    }

    /** The root of the bucket. */
    public StorageReference getReference() {
        return new StorageReference("");
    }
}

// Stand-in for com.google.firebase.storage.FirebaseStorage: the real names over
// com.google.firebase.f.e_2 (files served from <cloud.dir>/storage/, see com.google.firebase.CloudDir).
package com.google.firebase.storage;

public class FirebaseStorage extends com.google.firebase.f.e_2 {

    private static FirebaseStorage instance;

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null)
            instance = new FirebaseStorage();
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}

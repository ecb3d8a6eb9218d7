/*
 * Stand-in for Firebase Storage's FirebaseStorage (firebase-storage is not served and no Google
 * servers are reachable): objects are kept as files under the app's files dir.
 */
package com.google.firebase.storage;

import java.io.File;

import com.google.firebase.FirebaseApp;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /** The root of the bucket. */
    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    File fileOf(String path) {
        return new File(new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firebase-storage"), path);
    }
}

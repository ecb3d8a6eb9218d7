/*
 * Stand-in for Firebase Realtime Database's FirebaseDatabase (firebase-database is not served and
 * no Google servers are reachable): one in-memory tree per process, reached through references.
 */
package com.google.firebase.database;

import java.util.Collections;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;
    private final Repo repo = new Repo();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference(repo, Collections.emptyList());
    }
}

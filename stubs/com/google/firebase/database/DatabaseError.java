/*
 * Stand-in for Firebase Realtime Database's DatabaseError (firebase-database is not served). The
 * in-memory tree refuses no read, so listeners never receive one.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Stand-in for Firebase Realtime Database's Transaction (firebase-database is not served). The
 * in-memory tree runs a transaction under its lock, so it never has to retry.
 */
package com.google.firebase.database;

import androidx.annotation.NonNull;

public class Transaction {

    private Transaction() {
    }

    /** Reads the current value and decides the new one. */
    public interface Handler {

        @NonNull
        Result doTransaction(@NonNull MutableData currentData);

        /** Called on the main thread; error is null when the transaction ran. */
        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    /** The data to store. */
    public static class Result {

        final MutableData data;

        private Result(MutableData data) {
            this.data = data;
        }
    }

    public static Result success(@NonNull MutableData resultData) {
        return new Result(resultData);
    }
}

/*
 * Stand-in for Firebase Realtime Database's ValueEventListener (firebase-database is not served):
 * told the data at a location, on the main thread.
 */
package com.google.firebase.database;

import androidx.annotation.NonNull;

public interface ValueEventListener {

    void onDataChange(@NonNull DataSnapshot snapshot);

    /** Never called by the in-memory tree, which refuses no read. */
    void onCancelled(@NonNull DatabaseError error);
}

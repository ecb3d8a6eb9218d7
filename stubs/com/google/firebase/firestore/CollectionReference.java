/*
 * Stand-in for Cloud Firestore's CollectionReference (firebase-firestore is not served): a named
 * collection of documents in memory.
 */
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import java.security.SecureRandom;
import java.util.Collections;

public class CollectionReference extends Query {

    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    CollectionReference(FirebaseFirestore firestore, String collectionPath) {
        super(firestore, collectionPath, Collections.emptyList());
    }

    /** A new document with a random 20-character id. */
    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        return document(id.toString());
    }

    public DocumentReference document(@NonNull String documentPath) {
        return new DocumentReference(firestore, collectionPath, documentPath);
    }
}

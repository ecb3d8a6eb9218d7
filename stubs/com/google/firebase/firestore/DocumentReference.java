/*
 * Stand-in for Cloud Firestore's DocumentReference (firebase-firestore is not served): one document
 * in memory. Writes apply at once; the returned tasks are already complete.
 */
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** Replaces the document's fields with these. */
    public Task<Void> set(@NonNull Map<String, Object> data) {
        synchronized (firestore) {
            firestore.documents(collectionPath).put(id, copy(data));
        }
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        synchronized (firestore) {
            Map<String, Object> data = firestore.documents(collectionPath).get(id);
            return Tasks.forResult(new DocumentSnapshot(id, data == null ? null : copy(data)));
        }
    }

    public Task<Void> delete() {
        synchronized (firestore) {
            firestore.documents(collectionPath).remove(id);
        }
        return Tasks.forResult(null);
    }

    /** Stores whole numbers as Long and fractions as Double, as Firestore does. */
    static Map<String, Object> copy(Map<String, Object> data) {
        // Only top-level values are converted; an Integer inside a nested map or list stays an
        // Integer, where Firestore stores it as Long at any depth.
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> field : data.entrySet()) {
            Object value = field.getValue();
            if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                value = ((Number) value).longValue();
            } else if (value instanceof Float) {
                value = ((Number) value).doubleValue();
            }
            copy.put(field.getKey(), value);
        }
        return copy;
    }
}

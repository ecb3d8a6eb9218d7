/*
 * Stand-in for Cloud Firestore's Query (firebase-firestore is not served): the documents of a
 * collection that pass every filter, read from memory. Numbers compare by value, strings by
 * their characters; values of different kinds never match a range.
 */
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Object[]> filters;

    Query(FirebaseFirestore firestore, String collectionPath, List<Object[]> filters) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
    }

    public Query whereEqualTo(@NonNull String field, Object value) {
        return where(field, "==", value);
    }

    public Query whereGreaterThanOrEqualTo(@NonNull String field, @NonNull Object value) {
        return where(field, ">=", value);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        synchronized (firestore) {
            // The TreeMap yields id order even under a range filter, where Firestore orders
            // results by the filtered field's value first.
            for (Map.Entry<String, Map<String, Object>> document : firestore.documents(collectionPath).entrySet()) {
                if (matches(document.getValue())) {
                    documents.add(new QueryDocumentSnapshot(document.getKey(), DocumentReference.copy(document.getValue())));
                }
            }
        }
        return Tasks.forResult(new QuerySnapshot(documents));
    }

    private boolean matches(Map<String, Object> data) {
        for (Object[] filter : filters) {
            // A missing field reads as null here, so whereEqualTo(field, null) also matches
            // documents without the field, which Firestore leaves out.
            Object value = data.get((String) filter[0]);
            boolean equalOnly = filter[1].equals("==");
            if (equalOnly ? !equal(value, filter[2]) : compare(value, filter[2]) < 0) {
                return false;
            }
        }
        return true;
    }

    private static boolean equal(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return Objects.equals(a, b);
    }

    /** Negative unless a and b are of one kind and a is not below b. */
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        } else if (a instanceof String && b instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return -1;
    }

    private Query where(String field, String operator, Object value) {
        List<Object[]> newFilters = new ArrayList<>(filters);
        newFilters.add(new Object[]{field, operator, value});
        return new Query(firestore, collectionPath, newFilters);
    }
}

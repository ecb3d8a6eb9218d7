/*
 * Stand-in for Cloud Firestore's DocumentSnapshot (firebase-firestore is not served): a copy of a
 * document when it was read.
 */
package com.google.firebase.firestore;

import com.google.firebase.CustomClassMapper;

import java.util.Map;

public class DocumentSnapshot {

    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return id;
    }

    /** The fields mapped onto a bean through its no-argument constructor and setters. */
    public <T> T toObject(Class<T> valueType) {
        return CustomClassMapper.convertToCustomClass(data, valueType);
    }
}

/*
 * Stand-in for Firebase Realtime Database's DataSnapshot (firebase-database is not served): a copy
 * of the data at a location when it was read. Children keep the query's order.
 */
package com.google.firebase.database;

import com.google.firebase.CustomClassMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** A Map for a node with children, else a String, Long, Double or Boolean; null if absent. */
    public Object getValue() {
        return value;
    }

    /** The value mapped onto a bean through its no-argument constructor and setters. */
    public <T> T getValue(Class<T> valueType) {
        // A value that cannot be mapped throws IllegalArgumentException here; Firebase throws
        // DatabaseException.
        return CustomClassMapper.convertToCustomClass(value, valueType);
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        String childKey = key;
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
                childKey = part;
            }
        }
        return new DataSnapshot(childKey, node);
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }
}

/*
 * Stand-in for Firebase Realtime Database's MutableData (firebase-database is not served): the
 * value a transaction reads and sets.
 */
package com.google.firebase.database;

import com.google.firebase.CustomClassMapper;

public class MutableData {

    private Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        return CustomClassMapper.convertToCustomClass(value, valueType);
    }

    public void setValue(Object value) {
        this.value = value;
    }

    Object getValue() {
        return value;
    }
}

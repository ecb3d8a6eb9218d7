package com.mm.dogidentifier.feed.repositories.managers.listeners;

/**
 * Receives an object read from the database, or the error of a failed read.
 */
public interface OnObjectChangedListener<T> {

    /**
     * May receive null; profile readers check for it before use.
     */
    void onObjectChanged(T obj);

    void onError(String errorText);
}

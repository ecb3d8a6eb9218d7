package com.mm.dogidentifier.feed.repositories.managers.listeners;

/**
 * Told whether an object of type T exists in the database.
 */
public interface OnObjectExistListener<T> {

    /**
     * False when nothing is stored for the object looked up.
     */
    void onDataChanged(boolean exist);
}

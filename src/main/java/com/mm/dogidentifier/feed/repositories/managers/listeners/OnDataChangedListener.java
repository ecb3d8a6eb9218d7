package com.mm.dogidentifier.feed.repositories.managers.listeners;

import java.util.List;

/**
 * Receives a list read from the database.
 */
public interface OnDataChangedListener<T> {

    /**
     * Called with the items of type T that the read returned.
     */
    void onListChanged(List<T> list);
}

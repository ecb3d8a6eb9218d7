package com.mm.dogidentifier.feed.repositories.managers.listeners;

/**
 * Told whether a new post was saved.
 */
public interface OnPostCreatedListener {

    /**
     * False when the save failed; no reason is passed.
     */
    void onPostSaved(boolean success);
}

package com.mm.dogidentifier.feed.repositories.managers.listeners;

/**
 * Told whether a profile was saved.
 */
public interface OnProfileCreatedListener {

    /**
     * False on failure; the reason is not passed on.
     */
    void onProfileCreated(boolean success);
}

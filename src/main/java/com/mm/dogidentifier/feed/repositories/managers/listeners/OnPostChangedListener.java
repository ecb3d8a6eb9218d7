package com.mm.dogidentifier.feed.repositories.managers.listeners;

import com.mm.dogidentifier.feed.models.Post;

/**
 * Receives a post read from the database, or an error when it cannot be read.
 */
public interface OnPostChangedListener {

    /**
     * Gets the post read. onError gets only a text, not an exception.
     */
    void onObjectChanged(Post obj);

    void onError(String errorText);
}

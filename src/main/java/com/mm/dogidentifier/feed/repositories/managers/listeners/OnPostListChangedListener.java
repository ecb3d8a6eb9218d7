package com.mm.dogidentifier.feed.repositories.managers.listeners;

import com.mm.dogidentifier.feed.models.PostListResult;

/**
 * Receives a page of posts, or the message of a cancelled read.
 */
public interface OnPostListChangedListener<T> {

    /**
     * T is not used here; the page always comes as a PostListResult.
     */
    void onListChanged(PostListResult result);

    void onCanceled(String message);
}

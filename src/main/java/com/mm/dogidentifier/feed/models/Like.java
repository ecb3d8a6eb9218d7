/*
 * Records who liked a post and when, in a form ready to store.
 */
package com.mm.dogidentifier.feed.models;

import java.util.HashMap;
import java.util.Map;

/**
 * A user's like of a post, stored under /post-likes/&lt;postId&gt;/&lt;userId&gt;.
 */
public class Like {

    private final String authorId;
    private final long createdDate;

    public Like(String authorId) {
        this.authorId = authorId;
        // The creation time in milliseconds, taken when the object is built rather than when it is
        // saved.
        this.createdDate = System.currentTimeMillis();
    }

    public Map<String, Object> toMap() {
        Map<String, Object> result = new HashMap<>();
        result.put("authorId", authorId);
        result.put("createdDate", createdDate);
        return result;
    }
}

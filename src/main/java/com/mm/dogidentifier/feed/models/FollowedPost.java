/*
 * A plain holder for one follow, pairing a post id with a user id.
 */
package com.mm.dogidentifier.feed.models;

import java.util.HashMap;
import java.util.Map;

/**
 * A user's follow of a post, stored in Firestore.
 */
public class FollowedPost {

    private String postId;
    private String userId;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Keys match the field names, so the stored document reads back into this class.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> result = new HashMap<>();
        result.put("postId", postId);
        result.put("userId", userId);
        return result;
    }
}

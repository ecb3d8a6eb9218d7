package com.mm.dogidentifier.feed.models;

/**
 * A post the user follows, known by its id only.
 */
public class FollowingPost {

    /**
     * The presenter fills this from post.getId() once the post has loaded.
     */
    private String postId;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }
}

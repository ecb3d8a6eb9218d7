package com.mm.dogidentifier.feed.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of posts, with the date to continue from and whether older posts remain.
 */
public class PostListResult {

    private List<Post> posts = new ArrayList<>();
    /**
     * The createdDate of the oldest post read, complained ones included, or 0 when nothing was
     * read. Pass it back to getPostsList to load the next page.
     */
    private long lastItemCreatedDate;
    private boolean moreDataAvailable;

    /** A mutable list. */
    public List<Post> getPosts() {
        return posts;
    }

    public void setPosts(List<Post> posts) {
        this.posts = posts;
    }

    public long getLastItemCreatedDate() {
        return lastItemCreatedDate;
    }

    public void setLastItemCreatedDate(long lastItemCreatedDate) {
        this.lastItemCreatedDate = lastItemCreatedDate;
    }

    public boolean isMoreDataAvailable() {
        return moreDataAvailable;
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        this.moreDataAvailable = moreDataAvailable;
    }
}

/*
 * Holds one feed post as the database stores it, and also serves as a placeholder row in the feed
 * list. Posts are read back through the no-argument constructor and the setters, and written
 * through toMap, which PostManager passes to setValue. itemType stays outside both paths: it has
 * no setter and toMap leaves it out.
 */
package com.mm.dogidentifier.feed.models;

import com.mm.dogidentifier.feed.enums.ItemType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A post of the feed, stored under /posts/&lt;id&gt;; also the header, ad and loading rows of the
 * feed list, which carry only their item type.
 */
public class Post implements Serializable {

    private String id;
    private String title;
    private String description;
    private long createdDate;
    private String imageTitle;
    private String authorId;
    /**
     * Starts as the empty string, so a post whose dog was never set stores "" through toMap
     * instead of null.
     */
    private String dogId = "";
    private String country;
    /**
     * The three counters are changed in the database by PostManager's transactions; the values
     * here are only what was last read.
     */
    private long likesCount;
    private long commentsCount;
    private long watchersCount;
    /**
     * Once true, PostManager leaves the post out of its lists and its single reads.
     */
    private boolean hasComplain;
    private ItemType itemType;

    public Post() {
        // Every post read from the database goes through this constructor, so each one is an ITEM
        // row.
        itemType = ItemType.ITEM;
    }

    /** A row that is not a post; its id is its type, so the list can tell rows apart. */
    public Post(ItemType itemType) {
        this.itemType = itemType;
        // Placeholder rows of the same type therefore share one id.
        this.id = itemType.name();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public String getImageTitle() {
        return imageTitle;
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getDogId() {
        return dogId;
    }

    public void setDogId(String dogId) {
        this.dogId = dogId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public long getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(long likesCount) {
        this.likesCount = likesCount;
    }

    public long getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(long commentsCount) {
        this.commentsCount = commentsCount;
    }

    public long getWatchersCount() {
        return watchersCount;
    }

    public void setWatchersCount(long watchersCount) {
        this.watchersCount = watchersCount;
    }

    public boolean isHasComplain() {
        return hasComplain;
    }

    public void setHasComplain(boolean hasComplain) {
        this.hasComplain = hasComplain;
    }

    public ItemType getItemType() {
        return itemType;
    }

    /** The stored fields, in a map the caller may add to. */
    public Map<String, Object> toMap() {
        // Makes a new map on each call, so what the caller adds never reaches this object.
        Map<String, Object> result = new HashMap<>();
        result.put("id", id);
        result.put("title", title);
        result.put("description", description);
        // Milliseconds since the epoch, set by PostManager when the post is written; the feed
        // orders and pages by this key.
        result.put("createdDate", createdDate);
        result.put("imageTitle", imageTitle);
        result.put("authorId", authorId);
        result.put("dogId", dogId);
        result.put("country", country);
        result.put("likesCount", likesCount);
        result.put("commentsCount", commentsCount);
        result.put("watchersCount", watchersCount);
        result.put("hasComplain", hasComplain);
        return result;
    }
}

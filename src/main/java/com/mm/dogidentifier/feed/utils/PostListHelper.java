package com.mm.dogidentifier.feed.utils;

import com.mm.dogidentifier.feed.models.Post;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands lists of posts from one screen to the next: the posts of the chosen country, and all the
 * posts its screen shows.
 */
public class PostListHelper {

    /**
     * Created lazily on the first getInstance call. The lists live as long as the app process and
     * are shared by reference.
     */
    private static PostListHelper instance;
    private List<Post> posts = new ArrayList<>();
    private List<Post> allPost = new ArrayList<>();

    public static PostListHelper getInstance() {
        if (instance == null) {
            instance = new PostListHelper();
        }
        return instance;
    }

    public List<Post> getPosts() {
        return posts;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes show up here too.
     */
    public void setPosts(List<Post> posts) {
        this.posts = posts;
    }

    /** Never null: empty until set. */
    public List<Post> getAllPost() {
        return allPost;
    }

    public void setAllPost(List<Post> allPost) {
        this.allPost = allPost;
    }
}

package com.mm.dogidentifier.feed.repositories.managers;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.mm.dogidentifier.feed.models.FollowedPost;
import com.mm.dogidentifier.feed.repositories.interactors.FollowPostInteractor;

/**
 * Facade over FollowPostInteractor; results and errors reach the caller only through the given
 * OnCompleteListener.
 */
public class FollowPostManager {
    private static final String TAG = "FollowPostManager";

    private FollowPostInteractor followPostInteractor;
    private Context context;
    /**
     * Public and mutable, so any code can replace or clear it; clearing makes the next getInstance
     * build a fresh manager.
     */
    public static FollowPostManager instance;

    /**
     * Lazy and unsynchronized; concurrent first calls may create two instances. Only the first
     * context is used.
     */
    public static FollowPostManager getInstance(Context context) {
    if (instance == null) {
      instance = new FollowPostManager(context);
    }
    return instance;
  }

    /**
     * The context argument goes only to the interactor; the context field is never assigned here
     * and stays null.
     */
    private FollowPostManager(Context context) {
        this.followPostInteractor = FollowPostInteractor.getInstance(context);

    }
    /**
     * Method to add a followed post entry.
     *
     * @param followingPost      The FollowedPost object containing the entry-specific data.
     * @param onCompleteListener A listener to be notified when the operation is complete.
     */
    public void addFollowedPost(FollowedPost followingPost, OnCompleteListener<Void> onCompleteListener) {
        followPostInteractor.addFollowedPost(followingPost, onCompleteListener);
    }

    /**
     * Method to retrieve followed posts by a specific user.
     *
     * @param userID             The ID of the user.
     * @param onCompleteListener A listener to be notified when the operation is complete.
     */
    public void getFollowedPostsByUser(String userID, OnCompleteListener<QuerySnapshot> onCompleteListener) {
        followPostInteractor.getFollowedPostsByUser(userID, onCompleteListener);
    }

    /**
     * Method to remove a followed post entry.
     *
     * @param followedPostId     The ID of the followed post entry to be removed.
     * @param onCompleteListener A listener to be notified when the operation is complete.
     */
    public void removeFollowedPost(String followedPostId, OnCompleteListener<Void> onCompleteListener) {
        // The entry's id is the post id followed by the user's uid, as in isPostFollowed.
        followPostInteractor.removeFollowedPost(followedPostId, onCompleteListener);
    }

    /**
     * Method to check if a post is followed.
     *
     * @param followedPostId     The ID of the followed post entry.
     * @param onCompleteListener A listener to be notified when the operation is complete.
     */
    public void isPostFollowed(String followedPostId, OnCompleteListener<DocumentSnapshot> onCompleteListener) {
        // The answer arrives as a DocumentSnapshot, so callers read whether that document exists
        // to tell followed from not followed.
        followPostInteractor.isPostFollowed(followedPostId, onCompleteListener);
    }

    /**
     * Method to get the followers of a specific post.
     *
     * @param postID             The ID of the post.
     * @param onCompleteListener A listener to be notified when the operation is complete.
     */
    public void getPostFollowers(String postID, OnCompleteListener<QuerySnapshot> onCompleteListener) {
        followPostInteractor.getPostFollowers(postID, onCompleteListener);
    }
}

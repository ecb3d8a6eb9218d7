package com.mm.dogidentifier.feed.repositories.interactors;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.mm.dogidentifier.ApplicationHelper;
import com.mm.dogidentifier.feed.models.FollowedPost;

/**
 * Firestore access for followed posts: one document per follow, whose id is the post id followed
 * directly by the user id.
 */
public class FollowPostInteractor {

    /**
     * Field names in the follow documents, used by the two queries below.
     */
    private static final String POST_ID = "postId";
    private static final String USER_ID = "userId";
    private static FollowPostInteractor instance;

    public static FollowPostInteractor getInstance(Context context) {
        if (instance == null) {
            instance = new FollowPostInteractor();
        }
        return instance;
    }

    private FollowPostInteractor() {
    }

    public void addFollowedPost(FollowedPost followedPost, OnCompleteListener<Void> onCompleteListener) {
        // Post "p1" and user "u9" give document "p1u9". Following the same post again overwrites
        // that one document instead of adding a second.
        collection().document(followedPost.getPostId() + followedPost.getUserId())
                .set(followedPost.toMap())
                .addOnCompleteListener(onCompleteListener);
    }

    public void getFollowedPostsByUser(String userId, OnCompleteListener<QuerySnapshot> onCompleteListener) {
        // Every follow document of the user, one per followed post.
        collection().whereEqualTo(USER_ID, userId).get().addOnCompleteListener(onCompleteListener);
    }

    /** followId is the follow document's id: the post id followed by the user id. */
    public void removeFollowedPost(String followId, OnCompleteListener<Void> onCompleteListener) {
        collection().document(followId).delete().addOnCompleteListener(onCompleteListener);
    }

    /** followId is the follow document's id: the post id followed by the user id. */
    public void isPostFollowed(String followId, OnCompleteListener<DocumentSnapshot> onCompleteListener) {
        // The snapshot's exists() tells whether the user follows the post.
        collection().document(followId).get().addOnCompleteListener(onCompleteListener);
    }

    public void getPostFollowers(String postId, OnCompleteListener<QuerySnapshot> onCompleteListener) {
        // Every follow document of the post, one per following user.
        collection().whereEqualTo(POST_ID, postId).get().addOnCompleteListener(onCompleteListener);
    }

    private CollectionReference collection() {
        return ApplicationHelper.getDatabaseHelper().getFollowedPostsCollectionRef();
    }
}

/*
 * Tests the follow records from creation to removal. One follow record is written, then looked up
 * by its key, by its user and by its post. It is removed and the same three lookups are made
 * again. Each call is awaited through FeedTestSupport.completed before its result is read.
 */
package com.mm.dogidentifier.feed.repositories.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.mm.dogidentifier.feed.FeedTestSupport;
import com.mm.dogidentifier.feed.models.FollowedPost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FollowPostManagerTest {

    @Test
    public void followingAPostListsItForBothSidesAndUnfollowingRemovesIt() {
        String uid = FeedTestSupport.signIn("Gus", "gus@example.com");
        String postId = "post-followed-by-gus";
        FollowPostManager manager = FollowPostManager.getInstance(RuntimeEnvironment.getApplication());
        // As the feed's follow button does.
        FollowedPost followedPost = new FollowedPost();
        followedPost.setPostId(postId);
        // The current user's id here must equal the uid from signIn, since the later lookups use
        // that uid.
        followedPost.setUserId(FirebaseAuth.getInstance().getUid());
        assertTrue(FeedTestSupport.<Void>completed(l -> manager.addFollowedPost(followedPost, l)).isSuccessful());

        // The record's key is the post id followed by the user id, so "post-followed-by-gus" plus
        // the uid.
        assertTrue(FeedTestSupport.<DocumentSnapshot>completed(l -> manager.isPostFollowed(postId + uid, l)).getResult().exists());
        List<DocumentSnapshot> byUser = FeedTestSupport.<QuerySnapshot>completed(
                l -> manager.getFollowedPostsByUser(uid, l)).getResult().getDocuments();
        // Exactly one record for the user, pointing at the followed post.
        assertEquals(1, byUser.size());
        assertEquals(postId, byUser.get(0).toObject(FollowedPost.class).getPostId());
        List<DocumentSnapshot> followers = FeedTestSupport.<QuerySnapshot>completed(
                l -> manager.getPostFollowers(postId, l)).getResult().getDocuments();
        // The post has exactly one follower, and it is the signed-in user.
        assertEquals(1, followers.size());
        assertEquals(uid, followers.get(0).toObject(FollowedPost.class).getUserId());

        // Removal uses the same combined key that the existence check uses.
        assertTrue(FeedTestSupport.<Void>completed(l -> manager.removeFollowedPost(postId + uid, l)).isSuccessful());
        assertFalse(FeedTestSupport.<DocumentSnapshot>completed(l -> manager.isPostFollowed(postId + uid, l)).getResult().exists());
        // Both list queries must come back empty, not just the keyed lookup.
        assertEquals(0, FeedTestSupport.<QuerySnapshot>completed(l -> manager.getFollowedPostsByUser(uid, l)).getResult().size());
        assertEquals(0, FeedTestSupport.<QuerySnapshot>completed(l -> manager.getPostFollowers(postId, l)).getResult().size());
    }
}

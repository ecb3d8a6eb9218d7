/*
 * Tests LikeController's toggle on a fresh post. The first click stores a like by the signed-in
 * user and raises the count to 1; the second click removes it. Both the stored post and the
 * counter text are checked after each click.
 */
package com.mm.dogidentifier.feed.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.mm.dogidentifier.feed.FeedTestSupport;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnPostChangedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LikeControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void clickLikesThePostAndASecondClickTakesTheLikeBack() throws Exception {
        FeedTestSupport.signIn("Jon", "jon@example.com");
        Post post = FeedTestSupport.createPost("Rex", "France", "dog-1");
        TextView likeCounter = new TextView(app);
        LikeController likeController = new LikeController(app, post, likeCounter, new ImageView(app), true);
        // Called before any click, as the new post has no like yet.
        likeController.initLike(false);

        likeController.handleLikeClickAction(post);
        // Lets the store writes and their callbacks run before the stored values and the counter
        // are read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, storedLikesCount(post.getId()));
        assertTrue(hasCurrentUserLike(post.getId()));
        // The counter text is compared exactly as the controller writes it, including "likes"
        // after 1.
        assertEquals("1 likes", likeCounter.getText().toString());

        likeController.handleLikeClickAction(post);
        ShadowLooper.idleMainLooper();
        assertEquals(0, storedLikesCount(post.getId()));
        assertFalse(hasCurrentUserLike(post.getId()));
        assertEquals("0 likes", likeCounter.getText().toString());
    }

    /**
     * Reads the post back from the store. The -1 start value stays only if onObjectChanged never
     * fires, and onError fails the test with the store's message.
     */
    private long storedLikesCount(String postId) {
        long[] likesCount = {-1};
        PostManager.getInstance(app).getSinglePostValue(postId, new OnPostChangedListener() {
            @Override
            public void onObjectChanged(Post obj) {
                likesCount[0] = obj.getLikesCount();
            }

            @Override
            public void onError(String errorText) {
                throw new AssertionError(errorText);
            }
        });
        // Idling delivers the listener's callback before the value is returned.
        ShadowLooper.idleMainLooper();
        return likesCount[0];
    }

    private boolean hasCurrentUserLike(String postId) {
        boolean[] liked = new boolean[1];
        // Asks whether a like record exists for this post under the current user's uid. The
        // callback sets liked[0], which stays false if it never fires.
        PostManager.getInstance(app).hasCurrentUserLikeSingleValue(postId, FirebaseAuth.getInstance().getUid(), exist -> liked[0] = exist);
        ShadowLooper.idleMainLooper();
        return liked[0];
    }
}

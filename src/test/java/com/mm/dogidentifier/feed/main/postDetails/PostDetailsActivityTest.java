/*
 * Opens the post details screen by post id and compares what it shows with the stored post, read
 * back through PostManager. Opening the screen counts one view. A click on the likes container
 * stores one like and sets RESULT_OK. An unknown id closes the screen with a toast.
 */
package com.mm.dogidentifier.feed.main.postDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.FeedTestSupport;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnPostChangedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostDetailsActivityTest {

    /**
     * Both extras use literal keys, which must match what the activity reads.
     */
    private static Activity open(String postId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailsActivity.class)
                .putExtra("PostDetailsActivity.POST_ID_EXTRA_KEY", postId)
                .putExtra("IS_FROM_FEATURED", false);
        Activity activity = Robolectric.buildActivity(PostDetailsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * A one-element array lets the anonymous listener hand back its value, because a captured
     * local must be effectively final. The looper is idled so the callback runs before returning.
     * If the callback never runs, the result is null.
     */
    private static Post stored(String postId) {
        Post[] post = new Post[1];
        PostManager.getInstance(RuntimeEnvironment.getApplication()).getSinglePostValue(postId, new OnPostChangedListener() {
            @Override
            public void onObjectChanged(Post obj) {
                post[0] = obj;
            }

            @Override
            public void onError(String errorText) {
                // A read error fails the test instead of returning null.
                throw new AssertionError(errorText);
            }
        });
        ShadowLooper.idleMainLooper();
        return post[0];
    }

    @Test
    public void showsThePostCountsTheViewAndALikeClickRaisesLikes() throws Exception {
        FeedTestSupport.signIn("Ivy", "ivy@example.com");
        Post post = FeedTestSupport.createPost("Rex in the garden", "India", "");

        Activity activity = open(post.getId());
        assertEquals("Rex in the garden", ((TextView) activity.findViewById(R.id.titleTextView)).getText().toString());
        // The post is new, so the single open made here accounts for the one view.
        assertEquals(1, stored(post.getId()).getWatchersCount());
        assertEquals("1 views", ((TextView) activity.findViewById(R.id.watcherCounterTextView)).getText().toString());

        activity.findViewById(R.id.likesContainer).performClick();
        ShadowLooper.idleMainLooper();
        // One click stores exactly one like, and the counter on screen shows it.
        assertEquals(1, stored(post.getId()).getLikesCount());
        assertEquals("1", ((TextView) activity.findViewById(R.id.likeCounterTextView)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void removedPostShowsAMessageAndCloses() {
        // This id was never stored, so the screen finds no post.
        Activity activity = open("no-such-post");

        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.error_post_was_removed), ShadowToast.getTextOfLatestToast());
    }
}

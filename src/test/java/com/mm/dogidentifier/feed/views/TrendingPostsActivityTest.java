/*
 * Checks the trending posts shown in the feed header and in TrendingPostsActivity under
 * Robolectric. Two posts are created, and three other accounts like the older one, which must then
 * lead both the header card and the see-all list. On that list the test follows, shares, opens and
 * complains about the post, then checks the banner ad slot with ads on and with ads off.
 */
package com.mm.dogidentifier.feed.views;

import static com.mm.dogidentifier.feed.FeedTestSupport.frames;
import static com.mm.dogidentifier.feed.FeedTestSupport.row;
import static com.mm.dogidentifier.feed.FeedTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.dogidentifier.EndlessAnimationsRule;
import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.SyncTasksRule;
import com.mm.dogidentifier.feed.FeedTestSupport;
import com.mm.dogidentifier.feed.main.postDetails.PostDetailsActivity;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;
import com.mm.dogidentifier.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TrendingPostsActivityTest {

    @Rule
    public EndlessAnimationsRule endlessAnimations = new EndlessAnimationsRule();
    @Rule
    public SyncTasksRule syncTasks = new SyncTasksRule();

    /**
     * Reads the text of a TextView found by its id inside a row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Asserts that the next started PostDetailsActivity carries this post's id.
     */
    private static void assertOpensDetailsOf(Post post, Activity activity) {
        assertEquals(post.getId(), started(activity, PostDetailsActivity.class).getStringExtra("PostDetailsActivity.POST_ID_EXTRA_KEY"));
    }

    @Test
    public void headerAndSeeAllShowTheDaysPostsMostLikedFirstWithFollowShareAndComplain() throws Exception {
        PreferenceManager preferences = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
        preferences.put(PreferenceManager.Key.IS_FEED_FRAGMENT_FIRST_APPEARANCE, false);
        preferences.put(PreferenceManager.Key.IS_RATE_US_PROCESS_DONE, true);
        preferences.put(PreferenceManager.Key.IS_APP_ADS_FREE, false);
        PostManager postManager = PostManager.getInstance(RuntimeEnvironment.getApplication());
        FeedTestSupport.signIn("Alma", "alma@example.com");
        Post loved = FeedTestSupport.createPost("Loved pup", "India", "");
        FeedTestSupport.createPost("Quiet pup", "India", "");
        // The most liked post of the day, though not the newest.
        String uid = null;
        // Carl, Dora and Bea each like Loved pup, for 3 likes. The loop leaves uid as Bea's, the
        // account still signed in.
        for (String name : new String[]{"Carl", "Dora", "Bea"}) {
            uid = FeedTestSupport.signInWithProfile(name, name.toLowerCase() + "@example.com");
            postManager.createOrUpdateLike(loved.getId());
        }
        MainActivity main = FeedTestSupport.openMain();

        View header = row(main.findViewById(R.id.recycler_view), 0);
        View trendingCard = row(header.findViewById(R.id.trendingPostRecyclerView), 0);
        assertEquals("Loved p ...", text(trendingCard, R.id.postTitleTextView));
        header.findViewById(R.id.seeAllTextViewSecomd).performClick();
        Intent seeAll = started(main, TrendingPostsActivity.class);
        // The headline card, the most liked post of the last 30 days, and the trending card open it.
        for (View card : new View[]{header.findViewById(R.id.postImageView), trendingCard}) {
            card.performClick();
            assertOpensDetailsOf(loved, main);
        }

        // The see-all intent from the header builds the activity with the same extras.
        ActivityController<TrendingPostsActivity> controller = Robolectric.buildActivity(TrendingPostsActivity.class, seeAll).setup();
        TrendingPostsActivity activity = controller.get();
        frames(5);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View first = row(list, 0);
        assertEquals("Loved pup", text(first, R.id.titleTextView));
        assertEquals("3 likes", text(first, R.id.likeCounterTextView));
        // With ads on, the banner slot holds at least one child view.
        assertTrue(((ViewGroup) activity.findViewById(R.id.adTrendingPost)).getChildCount() > 0);

        first.findViewById(R.id.followPostButton).performClick();
        frames(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.yesTextView).performClick();
        frames(2);
        // The follow record is keyed by the post id plus Bea's uid.
        assertTrue(FeedTestSupport.isFollowed(loved.getId() + uid));
        assertTrue(FeedTestSupport.topics().contains(loved.getId()));

        first.findViewById(R.id.shareImageView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share).performClick();
        frames(2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(loved.getId()));

        first.performClick();
        frames(2);
        assertOpensDetailsOf(loved, activity);
        // Back from the post.
        controller.pause().resume();

        // After the complaint, the post no longer sits in the top row.
        first.findViewById(R.id.shareImageView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_complain).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames(5);
        assertNotEquals("Loved pup", text(row(list, 0), R.id.titleTextView));

        // No banner for an ads-free user.
        preferences.put(PreferenceManager.Key.IS_APP_ADS_FREE, true);
        // A new activity is built after the flag changes, because the banner is filled during
        // setup.
        activity = Robolectric.buildActivity(TrendingPostsActivity.class, seeAll).setup().get();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.adTrendingPost)).getChildCount());
        // Ads are turned back on so later tests see the default.
        preferences.put(PreferenceManager.Key.IS_APP_ADS_FREE, false);
    }
}

/*
 * Signs in one user who creates posts, then a second user with a profile who follows some of them.
 * It then opens the following list from the main screen's top-bar icon, or builds it directly. The
 * helpers frames, row, started and titles come from FeedTestSupport. One test checks that the list
 * holds only the followed post and that tapping it starts PostDetailsActivity with the post's id.
 * The other files a complaint on one followed post and checks that the other stays listed.
 */
package com.mm.dogidentifier.feed.main.followPosts;

import static com.mm.dogidentifier.feed.FeedTestSupport.frames;
import static com.mm.dogidentifier.feed.FeedTestSupport.row;
import static com.mm.dogidentifier.feed.FeedTestSupport.started;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.dogidentifier.EndlessAnimationsRule;
import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.SyncTasksRule;
import com.mm.dogidentifier.feed.FeedTestSupport;
import com.mm.dogidentifier.feed.main.postDetails.PostDetailsActivity;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FollowingPostsActivityTest {

    @Rule
    public EndlessAnimationsRule endlessAnimations = new EndlessAnimationsRule();
    @Rule
    public SyncTasksRule syncTasks = new SyncTasksRule();

    @Test
    public void topBarIconListsTheFollowedPostsAndATapOpensThePost() throws Exception {
        PreferenceManager preferences = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
        // Both preferences are written before openMain, so the main screen reads these values when
        // it starts.
        preferences.put(PreferenceManager.Key.IS_FEED_FRAGMENT_FIRST_APPEARANCE, false);
        preferences.put(PreferenceManager.Key.IS_RATE_US_PROCESS_DONE, true);
        FeedTestSupport.signIn("Alma", "alma@example.com");
        Post followed = FeedTestSupport.createPost("Followed pup", "India", "");
        FeedTestSupport.createPost("Other pup", "India", "");
        // The second sign-in makes this user the current one, so the follows below are this user's
        // follows of the first user's posts.
        FeedTestSupport.signInWithProfile("Fern", "fern@example.com");
        FeedTestSupport.follow(followed);
        MainActivity main = FeedTestSupport.openMain();

        // The click only records a started intent. The activity is built from that intent, so the
        // extras the main screen sets are included.
        main.findViewById(R.id.ivFollowingPost).performClick();
        FollowingPostsActivity activity = Robolectric.buildActivity(FollowingPostsActivity.class,
                started(main, FollowingPostsActivity.class)).setup().get();
        frames(5);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The other post is not followed, so only the followed title is expected.
        assertEquals(List.of("Followed pup"), FeedTestSupport.titles(list));

        row(list, 0).performClick();
        frames(2);
        // The post id is read under this literal extra key.
        assertEquals(followed.getId(), started(activity, PostDetailsActivity.class).getStringExtra("PostDetailsActivity.POST_ID_EXTRA_KEY"));
    }

    @Test
    public void complaintKeepsTheOtherFollowedPostsListed() throws Exception {
        FeedTestSupport.signIn("Gus", "gus@example.com");
        Post spam = FeedTestSupport.createPost("Gus spam pup", "India", "");
        Post good = FeedTestSupport.createPost("Gus good pup", "India", "");
        FeedTestSupport.signInWithProfile("Hana", "hana@example.com");
        FeedTestSupport.follow(spam);
        FeedTestSupport.follow(good);
        FollowingPostsActivity activity = Robolectric.buildActivity(FollowingPostsActivity.class).setup().get();
        frames(5);
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        // The row is found by its title, since the list's order is not fixed. The share icon opens
        // a dialog with a complain item, and the alert's positive button confirms it.
        row(list, FeedTestSupport.titles(list).indexOf("Gus spam pup")).findViewById(R.id.shareImageView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_complain).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames(5);

        // After the complaint only the other followed post remains in the list.
        assertEquals(List.of("Gus good pup"), FeedTestSupport.titles(list));
    }
}

/*
 * Tests the profile tab that lists the posts the signed-in user follows. Posts are created by one
 * user and followed by a second, and the fragment is shown while the second user is signed in. Row
 * titles are read from the laid-out list. The follow records are checked through the manager after
 * the row buttons are used. The same manager singleton writes the records before the fragment
 * loads and reads them back afterwards.
 */
package com.mm.dogidentifier.feed.main.profile.followedPost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.FeedTestSupport;
import com.mm.dogidentifier.feed.models.FollowedPost;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.repositories.managers.FollowPostManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

// A tall screen, so that every row of the list is laid out.
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class FollowdPostsFragmentTest {

    /**
     * The app-wide manager instance, shared by the setup helpers and the record checks.
     */
    private final FollowPostManager followPostManager = FollowPostManager.getInstance(RuntimeEnvironment.getApplication());

    /**
     * Hosts the fragment in a bare FragmentActivity; commitNow attaches it at once, and the idle
     * lets its first load of followed posts reach the list.
     */
    private static View show() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FollowdPostsFragment fragment = new FollowdPostsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment.getView();
    }

    private void follow(Post post, String uid) {
        FollowedPost followedPost = new FollowedPost();
        followedPost.setPostId(post.getId());
        followedPost.setUserId(uid);
        followPostManager.addFollowedPost(followedPost, task -> { });
    }

    /**
     * The ids are only added inside the callback, so the idle before returning is needed; without
     * it the caller would get an empty list.
     */
    private List<String> followedPostIds(String uid) {
        List<String> ids = new ArrayList<>();
        followPostManager.getFollowedPostsByUser(uid, task -> {
            for (DocumentSnapshot document : task.getResult().getDocuments()) {
                ids.add(document.toObject(FollowedPost.class).getPostId());
            }
        });
        ShadowLooper.idleMainLooper();
        return ids;
    }

    /**
     * This relies on every row having a view holder, which the tall screen qualifier provides.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.titleTextView)).getText().toString());
        }
        return titles;
    }

    @Test
    public void listsFollowedPostsAndUnfollowThenFollowKeepsOneRecord() throws Exception {
        FeedTestSupport.signIn("Alma", "alma@example.com");
        Post followed = FeedTestSupport.createPost("Alma's dog", "India", "");
        String uid = FeedTestSupport.signIn("Bruno", "bruno@example.com");
        // Bruno is the last to sign in, so he is the current user when the fragment loads.
        follow(followed, uid);

        View view = show();
        RecyclerView list = view.findViewById(R.id.recycler_view);
        assertEquals(List.of("Alma's dog"), titles(list));

        // The same button is pressed twice: the first click removes the record and the second adds
        // it back.
        View followButton = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.followPostButton);
        followButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(), followedPostIds(uid));

        followButton.performClick();
        ShadowLooper.idleMainLooper();
        // Exactly one id after the second click shows that following again keeps a single record
        // rather than a duplicate.
        assertEquals(List.of(followed.getId()), followedPostIds(uid));
    }

    @Test
    public void complaintReloadsTheFollowedPostsWithoutTheReportedOne() throws Exception {
        FeedTestSupport.signIn("Alma", "alma@example.com");
        Post reported = FeedTestSupport.createPost("Spam dog", "India", "");
        Post kept = FeedTestSupport.createPost("Good dog", "India", "");
        String uid = FeedTestSupport.signIn("Cleo", "cleo@example.com");
        // Cleo's own post is not followed, so the final single-title check also shows that
        // authored posts are left out of this list.
        FeedTestSupport.createPost("Cleo's own dog", "India", "");
        follow(reported, uid);
        follow(kept, uid);
        View view = show();
        RecyclerView list = view.findViewById(R.id.recycler_view);
        // The row is found by title because the test does not assume any order.
        int row = titles(list).indexOf("Spam dog");

        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.shareImageView).performClick();
        // The share icon opens a dialog with a complain entry, which opens an alert; its positive
        // button confirms the report, and the idle lets the reload finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_complain).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("Good dog"), titles(list));
    }

    @Test
    public void noFollowedPostsShowsTheEmptyView() {
        FeedTestSupport.signIn("Dina", "dina@example.com");

        View view = show();

        assertEquals(View.VISIBLE, view.findViewById(R.id.noPostYetLayout).getVisibility());
        // Checked as not visible rather than as GONE, so either hidden state passes.
        assertFalse(view.findViewById(R.id.recycler_view).getVisibility() == View.VISIBLE);
    }
}

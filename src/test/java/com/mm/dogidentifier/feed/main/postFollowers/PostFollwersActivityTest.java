/*
 * Tests the screen that lists who follows a post. Followers are made through the same managers the
 * feed uses: each helper call signs a user in, saves a profile with their name and writes a
 * followed-post record. The screen is then opened for that post id. The names are read back from
 * the laid-out rows, and the empty message is checked both with followers and without them.
 */
package com.mm.dogidentifier.feed.main.postFollowers;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.FeedTestSupport;
import com.mm.dogidentifier.feed.models.FollowedPost;
import com.mm.dogidentifier.feed.models.Profile;
import com.mm.dogidentifier.feed.repositories.managers.FollowPostManager;
import com.mm.dogidentifier.feed.repositories.managers.ProfileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PostFollwersActivityTest {

    /** Signs the user in, saves their profile and follows the post, as the feed's follow button does. */
    private static void follow(String name, String email, String postId) {
        String uid = FeedTestSupport.signIn(name, email);
        Profile profile = new Profile();
        profile.setUsername(name);
        ProfileManager.getInstance(RuntimeEnvironment.getApplication()).createOrUpdateProfile(profile, success -> {
        });
        FollowedPost followedPost = new FollowedPost();
        followedPost.setPostId(postId);
        // The record ties the post to the user who has just signed in, so each follower's record
        // carries their own id.
        followedPost.setUserId(uid);
        FollowPostManager.getInstance(RuntimeEnvironment.getApplication()).addFollowedPost(followedPost, task -> {
        });
        // Both saves only report back through the main looper, so idling here lets them finish
        // before the caller signs in as the next user.
        ShadowLooper.idleMainLooper();
    }

    private static Activity open(String postId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostFollwersActivity.class).putExtra("postId", postId);
        // setup() runs create, start and resume; the idle that follows lets the followers query
        // deliver its result.
        Activity activity = Robolectric.buildActivity(PostFollwersActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void listsTheNamesOfTheUsersFollowingThePost() throws Exception {
        // The owner creates the post, so its author is not one of the two followers checked below.
        FeedTestSupport.signIn("Owner", "owner@example.com");
        String postId = FeedTestSupport.createPost("Followed dog", "Taiwan", "").getId();
        follow("Lena", "lena@example.com", postId);
        follow("Omar", "omar@example.com", postId);

        Activity activity = open(postId);
        RecyclerView list = activity.findViewById(R.id.followersRecyclerView);
        // Without a measure and layout pass the list makes no view holders, and
        // findViewHolderForAdapterPosition would return null; 1000 by 1000 pixels leaves room for
        // both rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);

        // A set is used because the test does not fix the order in which followers are listed.
        Set<String> names = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.followerNameTextView)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("Lena", "Omar")), names);
        assertEquals(View.GONE, activity.findViewById(R.id.emptyListTextView).getVisibility());
    }

    @Test
    public void postWithoutFollowersShowsTheEmptyMessage() {
        // No record was ever written for this id, so the followers query comes back empty.
        Activity activity = open("post-nobody-follows");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyListTextView).getVisibility());
    }
}

/*
 * Checks the profile tab of MainActivity and another user's profile in ProfileActivity under
 * Robolectric. The test seeds two accounts with dogs and posts, then moves through the profile
 * ViewPager, reading each page's view from the child fragments of the last ProfileFragment. It
 * covers filtering posts by dog, followed posts, the dogs page, opening an author's profile from
 * the feed, and signing out.
 */
package com.mm.dogidentifier.feed.views;

import static com.mm.dogidentifier.feed.FeedTestSupport.frames;
import static com.mm.dogidentifier.feed.FeedTestSupport.row;
import static com.mm.dogidentifier.feed.FeedTestSupport.started;
import static com.mm.dogidentifier.feed.FeedTestSupport.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.mm.dogidentifier.EndlessAnimationsRule;
import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.SyncTasksRule;
import com.mm.dogidentifier.feed.FeedTestSupport;
import com.mm.dogidentifier.feed.main.profile.MyPosts.MyPostsFragment;
import com.mm.dogidentifier.feed.main.profile.ProfileActivity;
import com.mm.dogidentifier.feed.main.profile.followedPost.FollowdPostsFragment;
import com.mm.dogidentifier.feed.main.profile.myDogs.MyDogsFragment;
import com.mm.dogidentifier.feed.models.DogProfile;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    @Rule
    public EndlessAnimationsRule endlessAnimations = new EndlessAnimationsRule();
    @Rule
    public SyncTasksRule syncTasks = new SyncTasksRule();

    /**
     * Selects a bottom bar item and waits ten frames.
     */
    private static void openTab(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView_main_fragmentSwitcher)).setSelectedItemId(item);
        frames(10);
    }

    /**
     * Returns the last ProfileFragment in the activity's manager, since tapping the profile tab
     * twice can leave more than one. If there is none, get() throws and the test fails.
     */
    private static ProfileFragment profileOf(FragmentActivity activity) {
        return (ProfileFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof ProfileFragment).reduce((first, last) -> last).get();
    }

    /** Shows the profile's page and returns the view of its fragment. */
    private static View page(FragmentActivity activity, int position, Class<? extends Fragment> type) {
        // The page is selected first so that its fragment exists. Then it is found among the
        // profile's child fragments by its type.
        ProfileFragment profile = profileOf(activity);
        ((ViewPager) profile.getView().findViewById(R.id.profileViewPager)).setCurrentItem(position);
        frames(5);
        return profile.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }

    @Test
    public void profileTabShowsPostsByDogFollowedPostsAndDogsAnothersProfileAndSignsOut() throws Exception {
        // Neither the purchase dialog nor the rate dialog appears during this test.
        PreferenceManager preferences = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
        preferences.put(PreferenceManager.Key.IS_FEED_FRAGMENT_FIRST_APPEARANCE, false);
        preferences.put(PreferenceManager.Key.IS_RATE_US_PROCESS_DONE, true);
        // Ravi writes one post. Then Pia signs in, adds two dogs with one post each, and follows
        // Ravi's post.
        String ravi = FeedTestSupport.signIn("Ravi", "ravi@example.com");
        Post ravis = FeedTestSupport.createPost("Ravi's own pup", "India", "");
        FeedTestSupport.signInWithProfile("Pia", "pia@example.com");
        DogProfile rex = FeedTestSupport.createDog("Rex", "Beagle");
        DogProfile lola = FeedTestSupport.createDog("Lola", "Pug");
        FeedTestSupport.createPost("Rex runs", "India", rex.getId());
        FeedTestSupport.createPost("Lola naps", "India", lola.getId());
        FeedTestSupport.follow(ravis);
        MainActivity main = FeedTestSupport.openMain();

        openTab(main, R.id.menu_profile);
        View posts = page(main, 0, MyPostsFragment.class);
        RecyclerView postList = posts.findViewById(R.id.recycler_view);
        // Pia's posts are listed newest first, and tapping Rex narrows the list to his one post.
        assertEquals(List.of("Lola naps", "Rex runs"), titles(postList));
        RecyclerView dogs = posts.findViewById(R.id.dogsRecyclerView);
        assertEquals(2, dogs.getAdapter().getItemCount());
        // The order of the dogs list is not assumed, so the test finds Rex's row by his name.
        int rexRow = ((TextView) row(dogs, 0).findViewById(R.id.dogNameTextView)).getText().toString().equals("Rex") ? 0 : 1;
        row(dogs, rexRow).performClick();
        frames(3);
        assertEquals(List.of("Rex runs"), titles(posts.findViewById(R.id.recycler_view)));
        // Page 1 lists the followed post. Page 2 lists her dogs, with the add-dog layout visible
        // on her own profile.
        assertEquals(List.of("Ravi's own pup"), titles(page(main, 1, FollowdPostsFragment.class).findViewById(R.id.recycler_view)));
        View myDogs = page(main, 2, MyDogsFragment.class);
        assertEquals(View.VISIBLE, myDogs.findViewById(R.id.addDogLayout).getVisibility());
        assertEquals(2, ((RecyclerView) myDogs.findViewById(R.id.dogsRecyclerView)).getAdapter().getItemCount());

        // Ravi's profile, from the author of his post in the feed.
        openTab(main, R.id.menu_feed);
        // Feed rows: 0 header, 1 ad, 2 Lola naps, 3 Rex runs, 4 Ravi's own pup. So row 4 is Ravi's
        // post.
        RecyclerView feed = main.findViewById(R.id.recycler_view);
        row(feed, 4).findViewById(R.id.authorImageView).performClick();
        Intent intent = started(main, ProfileActivity.class);
        assertEquals(ravi, intent.getStringExtra(ProfileActivity.USER_ID_EXTRA_KEY));
        ProfileActivity other = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        frames(5);
        assertEquals(List.of("Ravi's own pup"), titles(page(other, 0, MyPostsFragment.class).findViewById(R.id.recycler_view)));
        // Their posts and their dogs, without the viewer's followed posts.
        assertEquals(2, ((ViewPager) profileOf(other).getView().findViewById(R.id.profileViewPager)).getAdapter().getCount());
        assertEquals(View.GONE, page(other, 1, MyDogsFragment.class).findViewById(R.id.addDogLayout).getVisibility());

        // The tab tapped twice shows the profile twice; signing out leaves neither on screen.
        openTab(main, R.id.menu_profile);
        openTab(main, R.id.menu_profile);
        // Signing out clears the current user, removes every ProfileFragment and starts login.
        // Picking the profile tab afterwards starts login again.
        profileOf(main).getView().findViewById(R.id.signOutButton).performClick();
        frames(3);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(main.getSupportFragmentManager().getFragments().stream().anyMatch(fragment -> fragment instanceof ProfileFragment));
        started(main, LoginUserActivity.class);
        openTab(main, R.id.menu_profile);
        started(main, LoginUserActivity.class);
    }
}

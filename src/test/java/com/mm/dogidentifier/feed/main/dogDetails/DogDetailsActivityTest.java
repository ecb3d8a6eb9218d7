/*
 * Checks the dog details screen opened in two ways: with a DogProfile in the "Dog" extra, and
 * through a VIEW link resolved from the manifest. It then reads the screen's text views and the
 * adapter counts of its tabs' lists. Data comes from FeedTestSupport, and the main looper is idled
 * so loads and callbacks finish before the checks. The share test takes the link out of the share
 * text and opens it with openLink, so the produced link and the link handling are tested together.
 */
package com.mm.dogidentifier.feed.main.dogDetails;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.FeedTestSupport;
import com.mm.dogidentifier.feed.models.DogProfile;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DogDetailsActivityTest {

    private static DogDetailsActivity open(Intent intent) {
        // The looper is idled after setup so data that loads once the activity starts is on screen
        // when the caller reads it.
        DogDetailsActivity activity = Robolectric.buildActivity(DogDetailsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Opens the link as a browser does: the VIEW intent must reach this screen through the manifest. */
    private static DogDetailsActivity openLink(String link) {
        // The BROWSABLE category is added as a browser would add it. resolveActivity with flags 0
        // then matches against the manifest's intent filters.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // The test fails here if the link does not resolve to this activity, instead of opening
        // the activity directly and skipping the manifest.
        assertEquals(DogDetailsActivity.class.getName(), target.activityInfo.name);
        return open(intent);
    }

    private static String text(DogDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Finds the tab's fragment by class and returns the item count of its recycler_view adapter.
     * It throws if that tab is not attached.
     */
    private static int rowsOf(DogDetailsActivity activity, Class<? extends Fragment> tab) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return ((RecyclerView) fragment.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount();
            }
        }
        throw new AssertionError("No tab " + tab.getSimpleName());
    }

    @Test
    public void showsTheDogItsTotalsPostsAndPhotos() throws Exception {
        FeedTestSupport.signIn("Dora", "dora@example.com");
        DogProfile dog = FeedTestSupport.createDog("Bella", "Pug");
        Post first = FeedTestSupport.createPost("Bella sleeps", "France", dog.getId());
        FeedTestSupport.createPost("Bella runs", "France", dog.getId());
        // One like on the first post only, so the screen is expected to show a like total of 1.
        PostManager.getInstance(RuntimeEnvironment.getApplication()).createOrUpdateLike(first.getId());
        ShadowLooper.idleMainLooper();

        // As the My dogs tab opens it.
        DogDetailsActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), DogDetailsActivity.class).putExtra("Dog", dog));

        assertEquals("Bella", text(activity, R.id.dogProfileName));
        assertEquals("Pug", text(activity, R.id.dogBreedName));
        // Only a name and breed are passed to createDog, so the age, gender and location checked
        // here come from what FeedTestSupport.createDog stores.
        assertEquals("2 years, female", text(activity, R.id.dogAgeAndGender));
        assertEquals("Lyon", text(activity, R.id.dogLocation));
        assertEquals("Posts: 2", text(activity, R.id.dogPostsCounter));
        assertEquals("Likes: 1", text(activity, R.id.dogsLikesCounter));
        // Both posts belong to this dog, so each tab is expected to list two rows.
        assertEquals(2, rowsOf(activity, DogsPostsFragment.class));
        assertEquals(2, rowsOf(activity, PhotoAlbumFragment.class));
    }

    @Test
    public void dogLinkLoadsTheDogById() throws Exception {
        FeedTestSupport.signIn("Dora", "dora@example.com");
        DogProfile dog = FeedTestSupport.createDog("Max", "Beagle");

        // The link's last path segment is the dog's id, and the screen loads the dog by that id.
        DogDetailsActivity activity = openLink("https://app.example/dogId/" + dog.getId());

        assertEquals("Max", text(activity, R.id.dogProfileName));
        assertEquals("Beagle", text(activity, R.id.dogBreedName));
        // A link to a dog that is no longer stored opens an empty screen.
        assertEquals("", text(openLink("https://app.example/dogId/gone"), R.id.dogProfileName));
    }

    @Test
    public void sharedDogLinkOpensThatDog() throws Exception {
        FeedTestSupport.signIn("Dora", "dora@example.com");
        // Another dog is created first, so the shared link must select the second dog by its id
        // rather than by order.
        FeedTestSupport.createDog("Rocky", "Boxer");
        DogProfile daisy = FeedTestSupport.createDog("Daisy", "Poodle");
        DogDetailsActivity shared = open(new Intent(RuntimeEnvironment.getApplication(), DogDetailsActivity.class).putExtra("Dog", daisy));

        shared.findViewById(R.id.shareButton).performClick();
        ShadowLooper.idleMainLooper();
        // The started activity holds the send intent under EXTRA_INTENT, so the share goes through
        // a chooser.
        Intent send = shadowOf(shared).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The link is taken as the text after the last newline. If the text has no newline,
        // lastIndexOf gives -1 and the whole text is used.
        DogDetailsActivity activity = openLink(text.substring(text.lastIndexOf('\n') + 1));

        assertEquals("Daisy", text(activity, R.id.dogProfileName));
        assertEquals("Poodle", text(activity, R.id.dogBreedName));
    }
}

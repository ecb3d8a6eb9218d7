/*
 * Fills the create-post screen step by step: picks a gallery picture through the photo dialog,
 * types a title, selects this test's dog in the dog spinner and a country by position. It then
 * presses post and reads the result back through PostManager and FeaturedDogManager. setUp signs
 * in and creates a dog with a unique name, so byDog sees only posts made in the current test. Two
 * preference keys decide whether the post is also featured; the tests set them before fillIn and
 * check how they change.
 */
package com.mm.dogidentifier.feed.main.post.createPost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.FeedTestSupport;
import com.mm.dogidentifier.feed.models.DogProfile;
import com.mm.dogidentifier.feed.models.Featured;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.models.PostListResult;
import com.mm.dogidentifier.feed.repositories.managers.FeaturedDogManager;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnPostListChangedListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreatePostActivityTest {

    private PreferenceManager preferences;
    private PostManager postManager;
    private DogProfile dog;

    @Before
    public void setUp() throws Exception {
        preferences = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
        postManager = PostManager.getInstance(RuntimeEnvironment.getApplication());
        FeedTestSupport.signIn("Poppy", "poppy@example.com");
        // The feed clears this flag before it opens the screen.
        preferences.put(PreferenceManager.Key.IS_IMAGE_FROM_RESULT_FRAGMENT, false);
        // The user's dogs from earlier tests stay in the database; this test's dog has its own name.
        dog = FeedTestSupport.createDog("Rex " + System.nanoTime(), "Beagle");
    }

    /** Opens the screen as the feed does, picks a gallery picture, types the title and picks the dog and country. */
    private Activity fillIn(String title) throws Exception {
        // The looper is idled after setup so the screen has finished starting before the image
        // view is clicked.
        Activity activity = Robolectric.buildActivity(CreatePostActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.postImageView).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the photo dialog starts a pick request. The same request intent is then
        // answered with the picture's Uri.
        shadowOf(dialog).clickOnItem(1);
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.peekNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(FeedTestSupport.picture("gallery.jpg")));
        ((EditText) activity.findViewById(R.id.titleEditText)).setText(title);
        Spinner dogs = activity.findViewById(R.id.dogSpinner);
        // Compares every spinner entry with this test's dog name. If none matches, the selection
        // is left as it was; if several match, the last one is selected.
        for (int i = 0; i < dogs.getCount(); i++) {
            if (dogs.getItemAtPosition(i).equals(dog.getName())) {
                dogs.setSelection(i);
            }
        }
        ((Spinner) activity.findViewById(R.id.countrySpinner)).setSelection(2);
        return activity;
    }

    /**
     * Collects this dog's posts through the callback and idles the looper so the list is filled
     * before it is returned.
     */
    private List<Post> byDog() {
        List<Post> posts = new ArrayList<>();
        postManager.getPostsListByDog(posts::addAll, dog.getId());
        ShadowLooper.idleMainLooper();
        return posts;
    }

    @Test
    public void postIsSavedAndListedInTheFeedByDogAndByCountry() throws Exception {
        // With this flag false, posting saves the post without making it featured.
        preferences.put(PreferenceManager.Key.IS_USER_FROM_FEATURED_BUTTON_CLICK, false);
        Activity activity = fillIn("Rex at the park");

        activity.findViewById(R.id.postButton).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        // The screen finishes with RESULT_OK for whoever opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<Post> posts = byDog();
        // The dog was created in setUp, so exactly one post is expected.
        assertEquals(1, posts.size());
        Post post = posts.get(0);
        assertEquals("Rex at the park", post.getTitle());
        assertEquals("France", post.getCountry());
        List<Post> byCountry = new ArrayList<>();
        // This query and the feed query below are both answered by the single looper idle that
        // follows them.
        postManager.getPostsListByCountry(byCountry::addAll, "France");
        List<String> feed = new ArrayList<>();
        // The listener collects the ids from the feed result and ignores cancellation.
        postManager.getPostsList(new OnPostListChangedListener<Post>() {
            @Override
            public void onListChanged(PostListResult result) {
                for (Post item : result.getPosts()) {
                    feed.add(item.getId());
                }
            }

            @Override
            public void onCanceled(String message) {
            }
        }, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(feed.contains(post.getId()));
        assertTrue(byCountry.stream().anyMatch(item -> item.getId().equals(post.getId())));
    }

    @Test
    public void postFromTheFeaturedButtonIsFeaturedToday() throws Exception {
        // After posting, both flags are expected to flip: the first-post flag to true and the
        // featured-button flag to false.
        preferences.put(PreferenceManager.Key.IS_USER_FROM_FEATURED_BUTTON_CLICK, true);
        preferences.put(PreferenceManager.Key.USER_FEATURED_FIRST_POST, false);
        Activity activity = fillIn("Rex the star");

        activity.findViewById(R.id.postButton).performClick();
        ShadowLooper.idleMainLooper();

        // get(0) throws if the post was not stored.
        String postId = byDog().get(0).getId();
        List<String> featured = new ArrayList<>();
        FeaturedDogManager.getInstance(activity).getTodayFeatureDogs(System.currentTimeMillis(), task -> {
            for (QueryDocumentSnapshot document : task.getResult()) {
                featured.add(document.toObject(Featured.class).getId());
            }
        });
        ShadowLooper.idleMainLooper();
        assertTrue(featured.contains(postId));
        assertTrue(preferences.getBoolean(PreferenceManager.Key.USER_FEATURED_FIRST_POST));
        assertFalse(preferences.getBoolean(PreferenceManager.Key.IS_USER_FROM_FEATURED_BUTTON_CLICK));
    }

    @Test
    public void emptyTitleIsRefused() throws Exception {
        // A title made only of spaces is refused just like an empty one.
        Activity activity = fillIn("  ");

        activity.findViewById(R.id.postButton).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(activity.isFinishing());
        // The refusal is shown as a toast with the empty-title warning string.
        assertEquals(activity.getString(R.string.warning_empty_title), ShadowToast.getTextOfLatestToast());
        assertTrue(byDog().isEmpty());
    }
}

package com.mm.dogidentifier.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.DocumentSnapshot;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.models.DogProfile;
import com.mm.dogidentifier.feed.models.FollowedPost;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.models.Profile;
import com.mm.dogidentifier.feed.repositories.interactors.DogProfileInteractor;
import com.mm.dogidentifier.feed.repositories.managers.DogProfileManager;
import com.mm.dogidentifier.feed.repositories.managers.FollowPostManager;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;
import com.mm.dogidentifier.feed.repositories.managers.ProfileManager;
import com.mm.dogidentifier.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * Signs users in through the auth stand-in, makes their posts, dogs and follows through the
 * managers and waits for the callbacks, and drives the main screen's lists for the tests.
 */
public final class FeedTestSupport {

    /**
     * Static helpers only; never instantiated.
     */
    private FeedTestSupport() {
    }

    /** Signs in with a Google account as the login screen does; returns the uid. */
    public static String signIn(String name, String email) {
        // Who is signed in follows from this account's id token.
        GoogleSignInAccount account = new GoogleSignInAccount(name, email, true);
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(account.getIdToken(), null));
        // Sign-in completes on the main looper, so one frame passes before the uid is read.
        frames(1);
        return FirebaseAuth.getInstance().getUid();
    }

    /** Runs a call that reports through an OnCompleteListener and returns the task it reported. */
    public static <T> Task<T> completed(Consumer<OnCompleteListener<T>> call) {
        AtomicReference<Task<T>> task = new AtomicReference<>();
        // The listener only stores the task. Returns null if no callback arrived within one frame.
        call.accept(task::set);
        frames(1);
        return task.get();
    }

    /** A small file standing for a picked picture. */
    public static Uri picture(String name) throws IOException {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Any few bytes do; callers need only a file to upload.
            out.write(new byte[]{5, 6, 7});
        }
        return Uri.fromFile(picture);
    }

    /** Creates a dog of the signed-in user through DogProfileManager, as the wizard's last page does. */
    public static DogProfile createDog(String name, String breed) throws IOException {
        // Gender, age and location are fixed, so tests vary only name and breed.
        DogProfile dog = new DogProfile();
        dog.setName(name);
        dog.setBreed(breed);
        dog.setGender("female");
        dog.setAge(2L);
        dog.setLocation("Lyon");
        // An array so the anonymous listener can set it.
        boolean[] uploaded = new boolean[1];
        DogProfileManager.getInstance(RuntimeEnvironment.getApplication()).CreateOrUpdateDogProfileWithImage(
                picture(name + ".jpg"), dog, new DogProfileInteractor.PostUploadListener() {
                    @Override
                    public void onUploaded(String imageTitle) {
                        uploaded[0] = true;
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                    }
                });
        // One frame for the upload callback. The assert fails the test if onUploaded has not run
        // by then.
        frames(1);
        assertTrue(uploaded[0]);
        return dog;
    }

    /**
     * Creates a post with a picture through PostManager as the signed-in user, a few
     * milliseconds after the previous one so that their dates differ.
     */
    public static Post createPost(String title, String country, String dogId) throws IOException, InterruptedException {
        Post post = new Post();
        post.setTitle(title);
        post.setDescription("About " + title);
        post.setCountry(country);
        post.setDogId(dogId);
        boolean[] saved = new boolean[1];
        // 2 ms apart so two posts never share a millisecond timestamp, and date order matches
        // creation order.
        Thread.sleep(2);
        PostManager.getInstance(RuntimeEnvironment.getApplication())
                .createPostWithImage(picture("post.jpg"), post, success -> saved[0] = success);
        frames(1);
        assertTrue(saved[0]);
        return post;
    }

    /** Signs in and saves the user's profile through ProfileManager, as the create-profile screen does. */
    public static String signInWithProfile(String name, String email) {
        String uid = signIn(name, email);
        Profile profile = new Profile();
        profile.setUsername(name);
        profile.setEmail(email);
        // The result is ignored; a failed save shows only in later assertions.
        ProfileManager.getInstance(RuntimeEnvironment.getApplication()).createOrUpdateProfile(profile, success -> { });
        frames(1);
        return uid;
    }

    /**
     * Another user adds a post as from their own phone: the viewer here is signed in again before
     * the feed hears of the post.
     */
    public static void postFromAnotherPhone(String name, String email, String title) throws IOException, InterruptedException {
        // The viewer is kept before switching accounts, so someone must be signed in when this is
        // called.
        FirebaseUser viewer = FirebaseAuth.getInstance().getCurrentUser();
        signIn(name, email);
        Post post = new Post();
        post.setTitle(title);
        post.setCountry("India");
        Thread.sleep(2);
        PostManager.getInstance(RuntimeEnvironment.getApplication()).createPostWithImage(picture("post.jpg"), post, success -> { });
        // Posted to the main looper, so it is queued behind work already posted for the new post,
        // and the viewer is back before the feed hears of it.
        new Handler(Looper.getMainLooper()).post(() -> FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(
                new GoogleSignInAccount(viewer.getDisplayName(), viewer.getEmail(), true).getIdToken(), null)));
        frames(1);
    }

    /** Lets the given number of 16 ms frames pass; the feed's animations never end, so time goes in small steps. */
    public static void frames(int count) {
        for (int i = 0; i < count; i++) {
            // Each step moves the clock 16 ms. Idling without a limit would not return while
            // animations keep posting frames.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /** Starts the main screen, which opens on the feed; the test pauses frames with EndlessAnimationsRule. */
    public static MainActivity openMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ten frames, 160 ms, for the feed to load and show its first rows.
        frames(10);
        return activity;
    }

    /** Scrolls the list to the row and returns the row's view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Three frames for the list to lay out the row. If it is still not laid out,
        // findViewHolderForAdapterPosition returns null and this throws.
        frames(3);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The topics the app has subscribed to, as the messaging stand-in keeps them. */
    public static Set<String> topics() {
        // Read from the "firebase_messaging" preferences under "topics". An empty set when nothing
        // is stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE)
                .getStringSet("topics", Collections.emptySet());
    }

    /** Whether the follow record (post id followed by the user's uid) exists. */
    public static boolean isFollowed(String followedPostId) {
        // The explicit type argument fixes T, which the lambda alone does not.
        return FeedTestSupport.<DocumentSnapshot>completed(listener -> FollowPostManager.getInstance(RuntimeEnvironment.getApplication())
                .isPostFollowed(followedPostId, listener)).getResult().exists();
    }

    /** The title shown by the post row at the position. */
    public static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.titleTextView)).getText().toString();
    }

    /** The titles of every row of a list of posts. */
    public static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Each title scrolls to its row, so every row gets bound in turn.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(title(list, i));
        }
        return titles;
    }

    /** Follows the post as the signed-in user, as a post's follow button does. */
    public static void follow(Post post) {
        FollowedPost followedPost = new FollowedPost();
        followedPost.setPostId(post.getId());
        followedPost.setUserId(FirebaseAuth.getInstance().getUid());
        // Waits one frame for the write; the result is not checked.
        FeedTestSupport.<Void>completed(listener -> FollowPostManager.getInstance(RuntimeEnvironment.getApplication()).addFollowedPost(followedPost, listener));
    }

    /** The screen the activity started last, checked to be the given one. */
    public static Intent started(Activity activity, Class<? extends Activity> screen) {
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        // Fails with NullPointerException when no activity was started.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}

package com.mm.dogidentifier.feed;

import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.mm.dogidentifier.feed.models.DogProfile;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.repositories.interactors.DogProfileInteractor;
import com.mm.dogidentifier.feed.repositories.managers.DogProfileManager;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** Signs users in through the auth stand-in and waits for the managers' callbacks. */
public final class FeedTestSupport {

    private FeedTestSupport() {
    }

    /** Signs in with a Google account as the login screen does; returns the uid. */
    public static String signIn(String name, String email) {
        GoogleSignInAccount account = new GoogleSignInAccount(name, email, true);
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(account.getIdToken(), null));
        ShadowLooper.idleMainLooper();
        return FirebaseAuth.getInstance().getUid();
    }

    /** Runs a call that reports through an OnCompleteListener and returns the task it reported. */
    public static <T> Task<T> completed(Consumer<OnCompleteListener<T>> call) {
        AtomicReference<Task<T>> task = new AtomicReference<>();
        call.accept(task::set);
        ShadowLooper.idleMainLooper();
        return task.get();
    }

    /** A small file standing for a picked picture. */
    public static Uri picture(String name) throws IOException {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{5, 6, 7});
        }
        return Uri.fromFile(picture);
    }

    /** Creates a dog of the signed-in user through DogProfileManager, as the wizard's last page does. */
    public static DogProfile createDog(String name, String breed) throws IOException {
        DogProfile dog = new DogProfile();
        dog.setName(name);
        dog.setBreed(breed);
        dog.setGender("female");
        dog.setAge(2L);
        dog.setLocation("Lyon");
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
        ShadowLooper.idleMainLooper();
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
        Thread.sleep(2);
        PostManager.getInstance(RuntimeEnvironment.getApplication())
                .createPostWithImage(picture("post.jpg"), post, success -> saved[0] = success);
        ShadowLooper.idleMainLooper();
        assertTrue(saved[0]);
        return post;
    }
}

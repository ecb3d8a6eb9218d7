package com.mm.dogidentifier.feed;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import org.robolectric.shadows.ShadowLooper;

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
}

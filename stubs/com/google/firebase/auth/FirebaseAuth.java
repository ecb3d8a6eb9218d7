/*
 * Stand-in for Firebase Auth's FirebaseAuth (firebase-auth is not served, and no Google servers
 * are reachable). Signing in with a credential from the Google sign-in stand-in makes that account
 * the current user, with a uid derived from its e-mail; signing out clears it. Auth-state
 * listeners are told on the main thread when they are added and after each change. The current
 * user is kept in memory only.
 */
package com.google.firebase.auth;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {

    private static FirebaseAuth instance;
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile FirebaseUser currentUser;

    /** Told of sign-in and sign-out. */
    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        FirebaseUser user = currentUser;
        return user == null ? null : user.getUid();
    }

    /**
     * Reads the account from the ID token (the e-mail and name that the Google sign-in stand-in
     * put in it). A token without an e-mail fails the task.
     */
    public Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        Uri claims = credential.idToken == null ? Uri.EMPTY
                : new Uri.Builder().encodedQuery(credential.idToken).build();
        String email = claims.getQueryParameter("email");
        if (email == null || email.isEmpty()) {
            return Tasks.forException(new FirebaseException("The supplied auth credential is malformed."));
        }
        // Unlike Firebase, whose server assigns the uid, this derives it from the lower-cased
        // e-mail, so one address always gets the same 28-character uid.
        String uid = UUID.nameUUIDFromBytes(email.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "").substring(0, 28);
        currentUser = new FirebaseUser(uid, claims.getQueryParameter("name"), email, null);
        notifyListeners();
        return Tasks.forResult(new AuthResult());
    }

    public void signOut() {
        currentUser = null;
        notifyListeners();
    }

    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.add(listener);
        post(listener);
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (AuthStateListener listener : listeners) {
            post(listener);
        }
    }

    private void post(AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) {
                listener.onAuthStateChanged(this);
            }
        });
    }
}

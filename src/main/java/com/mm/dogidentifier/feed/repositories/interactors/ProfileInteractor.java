/*
 * Reads and writes user profiles in the Realtime Database for ProfileManager. Each call looks up
 * the profiles node through ApplicationHelper's DatabaseHelper. Results arrive only through the
 * given callbacks, so callers continue there rather than from a return value. One shared instance
 * is made on the first getInstance call.
 */
package com.mm.dogidentifier.feed.repositories.interactors;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.mm.dogidentifier.ApplicationHelper;
import com.mm.dogidentifier.feed.models.Profile;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnObjectChangedListener;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnObjectExistListener;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnProfileCreatedListener;

/**
 * Database access for user profiles, stored under /profiles/&lt;uid&gt; with the user's message
 * tokens under notificationTokens.
 */
public class ProfileInteractor {

    private static final String PROFILES_DB_KEY = "profiles";
    private static final String NOTIFICATION_TOKENS_DB_KEY = "notificationTokens";
    private static ProfileInteractor instance;

    /**
     * The context is not used.
     */
    public static ProfileInteractor getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileInteractor();
        }
        return instance;
    }

    private ProfileInteractor() {
    }

    /** Writes the profile's fields, keeping its message tokens. */
    public void createOrUpdateProfile(Profile profile, OnProfileCreatedListener onProfileCreatedListener) {
        // updateChildren writes only the keys in the map, so stored children outside it remain; a
        // failed write reports false.
        profiles().child(profile.getId()).updateChildren(profile.toMap())
                .addOnCompleteListener(task -> onProfileCreatedListener.onProfileCreated(task.isSuccessful()));
    }

    public void isProfileExist(String id, OnObjectExistListener<Profile> onObjectExistListener) {
        profiles().child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Reports only whether the profile is present; the profile is not parsed.
                onObjectExistListener.onDataChanged(dataSnapshot.exists());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled read is reported as absent, so the caller cannot tell a failure from
                // a missing profile.
                onObjectExistListener.onDataChanged(false);
            }
        });
    }

    /** The profile once; onError when the user has none. */
    public void getProfileSingleValue(String id, OnObjectChangedListener<Profile> listener) {
        profiles().child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // The stored keys are mapped by name onto a new Profile.
                    listener.onObjectChanged(dataSnapshot.getValue(Profile.class));
                } else {
                    listener.onError("This user has no profile");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // Passes the database's own message, unlike the fixed text used when no profile
                // exists.
                listener.onError(databaseError.getMessage());
            }
        });
    }

    /** Stores the device's message token on the user's profile. */
    public void addRegistrationToken(String token, String userId) {
        // The token is stored as a key with the value true, so storing the same token again leaves
        // one entry; nothing reports whether the write succeeded.
        profiles().child(userId).child(NOTIFICATION_TOKENS_DB_KEY).child(token).setValue(true);
    }

    private DatabaseReference profiles() {
        // Builds a new reference under the database root on each call.
        return ApplicationHelper.getDatabaseHelper().getDatabaseReference().child(PROFILES_DB_KEY);
    }
}

/*
 * Decides whether the user can use the feed, and saves or reads profiles through
 * ProfileInteractor. checkProfile answers from the sign-in state and a flag kept in preferences.
 * createOrUpdateProfile sets that flag after a successful save, so PROFILE_CREATED follows a save
 * that succeeded on this device. The existence and read calls pass straight through.
 */
package com.mm.dogidentifier.feed.repositories.managers;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.mm.dogidentifier.App;
import com.mm.dogidentifier.feed.enums.ProfileStatus;
import com.mm.dogidentifier.feed.models.Profile;
import com.mm.dogidentifier.feed.repositories.interactors.ProfileInteractor;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnObjectChangedListener;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnObjectExistListener;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnProfileCreatedListener;
import com.mm.dogidentifier.feed.utils.PreferencesUtil;

/**
 * User profiles: whether the user may post, and reading and saving profiles.
 */
public class ProfileManager {

    private static ProfileManager instance;
    private final ProfileInteractor profileInteractor;

    public static ProfileManager getInstance(Context context) {
        if (instance == null) {
            // The first caller's context goes to the interactor; contexts from later calls are
            // ignored.
            instance = new ProfileManager(context);
        }
        return instance;
    }

    private ProfileManager(Context context) {
        profileInteractor = ProfileInteractor.getInstance(context);
    }

    /**
     * NOT_AUTHORIZED with nobody signed in, NO_PROFILE until the signed-in user's profile is
     * known to exist on this device, else PROFILE_CREATED.
     */
    public ProfileStatus checkProfile() {
        // Sign-in is checked before the flag, so a signed-out user gets NOT_AUTHORIZED whatever
        // the flag holds.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            return ProfileStatus.NOT_AUTHORIZED;
        } else if (!PreferencesUtil.isProfileCreated(App.getInstance())) {
            return ProfileStatus.NO_PROFILE;
        }
        return ProfileStatus.PROFILE_CREATED;
    }

    /** Saves the profile as the signed-in user's. */
    public void createOrUpdateProfile(Profile profile, OnProfileCreatedListener onProfileCreatedListener) {
        // A user must be signed in; the uid becomes both the id field and the key the profile is
        // stored under.
        profile.setId(FirebaseAuth.getInstance().getUid());
        profileInteractor.createOrUpdateProfile(profile, success -> {
            if (success) {
                // A failed save leaves the flag as it was.
                PreferencesUtil.setProfileCreated(App.getInstance(), true);
            }
            // Called after the flag is set, so checkProfile inside this callback already sees the
            // new status.
            onProfileCreatedListener.onProfileCreated(success);
        });
    }

    public void isProfileExist(String id, OnObjectExistListener<Profile> onObjectExistListener) {
        profileInteractor.isProfileExist(id, onObjectExistListener);
    }

    public void getProfileSingleValue(String id, OnObjectChangedListener<Profile> listener) {
        profileInteractor.getProfileSingleValue(id, listener);
    }
}

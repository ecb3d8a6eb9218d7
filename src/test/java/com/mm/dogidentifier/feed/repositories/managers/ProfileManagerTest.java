/*
 * Tests the three answers checkProfile gives as the user's state changes: NOT_AUTHORIZED when
 * signed out, NO_PROFILE when signed in without a saved profile, and PROFILE_CREATED once a
 * profile has been saved. The save and the existence check report back through callbacks, so each
 * is followed by a main-looper idle before its flag is read.
 */
package com.mm.dogidentifier.feed.repositories.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;
import com.mm.dogidentifier.feed.FeedTestSupport;
import com.mm.dogidentifier.feed.enums.ProfileStatus;
import com.mm.dogidentifier.feed.models.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProfileManagerTest {

    @Test
    public void checkProfileTellsSignedOutThenNoProfileThenCreated() {
        ProfileManager profileManager = ProfileManager.getInstance(RuntimeEnvironment.getApplication());
        // Signing out first makes the first answer independent of any user left signed in by
        // another test.
        FirebaseAuth.getInstance().signOut();
        assertEquals(ProfileStatus.NOT_AUTHORIZED, profileManager.checkProfile());

        String uid = FeedTestSupport.signIn("Ida", "ida@example.com");
        assertEquals(ProfileStatus.NO_PROFILE, profileManager.checkProfile());

        Profile profile = new Profile();
        profile.setUsername("Ida");
        profile.setEmail("ida@example.com");
        boolean[] saved = new boolean[1];
        boolean[] exists = new boolean[1];
        // The callback flags are set only when the idle below runs the queued completions.
        profileManager.createOrUpdateProfile(profile, success -> saved[0] = success);
        ShadowLooper.idleMainLooper();
        profileManager.isProfileExist(uid, exist -> exists[0] = exist);
        ShadowLooper.idleMainLooper();
        assertTrue(saved[0]);
        assertTrue(exists[0]);
        assertEquals(ProfileStatus.PROFILE_CREATED, profileManager.checkProfile());
    }
}

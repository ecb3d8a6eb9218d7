/*
 * Starts the profile-creation screen for a signed-in user whose profile-created preference is set
 * to false, with a large-image URL extra. It then presses save with the prefilled name or with an
 * empty one. The outcome is checked through ProfileManager.checkProfile and by whether the
 * activity finishes. setUp runs before each test, so each test gets a new activity.
 */
package com.mm.dogidentifier.feed.main.editProfile.createProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.FeedTestSupport;
import com.mm.dogidentifier.feed.enums.ProfileStatus;
import com.mm.dogidentifier.feed.repositories.managers.ProfileManager;
import com.mm.dogidentifier.feed.utils.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CreateProfileActivityTest {

    private ProfileManager profileManager;
    private Activity activity;

    @Before
    public void setUp() {
        FeedTestSupport.signIn("Nora Field", "nora@example.com");
        // The preference is set to false before the activity starts, so checkProfile can report
        // NO_PROFILE when nothing is saved.
        PreferencesUtil.setProfileCreated(RuntimeEnvironment.getApplication(), false);
        profileManager = ProfileManager.getInstance(RuntimeEnvironment.getApplication());
        // As the login screen starts it for a signed-in user without a profile.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateProfileActivity.class)
                .putExtra("CreateProfileActivity.LARGE_IMAGE_URL_EXTRA_KEY", "https://photos.example/nora.jpg");
        // The extra key is a plain string literal, so it must equal the key the activity reads.
        activity = Robolectric.buildActivity(CreateProfileActivity.class, intent).setup().get();
    }

    @Test
    public void saveCreatesTheProfileWithTheAccountName() {
        EditText name = activity.findViewById(R.id.nameEditText);
        // The name field starts filled with the signed-in account's display name.
        assertEquals("Nora Field", name.getText().toString());

        activity.findViewById(R.id.saveButton).performClick();
        // The looper is idled so the save and its callbacks finish before the profile status is
        // checked.
        ShadowLooper.idleMainLooper();

        assertEquals(ProfileStatus.PROFILE_CREATED, profileManager.checkProfile());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyNameIsRefused() {
        ((EditText) activity.findViewById(R.id.nameEditText)).setText("");

        activity.findViewById(R.id.saveButton).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(ProfileStatus.NO_PROFILE, profileManager.checkProfile());
        // A refused save leaves the screen open, and the profile stays NO_PROFILE.
        assertFalse(activity.isFinishing());
    }
}

/*
 * Tests the login flow started from the profile tab of the main screen. The helper taps the tab,
 * builds the login screen from the intent that main started, and presses its Google button. It
 * fills the sign-in screen's name and email fields and, if that screen finishes, feeds its result
 * back to the login screen. The tests check a sign-in that fails, a new account sent to profile
 * creation, a returning account shown its own profile, and a name saved on the create-profile
 * screen that then appears on the tab. Each login controller opened is kept in a list and torn
 * down after the test.
 */
package com.mm.dogidentifier.feed.views;

import static com.mm.dogidentifier.feed.FeedTestSupport.frames;
import static com.mm.dogidentifier.feed.FeedTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignInActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.mm.dogidentifier.EndlessAnimationsRule;
import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.SyncTasksRule;
import com.mm.dogidentifier.feed.FeedTestSupport;
import com.mm.dogidentifier.feed.enums.ProfileStatus;
import com.mm.dogidentifier.feed.main.editProfile.createProfile.CreateProfileActivity;
import com.mm.dogidentifier.feed.main.profile.ProfileActivity;
import com.mm.dogidentifier.feed.repositories.managers.ProfileManager;
import com.mm.dogidentifier.feed.utils.PreferencesUtil;
import com.mm.dogidentifier.ui.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginUserActivityTest {

    @Rule
    public EndlessAnimationsRule endlessAnimations = new EndlessAnimationsRule();
    @Rule
    public SyncTasksRule syncTasks = new SyncTasksRule();

    /** The login screens opened, stopped at the end as Android stops them once they are left. */
    private final List<ActivityController<LoginUserActivity>> logins = new ArrayList<>();

    @After
    public void tearDown() {
        // Each login screen is paused, stopped and destroyed in that order, as the lifecycle
        // requires.
        for (ActivityController<LoginUserActivity> login : logins) {
            login.pause().stop().destroy();
        }
    }

    /**
     * Taps the profile tab, which opens the login screen, presses its Google button and types the
     * account into the sign-in screen that opens.
     */
    private LoginUserActivity signInFromTheProfileTab(MainActivity main, String name, String email) {
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView_main_fragmentSwitcher)).setSelectedItemId(R.id.menu_profile);
        // started() supplies the intent main used to start the login screen, so the screen is
        // built with the extras main gave it.
        ActivityController<LoginUserActivity> controller = Robolectric.buildActivity(LoginUserActivity.class, started(main, LoginUserActivity.class)).setup();
        logins.add(controller);
        LoginUserActivity login = controller.get();
        login.findViewById(R.id.googleSignInButton).performClick();
        // The Google button starts the sign-in screen for a result; that same intent is used both
        // to build the screen and to return the result.
        Intent signInIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        Activity signIn = Robolectric.buildActivity(GoogleSignInActivity.class, signInIntent).setup().get();
        // The form is the first child of the content view: child 0 takes the name, child 1 the
        // email, and child 2 submits.
        ViewGroup form = (ViewGroup) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(name);
        ((EditText) form.getChildAt(1)).setText(email);
        form.getChildAt(2).performClick();
        // The result is delivered only if the sign-in screen finished; with an empty email it
        // stays open and the login screen gets nothing.
        if (signIn.isFinishing()) {
            shadowOf(login).receiveResult(signInIntent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        }
        // Lets a few frames pass so the login screen can act on the result before the caller
        // checks it.
        frames(3);
        return login;
    }

    @Test
    public void googleSignInFromTheProfileTabMakesANewProfileOrShowsTheUsersOwn() {
        PreferenceManager preferences = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
        preferences.put(PreferenceManager.Key.IS_FEED_FRAGMENT_FIRST_APPEARANCE, false);
        preferences.put(PreferenceManager.Key.IS_RATE_US_PROCESS_DONE, true);
        // Ken gets a saved profile; his uid is kept to compare with the profile tab's arguments at
        // the end.
        String known = FeedTestSupport.signInWithProfile("Ken", "ken@example.com");
        // Ken comes back on a fresh install: signed out, his profile not yet seen on this device.
        FirebaseAuth.getInstance().signOut();
        // Marks the device as not having seen a profile, so the app has to look up Ken's profile
        // after he signs in.
        PreferencesUtil.setProfileCreated(RuntimeEnvironment.getApplication(), false);
        MainActivity main = FeedTestSupport.openMain();

        // An empty email does not sign anyone in, so no user exists and the login screen stays
        // open.
        LoginUserActivity login = signInFromTheProfileTab(main, "Nobody", "");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(login.isFinishing());

        // Nell signs in with no profile, so the login screen closes and starts profile creation,
        // which started() checks.
        login = signInFromTheProfileTab(main, "Nell", "nell@example.com");
        assertEquals("nell@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertTrue(login.isFinishing());
        started(login, CreateProfileActivity.class);

        // Nell has no profile yet, so the profile tab asks for a sign-in again.
        login = signInFromTheProfileTab(main, "Ken", "ken@example.com");
        // Ken's existing profile is found, so checkProfile reports PROFILE_CREATED and the tab
        // shows a ProfileFragment for his uid.
        assertTrue(login.isFinishing());
        assertEquals(ProfileStatus.PROFILE_CREATED, ProfileManager.getInstance(main).checkProfile());
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The fragment's string form is the failure message, which shows which fragment was there
        // instead.
        assertTrue(String.valueOf(shown), shown instanceof ProfileFragment);
        assertEquals(known, shown.getArguments().getString(ProfileActivity.USER_ID_EXTRA_KEY));
    }

    @Test
    public void aNewUsersProfileTabShowsTheNameSavedOnTheCreateProfileScreen() {
        PreferenceManager preferences = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
        preferences.put(PreferenceManager.Key.IS_FEED_FRAGMENT_FIRST_APPEARANCE, false);
        preferences.put(PreferenceManager.Key.IS_RATE_US_PROCESS_DONE, true);
        // The controller is kept so the test can drive the main screen's lifecycle after the
        // create-profile screen finishes.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        frames(10);
        MainActivity main = controller.get();

        LoginUserActivity login = signInFromTheProfileTab(main, "Noor", "noor@example.com");
        Activity createProfile = Robolectric.buildActivity(CreateProfileActivity.class, started(login, CreateProfileActivity.class)).setup().get();
        // Nothing is typed; the test expects the name given at sign-in, "Noor", to be what the
        // save stores.
        createProfile.findViewById(R.id.saveButton).performClick();
        frames(3);
        assertTrue(createProfile.isFinishing());
        // Back on the main screen, which the create-profile screen covered.
        controller.pause().stop().restart().resume();
        frames(3);

        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The profile tab's name field shows the name saved on the create-profile screen.
        assertEquals("Noor", ((TextView) shown.getView().findViewById(R.id.profileNameTextView)).getText().toString());
    }
}

/*
 * Checks MainActivity's navigation with a signed-out user. Each bottom tab shows its fragment in
 * the shared container, the profile tab starts the login screen instead, drawer entries start
 * their screens, and back asks to exit. setUp signs out of Firebase, builds the activity and then
 * idles with EndlessAnimationsRule so pending work runs before each test. select and nextStarted
 * repeat that pattern for a tab tap and for reading the started activity's class.
 */
package com.mm.dogidentifier.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.mm.dogidentifier.EndlessAnimationsRule;
import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.SyncTasksRule;
import com.mm.dogidentifier.feed.views.LoginUserActivity;
import com.mm.dogidentifier.feed.views.NewsFeedFragment;
import com.mm.dogidentifier.ui.fragments.LocationFragment;
import com.mm.dogidentifier.ui.fragments.ObservationsFragment;
import com.mm.dogidentifier.ui.fragments.ScanFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public SyncTasksRule syncTasks = new SyncTasksRule();
    @Rule
    public EndlessAnimationsRule endlessAnimations = new EndlessAnimationsRule();

    private MainActivity activity;


    @Before
    public void setUp() {
        FirebaseAuth.getInstance().signOut();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EndlessAnimationsRule.idle();
    }

    /**
     * Selects a bottom navigation item as a tap would, idles, and returns whatever fragment now
     * sits in the container.
     */
    private Fragment select(int itemId) {
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView_main_fragmentSwitcher)).setSelectedItemId(itemId);
        EndlessAnimationsRule.idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so successive calls see
     * successive starts; it returns null if nothing was started, which would end the test with a
     * NullPointerException.
     */
    private String nextStarted() {
        return Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachBottomTabShowsItsScreenAndProfileAsksSignedOutUsersToLogIn() {
        // With no tab chosen yet, the feed fragment is the one shown.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof NewsFeedFragment);
        assertTrue(select(R.id.menu_observation) instanceof ObservationsFragment);
        assertTrue(select(R.id.menu_notification) instanceof LocationFragment);
        assertTrue(select(R.id.menu_feed) instanceof NewsFeedFragment);
        assertTrue(select(R.id.menu_scan) instanceof ScanFragment);

        // The user was signed out in setUp, so the profile tab starts LoginUserActivity instead of
        // showing a fragment.
        select(R.id.menu_profile);
        assertEquals(LoginUserActivity.class.getName(), nextStarted());
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        activity.findViewById(R.id.settings).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted());
        activity.findViewById(R.id.terms).performClick();
        assertEquals(LinkViewActivity.class.getName(), nextStarted());
        activity.findViewById(R.id.about).performClick();
        assertEquals(AboutActivity.class.getName(), nextStarted());
    }

    @Test
    public void backWithTheDrawerClosedAsksToExit() {
        activity.onBackPressed();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The exit dialog carries an ad view.
        assertNotNull(dialog.findViewById(R.id.AdView));
    }

    @Test
    public void aPriceArrivingForAnAdsFreeUserDoesNotCrash() {
        // The flag is set before a second activity is built, so that activity starts in its
        // ads-free state; finally restores false for later tests.
        PreferenceManager.getInstance(activity).put(PreferenceManager.Key.IS_APP_ADS_FREE, true);
        try {
            MainActivity adsFree = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((MutableLiveData<String>) adsFree.makePurchaseViewModel.getSkuDetails("sub_monthly").price).setValue("$2.99");
            // Pushing a price into the monthly product's LiveData must leave inappBinding null for
            // the ads-free activity rather than crash.
            assertNull(adsFree.inappBinding);
        } finally {
            PreferenceManager.getInstance(activity).put(PreferenceManager.Key.IS_APP_ADS_FREE, false);
        }
    }
}

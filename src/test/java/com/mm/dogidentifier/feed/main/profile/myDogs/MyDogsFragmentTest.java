/*
 * Tests the dogs tab of a profile. The fragment is shown with a user id and an admin flag in its
 * arguments, as the profile screen passes them. The test checks that the add control appears only
 * when the flag is true. It checks that the grid holds the user's dogs, and that tapping a dog
 * starts the details screen with that dog attached.
 */
package com.mm.dogidentifier.feed.main.profile.myDogs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.FeedTestSupport;
import com.mm.dogidentifier.feed.main.dogDetails.DogDetailsActivity;
import com.mm.dogidentifier.feed.models.DogProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

// A tall screen, so that every dog of the grid is laid out.
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class MyDogsFragmentTest {

    /**
     * Kept in a field so the test can ask the activity's shadow which activity was started after a
     * tap.
     */
    private FragmentActivity activity;

    /** Shows the tab as the profile screen does, for the given user. */
    private View show(String userId, boolean isAdmin) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyDogsFragment fragment = new MyDogsFragment();
        Bundle arguments = new Bundle();
        // This flag alone changes between the two tests, and with it the visibility of the add
        // layout: true gives VISIBLE, false gives GONE.
        arguments.putBoolean("IsAdmin", isAdmin);
        arguments.putString("userId", userId);
        fragment.setArguments(arguments);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment.getView();
    }

    @Test
    public void listsTheUsersDogsAndATapOpensTheDog() throws Exception {
        // Both dogs are created while Mia is signed in, and the grid is then shown for her uid.
        String uid = FeedTestSupport.signIn("Mia", "mia@example.com");
        DogProfile luna = FeedTestSupport.createDog("Luna", "Pug");
        FeedTestSupport.createDog("Otto", "Beagle");

        View view = show(uid, true);

        assertEquals(View.VISIBLE, view.findViewById(R.id.addDogLayout).getVisibility());
        RecyclerView grid = view.findViewById(R.id.dogsRecyclerView);
        Set<String> names = new HashSet<>();
        // This stays -1 until the row named Luna is met; a set collects the names because the grid
        // order is not fixed.
        int lunaPosition = -1;
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            String name = ((TextView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.dogNameTextView)).getText().toString();
            names.add(name);
            lunaPosition = name.equals("Luna") ? i : lunaPosition;
        }
        assertEquals(new HashSet<>(Arrays.asList("Luna", "Otto")), names);

        grid.findViewHolderForAdapterPosition(lunaPosition).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DogDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The dog travels as a Serializable under the "Dog" key, and the test compares ids rather
        // than whole objects.
        assertEquals(luna.getId(), ((DogProfile) intent.getSerializableExtra("Dog")).getId());
    }

    @Test
    public void addButtonIsHiddenForAnotherUsersDogs() {
        // No dogs were made for this id, and the admin flag is false.
        View view = show("someone-else", false);

        assertEquals(View.GONE, view.findViewById(R.id.addDogLayout).getVisibility());
    }
}

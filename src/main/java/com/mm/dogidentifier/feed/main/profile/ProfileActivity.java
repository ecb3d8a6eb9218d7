/*
 * Hosts a ProfileFragment as the whole screen, passing on the user id extra as the fragment's
 * argument under the same key.
 */
package com.mm.dogidentifier.feed.main.profile;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mm.dogidentifier.feed.views.ProfileFragment;

/**
 * Shows the profile of the user whose id it is started with.
 */
public class ProfileActivity extends AppCompatActivity {

    public static final String USER_ID_EXTRA_KEY = "ProfileActivity.USER_ID_EXTRA_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation. After recreation the fragment manager restores the fragment with
        // its arguments, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putString(USER_ID_EXTRA_KEY, getIntent().getStringExtra(USER_ID_EXTRA_KEY));
            ProfileFragment profileFragment = new ProfileFragment();
            profileFragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, profileFragment).commit();
        }
    }
}

/*
 * onCreate loads the optional photo URL into the image view and fills the name field from the
 * account. The save button passes the user captured at that point to saveProfile. saveProfile
 * checks the name, builds a Profile with name, email and photo URL, and hands it to
 * ProfileManager, whose callback decides whether the screen closes.
 */
package com.mm.dogidentifier.feed.main.editProfile.createProfile;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.models.Profile;
import com.mm.dogidentifier.feed.repositories.managers.ProfileManager;
import com.mm.dogidentifier.feed.utils.GlideApp;
import com.mm.dogidentifier.feed.utils.ImageUtil;

/**
 * Makes the signed-in user's profile: a name, prefilled from the account, and the account's large
 * photo (extra LARGE_IMAGE_URL_EXTRA_KEY, may be absent).
 */
public class CreateProfileActivity extends AppCompatActivity {

    public static final String LARGE_IMAGE_URL_EXTRA_KEY = "CreateProfileActivity.LARGE_IMAGE_URL_EXTRA_KEY";

    private EditText nameEditText;
    /**
     * May be null when the extra is absent; it is saved into the profile as it is.
     */
    private String photoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_profile);
        nameEditText = findViewById(R.id.nameEditText);
        ImageView imageView = findViewById(R.id.imageView);
        photoUrl = getIntent().getStringExtra(LARGE_IMAGE_URL_EXTRA_KEY);
        if (photoUrl != null) {
            ImageUtil.loadImage(GlideApp.with(this), photoUrl, imageView);
        }
        // The user read here is the one saveProfile later uses for the email, so the save button
        // needs a signed-in user when the screen is created.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            nameEditText.setText(user.getDisplayName());
        }
        findViewById(R.id.saveButton).setOnClickListener(v -> saveProfile(user));
    }

    /** Saves the profile; ProfileManager marks it created on this device once stored. */
    private void saveProfile(FirebaseUser user) {
        String name = nameEditText.getText().toString().trim();
        if (name.isEmpty()) {
            // An empty or all-space name marks the field with an error and nothing is sent.
            nameEditText.setError(getString(R.string.error_field_required));
            return;
        }
        Profile profile = new Profile();
        profile.setUsername(name);
        profile.setEmail(user.getEmail());
        profile.setPhotoUrl(photoUrl);
        // The result comes back through the callback: success closes the screen, while failure
        // keeps it open with a toast so the user can try again.
        ProfileManager.getInstance(this).createOrUpdateProfile(profile, success -> {
            if (success) {
                finish();
            } else {
                Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

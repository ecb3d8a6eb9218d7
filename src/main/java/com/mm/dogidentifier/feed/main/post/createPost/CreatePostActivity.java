/*
 * Builds a Post from the form and uploads it, together with the picture at imageUri, through
 * PostManager.createPostWithImage. imageUri is the state the steps share. useScannedImage sets it
 * when a preference flag marks the picture as coming from the result screen; otherwise
 * onActivityResult sets it after the camera or gallery returns. attemptCreatePost refuses to post
 * without a title or a picture. The dog spinner is fed by a live listener on the user's dogs,
 * which onDestroy closes. After a successful upload, a second preference flag decides whether
 * makeFeatured runs before the activity finishes with RESULT_OK.
 */
package com.mm.dogidentifier.feed.main.post.createPost;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ValueEventListener;
import com.mm.dogidentifier.ApplicationHelper;
import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.models.DogProfile;
import com.mm.dogidentifier.feed.models.Post;
import com.mm.dogidentifier.feed.repositories.managers.DogProfileManager;
import com.mm.dogidentifier.feed.repositories.managers.FeaturedDogManager;
import com.mm.dogidentifier.feed.repositories.managers.PostManager;
import com.mm.dogidentifier.feed.utils.GlideApp;
import com.mm.dogidentifier.utils.BitmapHelper;
import com.mm.dogidentifier.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a post: a picture (from the camera, the gallery, or the scanned one when coming from the
 * result screen), a title, a description, one of the user's dogs and a country. A post started
 * from the feed's "make your dog featured" is featured for a day.
 */
public class CreatePostActivity extends AppCompatActivity {

    private static final int CAMERA_REQUEST = 0;
    private static final int PICK_IMAGE_REQUEST = 22;
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /** The countries the Countries tab lists. */
    private static final String[] COUNTRIES = {"United States", "Germany", "France", "United Kingdom",
            "Taiwan", "India", "Netherlands"};

    private ImageView postImageView;
    private EditText titleEditText;
    private EditText descriptionEditText;
    private Spinner dogSpinner;
    private Spinner countrySpinner;
    private ProgressBar progressBar;
    private View postButton;
    private Uri imageUri;
    /**
     * The camera target is kept apart from imageUri, so a cancelled capture does not replace a
     * picture that was already chosen.
     */
    private Uri cameraUri;
    /**
     * Kept in the same order as the spinner's names, so the selected position maps back to a dog.
     */
    private final List<DogProfile> dogs = new ArrayList<>();
    private PreferenceManager preferenceManager;
    /**
     * Held so onDestroy can close the dogs subscription.
     */
    private ValueEventListener dogsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_post);
        postImageView = findViewById(R.id.postImageView);
        titleEditText = findViewById(R.id.titleEditText);
        descriptionEditText = findViewById(R.id.descriptionEditText);
        dogSpinner = findViewById(R.id.dogSpinner);
        countrySpinner = findViewById(R.id.countrySpinner);
        progressBar = findViewById(R.id.progressBar);
        postButton = findViewById(R.id.postButton);
        preferenceManager = PreferenceManager.getInstance(this);

        countrySpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, COUNTRIES));
        // The callback can run again whenever the user's dogs change. It rebuilds both the list
        // and the spinner adapter each time.
        dogsListener = DogProfileManager.getInstance(this).getDogsList(list -> {
            dogs.clear();
            dogs.addAll(list);
            List<String> names = new ArrayList<>();
            for (DogProfile dog : dogs) {
                names.add(dog.getName());
            }
            dogSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        }, FirebaseAuth.getInstance().getUid());

        // In the scanned-image path no tap listener is set on the picture, so it cannot be
        // changed, and the title is prefilled with the detected label.
        if (preferenceManager.getBoolean(PreferenceManager.Key.IS_IMAGE_FROM_RESULT_FRAGMENT, false)) {
            useScannedImage();
            titleEditText.setText(preferenceManager.getString(PreferenceManager.Key.DETECTED_LABEL, ""));
        } else {
            postImageView.setOnClickListener(v -> showPictureDialog());
        }
        postButton.setOnClickListener(v -> attemptCreatePost());
    }

    /** The picture scanned on the result screen, written to a file the upload can read. */
    private void useScannedImage() {
        Bitmap bitmap = BitmapHelper.getInstance().getBitmap();
        // With no bitmap, imageUri stays null and attemptCreatePost will warn that the image is
        // missing.
        if (bitmap == null) {
            return;
        }
        // The cache file has a fixed name, so each scanned post overwrites the previous file.
        File file = new File(getCacheDir(), "post_image.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // imageUri is set only after compress returns. On IOException it keeps its earlier
            // value.
            imageUri = Uri.fromFile(file);
            postImageView.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showPictureDialog() {
        CharSequence[] items = {getString(R.string.take_picture), getString(R.string.select_from_gallery)};
        new AlertDialog.Builder(this).setItems(items, (dialog, item) -> {
            // Item 0 is the camera entry; any other choice opens the gallery picker.
            if (item == 0) {
                cameraUri = FileUtil.getInstance(this).createImageUri();
                // If no target file Uri could be made, the camera is not started at all.
                if (cameraUri != null) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // With EXTRA_OUTPUT the camera writes the picture to cameraUri, so
                    // onActivityResult uses that Uri instead of the returned intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    startActivityForResult(intent, CAMERA_REQUEST);
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, getString(R.string.select_from_gallery)), PICK_IMAGE_REQUEST);
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the current picture untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == CAMERA_REQUEST) {
            imageUri = cameraUri;
        } else if (requestCode == PICK_IMAGE_REQUEST && data != null && data.getData() != null) {
            imageUri = data.getData();
        }
        // Also reloads the earlier picture when a gallery result carried no data.
        if (imageUri != null) {
            GlideApp.with(this).load(imageUri).into(postImageView);
        }
    }

    private void attemptCreatePost() {
        String title = titleEditText.getText().toString().trim();
        if (title.isEmpty()) {
            Toast.makeText(this, R.string.warning_empty_title, Toast.LENGTH_SHORT).show();
            return;
        }
        if (imageUri == null) {
            Toast.makeText(this, R.string.warning_empty_image, Toast.LENGTH_SHORT).show();
            return;
        }
        Post post = new Post();
        post.setTitle(title);
        post.setDescription(descriptionEditText.getText().toString().trim());
        // The index lines up with COUNTRIES because the adapter was built from that same array.
        post.setCountry(COUNTRIES[countrySpinner.getSelectedItemPosition()]);
        int dogPosition = dogSpinner.getSelectedItemPosition();
        // The bounds check covers an empty dog list (position -1) or a list that changed size. In
        // that case the post goes out with no dog id.
        if (dogPosition >= 0 && dogPosition < dogs.size()) {
            post.setDogId(dogs.get(dogPosition).getId());
        }
        progressBar.setVisibility(View.VISIBLE);
        // The button stays disabled while the upload runs, so a second tap cannot start a second
        // post.
        postButton.setEnabled(false);
        PostManager.getInstance(this).createPostWithImage(imageUri, post, success -> {
            // On failure the form is made usable again so the user can retry.
            if (!success) {
                progressBar.setVisibility(View.GONE);
                postButton.setEnabled(true);
                Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            } else if (preferenceManager.getBoolean(PreferenceManager.Key.IS_USER_FROM_FEATURED_BUTTON_CLICK, false)) {
                makeFeatured(post);
            } else {
                finishWithResult();
            }
        });
    }

    /** Features the new post from now for a day; the feed header then drops its promo card. */
    private void makeFeatured(Post post) {
        // Captured once, so start and end are exactly DAY apart.
        long now = System.currentTimeMillis();
        FeaturedDogManager.getInstance(this).createFeaturedDog(post, task -> {
            // Both flags are updated only when featuring succeeds; the activity finishes either
            // way.
            if (task.isSuccessful()) {
                preferenceManager.put(PreferenceManager.Key.USER_FEATURED_FIRST_POST, true);
                preferenceManager.put(PreferenceManager.Key.IS_USER_FROM_FEATURED_BUTTON_CLICK, false);
            }
            finishWithResult();
        }, now, now + DAY, post.getId());
    }

    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dog-list updates, which would otherwise keep touching this finished activity's
        // spinner.
        ApplicationHelper.getDatabaseHelper().closeListener(dogsListener);
    }
}

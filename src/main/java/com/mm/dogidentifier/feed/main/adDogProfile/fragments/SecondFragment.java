/*
 * Runs the photo step of the add-dog-profile flow, taking the dog's picture from the camera or the
 * gallery. Each result is decoded through CameraUtils into a bitmap stored in the BitmapHelper
 * singleton, where the breed scan later reads it, and the URI is shown through Glide. Only when
 * Glide reports the image ready is the URI stored in DogProfile and OnNextClick called with step
 * 2, with the progress bar shown in between.
 */
package com.mm.dogidentifier.feed.main.adDogProfile.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.main.adDogProfile.AdDogProfileActivity;
import com.mm.dogidentifier.feed.models.DogProfile;
import com.mm.dogidentifier.feed.repositories.managers.DogProfileManager;
import com.mm.dogidentifier.feed.utils.GlideApp;
import com.mm.dogidentifier.feed.utils.ImageUtil;
import com.mm.dogidentifier.feed.utils.ValidationUtil;
import com.mm.dogidentifier.managers.AdsManager;
import com.mm.dogidentifier.utils.BitmapHelper;
import com.mm.dogidentifier.utils.CameraUtils;
import com.mm.dogidentifier.utils.FileUtil;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class SecondFragment extends Fragment {

    ImageView imageView;

    TextView uploadTextView;

    ProgressBar progressBar;

    /**
     * Output URI made for the camera in showPictureDialog and read back in onActivityResult for
     * request code 0; it stays null if creating it failed.
     */
    Uri cameraUrl = null;

    /**
     * Request code for the gallery chooser; the camera uses 0 and the crop library's picker 200.
     */
    private final int PICK_IMAGE_REQUEST = 22;

    DogProfileManager dogProfileManager;

    Activity activity;

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; isImageFileValid rejects larger files.
     */
    protected static final int MAX_FILE_SIZE_IN_BYTES = 10 * 1024 * 1024; // 10 MB

    View view;

    AdDogProfileActivity.OnNextClick onNextClick;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_second, container, false);
        activity = getActivity();
        progressBar = view.findViewById(R.id.progressBar);
        uploadTextView = view.findViewById(R.id.uploadTextView);
        imageView = view.findViewById(R.id.imageView4);

        progressBar.setVisibility(View.INVISIBLE);

        dogProfileManager = DogProfileManager.getInstance(activity);

        uploadTextView.setOnClickListener(v -> {
            // When CropImage says camera permission must be asked for explicitly, the camera and
            // storage permissions are requested with code 2011; otherwise the picker dialog opens
            // at once.
            if (CropImage.isExplicitCameraPermissionRequired(activity)) {
                requestPermissions(new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2011);
            } else {
                showPictureDialog();
            }
        });

        // The banner loads unless the ads-free flag is set; an unset preference counts as false.
        boolean isAdsFree = PreferenceManager.getInstance(activity).getBoolean(PreferenceManager.Key.IS_APP_ADS_FREE, false);
        if (!isAdsFree) {
            AdsManager.getInstance().loadBanner(getActivity(), view.findViewById(R.id.adView_second));
        }

        return view;
    }

    public void setOnNextClick(AdDogProfileActivity.OnNextClick onNextClick) {
        this.onNextClick = onNextClick;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Handles a result from CropImage's picker, taking the URI out of the intent with
        // getPickImageResultUri; invalid files are skipped without a message.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {

                Bitmap bitmap = null;
                Uri resultUri = CropImage.getPickImageResultUri(activity, data);
                if (isImageFileValid(resultUri)) {
                    try {
                        // The decoded bitmap goes into BitmapHelper before the image is shown, so
                        // the breed scan finds it; on IOException nothing is stored and a toast
                        // shows.
                        bitmap = CameraUtils.handleSamplingAndRotationBitmap(activity, resultUri);
                        BitmapHelper.getInstance().setBitmap(bitmap);
                        loadImageToImageView(resultUri);
                        startImageUploading(resultUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "" + getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        // The gallery result needs a non-null intent carrying a URI; a file that fails validation
        // is ignored without a message.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Bitmap bitmap = null;
            Uri filePath = data.getData();
            if (isImageFileValid(filePath)) {

                try {
                    bitmap = CameraUtils.handleSamplingAndRotationBitmap(activity, filePath);
                    BitmapHelper.getInstance().setBitmap(bitmap);
                    loadImageToImageView(filePath);
                    startImageUploading(filePath);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "" + getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                }

            }
        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (cameraUrl != null) {
                Bitmap bitmap = null;
                try {
                    bitmap = CameraUtils.handleSamplingAndRotationBitmap(getActivity(), cameraUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A failed decode is only logged; the URI is still shown and the progress bar
                // still starts below.
                if (bitmap != null) {

                    BitmapHelper.getInstance().setBitmap(bitmap);
                    // This scaled copy and its JPEG bytes are not stored.
                    bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bytes);

                }
                loadImageToImageView(cameraUrl);
                startImageUploading(cameraUrl);
            } else {
                Toast.makeText(getActivity(), "" + getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            }
        } else {
            // Any other request code, or a result that is not OK (for example a cancelled pick),
            // shows the error toast.
            Toast.makeText(getActivity(), "" + getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }
    }

    private void startImageUploading(Uri uri) {
        // Only shows the progress bar; onResourceReady hides it once Glide has the image.
        progressBar.setVisibility(View.VISIBLE);
    }

    public boolean isImageFileValid(Uri uri) {
        // False for a null URI, for content ValidationUtil does not accept as an image, or for a
        // file at the URI's path over 10 MB; the null check comes first, so the later checks never
        // get null.
        return (uri != null && ValidationUtil.isImage(uri, activity) && new File(uri.getPath()).length() <= MAX_FILE_SIZE_IN_BYTES);
    }

    private void loadImageToImageView(Uri imageUri) {
        ImageUtil.loadLocalImage(GlideApp.with(this), imageUri, imageView, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                // The URI is saved to the profile only after the image loads, and the breed step
                // reads it from there.
                DogProfile.getInstance().setOrignalImageUri(imageUri);
                progressBar.setVisibility(View.INVISIBLE);
                // Guarded because the host may not have set the callback yet.
                if (onNextClick != null) {
                    onNextClick.nextClick(2);
                }
                return false;
            }
        });
    }

    /**
     * This method is used to display the alert dialog to take photo from camera/gallery.
     */
    private void showPictureDialog() {

        // The click handler compares items by their text, so renaming an item means changing its
        // matching equals check.
        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, (dialog, item) -> {

            if (items[item].equals("Take Photo")) {
                // Kept in a field because onActivityResult needs it; if creation returns null, no
                // camera is launched.
                cameraUrl = FileUtil.getInstance(getActivity()).createImageUri();
                if (cameraUrl != null) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUrl);
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, 0);
                }
            } else if (items[item].equals("Choose from Gallery")) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Opens a chooser for any image type; its result comes back under
                // PICK_IMAGE_REQUEST.
                startActivityForResult(
                        Intent.createChooser(intent, "Select Image from here..."),
                        PICK_IMAGE_REQUEST);
            } else if (items[item].equals("Cancel")) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}

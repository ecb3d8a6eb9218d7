/*
 * Drives the main scan screen: a photo comes from the gallery or the camera, is cropped or
 * decoded, has its URI and path stored in preferences, and is labelled on the device before
 * CroppingActivity opens. Gallery picks go through the cropper first and return to
 * onActivityResult with the cropper's request code. Camera shots are read from the URI prepared in
 * openCamera and then written back to that file. Each successful image route puts the bitmap into
 * BitmapHelper and ends in startCroppingActivity, which opens the next screen only from its
 * asynchronous label callback. A dialog offering the bigger recognition model appears on view
 * creation and on each permission result while its downloaded flag is false.
 */
package com.mm.dogidentifier.ui.fragments;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.label.FirebaseVisionLabel;
import com.google.firebase.ml.vision.label.FirebaseVisionLabelDetector;
import com.google.firebase.ml.vision.label.FirebaseVisionLabelDetectorOptions;
import com.mm.dogidentifier.App;
import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.crossPromotion.CrossPromotionAds;
import com.mm.dogidentifier.crossPromotion.NodeModel;
import com.mm.dogidentifier.feed.utils.ValidationUtil;
import com.mm.dogidentifier.managers.AdsManager;
import com.mm.dogidentifier.managers.AnalyticsManager;
import com.mm.dogidentifier.ui.CroppingActivity;
import com.mm.dogidentifier.ui.SearchActivity;
import com.mm.dogidentifier.utils.BitmapHelper;
import com.mm.dogidentifier.utils.CameraUtils;
import com.mm.dogidentifier.utils.DownloadFileAsync;
import com.mm.dogidentifier.utils.FileUtil;
import com.mm.dogidentifier.utils.NetworkUtil;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.yarolegovich.slidingrootnav.SlidingRootNav;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScanFragment extends Fragment implements View.OnClickListener {

    View view;
    PreferenceManager preferenceManager;
    /**
     * Counts how many times this screen's view has been created; it is read from preferences and
     * written back in onCreateView.
     */
    int scanFragmentCount;
    Context context;
    Activity activity;
    /**
     * Request code for the gallery chooser; its result is passed to the cropper instead of being
     * decoded directly.
     */
    private final int PICK_IMAGE_REQUEST = 22;
    Uri imageUri;
    /**
     * Static, so closeMenu and openMenu work without an instance; it must hold a menu before
     * either helper runs.
     */
    public static SlidingRootNav navigation;
    private boolean isAppInBackground = false;
    ConstraintLayout takePictureLayout, openGalleryLayout, knowAboutDogLayout, cpAd;
    public ArrayList<NodeModel> nodeList;
    CrossPromotionAds crossPromotionAds;
    View mainScreenLayout;
    /**
     * 10485760 bytes is 10 MiB. isImageFileValid accepts a file of exactly this size and rejects
     * one a single byte larger.
     */
    protected static final int MAX_FILE_SIZE_IN_BYTES = 10485760;
    private ConsentForm form;
    private ConsentInformation consentInformation;
    private static final int POS_DOWNLOAD_DATASET = 0;
    private static final int POS_SETTINGS = 1;
    private static final int POS_RATE_US = 2;
    private static final int POS_MORE_APPS = 3;
    private static final int POS_SHARE = 4;
    private static final int POS_ABOUT = 5;
    /**
     * Request code for the combined read, write and camera permission request.
     */
    private static final int REQUEST_WRITE_STORAGE_REQUEST_CODE = 121;
    /**
     * Request codes matched in onActivityResult: PICK_IMAGE selects the direct gallery branch and
     * CAPTURE_IMAGE the camera branch.
     */
    private static final int PICK_IMAGE = 101;
    private static final int CAPTURE_IMAGE = 102;

    /**
     * Output URI handed to the camera app. The capture result is read back from this field, not
     * from the returned intent, so it must survive until onActivityResult.
     */
    private Uri cameraUrl = null;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main, container, false);
        context = getContext();
        activity = getActivity();
        // Permissions are requested as soon as the view is built, so the buttons usually find them
        // granted; nothing is asked when all three are already held.
        requestAppPermissions();
        consentInformation = ConsentInformation.getInstance(context);

        preferenceManager = PreferenceManager.getInstance(context);
        // Example: a stored 3 becomes 4 and is written back. This happens on every view creation,
        // including each time the view is rebuilt.
        scanFragmentCount = preferenceManager.getInt(PreferenceManager.Key.SCAN_FRAGMENT_COUNT);
        scanFragmentCount += 1;
        preferenceManager.put(PreferenceManager.Key.SCAN_FRAGMENT_COUNT, scanFragmentCount);


        mainScreenLayout = view.findViewById(R.id.main_screen_layout);
        takePictureLayout = mainScreenLayout.findViewById(R.id.constraintLayout_main_takePicture);
        openGalleryLayout = mainScreenLayout.findViewById(R.id.constraintlayout_main_selectFromGallery);
        knowAboutDogLayout = mainScreenLayout.findViewById(R.id.constraintlayout_main_SearchDog);
        cpAd = mainScreenLayout.findViewById(R.id.cpAd);

        takePictureLayout.setOnClickListener(this);
        knowAboutDogLayout.setOnClickListener(this);
        openGalleryLayout.setOnClickListener(this);
        // The promo card starts whatever intent promoAd builds.
        cpAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(promoAd());
            }
        });


        AdsManager.getInstance().loadNative(view.findViewById(R.id.adView_main), getLayoutInflater(),
                R.layout.native_ad_no_media_white);
        initRemoveAds();
        // With the default false, a fresh install sees the model dialog the first time this view
        // is created.
        if(!preferenceManager.getBoolean(PreferenceManager.Key.IS_BIG_MODEL_DOWNLOADED, false)) {
            showBigmodelDialog();
        }

        return view;
    }

    /**
     * Builds a view intent for a fixed address. Each catch logs the exception and returns null, so
     * callers get either the intent or null.
     */
    public static Intent promoAd() {
        try {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mm.insects.identification"));

        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.d("cp", "promoAdNull: " + e);
            return null;

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.d("cp", "promoAdIllegal: " + e);
            return null;

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("cp", "promoAdException: " + e);
            return null;
        }
    }

    /**
     * Makes the remove-ads row blink. Alpha fades from 0 to 1 over 150 ms after a 20 ms offset,
     * then reverses, and this repeats without end.
     */
    private void initRemoveAds() {
        LinearLayout removeAdsLayout = view.findViewById(R.id.removeAdsLayout);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(150);
        animation.setStartOffset(20);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        removeAdsLayout.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        // Camera and gallery both need all three permissions. When any one is missing, the click
        // only starts the request, and the user has to tap again after granting.
        switch (v.getId()) {
            case R.id.constraintLayout_main_takePicture:

                AnalyticsManager.getInstance().sendAnalytics("Scan a dog Button Clicked", "ScanFragment");
                if (!hasCameraPermissions() || !hasWritePermissions() || !hasReadPermissions()) {
                    requestAppPermissions();
                }else {
                    openCamera();
                }

                break;

            case R.id.constraintlayout_main_SearchDog:
                AnalyticsManager.getInstance().sendAnalytics("SearchDog Button Clicked", "ScanFragment");
                Intent intent = new Intent(activity, SearchActivity.class);
                activity.startActivity(intent);
                break;

            case R.id.constraintlayout_main_selectFromGallery:
                AnalyticsManager.getInstance().sendAnalytics("select From Gallery Button Clicked", "ScanFragment");
                if (!hasCameraPermissions() || !hasWritePermissions() || !hasReadPermissions()) {
                    requestAppPermissions();
                }else {
                    openGallery();
                }
                break;

        }
    }

    private void openGallery() {
        // When the cropper library reports that an explicit camera grant is needed, only that
        // permission is requested, under the library's camera request code, and no chooser opens.
        if (CropImage.isExplicitCameraPermissionRequired(activity)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CropImage.CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE);
        } else {
            Intent galIntent = new Intent();
            galIntent.setType("image/*");
            galIntent.setAction(Intent.ACTION_GET_CONTENT);
            // The chooser returns to onActivityResult with PICK_IMAGE_REQUEST, where the picked
            // URI is sent on to the cropper.
            startActivityForResult(Intent.createChooser(galIntent, "Select Image from here..."), PICK_IMAGE_REQUEST);
        }

    }


    private void openCamera() {
        // FileUtil supplies a URI for the camera to write into. It is kept in cameraUrl so the
        // CAPTURE_IMAGE branch can read the photo back.
        cameraUrl = FileUtil.getInstance(activity).createImageUri();
        if (cameraUrl != null) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUrl);
            cameraIntent.putExtra("return-data", true);
            startActivityForResult(cameraIntent, CAPTURE_IMAGE);
        }else {
            cameraUrl = FileUtil.getInstance(activity).createImageUri();
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUrl);
            cameraIntent.putExtra("return-data", true);
            startActivityForResult(cameraIntent, CAPTURE_IMAGE);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cropper's result arrives under its own request code, because the gallery branch
        // below starts it with this fragment as the target.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {

                Uri resultUri = result.getUri();

                try {
                    onImagePikedAction(resultUri);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "" + activity.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

                Exception error = result.getError();
            }
        } else if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) //gallary
        {
            Uri filePath;
            filePath = data.getData();
            if (filePath == null) {
                return;
            }
            // Crops to a fixed-ratio square of at least 100 by 100 pixels, with the output sized
            // toward 1280 by 1280. The cropped URI then comes back through the first branch of
            // this method.
            CropImage.activity(filePath)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setFixAspectRatio(true)
                    .setMinCropResultSize(100, 100)
                    .setRequestedSize(1280, 1280)
                    .start(getContext(), this);
        }
        // This check is separate from the chain above; the request code decides which branch acts.
        // This branch decodes the picked image directly and skips the cropper.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                try {
                    Uri uri = data.getData();
                    Bitmap bitmap = CameraUtils.handleSamplingGalleryBitmap(context, uri);
                    String path = CameraUtils.getPath(uri, context);

                    // IMAGE_URI is always overwritten, but IMAGE_PATH only when a non-empty path
                    // is resolved, so otherwise an earlier path stays stored.
                    preferenceManager.put(PreferenceManager.Key.IMAGE_URI, String.valueOf(uri));
                    if (!(path == null || path.equals(""))) {
                        preferenceManager.put(PreferenceManager.Key.IMAGE_PATH, path);
                    }
                    BitmapHelper.getInstance().setBitmap(bitmap);
                    startCroppingActivity(bitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "" + activity.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // A successful result that carries no intent means no image came back.
                Toast.makeText(context, "" + activity.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CAPTURE_IMAGE && resultCode == Activity.RESULT_OK) {
            try {

                // cameraUrl is null when FileUtil returned no URI; each null case ends in an error
                // toast rather than a crash.
                if(cameraUrl != null) {
                    Bitmap bitmapImage = CameraUtils.handleSamplingAndRotationBitmap(context, cameraUrl);

                    if(bitmapImage != null) {

                        Bitmap resized;
                        // Scaling to the bitmap's own width and height keeps its dimensions
                        // unchanged.
                        resized = Bitmap.createScaledBitmap(bitmapImage, bitmapImage.getWidth(), bitmapImage.getHeight(), false);


                        FileOutputStream stream = null;

                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        resized.compress(Bitmap.CompressFormat.JPEG, 50, bytes);

                        // The capture's real file path is resolved so the processed bitmap can
                        // overwrite the camera's original output.
                        File file = new File(CameraUtils.getRealPathFromURI(cameraUrl, context));

                        // IMAGE_URI is set before the write, so it points at this file even when
                        // the write below fails.
                        preferenceManager.put(PreferenceManager.Key.IMAGE_URI, String.valueOf(Uri.fromFile(file)));

                        try {
                            stream = new FileOutputStream(file);
                            resized.compress(Bitmap.CompressFormat.PNG, 70, stream);
                            stream.close();
                            // IMAGE_PATH is stored only after the write succeeds. If the write
                            // throws, labelling and cropping are skipped and the user is told.
                            preferenceManager.put(PreferenceManager.Key.IMAGE_PATH, file.getAbsolutePath());

                            BitmapHelper.getInstance().setBitmap(resized);
                            startCroppingActivity(resized);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (stream != null) {
                                try { stream.close(); } catch (IOException ignored) { }
                            }
                            Toast.makeText(context, "" + activity.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                        }
                    }else {
                        Toast.makeText(context, "" + activity.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "" + activity.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Handles cropped results. It decodes the URI, records it in preferences in the same way as
     * the gallery branch, and passes the bitmap on for labelling. Decoding errors propagate as
     * IOException for the caller to handle.
     */
    private void onImagePikedAction(Uri uri) throws IOException {
        Bitmap bitmap = CameraUtils.handleSamplingAndRotationBitmap(activity, uri);
        String path = CameraUtils.getPath(uri, context);

        preferenceManager.put(PreferenceManager.Key.IMAGE_URI, String.valueOf(uri));
        if (!(path == null || path.equals(""))) {
            preferenceManager.put(PreferenceManager.Key.IMAGE_PATH, path);
        }
        BitmapHelper.getInstance().setBitmap(bitmap);
        startCroppingActivity(bitmap);

    }


    /**
     * Checks a null URI first, then the image type, then the size on disk against
     * MAX_FILE_SIZE_IN_BYTES, and stops at the first failure. Any failure shows one short toast.
     * For example, a 12,000,000-byte image fails the size check and reports error_bigger_file,
     * while a null URI keeps error_general.
     */
    public boolean isImageFileValid(Uri uri) {
        boolean isValid = false;
        int errorMsgId = R.string.error_general;

        if (uri != null) {
            if (ValidationUtil.isImage(uri, context)) {
                File fileSrc = new File(uri.getPath());
                if (fileSrc.length() <= MAX_FILE_SIZE_IN_BYTES) {
                    isValid = true;
                } else {
                    errorMsgId = R.string.error_bigger_file;
                }
            } else {
                errorMsgId = R.string.error_incorrect_file_type;
            }
        }

        if (!isValid) {
            Toast.makeText(context, context.getString(errorMsgId), Toast.LENGTH_SHORT).show();
        }

        return isValid;
    }


    /**
     * Runs on-device labelling with a 0.8 confidence threshold, so lower-scored labels are
     * dropped. Detection is asynchronous: the method returns at once, and the next screen or the
     * no-dog dialog comes from the success callback. A null bitmap shows a retake toast instead.
     */
    private void startCroppingActivity(Bitmap bitmap) {
        List<String> labels = new ArrayList<>();
        if (bitmap != null) {
            FirebaseVisionImage visionImage = FirebaseVisionImage.fromBitmap(bitmap);
            FirebaseVisionLabelDetectorOptions options =
                    new FirebaseVisionLabelDetectorOptions.Builder()
                            .setConfidenceThreshold(0.8f)
                            .build();
            FirebaseVisionLabelDetector detector = FirebaseVision.getInstance().getVisionLabelDetector(options);

            Task<List<FirebaseVisionLabel>> labelTask = detector.detectInImage(visionImage);
            labelTask.addOnSuccessListener(new OnSuccessListener<List<FirebaseVisionLabel>>() {
                @Override
                public void onSuccess(List<FirebaseVisionLabel> firebaseVisionLabels) {

                    // Only the label text is collected; confidence values are not kept.
                    for (FirebaseVisionLabel x : firebaseVisionLabels) {
                        labels.add(x.getLabel());
                    }

                    // The match below is exact and case-sensitive against six spellings, so a
                    // label such as "Puppy" or "DOG" leads to the dialog.
                    android.util.Log.d("ImageLabels", "onSuccess: " + labels);
                    // Continue straight to cropping only when a dog or pet was recognised
                    if (labels.contains("dog") || labels.contains("dogs") || labels.contains("Dog") || labels.contains("Dogs") || labels.contains("pet") || labels.contains("pets")) {
                        // The intent carries no extras; every caller puts the bitmap into
                        // BitmapHelper before this method runs.
                        Intent intent = new Intent(activity, CroppingActivity.class);
                        activity.startActivity(intent);

                    } else {
                        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(activity).create();
                        dialog.setTitle(activity.getString(R.string.no_dog));
                        dialog.setMessage(activity.getString(R.string.no_dog_text));
                        // Proceed opens cropping anyway, overriding the label check. Retry only
                        // closes the dialog, so a new picture can be chosen.
                        dialog.setButton(androidx.appcompat.app.AlertDialog.BUTTON_NEUTRAL, context.getString(R.string.proceed), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(activity, CroppingActivity.class);
                                activity.startActivity(intent);
                            }
                        });
                        dialog.setButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE, context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }
            });
        } else {
            Toast.makeText(context, context.getString(R.string.retake_image), Toast.LENGTH_SHORT).show();
        }
    }




    /**
     * Both helpers act on the static navigation field, so it must be set before either is called.
     */
    public static void closeMenu() {
        navigation.closeMenu();
    }

    public static void openMenu() {
        navigation.openMenu();
    }

    /**
     * Asks for all three permissions in one request through the hosting activity; when all are
     * already granted, it returns without prompting.
     */
    private void requestAppPermissions() {
        if (hasReadPermissions() && hasWritePermissions() && hasCameraPermissions()) {
            return;
        }

        ActivityCompat.requestPermissions(activity,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA},
                REQUEST_WRITE_STORAGE_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The bigger model is offered again while it is not downloaded, as in onCreateView.
        if(!preferenceManager.getBoolean(PreferenceManager.Key.IS_BIG_MODEL_DOWNLOADED, false)) {
            showBigmodelDialog();
        }

        if (requestCode == CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE) {
            // The length check covers an interrupted request, which delivers empty result arrays.
            // Only the first result is inspected before the stored imageUri is processed.
            if (imageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    onImagePikedAction(imageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(activity, activity.getString(R.string.permissions_not_granted), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Not cancelable, so it closes only through its two buttons. Maybe later just dismisses it. OK
     * rechecks the downloaded flag at click time, so a flag set after the dialog opened produces
     * the already-premium toast. Otherwise OK needs a network connection before starting
     * DownloadFileAsync on the model file.
     */
    private void showBigmodelDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(context.getString(R.string.get_preimum_message));
        alertDialog.setCancelable(false);
        alertDialog.setMessage(context.getString(R.string.get_premium_description));
        alertDialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, activity.getString(R.string.maybe_later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                if(preferenceManager.getBoolean(PreferenceManager.Key.IS_BIG_MODEL_DOWNLOADED, false)) {
                    Toast.makeText(activity, context.getString(R.string.already_on_premium_version), Toast.LENGTH_SHORT).show();
                }else if(NetworkUtil.isNetWorkAvailable(activity)) {
                    new DownloadFileAsync(activity).execute("https://models.example/DogsMLmodel/Dog_Training_Data_inception_graph.lite.gz");
                }else {
                    Toast.makeText(activity, context.getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialog.show();
    }


    /**
     * These checks use the application context from App, which lets them be static and run without
     * an attached fragment or activity.
     */
    public static boolean hasReadPermissions() {
        return (ContextCompat.checkSelfPermission(App.getInstance(), READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }


    public static boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(App.getInstance(), WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean hasCameraPermissions() {
        return (ContextCompat.checkSelfPermission(App.getInstance(), CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

}

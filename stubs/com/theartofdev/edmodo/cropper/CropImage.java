/*
 * Stand-in for Android-Image-Cropper's CropImage (the library is not served): starts
 * CropImageActivity, which crops the picked picture to a square, and reads its result.
 */
package com.theartofdev.edmodo.cropper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Arrays;

public final class CropImage {

    public static final int PICK_IMAGE_PERMISSIONS_REQUEST_CODE = 201;
    public static final int CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE = 2012;
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String EXTRA_SOURCE = "CropImage.source";
    static final String EXTRA_REQUESTED_SIZE = "CropImage.requestedSize";
    static final String EXTRA_MIN_SIZE = "CropImage.minSize";
    static final String EXTRA_RESULT = "CropImage.result";
    static final String EXTRA_ERROR = "CropImage.error";

    private CropImage() {
    }

    /** True when the app declares the camera permission and it is not granted yet. */
    public static boolean isExplicitCameraPermissionRequired(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions != null
                    && Arrays.asList(info.requestedPermissions).contains(Manifest.permission.CAMERA)
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The picture a pick returned, or null. */
    public static Uri getPickImageResultUri(Context context, Intent data) {
        // A null intent gives null here, while the library treats it as a camera capture and
        // returns the capture output Uri.
        return data == null ? null : data.getData();
    }

    /** The crop's result as CropImageActivity returned it, or null when it returned nothing. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult(data.getParcelableExtra(EXTRA_RESULT), (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The options of one crop. */
    public static final class ActivityBuilder {

        private final Uri source;
        private int requestedSize;
        private int minSize;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        /** The crop has no screen here, so no guidelines are drawn. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        /** The crop is always a square. */
        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            return this;
        }

        /** A picture whose shorter side is below this is refused with an error. */
        public ActivityBuilder setMinCropResultSize(int minWidth, int minHeight) {
            minSize = Math.max(minWidth, minHeight);
            return this;
        }

        /** The side of the square the crop is scaled to. */
        public ActivityBuilder setRequestedSize(int width, int height) {
            requestedSize = Math.min(width, height);
            return this;
        }

        public void start(Context context, Fragment fragment) {
            Intent intent = new Intent(context, CropImageActivity.class)
                    .putExtra(EXTRA_SOURCE, source)
                    .putExtra(EXTRA_REQUESTED_SIZE, requestedSize)
                    .putExtra(EXTRA_MIN_SIZE, minSize);
            fragment.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /** What the crop gave: the cropped picture's Uri, or the error. */
    public static final class ActivityResult {

        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }

    /** Ends the crop screen with the cropped picture or the error. */
    static void finish(Activity activity, int resultCode, Uri uri, Exception error) {
        activity.setResult(resultCode, new Intent().putExtra(EXTRA_RESULT, uri).putExtra(EXTRA_ERROR, error));
        activity.finish();
    }
}

/*
 * Stand-in for ML Kit for Firebase's FirebaseVisionImage (firebase-ml-vision is not served): the
 * picture handed to a detector.
 */
package com.google.firebase.ml.vision.common;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public class FirebaseVisionImage {

    private final Bitmap bitmap;

    private FirebaseVisionImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static FirebaseVisionImage fromBitmap(@NonNull Bitmap bitmap) {
        return new FirebaseVisionImage(bitmap);
    }
}

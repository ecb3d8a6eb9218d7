/*
 * Stand-in for ML Kit for Firebase's FirebaseVision (firebase-ml-vision is not served): the entry
 * point to the label detector.
 */
package com.google.firebase.ml.vision;

import com.google.firebase.ml.vision.label.FirebaseVisionLabelDetector;
import com.google.firebase.ml.vision.label.FirebaseVisionLabelDetectorOptions;

public class FirebaseVision {

    private static FirebaseVision instance;

    private FirebaseVision() {
    }

    public static synchronized FirebaseVision getInstance() {
        if (instance == null) {
            instance = new FirebaseVision();
        }
        return instance;
    }

    public FirebaseVisionLabelDetector getVisionLabelDetector(FirebaseVisionLabelDetectorOptions options) {
        return new FirebaseVisionLabelDetector(options);
    }
}

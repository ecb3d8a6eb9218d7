/*
 * Stand-in for ML Kit for Firebase's FirebaseVisionLabelDetector (firebase-ml-vision is not served
 * and its on-device model cannot run here). Detection succeeds with no labels, so callers take
 * their "nothing recognised" path.
 */
package com.google.firebase.ml.vision.label;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import java.util.ArrayList;
import java.util.List;

public class FirebaseVisionLabelDetector {

    /** With no labels found, the confidence threshold of the options filters nothing. */
    public FirebaseVisionLabelDetector(FirebaseVisionLabelDetectorOptions options) {
    }

    public Task<List<FirebaseVisionLabel>> detectInImage(@NonNull FirebaseVisionImage image) {
        return Tasks.forResult(new ArrayList<>());
    }
}

/*
 * Stand-in for ML Kit for Firebase's FirebaseVisionLabel (firebase-ml-vision is not served): one
 * label found in a picture.
 */
package com.google.firebase.ml.vision.label;

public class FirebaseVisionLabel {

    private final String label;

    FirebaseVisionLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}

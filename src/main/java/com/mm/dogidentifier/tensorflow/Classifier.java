package com.mm.dogidentifier.tensorflow;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.List;

/**
 * An image classifier that names what a picture shows.
 */
public interface Classifier {

    /** One thing the classifier recognised, with its confidence. */
    interface Recognition {
        String getId();

        String getTitle();

        Float getConfidence();

        RectF getLocation();
    }

    List<Recognition> recognizeImage(Bitmap bitmap);

    void close();
}

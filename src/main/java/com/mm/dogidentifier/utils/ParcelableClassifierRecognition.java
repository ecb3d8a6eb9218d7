/*
 * Holds one classifier result: an id, a title, a confidence and a location rectangle, each set
 * once in the constructor.
 */
package com.mm.dogidentifier.utils;

import android.graphics.RectF;

/**
 * One recognition of the classifier, kept for the result screen.
 */
public class ParcelableClassifierRecognition {

    private final String id;
    private final String title;
    /**
     * Boxed Float, so the confidence may be null.
     */
    private final Float confidence;
    private final RectF location;

    public ParcelableClassifierRecognition(String id, String title, Float confidence, RectF location) {
        this.id = id;
        this.title = title;
        this.confidence = confidence;
        this.location = location;
    }
}

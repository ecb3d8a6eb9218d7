/*
 * Stand-in for nocropper's BitmapResult (the library is not served): the outcome of a crop.
 */
package com.fenchtose.nocropper;

import android.graphics.Bitmap;

public class BitmapResult {

    private final Bitmap bitmap;

    BitmapResult(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The cropped picture, or null when there was nothing to crop. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}

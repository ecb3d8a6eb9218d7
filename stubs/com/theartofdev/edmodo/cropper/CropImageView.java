/*
 * Stand-in for Android-Image-Cropper's CropImageView (the library is not served): only its
 * Guidelines option, which the crop request names.
 */
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    /** When the crop screen would draw its guidelines. */
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    /**
     * This stub cannot be created, unlike the library's CropImageView, which is a View.
     */
    private CropImageView() {
    }
}

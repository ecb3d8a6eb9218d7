/*
 * Stand-in for nocropper's CropperView (the library is not served): shows the picture with a grid
 * over it (its second child) and crops the centred square the user sees.
 */
package com.fenchtose.nocropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CropperView extends FrameLayout {

    private final ImageView imageView;
    private Bitmap bitmap;

    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(new CropperGridView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    /** Crops the largest centred square of the picture. */
    public BitmapResult getCroppedBitmap() {
        // Always the centred square, whatever the user panned or zoomed, unlike nocropper.
        if (bitmap == null) {
            return new BitmapResult(null);
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return new BitmapResult(Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                (bitmap.getHeight() - side) / 2, side, side));
    }
}

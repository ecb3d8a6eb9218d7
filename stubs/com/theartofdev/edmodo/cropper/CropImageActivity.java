/*
 * Stand-in for Android-Image-Cropper's crop screen (the library is not served): crops the centred
 * square of the picture, scales it to the requested size and returns the Uri of the JPEG it wrote
 * to the cache.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        int requestedSize = getIntent().getIntExtra(CropImage.EXTRA_REQUESTED_SIZE, 0);
        int minSize = getIntent().getIntExtra(CropImage.EXTRA_MIN_SIZE, 0);
        try {
            Bitmap picture;
            try (InputStream input = getContentResolver().openInputStream(source)) {
                picture = BitmapFactory.decodeStream(input);
            }
            if (picture == null) {
                throw new IOException("Not a picture: " + source);
            }
            int side = Math.min(picture.getWidth(), picture.getHeight());
            if (side < minSize) {
                throw new IOException("The picture is smaller than " + minSize + " pixels");
            }
            // This stub shows no crop screen and always takes the centred square, whereas the
            // library's activity lets the user move and resize the crop window before it saves the
            // result.
            Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
            if (requestedSize > 0) {
                square = Bitmap.createScaledBitmap(square, requestedSize, requestedSize, true);
            }
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            CropImage.finish(this, RESULT_OK, Uri.fromFile(file), null);
        } catch (IOException | RuntimeException e) {
            CropImage.finish(this, CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, null, e);
        }
    }
}

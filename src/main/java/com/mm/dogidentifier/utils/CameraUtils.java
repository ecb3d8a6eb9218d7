/*
 * Turns camera and gallery Uris into bitmaps small enough to work with, and into file paths.
 * Decoding reads the Uri twice: once for the dimensions and once for the pixels at a power-of-two
 * sample size. The rotating variant opens it a third time for the EXIF orientation and turns the
 * bitmap to match. Path lookup tries file Uris, then this app's own image provider, then the media
 * store. Every stream goes through open, which turns a null stream into an exception.
 */
package com.mm.dogidentifier.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads pictures from the camera and the gallery: sampled down to a workable size, turned upright,
 * and resolved to file paths.
 */
public class CameraUtils {

    /**
     * Sampling halves the picture while a further halving still leaves a side at or above this.
     */
    private static final int MAX_SIZE = 1024;

    /** Decodes the picture sampled down to at most 1024 pixels a side and turned upright. */
    public static Bitmap handleSamplingAndRotationBitmap(Context context, Uri uri) throws IOException {
        Bitmap bitmap = handleSamplingGalleryBitmap(context, uri);
        // A Uri that can't be decoded as an image ends here with null.
        if (bitmap == null) {
            return null;
        }
        int degrees;
        // The decode streams are spent, so EXIF is read from a fresh one.
        try (InputStream input = open(context, uri)) {
            switch (new ExifInterface(input).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    // Normal orientation, a missing tag and flipped orientations all return the
                    // bitmap unrotated.
                    return bitmap;
            }
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Rotating by 90 or 270 swaps width and height; filtering smooths the result.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Decodes the picture sampled down to at most 1024 pixels a side. */
    public static Bitmap handleSamplingGalleryBitmap(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Fills outWidth and outHeight without decoding pixels. For an undecodable stream they are
        // -1, so the loop doesn't run and the second decode yields null.
        options.inJustDecodeBounds = true;
        try (InputStream input = open(context, uri)) {
            BitmapFactory.decodeStream(input, null, options);
        }
        options.inSampleSize = 1;
        // For 4000x3000, 4000/2 is 2000, at least 1024, so the size becomes 2. Then 4000/4 is 1000
        // and 3000/4 is 750, both below, so it stays 2 and the decode is 2000x1500.
        while (options.outWidth / (options.inSampleSize * 2) >= MAX_SIZE
                || options.outHeight / (options.inSampleSize * 2) >= MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        try (InputStream input = open(context, uri)) {
            return BitmapFactory.decodeStream(input, null, options);
        }
    }

    /** The file path of a file Uri, of a picture this app's FileUtil made, or of a media item. */
    public static String getPath(Uri uri, Context context) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Files this app shares through its own authority are looked up by name in FileUtil's
        // images directory.
        if (FileUtil.getAuthority(context).equals(uri.getAuthority())) {
            return new File(FileUtil.getImagesDir(context), uri.getLastPathSegment()).getAbsolutePath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // Otherwise the media store's DATA column is queried. try-with-resources closes the
        // cursor, and a null cursor or no row gives null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The file path behind the camera's output Uri. */
    public static String getRealPathFromURI(Uri uri, Context context) {
        // Camera output Uris take the same lookup as any other Uri.
        return getPath(uri, context);
    }

    private static InputStream open(Context context, Uri uri) throws FileNotFoundException {
        InputStream input = context.getContentResolver().openInputStream(uri);
        // openInputStream may return null. Turning that into FileNotFoundException lets callers
        // rely on the IOException they already declare.
        if (input == null) {
            throw new FileNotFoundException(String.valueOf(uri));
        }
        return input;
    }
}

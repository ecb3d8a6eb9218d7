package com.mm.dogidentifier.utils;

import android.graphics.Bitmap;

/**
 * Holds the picture being scanned, cropped and classified, for the screens that follow.
 */
public class BitmapHelper {

    private static BitmapHelper instance;
    private Bitmap bitmap;

    public static synchronized BitmapHelper getInstance() {
        if (instance == null) {
            instance = new BitmapHelper();
        }
        return instance;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

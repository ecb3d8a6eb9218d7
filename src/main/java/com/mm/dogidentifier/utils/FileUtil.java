package com.mm.dogidentifier.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * Creates the files the camera writes its pictures into, shared through the app's FileProvider.
 */
public class FileUtil {

    private static final String IMAGES_DIR = "images";
    private final Context context;

    private FileUtil(Context context) {
        // Only the application context is kept, so an instance never holds an activity.
        this.context = context.getApplicationContext();
    }

    public static FileUtil getInstance(Context context) {
        // Every call makes a new instance; nothing is cached.
        return new FileUtil(context);
    }

    static String getAuthority(Context context) {
        // The FileProvider authority is the package name followed by ".fileprovider".
        return context.getPackageName() + ".fileprovider";
    }

    static File getImagesDir(Context context) {
        return new File(context.getFilesDir(), IMAGES_DIR);
    }

    /** A new, empty picture file for the camera, or null when it cannot be made. */
    public Uri createImageUri() {
        File dir = getImagesDir(context);
        try {
            // Creates the folder on first use. Returns null when it is missing and cannot be made.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return null;
            }
            // createTempFile adds random characters after the prefix, so two calls in the same
            // millisecond still get distinct files.
            File file = File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", dir);
            return FileProvider.getUriForFile(context, getAuthority(context), file);
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}

package com.mm.dogidentifier.feed.utils;

import android.widget.ImageView;

import com.google.firebase.storage.StorageReference;

/**
 * Names the feed's pictures and loads them into image views.
 */
public class ImageUtil {

    private ImageUtil() {
    }

    /** The Storage name of a dog's picture; a new upload gets a new name. */
    public static String generateDogProfileImageTitle(String dogId) {
        return "dog_" + dogId + "_" + System.currentTimeMillis();
    }

    /** Loads a picture kept in Storage, once its download URL is known. */
    public static void loadImageOfDogProfile(GlideRequests glideRequests, StorageReference storageReference, ImageView imageView) {
        storageReference.getDownloadUrl().addOnSuccessListener(uri -> glideRequests.load(uri).into(imageView));
    }
}

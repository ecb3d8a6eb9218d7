package com.mm.dogidentifier.feed.utils;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.google.firebase.storage.StorageReference;

/**
 * Names the feed's pictures and loads them into image views.
 */
public class ImageUtil {

    private ImageUtil() {
    }

    /** The Storage name of a dog's picture; a new upload gets a new name. */
    public static String generateDogProfileImageTitle(String dogId) {
        // The millisecond stamp makes each upload's name differ. For example, dogId "a1" at 1000
        // ms gives "dog_a1_1000".
        return "dog_" + dogId + "_" + System.currentTimeMillis();
    }

    /** The Storage name of a post's picture. */
    public static String generatePostImageTitle(String postId) {
        return "post_" + postId + "_" + System.currentTimeMillis();
    }

    /** Loads a picture from a URL, such as a profile photo or an asset. */
    public static void loadImage(GlideRequests glideRequests, String url, ImageView imageView) {
        glideRequests.load(url).into(imageView);
    }

    /** Loads a picture kept in Storage, once its download URL is known. */
    public static void loadImage(GlideRequests glideRequests, StorageReference storageReference, ImageView imageView) {
        // This is asynchronous: the picture appears only after the URL lookup succeeds. A failed
        // lookup leaves the view unchanged.
        storageReference.getDownloadUrl().addOnSuccessListener(uri -> glideRequests.load(uri).into(imageView));
    }

    /**
     * Loads exactly as loadImage does with a Storage reference.
     */
    public static void loadImageOfDogProfile(GlideRequests glideRequests, StorageReference storageReference, ImageView imageView) {
        loadImage(glideRequests, storageReference, imageView);
    }

    /** Loads a picture picked on this device, telling the listener when it is shown or fails. */
    public static void loadLocalImage(GlideRequests glideRequests, Uri uri, ImageView imageView, RequestListener<Drawable> listener) {
        // The listener gets Glide's ready and failed callbacks for this one load.
        glideRequests.load(uri).listener(listener).into(imageView);
    }
}

package com.mm.dogidentifier.feed.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

/**
 * Checks on what the user picks.
 */
public class ValidationUtil {

    /** True when the Uri names a picture, by its content type or its file extension. */
    public static boolean isImage(Uri uri, Context context) {
        String type;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            type = context.getContentResolver().getType(uri);
        } else {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        // An unknown type comes back null and counts as not an image.
        return type != null && type.startsWith("image/");
    }
}

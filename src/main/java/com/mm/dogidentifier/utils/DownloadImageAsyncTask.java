/*
 * Downloads the resource at the first given URL into the app's private imageDir folder on a
 * background thread. It then shows a short toast on the main thread saying whether the copy
 * worked.
 */
package com.mm.dogidentifier.utils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.mm.dogidentifier.App;
import com.mm.dogidentifier.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Saves a gallery picture into the app's image folder and says so in a toast.
 */
public class DownloadImageAsyncTask extends AsyncTask<String, Void, Boolean> {

    private static final String IMAGE_DIR = "imageDir";

    @Override
    protected Boolean doInBackground(String... urls) {
        File directory = App.getInstance().getDir(IMAGE_DIR, Context.MODE_PRIVATE);
        // The file is named after the URL's last path segment, so a URL ending in /dogs/rex.jpg is
        // saved as rex.jpg, and a later download with the same name overwrites it.
        File file = new File(directory, Uri.parse(urls[0]).getLastPathSegment());
        // Try-with-resources closes both streams before the catch block runs, so the partial file
        // is already closed when it is deleted.
        try (InputStream input = new URL(urls[0]).openStream();
             OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream. Only the bytes counted in read are
            // written, because the last chunk is usually shorter than 8192.
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partly written file so that a failed download leaves no truncated image
            // behind.
            file.delete();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        // Runs on the main thread with the result of doInBackground: true picks image_saved and
        // false picks image_not_saved.
        Toast.makeText(App.getInstance(), saved ? R.string.image_saved : R.string.image_not_saved, Toast.LENGTH_SHORT).show();
    }
}

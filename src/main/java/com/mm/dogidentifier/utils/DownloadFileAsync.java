/*
 * Downloads a gzipped model with a horizontal progress dialog and unpacks it to
 * TensorFlowLiteUtils' model file; the URL is the first execute argument. onPreExecute shows the
 * dialog on the main thread. doInBackground streams the response through a counting layer and a
 * gunzip into a .part file, then renames it over the target. onPostExecute closes the dialog and
 * either sets the downloaded flag or shows a failure toast.
 */
package com.mm.dogidentifier.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * Downloads the gzipped bigger model with a progress dialog, unpacks it where
 * TensorFlowLiteUtils reads it and marks it downloaded.
 */
public class DownloadFileAsync extends AsyncTask<String, Integer, Boolean> {

    private final Activity activity;
    private ProgressDialog progressDialog;

    public DownloadFileAsync(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.downloading_model));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        File target = TensorFlowLiteUtils.getDownloadedModelFile(activity);
        // Unpacking goes to a side file, so the target path only appears once the whole model has
        // been written.
        File partial = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // Any status other than 200 counts as a failure, with nothing written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // The compressed size, or -1 when the server doesn't send one.
            long length = connection.getContentLengthLong();
            // Counts bytes below the gunzip layer, so progress compares like with like against the
            // compressed length.
            CountingInputStream counted = new CountingInputStream(connection.getInputStream());
            try (InputStream input = new GZIPInputStream(counted);
                 OutputStream output = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                    // Without a known length no progress is published and the bar stays at 0.
                    if (length > 0) {
                        // Long arithmetic avoids overflow: 12,500,000 of 50,000,000 bytes read
                        // gives 1,250,000,000 / 50,000,000 = 25.
                        publishProgress((int) (counted.count * 100 / length));
                    }
                }
            }
            // The result is whether the rename succeeded.
            return partial.renameTo(target);
        } catch (IOException e) {
            e.printStackTrace();
            // A broken transfer or corrupt gzip removes the partial file.
            partial.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Runs on the main thread with the percentage from publishProgress.
        progressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean downloaded) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (downloaded) {
            // Only a successful rename sets the flag that marks the model as downloaded.
            PreferenceManager.getInstance(activity).put(PreferenceManager.Key.IS_BIG_MODEL_DOWNLOADED, true);
        } else {
            Toast.makeText(activity, R.string.download_failed, Toast.LENGTH_LONG).show();
        }
    }

    /** Counts the compressed bytes read, for the progress. */
    private static class CountingInputStream extends java.io.FilterInputStream {
        /**
         * Written and read on the background thread only.
         */
        long count;

        CountingInputStream(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b != -1) {
                count++;
            }
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int read = super.read(b, off, len);
            // The -1 returned at end of stream isn't added.
            if (read > 0) {
                count += read;
            }
            return read;
        }
    }
}

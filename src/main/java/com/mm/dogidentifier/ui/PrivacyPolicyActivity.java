/*
 * Shows a fixed privacy-policy layout whose on-screen back image goes through the normal back
 * handling. The class also holds two private helpers. copyFile pumps one stream into another in
 * 1024-byte chunks until the end of the stream. copyAssets walks the assets folder "graph",
 * gunzips each entry and writes it into a "graphfile" folder on external storage.
 */
package com.mm.dogidentifier.ui;

import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.mm.dogidentifier.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.GZIPInputStream;

public class PrivacyPolicyActivity extends AppCompatActivity {

    ImageView backButtonImageView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        // read returns -1 only at end of stream; writing just `read` bytes keeps a short last
        // chunk from carrying stale bytes from the buffer.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        backButtonImageView = findViewById(R.id.backBtnImg);
        backButtonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes through onBackPressed, so both ways out share one path.
                onBackPressed();
            }
        });
    }

    private void copyAssets() {
        AssetManager assetManager = getResources().getAssets();
        String[] files = null;
        try {
            // list gives names relative to "graph", which is why the open call adds the "graph/"
            // prefix again.
            files = assetManager.list("graph");
        } catch (IOException e) {
            Log.e("tagMsg", "Failed to get asset file list.", e);
        }
        for (String filename : files) {
            InputStream in = null;
            try {
                in = assetManager.open("graph/" + filename);
                // Assets are stored gzip-compressed; from here in is the gzip stream, whose close
                // also closes the asset stream
                GZIPInputStream gzipInputStream = new GZIPInputStream(in);
                in = gzipInputStream;
                // Create the directory if it doesn't exist
                String folderchk = Environment.getExternalStorageDirectory() + "/" + "graphfile";
                File directory = new File(folderchk);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                Path tempFilePath = null;
                // Paths and Files.copy need API 26; on older devices the folder is still created
                // but nothing is written.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    tempFilePath = Paths.get(folderchk, "rounded.pb");
                    // Every entry is written to the same name, rounded.pb. Files.copy with no
                    // options throws FileAlreadyExistsException, an IOException, when that file
                    // exists, and it is handled by the catch below.
                    Files.copy(gzipInputStream, tempFilePath);
                    Log.d("tagMsg", "file path " + tempFilePath);
                }

            } catch (IOException e) {
                Log.e("tagMsg", "Failed to copy asset file: " + filename, e);
            } finally {
                try {
                    // in is null only when open itself failed; otherwise it is the gzip stream.
                    if (in != null) in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

}

/*
 * Stand-in for Firebase Storage's StorageReference (firebase-storage is not served): an object
 * path, stored as a file under the app's files dir. An upload copies the picked content there;
 * the download URL is that file's URI.
 */
package com.google.firebase.storage;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(@NonNull String pathString) {
        StringBuilder childPath = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) {
                childPath.append('/').append(part);
            }
        }
        return new StorageReference(storage, childPath.toString());
    }

    /** The object's path from the root of the bucket, such as "/images/abc". */
    public String getPath() {
        return path.isEmpty() ? "/" : path;
    }

    public UploadTask putFile(@NonNull Uri uri) {
        File file = storage.fileOf(path);
        file.getParentFile().mkdirs();
        try (InputStream in = FirebaseApp.getInstance().getApplicationContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            file.delete();
            return new UploadTask(Tasks.forException(new FirebaseException("Upload of " + uri + " failed: " + e.getMessage())));
        }
        return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
    }

    public Task<Uri> getDownloadUrl() {
        File file = storage.fileOf(path);
        if (!file.isFile()) {
            // Fails with a plain FirebaseException, not the StorageException with
            // ERROR_OBJECT_NOT_FOUND that Firebase Storage gives, so there is no error code to
            // check.
            return Tasks.forException(new FirebaseException("Object does not exist at location " + getPath() + "."));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }
}

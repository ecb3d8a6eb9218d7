/*
 * Stand-in for Firebase Realtime Database's DatabaseReference (firebase-database is not served): a
 * location in the in-memory tree that can be written. Writes apply at once; the returned tasks
 * are already complete.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(Repo repo, List<String> path) {
        super(repo, path);
    }

    /** The location at a relative path such as "posts/abc". */
    public DatabaseReference child(@NonNull String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) {
                childPath.add(part);
            }
        }
        return new DatabaseReference(repo, childPath);
    }

    /** A new child whose key sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(repo.generatePushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Stores a Map, String, number or Boolean here; null removes the data. */
    public Task<Void> setValue(Object value) {
        repo.update(Collections.singletonMap(path, value));
        return Tasks.forResult(null);
    }

    /** Writes each value at its path relative to here, such as "/dogs/abc". */
    public Task<Void> updateChildren(@NonNull Map<String, Object> update) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            writes.put(child(entry.getKey()).path, entry.getValue());
        }
        repo.update(writes);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Reads, changes and writes the value here with no other write in between. */
    public void runTransaction(@NonNull Transaction.Handler handler) {
        DataSnapshot snapshot;
        synchronized (repo) {
            Transaction.Result result = handler.doTransaction(new MutableData(repo.getValue(path)));
            repo.update(Collections.singletonMap(path, result.data.getValue()));
            snapshot = new DataSnapshot(getKey(), repo.getValue(path));
        }
        // Unlike Firebase, which may call doTransaction several times, this calls it once, and
        // onComplete always reports committed.
        new Handler(Looper.getMainLooper()).post(() -> handler.onComplete(null, true, snapshot));
    }
}

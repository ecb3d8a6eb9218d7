package com.mm.dogidentifier.feed.repositories.managers;

import android.content.Context;

import com.google.firebase.database.ValueEventListener;
import com.mm.dogidentifier.ApplicationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the live database listeners each screen (Context) started, so the screen can close them
 * when it goes away.
 */
public class FirebaseListenersManager {

    /**
     * An entry stays until closeListeners is called for that same Context.
     */
    private final Map<Context, List<ValueEventListener>> activeListeners = new HashMap<>();

    /**
     * Package-private, so only the managers in this package register listeners.
     */
    void addListenerToMap(Context context, ValueEventListener valueEventListener) {
        List<ValueEventListener> listeners = activeListeners.get(context);
        if (listeners == null) {
            listeners = new ArrayList<>();
            activeListeners.put(context, listeners);
        }
        listeners.add(valueEventListener);
    }

    /** Removes every listener the given screen started. */
    public void closeListeners(Context context) {
        // Removed before closing, so a second call for the same screen does nothing.
        List<ValueEventListener> listeners = activeListeners.remove(context);
        if (listeners != null) {
            for (ValueEventListener listener : listeners) {
                // The helper removes the listener from the query it was added to; a listener never
                // registered with the helper is skipped there.
                ApplicationHelper.getDatabaseHelper().closeListener(listener);
            }
        }
    }
}

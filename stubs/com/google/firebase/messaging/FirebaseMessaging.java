/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (no Google servers here, so no pushes
 * arrive). It records the subscribed topics and hands out a registration token made once per
 * install, both kept in the app's preferences.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {

    private static final String PREFERENCES_NAME = "firebase_messaging";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TOPICS = "topics";
    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** The same token for every call until the app's data is cleared. */
    public synchronized Task<String> getToken() {
        String token = preferences().getString(KEY_TOKEN, null);
        if (token == null) {
            token = "fcm:" + UUID.randomUUID();
            preferences().edit().putString(KEY_TOKEN, token).apply();
        }
        return Tasks.forResult(token);
    }

    public Task<Void> subscribeToTopic(@NonNull String topic) {
        // Any topic name is stored as given; Firebase rejects names outside letters, digits and
        // -_.~% with an IllegalArgumentException.
        updateTopics(topic, true);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(@NonNull String topic) {
        updateTopics(topic, false);
        return Tasks.forResult(null);
    }

    private synchronized void updateTopics(String topic, boolean subscribe) {
        Set<String> topics = new HashSet<>(preferences().getStringSet(KEY_TOPICS, new HashSet<>()));
        if (subscribe) {
            topics.add(topic);
        } else {
            topics.remove(topic);
        }
        preferences().edit().putStringSet(KEY_TOPICS, topics).apply();
    }

    private SharedPreferences preferences() {
        return FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}

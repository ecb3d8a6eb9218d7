/*
 * Stand-in for Play services' GoogleApiClient (play-services-base, which needs Google Play
 * services on the device). It keeps the options of the APIs it was built with; auto-managed by an
 * activity, it connects when that activity starts and disconnects when it stops. Connecting
 * always succeeds here, so OnConnectionFailedListener is never called.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {

    private final Context context;
    private final Map<Api<?>, Object> apiOptions;
    private final LifecycleEventObserver autoManager;
    private boolean connected;

    /** Told when connecting fails. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(@NonNull ConnectionResult result);
    }

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        apiOptions = builder.apiOptions;
        if (builder.autoManageActivity == null) {
            autoManager = null;
            return;
        }
        autoManager = (source, event) -> {
            if (event == Lifecycle.Event.ON_START) {
                connect();
            } else if (event == Lifecycle.Event.ON_STOP) {
                disconnect();
            }
        };
        builder.autoManageActivity.getLifecycle().addObserver(autoManager);
    }

    public Context getContext() {
        return context;
    }

    /** The options this client was built with for the given API, or null. */
    @SuppressWarnings("unchecked")
    public <O> O getOptions(Api<O> api) {
        return (O) apiOptions.get(api);
    }

    public void connect() {
        // Connects at once; the real GoogleApiClient connects asynchronously and reports through
        // callbacks.
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void stopAutoManage(@NonNull FragmentActivity activity) {
        if (autoManager != null) {
            activity.getLifecycle().removeObserver(autoManager);
        }
    }

    public static final class Builder {

        private final Context context;
        private final Map<Api<?>, Object> apiOptions = new HashMap<>();
        private FragmentActivity autoManageActivity;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder enableAutoManage(@NonNull FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManageActivity = activity;
            return this;
        }

        public <O> Builder addApi(@NonNull Api<O> api, @NonNull O options) {
            apiOptions.put(api, options);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}

package com.mm.dogidentifier.feed.repositories.managers.helpers;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.mm.dogidentifier.feed.utils.PreferencesUtil;

/**
 * Signs the user out of the app and of the Google account it signed in with.
 */
public class LogoutHelper {

    /** The client may be null when the sign-in screen was opened offline. */
    public static void signOut(GoogleApiClient googleApiClient, FragmentActivity activity) {
        // Google is signed out and the client released first. The Firebase sign-out and the flag
        // reset still run when there is no client.
        if (googleApiClient != null) {
            Auth.GoogleSignInApi.signOut(googleApiClient);
            googleApiClient.stopAutoManage(activity);
            googleApiClient.disconnect();
        }
        FirebaseAuth.getInstance().signOut();
        // After this, isProfileCreated reads false until a profile is saved again.
        PreferencesUtil.setProfileCreated(activity, false);
    }
}

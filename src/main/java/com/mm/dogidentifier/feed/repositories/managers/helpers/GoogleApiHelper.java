package com.mm.dogidentifier.feed.repositories.managers.helpers;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.utils.LogUtil;

/**
 * Builds the Google API client that the Google sign-in runs through.
 */
public class GoogleApiHelper {

    private static final String TAG = GoogleApiHelper.class.getSimpleName();

    /** A client managed by the activity, asking for the account's ID token and e-mail. */
    public static GoogleApiClient createGoogleApiClient(FragmentActivity activity) {
        // requestIdToken makes the sign-in result carry an ID token for the web client id in the
        // resources. requestEmail adds the account's e-mail to that result.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // enableAutoManage ties connecting and disconnecting to the activity's lifecycle. A failed
        // connection is only logged, so callers get no error.
        return new GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, connectionResult ->
                        LogUtil.logDebug(TAG, "onConnectionFailed:" + connectionResult))
                .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                .build();
    }
}

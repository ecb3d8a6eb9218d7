/*
 * Stand-in for Play services' GoogleSignInApi (play-services-auth, which needs Google Play
 * services and Google's servers). The sign-in intent opens GoogleSignInActivity, a small screen
 * where the user types a name and an e-mail; its result becomes the signed-in account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    static final String EXTRA_NAME = "name";
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_ID_TOKEN_REQUESTED = "idTokenRequested";

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getOptions(Auth.GOOGLE_SIGN_IN_API);
        return new Intent(client.getContext(), GoogleSignInActivity.class)
                .putExtra(EXTRA_ID_TOKEN_REQUESTED, options != null && options.idTokenRequested);
    }

    /** A cancelled sign-in (no data) gives a result without an account. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_EMAIL) == null) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_NAME),
                data.getStringExtra(EXTRA_EMAIL), data.getBooleanExtra(EXTRA_ID_TOKEN_REQUESTED, false)));
    }

    /** No account is remembered between sign-ins here, so there is nothing to clear. */
    public void signOut(GoogleApiClient client) {
    }
}

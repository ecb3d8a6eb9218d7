/*
 * Stand-in for Play services' GoogleSignInAccount (play-services-auth is not usable here): the
 * account typed into the stand-in sign-in screen. Its ID token carries the e-mail and name, which
 * the Firebase Auth stand-in reads back; there is no profile photo.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

public class GoogleSignInAccount {

    private final String displayName;
    private final String email;
    private final String idToken;

    public GoogleSignInAccount(String displayName, String email, boolean withIdToken) {
        this.displayName = displayName;
        this.email = email;
        // A URL-encoded query of e-mail and name, not a signed JWT like the one Google issues.
        this.idToken = withIdToken
                ? new Uri.Builder().appendQueryParameter("email", email)
                        .appendQueryParameter("name", displayName).build().getEncodedQuery()
                : null;
    }

    /** A numeric id derived from the e-mail, so one e-mail is always the same account. */
    public String getId() {
        return Long.toUnsignedString(UUID.nameUUIDFromBytes(
                email.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8)).getMostSignificantBits());
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return null;
    }
}

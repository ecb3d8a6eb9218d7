/*
 * Stand-in for Firebase Auth's GoogleAuthProvider (firebase-auth is not served). It turns the ID
 * token of a Google account from the sign-in stand-in into a credential.
 */
package com.google.firebase.auth;

public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    /** The access token is not needed here; the ID token names the account. */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}

/*
 * Stand-in for Firebase Auth's AuthCredential (firebase-auth is not served). It carries the ID token
 * of the Google sign-in stand-in to FirebaseAuth.signInWithCredential.
 */
package com.google.firebase.auth;

public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}

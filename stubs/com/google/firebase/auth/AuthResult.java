/*
 * Stand-in for Firebase Auth's AuthResult (firebase-auth is not served): the result type of a
 * sign-in task. The app only tests whether the task succeeded.
 */
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}

/*
 * Stand-in for Play services' GoogleSignInResult (play-services-auth is not usable here): the
 * outcome of the stand-in sign-in screen.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {

    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    @Override
    public String toString() {
        return isSuccess() ? "GoogleSignInResult{success}" : "GoogleSignInResult{no account}";
    }
}

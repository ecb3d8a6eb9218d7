/*
 * Stand-in for Play services' GoogleSignInOptions (play-services-auth is not usable here): what a
 * Google sign-in asks for.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);

    final boolean idTokenRequested;

    private GoogleSignInOptions(boolean idTokenRequested) {
        this.idTokenRequested = idTokenRequested;
    }

    public static final class Builder {

        private boolean idTokenRequested;

        public Builder(GoogleSignInOptions options) {
            idTokenRequested = options.idTokenRequested;
        }

        /** The server client id is not checked here. */
        public Builder requestIdToken(String serverClientId) {
            idTokenRequested = true;
            return this;
        }

        /** The stand-in sign-in screen always asks for an e-mail, so this adds nothing. */
        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(idTokenRequested);
        }
    }
}

/*
 * Signs a user in with Google, exchanges the Google ID token for a Firebase credential, and then
 * routes the user by whether a profile is stored. onCreate builds the Google client and wires the
 * button. The button starts the Google sign-in intent, whose result returns through
 * onActivityResult into handleGoogleSignInResult and firebaseAuthWithCredentials. The Firebase
 * auth-state listener, registered in onStart and removed in onStop, then sees the signed-in user
 * and calls checkIsProfileExist. That call either opens profile creation with the photo URL saved
 * earlier or stores the messaging token, and then finishes the activity.
 */
package com.mm.dogidentifier.feed.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mm.dogidentifier.App;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.feed.main.editProfile.createProfile.CreateProfileActivity;
import com.mm.dogidentifier.feed.models.Profile;
import com.mm.dogidentifier.feed.repositories.interactors.ProfileInteractor;
import com.mm.dogidentifier.feed.repositories.managers.ProfileManager;
import com.mm.dogidentifier.feed.repositories.managers.helpers.GoogleApiHelper;
import com.mm.dogidentifier.feed.repositories.managers.helpers.LogoutHelper;
import com.mm.dogidentifier.feed.repositories.managers.listeners.OnObjectExistListener;
import com.mm.dogidentifier.feed.utils.LogUtil;
import com.mm.dogidentifier.feed.utils.PreferencesUtil;
import com.mm.dogidentifier.ui.MainActivity;
import com.mm.dogidentifier.utils.NetworkUtil;

public class LoginUserActivity extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener {

    // region ACTIVITY fields
    private static final String TAG = LoginUserActivity.class.getSimpleName();
    public static final int LOGIN_REQUEST_CODE = 10001;
    /**
     * Request code that onActivityResult compares against to recognise the Google sign-in result.
     */
    private static final int SIGN_IN_GOOGLE = 9001;


    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set in handleGoogleSignInResult before the Firebase sign-in starts, and read later by
     * startCreateProfileActivity; it stays null for an account without a photo.
     */
    private String profilePhotoUrlLarge;
    MainActivity mainActivity;


    // endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_login);

        mainActivity = new MainActivity();

        // initGoogleSignIn must run first, because initFirebaseAuth passes mGoogleApiClient to the
        // sign-out; without network that client is still null at this point.
        initGoogleSignIn();
        initFirebaseAuth();
    }

    private void initGoogleSignIn() {
        // Without network no client is built and the button gets no click listener, so tapping it
        // does nothing; initFirebaseAuth still sets mAuth, so onStart can use it.
        if (NetworkUtil.isNetWorkAvailable(App.getInstance())) {
            mGoogleApiClient = GoogleApiHelper.createGoogleApiClient(this);
            mAuth = FirebaseAuth.getInstance();

            findViewById(R.id.googleSignInButton).setOnClickListener(
                    v -> {
                        signInWithGoogle();
                        Toast.makeText(LoginUserActivity.this, getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
                    });
        } else {
            Toast.makeText(this, "" + getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reached only from onActivityResult; on failure nothing is shown to the user, the result is
     * only logged.
     */
    public void handleGoogleSignInResult(@NonNull GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            // The pattern is filled with the account photo URI and a size of 1280, giving the
            // large image later passed on to CreateProfileActivity; an account without a photo
            // gives none.
            String largeImageUrl = acct.getPhotoUrl() == null ? null : buildGooglePhotoUrl(acct.getPhotoUrl());
            setProfilePhotoUrl(largeImageUrl);
            // Only the Google ID token is needed for the Firebase credential, so the access-token
            // argument is null.
            AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
            firebaseAuthWithCredentials(credential);

            LogUtil.logDebug(TAG, "firebaseAuthWithGoogle:" + acct.getId());
        } else {
            LogUtil.logDebug(TAG, "SIGN_IN_GOOGLE failed :" + result);
        }
    }

    public void setProfilePhotoUrl(String profilePhotoUrlLarge) {
        this.profilePhotoUrlLarge = profilePhotoUrlLarge;
    }

    private String buildGooglePhotoUrl(Uri largePhotoUri) {
        return String.format(getString(R.string.google_large_image_url_pattern),
                largePhotoUri,
                1280);
    }

    public void firebaseAuthWithCredentials(AuthCredential credential) {
        // The listener is bound to this activity and reacts only to failure; a successful sign-in
        // is picked up by mAuthListener when the current user changes.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        LogUtil.logDebug(TAG, "signInWithCredential:onComplete:" + task.isSuccessful());
                        if (!task.isSuccessful()) {
                            handleAuthError(task);
                        }
                    }
                });
    }

    public void handleAuthError(Task<AuthResult> task) {
        Exception e = task.getException();
        LogUtil.logError(TAG, "signInWithCredential", e);
        Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
    }

    private void initFirebaseAuth() {
        mAuth = FirebaseAuth.getInstance();
        // A user already signed in to Firebase is signed out on entry, so each visit to this
        // screen starts a fresh login.
        if (mAuth.getCurrentUser() != null) LogoutHelper.signOut(mGoogleApiClient, this);

        // Created here, but it only takes effect once onStart registers it; Firebase also calls it
        // right after registration with the current state.
        mAuthListener = firebaseAuth -> {
            FirebaseUser user = firebaseAuth.getCurrentUser();
            if (user != null) {
                LogUtil.logDebug(TAG, "onAuthStateChanged:signed_in:" + user.getUid());

                checkIsProfileExist(user.getUid());
                // RESULT_OK is set as soon as a Firebase user exists, before the profile lookup
                // below has answered.
                setResult(RESULT_OK);
            } else {
                LogUtil.logDebug(TAG, "onAuthStateChanged:signed_out");
            }
        };
    }

    /**
     * A missing profile opens CreateProfileActivity; an existing one marks the profile as created
     * in preferences and saves the messaging token under this user id. Both branches then switch
     * the profile fragment and finish this activity.
     */
    public void checkIsProfileExist(String id) {
        ProfileManager.getInstance(this)
                .isProfileExist(id,
                        new OnObjectExistListener<Profile>() {
                            @Override
                            public void onDataChanged(boolean exist) {
                                if (!exist) {
                                    startCreateProfileActivity();
                                } else {
                                    PreferencesUtil.setProfileCreated(LoginUserActivity.this, true);
                                    // Store the FCM registration token for later notifications
                                    FirebaseMessaging.getInstance().getToken().addOnSuccessListener(FCMRegisteredToken -> {
                                        ProfileInteractor profileInteractor = ProfileInteractor.getInstance(App.getInstance());
                                        profileInteractor.addRegistrationToken(FCMRegisteredToken, id);
                                    });

                                }
                                // Runs for both branches, so this activity closes even while
                                // CreateProfileActivity is starting.
                                mainActivity.replaceProfileFragment();
                                finish();
                            }
                        });
    }

    public void startCreateProfileActivity() {
        Intent intent = new Intent(this, CreateProfileActivity.class);
        // May be null when the Google account had no photo.
        intent.putExtra(CreateProfileActivity.LARGE_IMAGE_URL_EXTRA_KEY, profilePhotoUrlLarge);
        startActivity(intent);
    }


    public void signInWithGoogle() {
        // Reachable only from the button listener, which is installed only after mGoogleApiClient
        // has been built.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, SIGN_IN_GOOGLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for any other request code are passed to super and otherwise ignored.
        if (requestCode == SIGN_IN_GOOGLE) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleSignInResult(result);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mAuth.addAuthStateListener(mAuthListener);

        if (mGoogleApiClient != null) mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }

        // A null client, or one that never connected, is left untouched.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.stopAutoManage(this);
            mGoogleApiClient.disconnect();
        }
    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Connection failures are only logged; the user gets no message.
        LogUtil.logDebug(TAG, "onConnectionFailed:" + connectionResult);
    }
}

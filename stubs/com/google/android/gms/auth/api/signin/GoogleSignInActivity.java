/*
 * Stand-in for the Google account picker of Play services' sign-in (play-services-auth is not
 * usable here): a plain screen with name and e-mail fields and a sign-in button. It returns the
 * account typed in; an empty e-mail is refused, and leaving with back returns no account.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class GoogleSignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText nameField = new EditText(this);
        nameField.setHint("Name");
        EditText emailField = new EditText(this);
        emailField.setHint("E-mail");
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Button signInButton = new Button(this);
        signInButton.setText("Sign in");
        signInButton.setOnClickListener(v -> {
            String email = emailField.getText().toString().trim();
            if (email.isEmpty()) {
                emailField.setError("Enter an e-mail address");
                return;
            }
            setResult(RESULT_OK, new Intent()
                    .putExtra(GoogleSignInApi.EXTRA_NAME, nameField.getText().toString().trim())
                    .putExtra(GoogleSignInApi.EXTRA_EMAIL, email)
                    .putExtra(GoogleSignInApi.EXTRA_ID_TOKEN_REQUESTED,
                            getIntent().getBooleanExtra(GoogleSignInApi.EXTRA_ID_TOKEN_REQUESTED, false)));
            finish();
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(nameField);
        layout.addView(emailField);
        layout.addView(signInButton);
        setContentView(layout);
    }
}

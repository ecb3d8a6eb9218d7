/*
 * Keeps the user on a terms screen until they accept. onCreate first checks a stored boolean flag
 * and returns before any layout work when it is set. Otherwise it shows the policy layout and
 * wires three click handlers. The agree button writes that flag only while the checkbox is ticked,
 * then starts MainActivity and finishes. The two text links open the terms and privacy screens on
 * top of this one.
 */
package com.mm.dogidentifier.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mm.dogidentifier.App;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.SharedPreferencesManager;

public class PolicyActivity extends AppCompatActivity {

    /**
     * Bound in onCreate after setContentView; they stay null when the accepted flag sends the user
     * on at once.
     */
    CheckBox termsCheckBox;
    WebView webView;
    TextView tvTerms, tvPrivacy;
    ConstraintLayout btnAgree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once the terms are accepted, the app goes straight on to the main screen.
        if (SharedPreferencesManager.getInstance(App.getInstance()).getBoolean(getString(R.string.is_terms_accepted))) {
            startActivity(new Intent(PolicyActivity.this, MainActivity.class));
            // finish drops this screen from the task, so Back from the main screen does not come
            // back here.
            finish();
            // The return skips inflating the layout and binding listeners on an activity that is
            // already finishing.
            return;
        }
        setContentView(R.layout.activity_policy);
        termsCheckBox = findViewById(R.id.checkBox1);
        webView = findViewById(R.id.webView);
        tvTerms = findViewById(R.id.tvTermsLink);
        tvPrivacy = findViewById(R.id.tvPrivacyLink);
        btnAgree = findViewById(R.id.btnStart);

        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unticked box gives only a toast: no flag is written and the user stays on
                // this screen.
                if (termsCheckBox.isChecked()) {
                    //save that terms are accepted
                    SharedPreferencesManager.getInstance(App.getInstance()).setBoolean(getString(R.string.is_terms_accepted),true);
                    startActivity(new Intent(PolicyActivity.this,MainActivity.class));
                    // Same finish as the early exit, so after the flag is saved the next launch
                    // and Back both bypass this screen.
                    finish();
                }else {
                    Toast.makeText(PolicyActivity.this, "Please check our terms of services first", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is not finished here, so Back from the terms screen returns to the
                // checkbox.
                startActivity(new Intent(PolicyActivity.this, LinkViewActivity.class));
            }
        });

        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PolicyActivity.this, PrivacyPolicyActivity.class));
            }
        });
    }
}

/*
 * Shows the installed app's version name and version code, logs an analytics event when the screen
 * opens, and closes on the back arrow or the system back key.
 */
package com.mm.dogidentifier.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mm.dogidentifier.R;
import com.mm.dogidentifier.managers.AnalyticsManager;

public class AboutActivity extends AppCompatActivity {

    ImageView back;
    TextView version, versionCode;
    String vers;
    int versCode;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        AnalyticsManager.getInstance().sendAnalytics("About Activity Opened", "AboutActivity");
        version = findViewById(R.id.version);
        versionCode = findViewById(R.id.versionCode);
        back = findViewById(R.id.back);

        // If the package lookup fails, vers stays null and versCode stays 0, so the version field
        // is set to null and the code field shows "0".
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            vers = pInfo.versionName;
            versCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        version.setText(vers);
        versionCode.setText(String.valueOf(versCode));

        // The on-screen arrow goes through onBackPressed, so it ends the screen the same way as
        // the system back key.
        back.setOnClickListener(v -> {
            onBackPressed();
        });
    }

}

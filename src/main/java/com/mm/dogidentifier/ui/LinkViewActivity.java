/*
 * Shows the terms page bundled in the app's assets in a WebView, with a back button that acts like
 * the system back.
 */
package com.mm.dogidentifier.ui;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.mm.dogidentifier.R;

/**
 * Shows the terms of service, a page shipped in the assets.
 */
public class LinkViewActivity extends AppCompatActivity {

    public static final String TERMS_URL = "file:///android_asset/terms.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_view);
        findViewById(R.id.backImageView).setOnClickListener(v -> onBackPressed());
        WebView webView = findViewById(R.id.webView);
        webView.loadUrl(TERMS_URL);
    }
}

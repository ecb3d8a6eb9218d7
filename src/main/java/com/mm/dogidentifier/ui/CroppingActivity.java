/*
 * Lets the user crop the image held by BitmapHelper and passes the result on to ResultActivity.
 * The bitmap travels between screens through that shared helper rather than the Intent. It is read
 * when the screen opens, and on confirm it is replaced with the cropped bitmap before
 * ResultActivity starts. An interstitial ad is shown on open and after confirming, and a banner
 * loads on open.
 */
package com.mm.dogidentifier.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenchtose.nocropper.CropperGridView;
import com.fenchtose.nocropper.CropperView;
import com.google.android.gms.ads.AdView;
import com.mm.dogidentifier.PreferenceManager;
import com.mm.dogidentifier.R;
import com.mm.dogidentifier.managers.AdsManager;
import com.mm.dogidentifier.utils.BitmapHelper;

public class CroppingActivity extends AppCompatActivity {

    CropperView cropperView;
    TextView cropTextView;
    TextView cancelCroppingTextView;
    AdView adView_Cropping;
    LinearLayout faceBookAdView;
    Bitmap mBitmap;
    PreferenceManager preferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropping);
        AdsManager.getInstance().showInterstitial(this);
        preferenceManager = PreferenceManager.getInstance(this);
        cropperView = findViewById(R.id.cropperView);
        cropTextView = findViewById(R.id.cropTextView);
        cancelCroppingTextView = findViewById(R.id.cancelCroppingTextView);
        // The second child of the cropper view is checked; when it is the grid view, its guide
        // grid is turned on, and any other layout leaves the grid as it is.
        View childAt = cropperView.getChildAt(1);
        if (childAt instanceof CropperGridView) {
            CropperGridView cropperGridView = (CropperGridView) childAt;
            cropperGridView.setShowGrid(true);
        }

        mBitmap = BitmapHelper.getInstance().getBitmap();

        AdsManager.getInstance().loadBanner(this, findViewById(R.id.adView_crop));

        Bitmap bitmap = BitmapHelper.getInstance().getBitmap();
        cropperView.setImageBitmap(bitmap);

        cropTextView.setOnClickListener(view -> {
            cropImage();
        });

        cancelCroppingTextView.setOnClickListener(view -> {
            onBackPressed();
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void cropImage() {
        // The cropped bitmap replaces the shared one in BitmapHelper even when it is null; the
        // cropper is hidden only when a bitmap came back.
        mBitmap = cropperView.getCroppedBitmap().getBitmap();
        if (mBitmap != null) {
            cropperView.setVisibility(View.INVISIBLE);
        }
        BitmapHelper.getInstance().setBitmap(mBitmap);

        Intent i = new Intent(CroppingActivity.this, ResultActivity.class);
        startActivity(i);
        // Finishing here removes the cropping screen, so pressing back from ResultActivity does
        // not return to it.
        finish();
        AdsManager.getInstance().showInterstitial(this);

    }

}

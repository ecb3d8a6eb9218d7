/*
 * Holds one lazily made instance whose only state is the interstitial kept between calls. Each
 * loader first calls MobileAds.initialize. Banner and native loads replace whatever the container
 * held, so reloading into the same container leaves one ad. Banner and native calls do nothing for
 * a null container. A native ad is added only once it has loaded, from the loader's callback.
 */
package com.mm.dogidentifier.managers;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.mm.dogidentifier.R;

/**
 * Loads and shows Google Mobile Ads: banners, the interstitial and native ads. The unit ids are
 * Google's public test units.
 */
public class AdsManager {

    private static final String BANNER_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";
    private static final String ADAPTIVE_BANNER_UNIT_ID = "ca-app-pub-3940256099942544/9214589741";
    private static final String INTERSTITIAL_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    private static final String NATIVE_UNIT_ID = "ca-app-pub-3940256099942544/2247696110";

    private static AdsManager instance;
    /**
     * Replaced on every showInterstitial call; it holds the ad that is loading for the next call.
     */
    private InterstitialAd interstitialAd;

    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    /** Loads a standard banner into the container. */
    public void loadBanner(Activity activity, FrameLayout container) {
        if (container == null) {
            return;
        }
        MobileAds.initialize(activity);
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(BANNER_UNIT_ID);
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** Loads a banner as wide as the screen into the container. */
    public void loadAdaptiveBanner(Activity activity, FrameLayout container) {
        if (container == null) {
            return;
        }
        MobileAds.initialize(activity);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Adaptive sizes take the width in dp: 1080 pixels at density 2.75 give 392 dp, the full
        // screen width in the current orientation.
        int width = (int) (metrics.widthPixels / metrics.density);
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, width));
        adView.setAdUnitId(ADAPTIVE_BANNER_UNIT_ID);
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** Shows the interstitial if one has loaded, and loads the next one. */
    public void showInterstitial(Activity activity) {
        // The first call finds no ad and shows nothing. Each later call shows the ad loaded by the
        // call before, if it has finished loading, and then starts loading a fresh one.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        MobileAds.initialize(activity);
        interstitialAd = new InterstitialAd(activity.getApplicationContext());
        interstitialAd.setAdUnitId(INTERSTITIAL_UNIT_ID);
        // A bare AdListener, whose callbacks all do nothing.
        interstitialAd.setAdListener(new AdListener());
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /** Loads a native ad and shows it in the given layout inside the container. */
    public void loadNative(FrameLayout container, LayoutInflater inflater, int layoutRes) {
        if (container == null) {
            return;
        }
        MobileAds.initialize(container.getContext());
        AdLoader adLoader = new AdLoader.Builder(container.getContext(), NATIVE_UNIT_ID)
                .forUnifiedNativeAd(nativeAd -> {
                    // The layout must have a UnifiedNativeAdView at its root, or this cast throws.
                    // It is inflated without attaching so it can replace the container's contents.
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(layoutRes, container, false);
                    populateNativeAdView(nativeAd, adView);
                    container.removeAllViews();
                    container.addView(adView);
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Fills the headline, body and call to action from the ad, and registers each view with the ad
     * view so the SDK knows which view shows which asset. The layout must contain ad_headline,
     * ad_body, ad_call_to_action and ad_icon.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        TextView headline = adView.findViewById(R.id.ad_headline);
        headline.setText(nativeAd.getHeadline());
        adView.setHeadlineView(headline);
        TextView body = adView.findViewById(R.id.ad_body);
        body.setText(nativeAd.getBody());
        adView.setBodyView(body);
        TextView callToAction = adView.findViewById(R.id.ad_call_to_action);
        callToAction.setText(nativeAd.getCallToAction());
        adView.setCallToActionView(callToAction);
        ImageView icon = adView.findViewById(R.id.ad_icon);
        // An ad may come without an icon. The icon view is still registered and keeps the image
        // its layout gives it.
        if (nativeAd.getIcon() != null) {
            icon.setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        adView.setIconView(icon);
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        // The media view is optional, so one layout can serve ads with or without media.
        if (mediaView != null) {
            adView.setMediaView(mediaView);
        }
        // Called after every asset view is registered, so the ad binds to the filled views.
        adView.setNativeAd(nativeAd);
    }
}

/*
 * Requests an interstitial ad through the com.facebook.ads SDK and shows it the moment it finishes
 * loading. Each loadInterstitial call builds a new InterstitialAd for the stored activity and
 * placement id, replacing the previous field value. Every listener callback except onAdLoaded does
 * nothing, so a failed load shows nothing and is not retried.
 */
package com.cyrovia.videoviewfiles;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialAdLoader {

    Activity activity;
    String placementId;
    /**
     * The listener reads this field when its load callback runs, rather than holding the instance
     * it was attached to.
     */
    private InterstitialAd interstitialAd;

    public InterstitialAdLoader(Activity activity, String placementId) {
        this.activity = activity;
        this.placementId = placementId;
    }

    public void loadInterstitial() {
        // Instantiate the interstitial ad
        interstitialAd = new InterstitialAd(activity, placementId);

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shown at once, so the ad covers the activity as soon as loading completes.
                interstitialAd.show();
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }
        };
        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.loadAd();

    }
}

/*
 * Loads two kinds of native ads through the com.facebook.ads SDK and places them into containers
 * looked up in the activity's current layout. loadNativeBannerAd creates a NativeBannerAd; when it
 * loads, renderBannerAd inflates native_banner_ad_layout into native_banner_ad_container, fills
 * its text and registers its clickable views. loadNativeAd creates a NativeAd and, on load,
 * appends the SDK's rendered template to native_ad_container. The two flows are independent and
 * act only inside onAdLoaded; every other callback, errors included, does nothing. The activity
 * must already hold both container ids when a load finishes.
 */
package com.cyrovia.videoviewfiles;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeBannerAd;
import com.free.video.mp3.apps.videotomp3.R;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader {

    /**
     * Used only to find the ad containers; context is used for creating ads and inflating layouts.
     */
    Activity activity;
    private NativeAd nativeAd;
    private Context context;
    private NativeBannerAd nativeBannerAd;
    private NativeAdLayout bannerContainer;
    private LinearLayout bannerView;

    public NativeAdLoader(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Runs from the banner's load callback. Inflates a banner view, appends it to
     * native_banner_ad_container, fills it from the ad, and registers it last, once every child it
     * names exists.
     */
    private void renderBannerAd(NativeBannerAd nativeBannerAd) {
        // Clears any earlier registration of this ad before its views are registered again at the
        // end.
        nativeBannerAd.unregisterView();
        bannerContainer = activity.findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(context);
        bannerView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_layout, bannerContainer, false);
        bannerContainer.addView(bannerView);

        RelativeLayout adChoicesContainer = bannerView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, bannerContainer);
        // Emptied first so the options view is the only child of ad_choices_container.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView adTitle = bannerView.findViewById(R.id.native_ad_title);
        TextView adSocialContext = bannerView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = bannerView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView adIconView = bannerView.findViewById(R.id.native_icon_view);
        Button adCallToAction = bannerView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        adCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE, so the button keeps its space and the row does not shift
        // when there is no call to action.
        adCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        adTitle.setText(nativeBannerAd.getAdvertiserName());
        adSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adTitle);
        clickableViews.add(adCallToAction);
        // Only the title and the button respond to taps; the icon is passed separately as the ad's
        // icon view.
        nativeBannerAd.registerViewForInteraction(bannerView, adIconView, clickableViews);
    }

    public void loadNativeBannerAd() {
        // Create a native banner ad instance
        nativeBannerAd = new NativeBannerAd(context, "YOUR_NATIVE_BANNER_PLACEMENT_ID");
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            // A failed load leaves the container empty and is not retried.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                renderBannerAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        };

        // Request an ad
        nativeBannerAd.setAdListener(nativeAdListener);
        nativeBannerAd.loadAd();
    }

    public void loadNativeAd() {
        // Create a native ad request
        nativeAd = new NativeAd(context, "YOUR_NATIVE_PLACEMENT_ID");

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                View adView = NativeAdView.render(context, (NativeAd) ad);
                LinearLayout nativeAdContainer;
                nativeAdContainer = activity.findViewById(R.id.native_ad_container);
                // Full width and a fixed height of 800; LayoutParams sizes are pixels, so the
                // height on screen varies with density.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800);
                nativeAdContainer.addView(adView, params);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        };

        // Request an ad
        nativeAd.setAdListener(nativeAdListener);
        nativeAd.loadAd();
    }
}

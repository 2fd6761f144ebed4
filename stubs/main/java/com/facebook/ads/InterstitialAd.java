/* Stand-in for the Facebook Audience Network SDK: serves no ad. */
package com.facebook.ads;

import android.content.Context;

/** An interstitial request: every load ends in a no-fill error, so there is nothing to show. */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            // The error reaches the listener before loadAd returns, while the SDK calls back
            // later.
            listener.onError(this, AdError.NO_FILL);
        }
    }

    public boolean show() {
        return false;
    }
}

/* Stand-in for the Facebook Audience Network SDK: serves no ad. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    /** An empty view where the ad would be drawn. */
    public static View render(Context context, NativeAd nativeAd) {
        return new View(context);
    }
}

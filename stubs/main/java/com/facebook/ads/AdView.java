/* Stand-in for the Facebook Audience Network SDK: serves no ad. */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** A banner that stays empty. */
public class AdView extends RelativeLayout implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}

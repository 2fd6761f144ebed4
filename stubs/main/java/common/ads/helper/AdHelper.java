/* Stand-in for the app's ad helper library: shows no ad. */
package common.ads.helper;

import android.app.Activity;

public class AdHelper {
    public static class AdConfig {
        public AdConfig(int first, int second) {
        }
    }

    public static void init(AdConfig config) {
    }

    public static void attach(Activity activity) {
    }

    public static void show(Activity activity) {
    }
}

/* Stand-in for the OneSignal push service, named as NotificationClass calls it: starts nothing. */
package com.onesignal;

import android.content.Context;

public class a1 {
    /** How a notification is shown while the app is open. */
    public enum y {
        Notification
    }

    /** The start builder. */
    public static class m {
        public void a(y displayOption) {
        }

        public void a(boolean unsubscribeWhenNotificationsAreDisabled) {
        }

        /** Would start the service; the stand-in has none. */
        public void a() {
        }
    }

    public static m o(Context context) {
        return new m();
    }
}

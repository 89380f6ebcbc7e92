// Stand-in for the OneSignal push service's OneSignal class, written for this project because
// that library is not available here. A plain stand-in: the set-up calls run and nothing is sent
// or received.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    /** How a notification arriving while the app is in front is shown. */
    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    private OneSignal() {
    }

    /** Starts setting up the service; the builder's init() ends the set-up. */
    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** Removes the notifications this app shows; the stand-in shows none. */
    public static void clearOneSignalNotifications() {
    }

    /** Set-up options. */
    public static class Builder {

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public void init() {
        }
    }
}

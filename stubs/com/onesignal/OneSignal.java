// Stand-in for the OneSignal push SDK's OneSignal class (com.onesignal:OneSignal), written for
// this project because that library is not available here. Nothing is sent or received: the calls
// only record state in the process. The getters marked "stand-in only" are not part of the real
// SDK; they let tests see what the app set up.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    /** How a notification arriving while the app is in front is shown. */
    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    private static volatile boolean initialized;
    private static volatile OSInFocusDisplayOption inFocusDisplayOption;
    private static volatile boolean unsubscribeWhenNotificationsAreDisabled;
    private static volatile int clearNotificationsCalls;

    private OneSignal() {
    }

    /** Starts setting up the service; nothing takes effect until Builder.init(). */
    public static Builder startInit(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        return new Builder();
    }

    /** Removes the notifications this app shows (none exist in the stand-in); records the call. */
    public static void clearOneSignalNotifications() {
        clearNotificationsCalls++;
    }

    /** Set-up options, applied by init(). */
    public static class Builder {

        private OSInFocusDisplayOption displayOption = OSInFocusDisplayOption.InAppAlert;
        private boolean unsubscribeWhenDisabled;

        Builder() {
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            displayOption = option;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            unsubscribeWhenDisabled = set;
            return this;
        }

        public void init() {
            inFocusDisplayOption = displayOption;
            unsubscribeWhenNotificationsAreDisabled = unsubscribeWhenDisabled;
            initialized = true;
        }
    }

    /** Stand-in only: true once Builder.init() has run. */
    public static boolean isInitialized() {
        return initialized;
    }

    /** Stand-in only: the option given to the last init(), or null before it. */
    public static OSInFocusDisplayOption getInFocusDisplayOption() {
        return inFocusDisplayOption;
    }

    /** Stand-in only: the flag given to the last init(). */
    public static boolean getUnsubscribeWhenNotificationsAreDisabled() {
        return unsubscribeWhenNotificationsAreDisabled;
    }

    /** Stand-in only: how many times clearOneSignalNotifications() was called. */
    public static int getClearNotificationsCalls() {
        return clearNotificationsCalls;
    }
}

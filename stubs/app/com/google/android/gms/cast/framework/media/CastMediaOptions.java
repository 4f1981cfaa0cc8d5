package com.google.android.gms.cast.framework.media;

/**
 * Stand-in for the Cast SDK's CastMediaOptions: holds the values its Builder is given.
 */
public class CastMediaOptions {

    public final String mediaIntentReceiverClassName;
    public final NotificationOptions notificationOptions;

    private CastMediaOptions(String mediaIntentReceiverClassName, NotificationOptions notificationOptions) {
        this.mediaIntentReceiverClassName = mediaIntentReceiverClassName;
        this.notificationOptions = notificationOptions;
    }

    public static final class Builder {
        private String mediaIntentReceiverClassName;
        private NotificationOptions notificationOptions;

        public Builder setMediaIntentReceiverClassName(String className) {
            this.mediaIntentReceiverClassName = className;
            return this;
        }

        public Builder setNotificationOptions(NotificationOptions notificationOptions) {
            this.notificationOptions = notificationOptions;
            return this;
        }

        /**
         * Fields that were never set stay null in this stub. The Cast SDK's Builder instead falls
         * back to its own MediaIntentReceiver when no receiver class name is given.
         */
        public CastMediaOptions build() {
            return new CastMediaOptions(mediaIntentReceiverClassName, notificationOptions);
        }
    }
}

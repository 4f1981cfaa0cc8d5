package com.google.android.gms.cast.framework.media;

/**
 * Stand-in for the Cast SDK's NotificationOptions: holds the values its Builder is given.
 */
public class NotificationOptions {

    /**
     * This is a public field here, while the Cast SDK offers getTargetActivityClassName.
     */
    public final String targetActivityClassName;

    private NotificationOptions(String targetActivityClassName) {
        this.targetActivityClassName = targetActivityClassName;
    }

    public static final class Builder {
        private String targetActivityClassName;

        public Builder setTargetActivityClassName(String className) {
            this.targetActivityClassName = className;
            return this;
        }

        public NotificationOptions build() {
            return new NotificationOptions(targetActivityClassName);
        }
    }
}

package com.google.android.ump;

/**
 * Stand-in for the User Messaging Platform's ConsentRequestParameters. Carries nothing.
 */
public final class ConsentRequestParameters {

    ConsentRequestParameters() {
    }

    public static final class Builder {
        public Builder() {
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}

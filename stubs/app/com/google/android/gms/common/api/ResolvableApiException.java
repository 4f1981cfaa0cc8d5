package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' ResolvableApiException (play-services-base is not served): an
 * ApiException whose Status carries a resolution.
 */
public class ResolvableApiException extends ApiException {
    public ResolvableApiException(Status status) {
        super(status);
    }
}

package castmedia;

import features.ApiFeature;

/**
 * Stand-in for the Cast SDK's feature list (the Cast SDK is not served); only the analytics
 * feature is used.
 */
public final class FeatureSet {
    public static final ApiFeature ANALYTICS = new ApiFeature("client_side_logging", 1L);

    private FeatureSet() {
    }
}

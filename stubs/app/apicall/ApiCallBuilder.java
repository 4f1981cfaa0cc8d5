package apicall;

import features.ApiFeature;

/**
 * Stand-in for Play services' TaskApiCall builder (play-services-base is not served): holds what
 * a call is made of.
 */
public class ApiCallBuilder {
    public Object call;
    public ApiFeature[] features;
    public boolean autoResolveMissingFeatures = true;
    public int methodKey;

    public static ApiCallBuilder create() {
        return new ApiCallBuilder();
    }

    /**
     * Returns itself, not checking that call is set.
     */
    public ApiCallBuilder build() {
        return this;
    }
}

package adconfig;

/**
 * Stand-in for the Mobile Ads SDK's signal query settings (not served): request is the ad request
 * the query is made for.
 */
public final class RequestConfig {
    public Object request;
}

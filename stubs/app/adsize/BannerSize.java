package adsize;

/**
 * Stand-in for a Mobile Ads SDK internal banner format result (the SDK is not served); only its
 * type is used.
 */
public class BannerSize {
}

package adclient;

/**
 * Stand-in for the Google Mobile Ads SDK's internal video controller binder.
 */
public interface VideoLink {
}

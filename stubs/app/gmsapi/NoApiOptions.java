package gmsapi;

/**
 * Stand-in for Play services' Api.ApiOptions.NoOptions (play-services-base is not served).
 */
public final class NoApiOptions {
    public static final NoApiOptions INSTANCE = new NoApiOptions();

    private NoApiOptions() {
    }
}

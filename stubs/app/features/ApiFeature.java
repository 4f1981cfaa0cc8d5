package features;

/**
 * Stand-in for Play services' Feature (a named API version; play-services-base is not served).
 */
public class ApiFeature {
    public final String name;
    public final long version;

    public ApiFeature(String name, long version) {
        this.name = name;
        this.version = version;
    }
}

package gmsapi;

/**
 * Stand-in for Play services' GoogleApi.Settings (play-services-base is not served).
 */
public final class ApiSettings {
    public static final ApiSettings DEFAULT = new ApiSettings();

    private ApiSettings() {
    }
}

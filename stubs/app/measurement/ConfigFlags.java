package measurement;

/**
 * Stand-in for the measurement SDK's config flags (Firebase / GMS measurement is not served).
 */
public final class ConfigFlags {
    public static final String PARAMS_EXPIRY = "params_expiry";

    private ConfigFlags() {
    }
}

package app.support;

/**
 * Stand-in for a newer androidx.webkit feature class (missing from the served webkit 1.4.0) that
 * MultiProcessFeature extends; the int is the feature's framework version.
 */
public class TrustAllManager extends AppPrefs {
    /**
     * Stored only; isSupportedByFramework never reads it.
     */
    public final int androidFeatureVersion;

    public TrustAllManager(String publicFeatureName, String internalFeatureName, int androidFeatureVersion) {
        super(publicFeatureName, internalFeatureName);
        this.androidFeatureVersion = androidFeatureVersion;
    }
}

package measurement;

/**
 * Stand-in for Google Analytics for Firebase's internal consent type (not served).
 */
public enum ConsentType {
    AD_STORAGE,
    ANALYTICS_STORAGE,
    AD_USER_DATA,
    AD_PERSONALIZATION
}

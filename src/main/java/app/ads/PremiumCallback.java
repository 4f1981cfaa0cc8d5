package app.ads;

/**
 * Callback interface for premium feature status and failure notification.
 */
public interface PremiumCallback {
    /**
     * Called from the purchase, acknowledgement and purchase-query paths.
     */
    void setPremium(boolean isPremium);
    void onError(String message);
}

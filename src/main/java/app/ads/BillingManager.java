/*
 * Wraps one Play Billing client per instance for subscriptions. The constructor connects it,
 * queryProductDetails starts a purchase by handing product details to ProductDetailsListener, and
 * checkSubscription hands owned purchases to BillingUpdateListener, which rewrites the stored
 * premium flag. Static helpers work out premium access from device mode, license status and a
 * timed ad reward. They also keep two subscription prices in volatile statics shared by all
 * instances, backed by the encrypted "billing_prefs" store. pendingOfferToken carries the token
 * from queryProductDetails to the purchase listener, so it must be set before the purchase update
 * arrives.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.internal.measurement.f2_2;

import handlers.MultiResponseHandler;
import app.ui.MultiCallbackHandler;

import java.util.ArrayList;

/**
 * Play Billing subscription manager with cached prices and premium state.
 */
public final class BillingManager {

    /**
     * Shared by all instances and null until loaded; volatile makes a price written on one thread
     * visible to readers on others.
     */
    public static volatile String sCachedYearlyPrice = null;
    public static volatile String sCachedSixMonthPrice = null;

    /**
     * Lookup order is memory, then the "billing_prefs" store, then "...". A stored value found
     * in the store is copied into memory.
     */
    public static String getYearlyPrice(Activity activity) {
        // A memory value of "..." counts as absent, so the store is still consulted.
        if (sCachedYearlyPrice != null && !"...".equals(sCachedYearlyPrice)) return sCachedYearlyPrice;
        if (activity != null) {
            SharedPreferences prefs = EncryptedPrefs.getPrefs(activity, "billing_prefs");
            String cached = prefs.getString("cached_price_yearly", null);
            // Empty stored strings count as missing, the same as an absent key.
            if (cached != null && !cached.isEmpty()) {
                sCachedYearlyPrice = cached;
                return cached;
            }
        }
        return "...";
    }

    /**
     * Same three-step lookup as getYearlyPrice, using the "cached_price_6months" key and its own
     * memory field.
     */
    public static String getSixMonthPrice(Activity activity) {
        if (sCachedSixMonthPrice != null && !"...".equals(sCachedSixMonthPrice)) return sCachedSixMonthPrice;
        if (activity != null) {
            SharedPreferences prefs = EncryptedPrefs.getPrefs(activity, "billing_prefs");
            String cached = prefs.getString("cached_price_6months", null);
            if (cached != null && !cached.isEmpty()) {
                sCachedSixMonthPrice = cached;
                return cached;
            }
        }
        return "...";
    }

    public final Activity activity;

    public final BillingClient billingClient;
    
    public final PremiumCallback callback;
    public volatile String pendingOfferToken = null;

    /**
     * The activity serves both as the client's context and as the parent for launched billing
     * flows; callback may be null, and the listeners check it before each use.
     */
    public BillingManager(Activity activity, PremiumCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // Build the BillingClient with pending purchases and auto-reconnect enabled
        this.billingClient = BillingClient.newBuilder(activity)
                .setListener(new BillingUpdateListener(this))
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().enablePrepaidPlans().build())
                .enableAutoServiceReconnection()
                .build();
                
        // A failed start is logged rather than thrown, so construction still finishes; the client
        // reconnects on its own because auto service reconnection was enabled above.
        try {
            billingClient.startConnection(new MultiCallbackHandler(this, 13));
        } catch (Throwable e) {
            f2_2.s(e, new StringBuilder("Billing startConnection safe caught: "), "BillingManager");
        }
    }

    /**
     * Whether the device counts as premium through mode or license status.
     */
    public static boolean isPremium(Context context) {
        if (context == null) return false;

        // Outside paid mode every device counts as premium
        if (!DeviceHelper.isPaidGated(context)) return true;

        // In paid mode, premium needs a valid license and a status of "active" in any letter case;
        // for example, a valid license with status "ACTIVE" returns true.
        boolean licenseActive = DeviceHelper.isLicenseValid(context)
                && "active".equalsIgnoreCase(DeviceHelper.getLicenseStatus(context));
        if (licenseActive) return true;

        // The stored flag alone never grants premium here
        SharedPreferences prefs = EncryptedPrefs.getPrefs(context, "billing_prefs");
        return prefs != null && prefs.getBoolean("is_premium", false) && licenseActive;
    }

    /**
     * Synchronous verification of premium or temporary ad reward access.
     */
    public static boolean hasPremiumAccess(Context context) {
        // Full premium is checked first; otherwise access falls back to an ad reward window whose
        // end is stored as epoch milliseconds under "temp_premium_expiry".
        if (context == null) return false;
        if (isPremium(context)) return true;
        SharedPreferences prefs = EncryptedPrefs.getPrefs(context, "ad_prefs");
        long expiry = prefs.getLong("temp_premium_expiry", 0);
        // A missing expiry reads as 0, which is always in the past, so no reward means no access;
        // access ends at the first check at or after the stored instant.
        return System.currentTimeMillis() < expiry;
    }

    /**
     * Synchronously persists premium access status.
     */
    public static void setPremium(Context context, boolean value) {
        // apply() updates the in-memory store at once, so later reads in this process see the
        // value, while the disk write happens in the background.
        EncryptedPrefs.getPrefs(context, "billing_prefs").edit().putBoolean("is_premium", value).apply();
    }

    /**
     * The owned subscriptions go to a fresh BillingUpdateListener, whose onQueryPurchasesResponse
     * overwrites the stored premium flag; exceptions from starting the query are logged and
     * swallowed.
     */
    public final void checkSubscription() {
        try {
            final QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build();
            billingClient.queryPurchasesAsync(params, new BillingUpdateListener(this));
        } catch (Throwable e) {
            f2_2.s(e, new StringBuilder("checkSubscriptionStatus safe caught: "), "BillingManager");
        }
    }

    /**
     * Queries the given subscription product; the listener then launches its billing flow.
     */
    public final void queryProductDetails(String productId, String offerToken) {
        // Blank or whitespace-only tokens become null and others are trimmed; for example, "  AB12
        // " is stored as "AB12". Each call replaces any token left by an earlier one.
        pendingOfferToken = (offerToken != null && !offerToken.trim().isEmpty()) ? offerToken.trim() : null;
        
        final ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build());

        final QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        // Only one product is requested, so the first entry ProductDetailsListener receives is
        // this product.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsListener(this));
    }

    /**
     * Loads both premium Play Store prices and passes them to the requested callback.
     */
    public final void loadPrices(PriceCallback callback) {
        // Both prices must be in memory to answer without a query; a memory value of "..." still
        // counts as present here.
        if (sCachedYearlyPrice != null && sCachedSixMonthPrice != null) {
            if (callback != null) callback.onResult(sCachedYearlyPrice, sCachedSixMonthPrice);
            return;
        }

        // With no ready client, the answer comes from memory only: passing null to the getters
        // skips the store, so each price is its memory value or "...".
        if (billingClient == null || !billingClient.isReady()) {
            if (callback != null) callback.onResult(getYearlyPrice(null), getSixMonthPrice(null));
            return;
        }

        final ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("premium_yearly_sub")
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build());
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("premium_6months_sub")
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build());

        final QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        try {
            // MultiResponseHandler receives the details of both products together with the
            // caller's callback.
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new MultiResponseHandler(this, 24, callback));
        } catch (Throwable e) {
            // If the query cannot be started, the caller still gets an answer through the same
            // memory-only fallback.
            f2_2.s(e, new StringBuilder("querySubscriptionPrices error: "), "BillingManager");
            if (callback != null) callback.onResult(getYearlyPrice(null), getSixMonthPrice(null));
        }
    }
}

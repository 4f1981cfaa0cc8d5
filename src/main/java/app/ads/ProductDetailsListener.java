/*
 * Turns the product-details answer for a queryProductDetails request into a Play purchase screen
 * for the first returned product, using the token of its first subscription offer. Failures reach
 * the manager's callback through onError as one of two messages, or are dropped when there is no
 * callback.
 */
package app.ads;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Product details query callback.
 * Launches the billing flow for the first offer of the returned product.
 */
public final class ProductDetailsListener implements ProductDetailsResponseListener {

    public final BillingManager manager;

    public ProductDetailsListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryResult) {
        final List<ProductDetails> details = queryResult.getProductDetailsList();
        // Only the first product is used; queryProductDetails asks for just one, so there is
        // nothing else to choose from.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !details.isEmpty()) {
            final ProductDetails productDetails = details.get(0);
            final ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            
            if (productDetails.getSubscriptionOfferDetails() != null && !productDetails.getSubscriptionOfferDetails().isEmpty()) {
                // The first offer is taken as Play lists it, so Play's order decides which offer
                // is bought; the manager's pendingOfferToken plays no part here.
                String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .setOfferToken(offerToken)
                                .build());

                final BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();

                // This only opens the purchase screen; the outcome arrives later in the manager's
                // BillingUpdateListener.onPurchasesUpdated.
                manager.billingClient.launchBillingFlow(manager.activity, billingFlowParams);
            } else if (manager.callback != null) {
                // An OK answer with no offers is reported apart from a failed or empty query.
                manager.callback.onError("Subscription offer details not found");
            }
        } else if (manager.callback != null) {
            manager.callback.onError("Product not found or error");
        }
    }
}

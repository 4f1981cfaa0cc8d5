/*
 * Click handler for the two purchase buttons. It runs the MAC validator and, unless the validator
 * reports "__ERROR__", requests the yearly or six-month subscription with the returned address as
 * the pending token. Without a shared manager it builds a new BillingManager with no callback to
 * make the request.
 */
package app.ads;

import android.app.Activity;
import android.view.View;

/**
 * Starts the subscription purchase flow for the validated MAC address.
 */
public final class PurchaseClickListener implements View.OnClickListener {
    
    public final int mode; // 0 for yearly premium, otherwise 6-month premium
    public final MacAddressValidator task;
    public final BillingManager manager;
    public final Activity activity;

    public PurchaseClickListener(MacAddressValidator task, BillingManager manager, Activity activity, int mode) {
        this.mode = mode;
        this.task = task;
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                // Validate the entered MAC address
                String mac;
                // An exception from the validator counts as a validation failure, so no query
                // starts.
                try {
                    mac = (String) task.call();
                } catch (Exception e) {
                    mac = "__ERROR__";
                }
                
                if (!"__ERROR__".equals(mac)) {
                    if (manager != null) {
                        manager.queryProductDetails("premium_yearly_sub", mac);
                    } else {
                        // A manager built here starts connecting in its constructor and has no
                        // callback, so errors and premium changes are not reported to any UI.
                        new BillingManager(activity, null).queryProductDetails("premium_yearly_sub", mac);
                    }
                }
                break;
            }
            // Mode 1 and any other value besides 0 select the six-month product.
            case 1:
            default: {
                String mac;
                try {
                    mac = (String) task.call();
                } catch (Exception e) {
                    mac = "__ERROR__";
                }

                if (!"__ERROR__".equals(mac)) {
                    if (manager != null) {
                        manager.queryProductDetails("premium_6months_sub", mac);
                    } else {
                        new BillingManager(activity, null).queryProductDetails("premium_6months_sub", mac);
                    }
                }
                break;
            }
        }
    }
}

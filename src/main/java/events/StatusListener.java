/*
 * Callback interface receiving a FormError through onStatus.
 */
package events;

import com.google.android.ump.FormError;

public interface StatusListener {
    void onStatus(FormError clientRequest);
}

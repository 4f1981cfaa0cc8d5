/*
 * Callback interface receiving a FormError through onError.
 */
package events;

import com.google.android.ump.FormError;

public interface ErrorListener {
    void onError(FormError clientRequest);
}

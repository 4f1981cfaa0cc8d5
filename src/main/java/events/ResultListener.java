/*
 * Callback interface receiving a FormError through onEvent.
 */
package events;

import com.google.android.ump.FormError;

public interface ResultListener {
    void onEvent(FormError clientRequest);
}

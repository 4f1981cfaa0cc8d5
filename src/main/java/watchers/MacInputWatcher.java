/*
 * TextWatcher that clears a shared verification flag on every edit and runs a supplied check each
 * time the edited text holds exactly twelve hex digits.
 */
package watchers;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the VIP dialog's MAC field: any edit drops the earlier server verification, and once
 * the field holds a full 12-digit MAC the server check runs.
 */
public final class MacInputWatcher implements TextWatcher {
    /**
     * A one-element array, so the dialog that created the watcher and the watcher itself read and
     * write the same flag.
     */
    public final boolean[] macVerified;
    public final Runnable macCheck;

    public MacInputWatcher(boolean[] macVerified, Runnable macCheck) {
        this.macVerified = macVerified;
        this.macCheck = macCheck;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Cleared before the length test, so even an edit that completes a MAC leaves the flag
        // false when the check starts.
        macVerified[0] = false;
        // Separators and other non-hex characters are stripped first, so "aa:bb:cc:dd:ee:ff"
        // counts as 12 digits and runs the check, while 11 or 13 digits do not.
        if (s.toString().replaceAll("[^a-fA-F0-9]", "").length() == 12) {
            macCheck.run();
        }
    }
}

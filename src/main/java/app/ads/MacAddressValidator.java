/*
 * Checks the TV MAC address typed into a field before a purchase. It returns the server-known
 * address, or the "__ERROR__" marker on failure. Shared one-element arrays let other code switch
 * validation on, record server verification and supply the server's address after construction.
 * Only the hex digits of the input count, and there must be exactly 12. An address not yet
 * verified runs fallbackAction and still fails, so the user has to try again later.
 */
package app.ads;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.category.DeviceTask;

import java.util.concurrent.Callable;

public final class MacAddressValidator implements Callable<Object> {
    public final boolean[] validationEnabled;
    public final EditText macInput;
    public final Activity activity;
    public final String language;
    public final View errorView;
    public final boolean[] verified;
    public final String[] serverMacHolder;
    public final DeviceTask fallbackAction;

    public MacAddressValidator(boolean[] validationEnabled, EditText macInput, Activity activity, String language, View errorView, boolean[] verified, String[] serverMacHolder, DeviceTask fallbackAction) {
        this.validationEnabled = validationEnabled;
        this.macInput = macInput;
        this.activity = activity;
        this.language = language;
        this.errorView = errorView;
        this.verified = verified;
        this.serverMacHolder = serverMacHolder;
        this.fallbackAction = fallbackAction;
    }

    @Override
    public final Object call() {
        // With validation off the result is null, which a caller comparing against "__ERROR__"
        // treats as success.
        if (!validationEnabled[0]) return null;
        String mac = macInput != null ? macInput.getText().toString().trim() : "";
        // Separators and other non-hex characters are dropped before counting; for example,
        // "AA:BB:CC:DD:EE:FF" keeps 12 digits and passes, while "AA-BB-CC" keeps 6 and fails.
        mac = mac.replaceAll("[^a-fA-F0-9]", "");
        if (mac.length() != 12) {
            Toast.makeText(activity, "ar".equals(language) ? "⚠️ يرجى إدخال عنوان MAC الخاص بالتلفاز (12 رمزاً)." :
                         "fr".equals(language) ? "⚠️ Veuillez saisir l'adresse MAC de votre TV (12 caractères)." :
                         "⚠️ Please enter your TV's 12-character MAC address.", 1).show();
            // 0 is View.VISIBLE, so the error view is shown; the toast duration 1 is LENGTH_LONG.
            if (errorView != null) errorView.setVisibility(0);
            if (macInput != null) macInput.requestFocus();
            return "__ERROR__";
        }
        // If already verified on server, skip re-check
        if (verified[0] && mac.equalsIgnoreCase(serverMacHolder[0].replaceAll("[^a-fA-F0-9]", ""))) {
            return serverMacHolder[0];
        }
        // Need server-side verification first
        Toast.makeText(activity, "ar".equals(language) ? "⏳ يرجى الانتظار للتحقق من وجود الجهاز على السيرفر." :
                     "fr".equals(language) ? "⏳ Vérification de l'adresse MAC sur le serveur en cours..." :
                     "⏳ Verifying MAC address on server...", 1).show();
        // This call still fails; a later call succeeds only once verified[0] is true and the typed
        // address matches serverMacHolder[0].
        fallbackAction.run();
        return "__ERROR__";
    }
}

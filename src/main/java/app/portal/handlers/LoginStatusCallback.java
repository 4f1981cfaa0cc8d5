/*
 * Receives a premium status answer and hands it to the login screen. Every kind takes the default
 * branch, which packs flag, the active state and the result into a LoginSyncToastRunnable.
 * runOnUiThread runs it on the UI thread even when the callback arrives on another thread.
 */
package app.portal.handlers;

import app.ads.PurchaseStatusCallback;
import app.ui.ActivationResult;

import com.zallavo.iptvnova.portal.LoginActivity;

/**
 * Handshake callbacks; kind picks the case. 4: the login screen's status refresh answered, so
 * the activation card is redrawn on the UI thread (with a toast when the refresh was forced).
 */
public final class LoginStatusCallback implements PurchaseStatusCallback {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public LoginStatusCallback(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public void onPremiumStatus(boolean active, ActivationResult result) {
        switch (kind) {
            default: {
                LoginActivity activity = (LoginActivity) target;
                activity.runOnUiThread(new LoginSyncToastRunnable(activity, flag, active, result));
            }
        }
    }
}

package com.google.android.exoplayer2.analytics;

import app.ads.PurchaseStatusCallback;
import app.portal.handlers.LoginSyncToastRunnable;
import app.ui.ActivationResult;

import com.zallavo.iptvnova.portal.LoginActivity;

/**
 * Handshake callbacks; kind picks the case. 4: the login screen's status refresh answered, so
 * the activation card is redrawn on the UI thread (with a toast when the refresh was forced).
 */
public final class c_2 implements PurchaseStatusCallback {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public c_2(int kind, Object target, boolean flag) {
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

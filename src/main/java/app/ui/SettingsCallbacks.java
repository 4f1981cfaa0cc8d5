/*
 * Calls back into a SettingsFragment: release() builds the category-options menu for kind 1 or
 * opens the lock options for any other kind, and onPremiumStatus hands the premium result to the
 * fragment on the UI thread.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import app.ads.PurchaseStatusCallback;
import app.ads.Releasable;
import androidx.appcompat.app.AlertDialog;
import app.util.FavoriteUtils;

public final class SettingsCallbacks implements PurchaseStatusCallback, Releasable {
    public final SettingsFragment fragment;
    public final int kind;

    public SettingsCallbacks(SettingsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // app.ads.Releasable
    public void release() {
        switch (kind) {
            case 1:
                SettingsFragment fragment = this.fragment;
                if (fragment.getContext() != null) {
                    boolean isLockedCategoriesHidden = FavoriteUtils.isLockedCategoriesHidden(fragment.requireContext());
                    // The fourth label shows whether locked categories are hidden, and the same
                    // flag is passed to CategoryMenuListener with the fragment.
                    String[] strArr = {fragment.getString(2131886423), fragment.getString(2131886500), fragment.getString(2131886757), isLockedCategoriesHidden ? "\ud83d\udc41\ufe0f Masquer les cat\u00e9gories verrouill\u00e9es : Activ\u00e9 \u2705" : "\ud83d\udc41\ufe0f Masquer les cat\u00e9gories verrouill\u00e9es : D\u00e9sactiv\u00e9 \u274c", fragment.getString(2131886807)};
                    new AlertDialog.Builder(fragment.requireContext()).setTitle(fragment.getString(2131886656)).setItems(strArr, new CategoryMenuListener(fragment, isLockedCategoriesHidden)).setNegativeButton(fragment.getString(2131886146), null).show();
                    return;
                }
                return;
            default:
                // The lock options get the fragment's context, so the fragment must still be
                // attached or requireContext throws.
                FavoriteUtils.showLockOptions(this.fragment.requireContext(), null);
                return;
        }
    }

    @Override // app.ads.PurchaseStatusCallback
    public void onPremiumStatus(boolean z, ActivationResult appPrefs) {
        Fragment fragment = this.fragment;
        // Skipped when the fragment is detached; otherwise runOnUiThread runs StatusResultRunnable
        // kind 1 with the fragment and status at once on the UI thread, or posts it there from
        // another thread.
        if (fragment.isAdded() && fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new app.portal.handlers.StatusResultRunnable(1, fragment, z));
        }
    }
}

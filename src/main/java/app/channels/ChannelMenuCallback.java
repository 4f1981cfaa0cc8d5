package app.channels;

import com.zallavo.iptvnova.R;

import app.ui.UiTaskRunner;

import tasks.LoadRunnable;

import app.ads.PremiumCallback;

import app.category.ActionClickListener;

import app.data.playlist.Channel2;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows the per-channel options dialog and relays premium-status results back to the fragment on
 * the UI thread.
 */
public final class ChannelMenuCallback implements PremiumCallback {

    public final ChannelFragment fragment;

    public ChannelMenuCallback(ChannelFragment fragment) {
        this.fragment = fragment;
    }
    
    /**
     * position is 0-based and shown plus one. The four options keep a fixed order, because
     * ActionClickListener mode 1 acts on the chosen index. The second label reflects the channel's
     * current favourite state.
     */
    public void showChannelMenu(Channel2 ch1, int position) {
        ChannelFragment channelFragment = this.fragment;

        // No dialog is built once the fragment has lost its context or activity.
        if (channelFragment.getContext() == null || channelFragment.getActivity() == null) return;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(channelFragment.requireContext());
        dialogBuilder.setTitle(ch1.name);
        String[] optionsList = {
                "📌 Déplacer la chaîne (Position #" + (position + 1) + ")",
                ch1.isFavorite ? "💔 Retirer des Favoris" : "⭐ Ajouter aux Favoris",
                "🔒 Verrouiller la chaîne (Code PIN)",
                "📺 Ouvrir avec Lecteur Externe (VLC / MX)"
        };
        dialogBuilder.setItems(optionsList, new ActionClickListener(channelFragment, position, ch1, 1));
        dialogBuilder.setNegativeButton(channelFragment.getString(R.string.cancel), null);
        dialogBuilder.show();
    }

    @Override
    public void setPremium(boolean isPremiumStatus) {
        ChannelFragment channelFragment = this.fragment;
        if (channelFragment.isAdded()) {
            channelFragment.requireActivity().runOnUiThread(new LoadRunnable(this, 9));
        }
    }

    @Override
    public void onError(String errorMessage) {
        ChannelFragment channelFragment = this.fragment;
        if (channelFragment.isAdded()) {
            // The error text is forwarded to UiTaskRunner mode 25 for display on the UI thread.
            channelFragment.requireActivity().runOnUiThread(new UiTaskRunner(this, 25, errorMessage));
        }
    }
}

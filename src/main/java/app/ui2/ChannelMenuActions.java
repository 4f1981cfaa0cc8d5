/*
 * Carries out channel list actions for a CatalogFragment. Favorite checks and toggles go through
 * the fragment's appStore, keyed by channel name, and playback opens the fragment's channel
 * dialog. The options menu builds a four-item dialog handled by ChannelActionListener, and the EPG
 * screen replaces the fragment container view.
 */
package app.ui2;

import android.view.View;

import com.zallavo.iptvnova.model.Channel;

import activation.DialogViewFactory;
import dialog.AlertBuilder;

public final class ChannelMenuActions implements ChannelActions {
    public final CatalogFragment fragment;

    public ChannelMenuActions(CatalogFragment fragment) {
        this.fragment = fragment;
	}

    @Override
    public final void onDismiss() {}

    @Override
    public final boolean isFavorite(Channel channel) {
        // Favorites are keyed by name, so channels that share a name share favorite state.
        return fragment.appStore.isFavoriteChannel(channel.name);
    }

    @Override
    public final void playChannel(Channel channel) {
        fragment.showChannelDialog(channel);
    }

    @Override
    public final void showOptionsMenu(Channel channel) {
        CatalogFragment fragment = this.fragment;
        String string = fragment.getString(2131886880);
        // The second item's label shows whether choosing it will remove or add the favorite.
        String str = fragment.appStore.isFavoriteChannel(channel.name) ? fragment.getString(2131886370) + " (Remove)" : fragment.getString(2131886370) + " (Add)";
        String[] strArr = {string, str, fragment.getString(2131886399), fragment.getString(2131886874)};
        AlertBuilder alertBuilder = new AlertBuilder(fragment.requireContext(), 0);
        alertBuilder.params.customTitle = DialogViewFactory.createTitleView(fragment.requireContext(), channel.name);
        alertBuilder.setItems(strArr, new ChannelActionListener(fragment, channel, 0));
        alertBuilder.show();
    }

    @Override
    public final void showEpg(Channel channel) {
        EpgFragment epgFragment;
        CatalogFragment fragment = this.fragment;
        // Returns quietly when the fragment is detached, since requireActivity below would
        // otherwise throw.
        if (!fragment.isAdded() || fragment.getActivity() == null) {
            return;
        }
        View findViewById = fragment.getActivity().findViewById(2131362306);
        if (findViewById != null) {
            findViewById.setVisibility(0);
        }
        // The EPG fragment goes on the back stack as "EPG" so Back returns to the catalog;
        // commitAllowingStateLoss avoids an exception if state is already saved.
        epgFragment = EpgFragment.newInstance(channel);
        // Fade in / fade out (android.R.anim) on the way in, none on the way back.
        fragment.requireActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(17432576, 17432577, 0, 0)
                .replace(2131362306, epgFragment)
                .addToBackStack("EPG")
                .commitAllowingStateLoss();
    }

    @Override
    public final void toggleFavorite(Channel channel) {
        CatalogFragment fragment = this.fragment;
        boolean isFavorite = fragment.appStore.isFavoriteChannel(channel.name);
        if (isFavorite) {
            fragment.appStore.removeFavoriteChannel(channel.name);
        } else {
            fragment.appStore.addFavoriteChannel(channel.name, channel.logo, channel.streamUrl);
        }
        // Rebinding the live adapter refreshes every heart icon after the change.
        fragment.liveAdapter.notifyDataSetChanged();
	}


}

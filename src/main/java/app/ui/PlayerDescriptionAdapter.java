/*
 * Supplies the content for the player's media notification from a live fragment. It provides the
 * current channel name as the title, a string resource as the text, a tap intent that opens the
 * home screen, and no large icon.
 */
package app.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.R;

public final class PlayerDescriptionAdapter implements PlayerNotificationManager.MediaDescriptionAdapter {

    public final LiveFragment owner;

    public PlayerDescriptionAdapter(LiveFragment owner) {
        this.owner = owner;
    }

    @Override
    public CharSequence getCurrentContentTitle(Player player) {
        // With no channel selected yet, the title falls back to a fixed label.
        if (owner.currentChannel != null) return owner.currentChannel.name;
        return "Live TV";
    }

    @Override
    public PendingIntent createCurrentContentIntent(Player player) {
        Intent i = new Intent(owner.requireContext(), HomeActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent slot. FLAG_IMMUTABLE
        // satisfies the mutability flag that newer Android versions require.
        return PendingIntent.getActivity(owner.requireContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public CharSequence getCurrentContentText(Player player) {
        return owner.getString(R.string.content_hd);
    }

    @Override
    public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
        // Returning null shows no large icon, and the callback is never invoked.
        return null;
    }
}

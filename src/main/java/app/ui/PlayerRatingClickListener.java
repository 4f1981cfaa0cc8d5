/*
 * One click listener serves two unrelated dialogs, and the constructor picks which: the rating
 * dialog on the home screen (kind 0), or a catalog preview that moves playback into the full
 * player (kind 1). The three Object fields hold different types for each kind and are cast back in
 * onClick, so each case relies on the constructor that set its kind.
 */
package app.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlayer;
import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.VideoPlayerActivity;
import com.zallavo.iptvnova.model.Channel;

import app.ui2.CatalogFragment;

public final class PlayerRatingClickListener implements View.OnClickListener {
    public final int kind;
    public final Object activity;
    public final Object text;
    public final Object url;
    public final Dialog dialog;

    /**
     * Kind 0: activity holds the HomeActivity, text holds the RatingBar, and url holds the
     * preferences that record the rating.
     */
    public PlayerRatingClickListener(HomeActivity homeActivity, RatingBar ratingBar, SharedPreferences sharedPreferences, Dialog dialog) {
        this.kind = 0;
        this.activity = homeActivity;
        this.text = ratingBar;
        this.url = sharedPreferences;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                HomeActivity homeActivity = (HomeActivity) this.activity;
                RatingBar ratingBar = (RatingBar) this.text;
                SharedPreferences sharedPreferences = (SharedPreferences) this.url;
                float rating = ratingBar.getRating();
                // The flag is set before the branch, so it is stored for every rating, low or
                // high.
                sharedPreferences.edit().putBoolean("has_rated", true).apply();
                // Four stars or more opens the store listing; a rating of 3.5, for example, shows
                // the toast instead.
                if (rating >= 4.0f) {
                    try {
                        // The market scheme needs an app that handles it. Without one,
                        // ActivityNotFoundException falls back to the web listing built from the
                        // same package name.
                        homeActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + homeActivity.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        homeActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + homeActivity.getPackageName())));
                    }
                } else {
                    Toast.makeText(homeActivity, homeActivity.getString(2131886710), 0).show();
                }
                // Any exception from dismissing is swallowed, so the click still ends without an
                // error.
                try {
                    this.dialog.dismiss();
                    return;
                } catch (Exception e2) {
                    return;
                }
            default:
                CatalogFragment catalogFragment = (CatalogFragment) this.activity;
                ExoPlayer exoPlayer = (ExoPlayer) this.text;
                Channel channel = (Channel) this.url;
                // With no player, the click is ignored and the dialog stays open.
                if (exoPlayer != null) {
                    // The position is read before the dialog closes and is passed as "position",
                    // so the full player can start from the same point.
                    long currentPosition = exoPlayer.getCurrentPosition();
                    this.dialog.dismiss();
                    Intent intent2 = new Intent(catalogFragment.requireContext(), VideoPlayerActivity.class);
                    intent2.putExtra("url", channel.streamUrl);
                    intent2.putExtra("title", channel.name);
                    intent2.putExtra("stream_id", channel.streamId);
                    intent2.putExtra("position", currentPosition);
                    catalogFragment.startActivity(intent2);
                    return;
                }
                return;
        }
    }

    /**
     * Kind 1: the argument order differs from the field order. The channel supplies the url, title
     * and stream_id extras.
     */
    public PlayerRatingClickListener(CatalogFragment catalogFragment, ExoPlayer exoPlayer, Dialog dialog, Channel channel) {
        this.kind = 1;
        this.activity = catalogFragment;
        this.text = exoPlayer;
        this.dialog = dialog;
        this.url = channel;
    }
}

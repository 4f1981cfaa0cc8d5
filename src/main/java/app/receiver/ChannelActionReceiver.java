/*
 * Moves one LiveFragment's playback one channel forward or back in its allChannels list. The
 * intent action picks a step of +1 or -1; other actions are ignored, and kind is stored but never
 * read.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ui.LiveFragment;

/**
 * Next / previous channel requests from the media notification and the player controls.
 */
public final class ChannelActionReceiver extends BroadcastReceiver {
    public final LiveFragment fragment;
    public final int kind;

    public ChannelActionReceiver(LiveFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int step;
        if ("ACTION_NEXT_CHANNEL".equals(intent.getAction())) step = 1;
        else if ("ACTION_PREV_CHANNEL".equals(intent.getAction())) step = -1;
        else return;
        // Example: with currentIndex 4, ACTION_PREV_CHANNEL switches to allChannels index 3; at
        // index 0 the same action does nothing, and at the last index ACTION_NEXT_CHANNEL does
        // nothing.
        int index = fragment.currentIndex + step;
        // Nothing happens past either end of the list, or when the current channel is unknown.
        if (fragment.currentIndex < 0 || index < 0 || index >= fragment.allChannels.size()) return;
        fragment.switchChannel(fragment.allChannels.get(index));
    }
}

/*
 * Shows a message on the ChannelFragment held in owner.value, on whatever thread runs it. Mode 0
 * shows a prefixed toast and returns to the main panel; every other mode writes the text into the
 * header.
 */
package app.channels;

import android.widget.Toast;

import app.immutable.MultiTypeAdapter;

public final class MessageRunnable implements Runnable {
    public final int mode;
    public final MultiTypeAdapter owner;
    public final String message;

    public MessageRunnable(MultiTypeAdapter owner, String message, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // owner.value must hold a ChannelFragment, or the cast throws.
                ChannelFragment channelFragment = (ChannelFragment) owner.value;
                Toast.makeText(channelFragment.getContext(), "Free TV: " + message, 0).show();
                channelFragment.showPanel(channelFragment.mainPanel);
                return;
            default:
                ChannelFragment channelFragment1 = (ChannelFragment) owner.value;
                // The header may be absent, in which case the message is dropped.
                if (channelFragment1.headerText != null) {
                    channelFragment1.headerText.setText(message);
                }
                return;
        }
    }
}

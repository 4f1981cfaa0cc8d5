/*
 * Meant for a background thread: syncs one playlist by name and URL, then reports to the
 * ChannelFragment held in callback.value. Progress goes through callback.postMessage, and every
 * later UI step goes through post, which drops it when the fragment is no longer attached or its
 * activity is finishing. PlaylistSync.running is reset in finally, so an exception of any type
 * does not block the next sync. kind is stored but not read.
 */
package app.tasks;

import android.app.Activity;

import java.io.IOException;

import app.channels.ChannelFragment;
import app.channels.ChannelReloader;
import app.channels.MessageRunnable;
import app.data.playlist.PlaylistSync;
import app.immutable.MultiTypeAdapter;

/**
 * Background job of the free TV screen (kind 2): syncs one playlist through PlaylistSync, reports
 * progress in the header and the outcome as a toast, then shows the synced playlist. The shared
 * running flag is cleared however the job ends. callback.value is the ChannelFragment.
 */
public final class PlaylistSyncTask implements Runnable {
    public final int kind;
    public final PlaylistSync sync;
    public final MultiTypeAdapter callback;
    public final String url;
    public final String name;

    public PlaylistSyncTask(PlaylistSync sync, MultiTypeAdapter callback, String url, String name, int kind) {
        this.kind = kind;
        this.sync = sync;
        this.callback = callback;
        this.url = url;
        this.name = name;
    }

    @Override
    public final void run() {
        try {
            callback.postMessage("Synchronisation : " + name + "...");
            PlaylistSync.Result result = sync.sync(name, url);
            // changed false means the playlist was already up to date; the count message, for
            // example "120 chaînes chargées (name)", appears only when channels were loaded.
            String message = result.changed
                    ? result.playlist.channelCount + " chaînes chargées (" + name + ")"
                    : "Liste déjà à jour (" + name + ")";
            post(new MessageRunnable(callback, message, 0));
            // Posted after the message, so the toast runs first and the playlist is shown
            // afterwards, both on the UI thread.
            post(() -> showPlaylist(result.playlist.id));
        } catch (IllegalArgumentException e) {
            post(new MessageRunnable(callback, "URL invalide", 0));
        } catch (IOException e) {
            post(new MessageRunnable(callback, "Échec du téléchargement : " + e.getMessage(), 0));
        } catch (RuntimeException e) {
            post(new MessageRunnable(callback, "Erreur : " + e.getMessage(), 0));
        } finally {
            PlaylistSync.running.set(false);
        }
    }

    /** Runs the action on the UI thread while the fragment is attached. */
    private void post(Runnable action) {
        ChannelFragment fragment = (ChannelFragment) callback.value;
        Activity activity = fragment.getActivity();
        // Otherwise the action is dropped without notice.
        if (fragment.isAdded() && activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(action);
        }
    }

    /** Selects the synced playlist and loads its channels and categories from the first page. */
    private void showPlaylist(long playlistId) {
        ChannelFragment fragment = (ChannelFragment) callback.value;
        // Checked again on the UI thread, because the fragment can be detached between posting and
        // running.
        if (!fragment.isAdded()) return;
        fragment.viewModel.selectedPlaylistId.setValue(playlistId);
        fragment.viewModel.refreshChannels();
        new ChannelReloader(fragment, 2).run();
        fragment.loadChannels(false);
    }
}

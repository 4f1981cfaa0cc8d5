/*
 * Runnable with two jobs, chosen by which constructor built it. Mode 0, posted by
 * MoviePlayerLoader, starts an ExoPlayer for a resolved stream URL inside the movie dialog, swaps
 * the poster for the player view and rewires the dialog's buttons for full screen and details.
 * Mode 1 shows the progress bar and hands a MoviePlayerLoader search task to an executor, which
 * later posts its results through the handler. The Object fields are cast back per mode, so
 * arguments must match the constructor that set it.
 */
package app.ui2;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.category.DeviceAdapter;
import app.category.DeviceStore;
import app.media.HttpSourceFactory;
import app.portal.ui.ActionClickListener;
import app.refresh.RefreshCallback;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.VideoPlayerActivity;
import com.zallavo.iptvnova.model.Movie;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public final class PlaybackStarter implements Runnable {

    public final ProgressBar progressBar;
    public final Object hostOrExecutor;
    public final String url;
    public final Object dialog;
    public final Object button;
    public final Object button1;
    public final Object players;
    public final Object playerView;
    public final View imageView;
    public final Object movie;
    public final int mode;

    /**
     * Mode 1 constructor; the search query is kept in url, and the store, lists, handler, adapter
     * and callback in the Object slots.
     */
    public PlaybackStarter(ProgressBar progressBar, ExecutorService executorService, String str, DeviceStore deviceStore,
                           ArrayList arrayList, Handler handler, ArrayList arrayList2, DeviceAdapter deviceAdapter, View view, RefreshCallback refreshCallback) {
        this.mode = 1;
        this.progressBar = progressBar;
        this.hostOrExecutor = executorService;
        this.url = str;
        this.dialog = deviceStore;
        this.button = arrayList;
        this.button1 = handler;
        this.players = arrayList2;
        this.playerView = deviceAdapter;
        this.imageView = view;
        this.movie = refreshCallback;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                CatalogFragment catalogFragment = (CatalogFragment) hostOrExecutor;
                Dialog dialog = (Dialog) this.dialog;
                ProgressBar progressBar = this.progressBar;
                Button button = (Button) this.button;
                ImageButton imageButton = (ImageButton) this.button1;
                ExoPlayer[] exoPlayerArr = (ExoPlayer[]) this.players;
                StyledPlayerView styledPlayerView = (StyledPlayerView) this.playerView;
                ImageView imageView = (ImageView) this.imageView;
                String str = url;
                Movie movie = (Movie) this.movie;
                // The VOD lookup may finish after the user closed the dialog or left the fragment;
                // in that case nothing is created, so no player starts for a dialog that is gone.
                if (catalogFragment.isAdded() && dialog.isShowing()) {
                    progressBar.setVisibility(View.GONE);
                    button.setEnabled(true);
                    imageButton.setVisibility(View.VISIBLE);

                    // Marks a player as active; PlayerDismissListener sets it back to false.
                    VideoPlayerActivity.isActive = true;
                    // Media loading goes through the data source factory from HttpSourceFactory
                    // rather than the player's default one.
                    ExoPlayer build = new ExoPlayer.Builder(catalogFragment.requireContext())
                            .setMediaSourceFactory(new DefaultMediaSourceFactory(HttpSourceFactory.createDataSourceFactory(catalogFragment.requireContext(), "IPTVSmartersPlayer")))
                            .build();
                    // Stored in the shared one-element array so PlayerDismissListener mode 0 can
                    // release this same instance.
                    exoPlayerArr[0] = build;
                    styledPlayerView.setPlayer(build);
                    styledPlayerView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);

                    // The media item is set before prepare, and prepare runs before play, so
                    // loading starts before playback is requested.
                    build.setMediaItem(HttpSourceFactory.createMediaItem(str));
                    build.prepare();
                    build.play();

                    if (dialog.findViewById(R.id.fullscreen_card).getParent() instanceof FrameLayout) {
                        FrameLayout frameLayout = (FrameLayout) dialog.findViewById(R.id.fullscreen_card).getParent();
                    }
                    if (dialog.findViewById(R.id.smarters_player_container).getParent() instanceof View) {
                        View view = (View) dialog.findViewById(R.id.smarters_player_container).getParent();
                    }

                    // The full-screen button gets the live player, URL and movie so that
                    // DialogClickListener mode 0 can hand over the current position.
                    imageButton.setOnClickListener(new DialogClickListener(catalogFragment, build, dialog, str, movie, 0));

                    // Once the preview is playing, the main button becomes a details button
                    // handled by ActionClickListener mode 4.
                    button.setText(catalogFragment.getString(R.string.details));
                    button.setOnClickListener(new ActionClickListener(catalogFragment, dialog, movie, 4));
                    return;
                }
                return;
            }
            default: {
                ExecutorService executorService = (ExecutorService) hostOrExecutor;
                DeviceStore deviceStore = (DeviceStore) dialog;
                ArrayList arrayList = (ArrayList) button;
                Handler handler = (Handler) button1;
                ArrayList arrayList2 = (ArrayList) players;
                DeviceAdapter deviceAdapter = (DeviceAdapter) playerView;
                View view = imageView;
                RefreshCallback refreshCallback = (RefreshCallback) movie;
                ProgressBar progressBar = this.progressBar;
                // The progress bar is optional in this mode; a null one is skipped.
                if (progressBar != null) {
                    progressBar.setVisibility(android.view.View.VISIBLE);
                }
                // The query travels in url; the search itself runs on the executor's thread in
                // MoviePlayerLoader mode 1.
                executorService.execute(new MoviePlayerLoader(this.url, deviceStore, arrayList, handler, progressBar, arrayList2, deviceAdapter, view, refreshCallback));
                return;
            }
        }
    }

    /**
     * Mode 0 constructor, used by MoviePlayerLoader once it has a stream URL.
     */
    public PlaybackStarter(CatalogFragment catalogFragment, Dialog dialog, ProgressBar progressBar, Button button, ImageButton imageButton, ExoPlayer[] exoPlayerArr,
                    StyledPlayerView styledPlayerView, ImageView posterView, String url, Movie movie) {
        this.mode = 0;
        this.hostOrExecutor = catalogFragment;
        this.dialog = dialog;
        this.progressBar = progressBar;
        this.button = button;
        this.button1 = imageButton;
        this.players = exoPlayerArr;
        this.playerView = styledPlayerView;
        this.imageView = posterView;
        this.url = url;
        this.movie = movie;
    }

}

/*
 * Handles the option menu for a single item in the live, movie and series lists, selected by kind:
 * 0 is a channel, 1 a movie, any other a series. Each branch reads the clicked label from options
 * and compares it with string resources. It then plays, favorites, locks, reorders or removes the
 * item; for channels it can also open multi-view or hide the channel. name and flag are only
 * passed on to the lock toggles, and isCustom gates removal from a custom group. The movie and
 * series branches reach their fragment through a field of the owner, cast from Object.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.zallavo.iptvnova.MultiViewActivity;
import com.zallavo.iptvnova.model.Channel;
import com.zallavo.iptvnova.model.Movie;
import com.zallavo.iptvnova.model.SeriesItem;

import java.util.ArrayList;

import app.cache.CacheStore;
import app.util.FavoriteUtils;
import callbacks.OptionCallback;
import app.database.DataHelper;
import app.ads.PlaybackAnalyticsAdapter;
import app.support.ActionDispatcher;
import app.ui.dispatch.MultiTypeHandler;
import com.google.android.exoplayer2.source.chunk.b_2;

public final class ItemActionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    /**
     * Labels in the order the dialog shows them; the clicked index i reads from this list.
     */
    public final ArrayList options;
    public final Object item;
    public final String name;
    public final boolean flag;
    public final boolean isCustom;

    public ItemActionListener(Object owner, ArrayList options, Object item, String name, boolean flag, boolean isCustom, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.options = options;
        this.item = item;
        this.name = name;
        this.flag = flag;
        this.isCustom = isCustom;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0: {
                final LiveFragment fragment = (LiveFragment) this.owner;
                final Channel channel = (Channel) this.item;
                final ArrayList channels = fragment.allChannels;
                final String option = (String) this.options.get(i);
                if (option.equals(fragment.getString(2131886880))) {
                    fragment.switchChannel(channel);
                } else {
                    if (option.equals(fragment.getString(2131886603))) {
                        fragment.startActivity(new Intent(fragment.getActivity(), MultiViewActivity.class));
                        return;
                    }
                    if (option.equals(fragment.getString(2131886370))) {
                        // The pressed channel, not the one playing.
                        fragment.listAdapter.actions.toggleFavorite(channel);
                        fragment.listAdapter.notifyDataSetChanged();
                        return;
                    }
                    if (option.equals(fragment.getString(2131886498))) {
                        // indexOf depends on the channel's equals; -1 or a fragment with no
                        // activity skips the reorder dialog.
                        final int indexOf = channels.indexOf(channel);
                        if (indexOf != -1 && fragment.getActivity() != null) {
                            CacheStore.showReorderDialog(fragment.getActivity(), CacheStore.buildKey("channels", fragment.currentCategory), channels, indexOf, 0, channel.name, new b_2(fragment, 10), new CallbackAdapter(fragment, 4));
                            return;
                        }
                        return;
                    }
                    if (option.equals(fragment.getString(2131886429)) || option.equals(fragment.getString(2131886868))) {
                        // name and flag are handed over unchanged, so the caller must set them to
                        // the channel's lock key and current lock state.
                        FavoriteUtils.requestAccess(fragment.getContext(), new ChannelLockToggle(fragment, this.name, this.flag, 1));
                        return;
                    }
                    if (option.equals(fragment.getString(2131886716))) {
                        // Removal works only inside a custom group, whose number follows custom_
                        // in currentCategory, e.g. custom_7 gives group 7. Elsewhere this option
                        // does nothing.
                        if (this.isCustom) {
                            final int int1 = Integer.parseInt(fragment.currentCategory.replace("custom_", ""));
                            fragment.repository.removeChannelFromGroup(int1, channel.streamId);
                            fragment.loadCategory(fragment.currentCategory);
                            fragment.loadAccountInfo();
                        }
                    } else if (option.equals(fragment.getString(2131886399))) {
                        // Hiding needs a repository, but the category reloads regardless.
                        final DataHelper repository = fragment.repository;
                        if (repository != null) {
                            repository.hideChannel(channel.streamId);
                        }
                        fragment.loadCategory(fragment.currentCategory);
                    }
                }
                break;
            }
            case 1: {
                final MultiTypeHandler handler = (MultiTypeHandler) this.owner;
                final Movie movie = (Movie) this.item;
                final String option2 = (String) this.options.get(i);
                // For this kind, the handler's target must be a MoviesFragment or the cast throws.
                final MoviesFragment moviesFragment = (MoviesFragment) handler.target;
                if (option2.equals(moviesFragment.getString(2131886874))) {
                    moviesFragment.playMovie(movie);
                } else if (option2.equals(moviesFragment.getString(2131886370))) {
                    // Favorites are keyed by movie title. The analytics event records the new
                    // state, which is the negation of the state read before toggling.
                    final boolean favoriteMovie = moviesFragment.database.isFavoriteMovie(movie.title);
                    if (favoriteMovie) {
                        moviesFragment.database.removeFavoriteMovie(movie.title);
                    } else {
                        moviesFragment.database.addFavoriteMovie(movie.title, movie.poster, movie.id);
                    }
                    if (moviesFragment.getContext() != null) {
                        PlaybackAnalyticsAdapter.getAnalytics(moviesFragment.getContext()).logFavoriteToggled("movie", movie.title, !favoriteMovie);
                    }
                    moviesFragment.movieAdapter.notifyDataSetChanged();
                } else if (option2.equals(moviesFragment.getString(2131886429)) || option2.equals(moviesFragment.getString(2131886868))) {
                    FavoriteUtils.requestAccess(moviesFragment.getContext(), new VodLockToggle(2, handler, this.name, this.flag));
                } else if (option2.equals(moviesFragment.getString(2131886498))) {
                    final ArrayList movies = moviesFragment.movies;
                    final int indexOf = movies.indexOf(movie);
                    // A movie missing from the current list, or a fragment with no activity, skips
                    // the reorder dialog.
                    if (indexOf != -1 && moviesFragment.getActivity() != null) {
                        CacheStore.showReorderDialog(moviesFragment.getActivity(), CacheStore.buildKey("movies", moviesFragment.category), movies, indexOf, 0, movie.title, new b_2(23), new OptionCallback(handler, 18));
                    }
                } else if (option2.equals(moviesFragment.getString(2131886716)) && this.isCustom) {
                    final int int2 = Integer.parseInt(moviesFragment.category.replace("custom_", ""));
                    moviesFragment.database.removeChannelFromGroup(int2, movie.id);
                    moviesFragment.selectCategory(moviesFragment.category);
                    moviesFragment.loadMovies();
                }
                break;
            }
            default: {
                final ActionDispatcher dispatcher = (ActionDispatcher) this.owner;
                final SeriesItem seriesItem = (SeriesItem) this.item;
                final String s = (String) this.options.get(i);
                // Series counterpart of kind 1; the dispatcher's payload must be a SeriesFragment.
                final SeriesFragment seriesFragment = (SeriesFragment) dispatcher.payload;
                if (s.equals(seriesFragment.getString(2131886874))) {
                    seriesFragment.playSeries(seriesItem);
                } else if (s.equals(seriesFragment.getString(2131886370))) {
                    // Favorites are keyed by series title, and the logged state is the opposite of
                    // the one read here.
                    final boolean favoriteSeries = seriesFragment.profileStore.isFavoriteSeries(seriesItem.title);
                    if (favoriteSeries) {
                        seriesFragment.profileStore.removeFavoriteSeries(seriesItem.title);
                    } else {
                        seriesFragment.profileStore.addFavoriteSeries(seriesItem.title, seriesItem.poster, seriesItem.id);
                    }
                    if (seriesFragment.getContext() != null) {
                        PlaybackAnalyticsAdapter.getAnalytics(seriesFragment.getContext()).logFavoriteToggled("series", seriesItem.title, !favoriteSeries);
                    }
                    seriesFragment.seriesAdapter.notifyDataSetChanged();
                } else if (s.equals(seriesFragment.getString(2131886429)) || s.equals(seriesFragment.getString(2131886868))) {
                    FavoriteUtils.requestAccess(seriesFragment.getContext(), new VodLockToggle(4, dispatcher, this.name, this.flag));
                } else if (s.equals(seriesFragment.getString(2131886498))) {
                    final ArrayList seriesList = seriesFragment.seriesList;
                    final int indexOf2 = seriesList.indexOf(seriesItem);
                    if (indexOf2 != -1 && seriesFragment.getActivity() != null) {
                        CacheStore.showReorderDialog(seriesFragment.getActivity(), CacheStore.buildKey("series", seriesFragment.category), seriesList, indexOf2, 0, seriesItem.title, new ItemKeyExtractor(3), new OptionCallback(dispatcher, 23));
                    }
                } else if (s.equals(seriesFragment.getString(2131886716)) && this.isCustom) {
                    // The same custom_ number parsing as the movie branch, e.g. custom_4 gives
                    // group 4.
                    final int int3 = Integer.parseInt(seriesFragment.category.replace("custom_", ""));
                    seriesFragment.profileStore.removeChannelFromGroup(int3, seriesItem.id);
                    seriesFragment.selectCategory(seriesFragment.category);
                    seriesFragment.loadSeries();
                }
                break;
            }
        }
    }
}

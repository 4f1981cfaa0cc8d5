/*
 * Routes a click in one of several choice dialogs back to the screen that opened it. The int kind
 * chosen at construction decides how the three Object fields are cast and which branch of onClick
 * runs. Kinds 0 and 3 apply an audio booster level to a live or full-screen player. Kinds 1 and 2
 * act on a movie or series category: open, reorder, edit a custom group or lock. Kind 4 checks a
 * parental PIN, and any other kind sets or clears the shared sleep timer. Every kind except 4 uses
 * the clicked index i to pick from an array or list passed in with the listener, so that array
 * must line up with the dialog's items.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zallavo.iptvnova.VideoPlayerActivity;
import com.zallavo.iptvnova.model.CategorySectionMovies;

import java.util.ArrayList;

import app.timer.SleepTimerHolder;
import app.playback.AudioBoosterController;
import app.cache.CacheStore;
import app.util.FavoriteUtils;
import callbacks.OptionCallback;
import app.ads.ActivityCountdown;
import app.ads.Releasable;
import app.ads.TimeoutCallback;
import app.work2.AppHelper;
import com.google.android.exoplayer2.source.chunk.b_2;

public final class CategoryDialogListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 4 have their own cases, and anything else falls
     * to the sleep-timer branch and is cast to that branch's types.
     */
    public final int kind;
    /**
     * host, values and extra are untyped, and each branch casts them, so the caller must pass the
     * types that kind's branch expects or onClick throws ClassCastException.
     */
    public final Object host;
    public final Object values;
    public final Object extra;

    /**
     * General constructor; the kind comes last, after the three objects, which are stored under
     * the names host, values and extra.
     */
    public CategoryDialogListener(Object host, Object values, Object extra, int i) {
        this.kind = i;
        this.host = host;
        this.values = values;
        this.extra = extra;
    }

    /**
     * Sleep-timer constructor: it fixes kind 5, which reaches the default branch. It takes minutes
     * per dialog item, the activity the countdown runs against and the callback handed to that
     * countdown.
     */
    public CategoryDialogListener(int[] values, Activity activity, TimeoutCallback callback) {
        this.kind = 5;
        this.values = values;
        this.host = activity;
        this.extra = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int kind = this.kind;
        Object o = this.extra;
        Object host = this.host;
        Object values = this.values;
        switch (kind) {
            case 0: {
                // Live screen booster: values holds the level for each item and extra the label
                // shown in the toast, both indexed by the same i.
                final LiveFragment fragment = (LiveFragment) host;
                final int[] array = (int[]) values;
                final String[] array2 = (String[]) o;
                final AudioBoosterController randomSource = fragment.randomSource;
                // Both the controller and the player must exist; otherwise the click is dropped
                // without feedback.
                if (randomSource != null && fragment.player != null) {
                    // attach runs on every click before the level is set, so the controller is
                    // bound to whichever player the fragment holds at that moment.
                    randomSource.attach(fragment.player);
                    randomSource.setLevel(array[i]);
                    Toast.makeText(fragment.getContext(), "Audio Booster: " + array2[i], 0).show();
                    break;
                }
                break;
            }
            case 1: {
                // Movie category menu: values is the list of option labels shown and extra the
                // category whose menu was opened. The chosen label is compared with the fragment's
                // string resources in order, and a label that matches none does nothing.
                final MovieSearchProvider dispatcher = (MovieSearchProvider) host;
                final ArrayList list = (ArrayList) values;
                final CategorySectionMovies categorySectionMovies = (CategorySectionMovies) o;
                // getClass() throws NullPointerException here if the dispatcher is null, before
                // any option is handled.
                dispatcher.getClass();
                final String option = (String) list.get(i);
                final MoviesFragment fragment2 = dispatcher.fragment;
                if (option.equals(fragment2.getString(2131886648))) {
                    // Reloads only when a different category is picked; picking the current one
                    // just updates the label and closes the category panel.
                    if (!categorySectionMovies.id.equals(fragment2.category)) {
                        fragment2.category = categorySectionMovies.id;
                        fragment2.selectCategory(fragment2.category);
                    }
                    final TextView movieCountView = fragment2.movieCountView;
                    if (movieCountView != null) {
                        movieCountView.setText(categorySectionMovies.name);
                    }
                    fragment2.toggleCategories(false);
                    break;
                }
                if (option.equals(fragment2.getString(2131886498))) {
                    // Reordering needs the category's position in the adapter's own list. indexOf
                    // depends on the category's equals, and a result of -1 or a fragment with no
                    // activity skips the dialog.
                    final ArrayList categories = fragment2.categoryAdapter.categories;
                    final int index = categories.indexOf(categorySectionMovies);
                    if (index != -1 && fragment2.getActivity() != null) {
                        CacheStore.showReorderDialog(fragment2.getActivity(), CacheStore.buildKey("cats_movies", null), categories, index, 1, categorySectionMovies.name, new b_2(22), new OptionCallback(dispatcher, 17));
                        break;
                    }
                    break;
                }
                else if (option.equals(fragment2.getString(2131886290))) {
                    // Custom category ids are a custom_ prefix followed by a number, e.g.
                    // custom_12 gives group 12. An id without a numeric remainder makes parseInt
                    // throw NumberFormatException.
                    final int int1 = Integer.parseInt(categorySectionMovies.id.replace("custom_", ""));
                    AppHelper.showCategoryOptions(fragment2.requireContext(), int1, categorySectionMovies.name, new MovieSearchProvider(fragment2), new SectionRefreshTask(dispatcher, categorySectionMovies, 0), new SectionRefreshTask(dispatcher, categorySectionMovies, 1));
                    break;
                }
                else if (option.equals(fragment2.getString(2131886428)) || option.equals(fragment2.getString(2131886867))) {
                    final boolean locked = FavoriteUtils.isLocked(fragment2.getContext(), categorySectionMovies.id);
                    FavoriteUtils.requestAccess(fragment2.getContext(), new VodLockToggle(1, dispatcher, categorySectionMovies, locked));
                    break;
                }
                else {
                    break;
                }
            }
            case 2: {
                // Same option flow as kind 1, for series: the reorder key is cats_series, the
                // chosen name goes into the fragment's emptyText view, and the lock toggle uses
                // kind 3.
                final SeriesSearchProvider dispatcher2 = (SeriesSearchProvider) host;
                final ArrayList list2 = (ArrayList) values;
                final CategorySectionMovies categorySectionMovies2 = (CategorySectionMovies) o;
                dispatcher2.getClass();
                final String option2 = (String) list2.get(i);
                final SeriesFragment fragment3 = dispatcher2.f;
                if (option2.equals(fragment3.getString(2131886648))) {
                    if (!categorySectionMovies2.id.equals(fragment3.category)) {
                        fragment3.category = categorySectionMovies2.id;
                        fragment3.selectCategory(fragment3.category);
                    }
                    final TextView emptyText = fragment3.emptyText;
                    if (emptyText != null) {
                        emptyText.setText(categorySectionMovies2.name);
                    }
                    fragment3.toggleCategories(false);
                    break;
                }
                if (option2.equals(fragment3.getString(2131886498))) {
                    final ArrayList categories2 = fragment3.categoryAdapter.categories;
                    final int index2 = categories2.indexOf(categorySectionMovies2);
                    if (index2 != -1 && fragment3.getActivity() != null) {
                        CacheStore.showReorderDialog(fragment3.getActivity(), CacheStore.buildKey("cats_series", null), categories2, index2, 1, categorySectionMovies2.name, new ItemKeyExtractor(2), new OptionCallback(dispatcher2, 22));
                        break;
                    }
                    break;
                }
                else if (option2.equals(fragment3.getString(2131886290))) {
                    final int int2 = Integer.parseInt(categorySectionMovies2.id.replace("custom_", ""));
                    AppHelper.showCategoryOptions(fragment3.requireContext(), int2, categorySectionMovies2.name, new SeriesSearchProvider(fragment3), new SeriesRefreshTask(dispatcher2, categorySectionMovies2, 0), new SeriesRefreshTask(dispatcher2, categorySectionMovies2, 1));
                    break;
                }
                else if (option2.equals(fragment3.getString(2131886428)) || option2.equals(fragment3.getString(2131886867))) {
                    final boolean locked2 = FavoriteUtils.isLocked(fragment3.getContext(), categorySectionMovies2.id);
                    FavoriteUtils.requestAccess(fragment3.getContext(), new VodLockToggle(3, dispatcher2, categorySectionMovies2, locked2));
                    break;
                }
                else {
                    break;
                }
            }
            case 3: {
                // Player screen variant of kind 0, using the activity's own booster controller and
                // player.
                final VideoPlayerActivity videoPlayerActivity = (VideoPlayerActivity) host;
                final int[] array3 = (int[]) values;
                final String[] array4 = (String[]) o;
                final AudioBoosterController loudnessHolder = videoPlayerActivity.loudnessHolder;
                if (loudnessHolder != null && videoPlayerActivity.exoPlayer != null) {
                    loudnessHolder.attach(videoPlayerActivity.exoPlayer);
                    loudnessHolder.setLevel(array3[i]);
                    Toast.makeText(videoPlayerActivity, "Audio Booster: " + array4[i], 0).show();
                    break;
                }
                break;
            }
            case 4: {
                // Parental PIN check: host is the input field, values the context whose
                // preferences hold the PIN, and extra the object released on success.
                final EditText editText = (EditText) host;
                final Context context = (Context) values;
                final Releasable activityToFinish = (Releasable) o;
                final String trim = editText.getText().toString().trim();
                String storedPin;
                final boolean matches;
                // The entered PIN must equal the stored parental PIN, which must be set and not blank
                if (context != null && trim != null && (storedPin = context.getSharedPreferences("parental_prefs", 0).getString("parental_pin", null)) != null && !storedPin.trim().isEmpty()) {
                    // Both sides are trimmed, so stray spaces don't matter, e.g. a stored " 1234"
                    // matches a typed "1234 ".
                    matches = storedPin.trim().equals(trim.trim());
                } else {
                    matches = false;
                }
                if (matches) {
                    // On a match with nothing to release, the click has no further effect.
                    if (activityToFinish != null) {
                        activityToFinish.release();
                        break;
                    }
                    break;
                }
                else {
                    // Any mismatch, including when no PIN is stored, shows only an error toast.
                    Toast.makeText(context, context.getString(2131886409), 0).show();
                    break;
                }
            }
            default: {
                // Sleep timer: values holds the minutes for each item, and zero or less means off.
                final int[] array5 = (int[]) values;
                final Activity activity4 = (Activity) host;
                final TimeoutCallback dismissCallback = (TimeoutCallback) o;
                final int n = array5[i];
                // The static timer is cancelled and cleared first, so only one countdown is held
                // at a time. Choosing zero or less therefore just switches it off.
                final CountDownTimer timer2 = SleepTimerHolder.timer;
                if (timer2 != null) {
                    timer2.cancel();
                    SleepTimerHolder.timer = null;
                }
                if (n <= 0) {
                    Toast.makeText(activity4, "Minuteur désactivé", 0).show();
                    break;
                }
                // Minutes become milliseconds through a long factor, e.g. 30 * 60000L = 1,800,000
                // ms, so large values don't overflow int. start() returns the timer, so it is kept
                // for a later cancel.
                SleepTimerHolder.timer = new ActivityCountdown(n * 60000L, activity4, dismissCallback).start();
                Toast.makeText(activity4, "Minuteur réglé sur " + n + " minutes", 0).show();
                break;
            }
        }
    }
}

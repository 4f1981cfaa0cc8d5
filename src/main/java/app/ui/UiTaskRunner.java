/*
 * Runnable that routes many unrelated UI and data jobs through one class. taskId picks a case in
 * run(), receiver is cast to the object that owns the job, and payload is cast to that job's
 * argument. Some cases chain work: task 17 queries catchup channels and posts task 18 to the
 * fragment's main handler, and task 9 hands its counts to a CountTextUpdater through
 * runOnUiThread. The casts depend on taskId, so a receiver or payload of the wrong class fails
 * with ClassCastException when the task runs. Most cases that touch a fragment check isAdded() or
 * a non-null context first, so results that arrive after the fragment detaches are dropped.
 */
package app.ui;

import android.app.Activity;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.work.impl.utils.SerialExecutorAccess;
import androidx.work.impl.utils.SerialExecutorImpl;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.zallavo.iptvnova.SeeAllMoviesActivity;
import com.zallavo.iptvnova.SeriesDetailActivity;
import com.zallavo.iptvnova.data.github.GithubIptvDatabase_Impl;
import com.zallavo.iptvnova.model.SeriesItem;
import com.zallavo.iptvnova.portal.LoginActivity;
import com.zallavo.iptvnova.portal.MainActivity;

import app.ads.AdManager;
import app.ads.BannerHolder;
import app.ads.BannerTask;
import app.ads.AdsManager;
import app.ads.BillingManager;
import app.ads.DeviceHelper;
import app.ads.PlaybackAnalyticsAdapter;
import app.ads.PremiumCallback;
import app.ads.PurchaseStatusCallback;
import app.channels.ChannelFragment;
import app.channels.ChannelMenuCallback;
import app.channels.ChannelViewModel;
import app.data.playlist.Channel2;
import app.data.playlist.PlaylistDao;
import app.database.DataHelper;
import adapters.DaoStatement;
import app.support.ActionDispatcher;
import app.ui.dispatch.MultiTypeHandler;
import app.ui2.ArchiveProgram;
import app.ui2.CatalogFragment;
import app.ui2.CategoryAdapter;
import app.ui2.ChannelListAdapter;
import app.ui2.ContentAdapter2;
import app.ui2.EpgFragment;
import app.ui2.EpgProgram;
import app.ui2.EpisodeInfo;
import app.ui2.LiveTvFragment;
import app.work.TaskRunner;
import util.functional.DelegatingAdapter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UiTaskRunner implements Runnable {
   /**
    * Selects the branch in run(). Values 0 to 28 have their own cases, and any other value falls
    * to the default banner refresh.
    */
   public final int taskId;
   /**
    * Object the task acts on. The class it must have depends on taskId; for example, tasks 2 to 5
    * need a SeriesDetailActivity.
    */
   public final Object receiver;
   /**
    * Argument for the task, cast per taskId. Depending on the case it is a list, an exception, a
    * view, an intent, a response, a context, a string or a model object.
    */
   public final Object payload;

   public UiTaskRunner(Object receiver, int taskId, Object payload) {
      this.taskId = taskId;
      this.receiver = receiver;
      this.payload = payload;
   }

   /**
    * Every case returns as soon as its work is done, so no branch falls through into the next one.
    */
   @Override
   public final void run() {
      int taskId = this.taskId;
      // Fallback text for task 18 when there is no search field, so filterChannels still receives
      // a non-null string.
      String emptyText = "";
      Object payload = this.payload;
      Object receiver = this.receiver;
      switch (taskId) {
      case 0: {
         // Movie categories have loaded. The adapter's list is replaced, and when no category is
         // chosen yet, a CatalogLoader is started on the fragment's executor.
         PlaybackAnalyticsAdapter callback = (PlaybackAnalyticsAdapter) receiver;
         ArrayList categories = (ArrayList) payload;
         MoviesFragment fragment = (MoviesFragment) callback.target;
         // A result that arrives after the fragment has detached is ignored.
         if (fragment.isAdded()) {
            fragment.loadingIndicator.setVisibility(8);
            CategoryAdapter adapter = fragment.categoryAdapter;
            ArrayList items = adapter.categories;
            // clear followed by addAll keeps the adapter's own list instance, so the adapter needs
            // no new reference. An empty result leaves the list empty.
            items.clear();
            items.addAll(categories);
            adapter.notifyDataSetChanged();
            // Only when no category is selected does this start catalog loading. An existing
            // selection keeps the content already shown.
            if (fragment.category == null) {
               fragment.executor.execute(new CatalogLoader(fragment, 0));
            }
         }
         return;
      }
      case 1: {
         // Loading failed on the see-all screen: the spinner is hidden and the exception message
         // is shown in a short toast (duration 0).
         SeeAllMoviesActivity activity = (SeeAllMoviesActivity) receiver;
         Throwable error = (Exception) payload;
         activity.progressBar.setVisibility(8);
         Toast.makeText(activity, "Erreur chargement : " + error.getMessage(), 0).show();
         return;
      }
      case 2: {
         // After the HD unlock, a long toast (duration 1) confirms it and the view passed in is
         // hidden.
         SeriesDetailActivity activity = (SeriesDetailActivity) receiver;
         View view = (View) payload;
         Toast.makeText(activity, "\u2705 HD Unlocked for this series session!", 1).show();
         view.setVisibility(8);
         return;
      }
      case 3: {
         // Records the last episode reached for the active profile, using the episode's airTime as
         // the stored episode id.
         SeriesDetailActivity activity = (SeriesDetailActivity) receiver;
         EpisodeInfo episode = (EpisodeInfo) payload;
         DataHelper dataStore = activity.dataStore;
         String seriesId = activity.seriesId;
         String episodeId = episode.airTime;
         int profileId = dataStore.getActiveProfileId();
         // All three values must be present. A profile id of 0 or below skips the write, so a
         // getActiveProfileId() result of 0 stores nothing.
         if (seriesId != null && episodeId != null && profileId > 0) {
            SQLiteDatabase database = dataStore.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("profile_id", profileId);
            values.put("series_id", seriesId);
            values.put("last_episode_id", episodeId);
            // Conflict mode 5 is SQLiteDatabase.CONFLICT_REPLACE, so a row that clashes on a
            // unique constraint is replaced instead of making the insert fail.
            database.insertWithOnConflict("series_tracking", null, values, 5);
         }
         return;
      }
      case 4: {
         // Starts the intent that was already built, using the detail activity as the context.
         Context context = (SeriesDetailActivity) receiver;
         Intent intent = (Intent) payload;
         context.startActivity(intent);
         return;
      }
      case 5: {
         SeriesDetailActivity activity = (SeriesDetailActivity) receiver;
         // Reports an HTTP response by its status code; a 404, for example, reads "Erreur de
         // chargement: 404".
         Response response = (Response) payload;
         Toast.makeText(activity, "Erreur de chargement: " + response.code(), 0).show();
         return;
      }
      case 6: {
         Fragment fragment = (SeriesFragment) receiver;
         SeriesItem item = (SeriesItem) payload;
         // Opens the series detail screen. The item's id, title, poster, plot and rating are
         // passed as extras under those key names.
         Intent intent = new Intent(fragment.requireContext(), SeriesDetailActivity.class);
         intent.putExtra("series_id", item.id);
         intent.putExtra("title", item.title);
         intent.putExtra("poster", item.poster);
         intent.putExtra("plot", item.plot);
         intent.putExtra("rating", item.rating);
         fragment.startActivity(intent);
         return;
      }
      case 7: {
         SearchTextWatcher watcher = (SearchTextWatcher) receiver;
         String query = (String) payload;
         SeriesFragment fragment = (SeriesFragment) watcher.target;
         // A non-empty query runs a SeriesLoadTask on the worker. A null or empty query puts
         // fragment.seriesList straight back into the adapter, if an adapter exists.
         if (query != null && !query.isEmpty()) {
            fragment.worker.execute(new SeriesLoadTask(fragment, query, 0));
         } else {
            ContentAdapter2 adapter = fragment.seriesAdapter;
            if (adapter != null) {
               adapter.setItems(fragment.seriesList);
            }
         }
         return;
      }
      case 8: {
         // Same flow as task 0 but for the series fragment: the categories are refreshed in place,
         // and a SeriesTask starts on the worker when no category is selected.
         MultiTypeHandler handler = (MultiTypeHandler) receiver;
         ArrayList categories = (ArrayList) payload;
         SeriesFragment fragment = (SeriesFragment) handler.target;
         if (fragment.isAdded()) {
            fragment.loadingBar.setVisibility(8);
            CategoryAdapter adapter = fragment.categoryAdapter;
            ArrayList items = adapter.categories;
            items.clear();
            items.addAll(categories);
            adapter.notifyDataSetChanged();
            if (fragment.category == null) {
               fragment.worker.execute(new SeriesTask(fragment, 0));
            }
         }
         return;
      }
      case 9: {
         // Counts live channels, movies and series for the active profile through DataHelper. The
         // three numbers are then handed to a CountTextUpdater run on the UI thread.
         SettingsFragment fragment = (SettingsFragment) receiver;
         DataHelper helper = DataHelper.getInstance((Context) payload);
         int liveCount = helper.countLiveChannels(helper.getActiveProfileId());
         int movieCount = helper.countMovies(helper.getActiveProfileId());
         int seriesCount = helper.countSeries(helper.getActiveProfileId());
         // getActivity() is null once the fragment is detached, and in that case the counts are
         // discarded.
         if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new CountTextUpdater(fragment, liveCount, movieCount, seriesCount));
         }
         return;
      }
      case 10: {
         ActionDispatcher dispatcher = (ActionDispatcher) receiver;
         String message = (String) payload;
         // The settings fragment is carried in the dispatcher's payload. The billing message is
         // shown only while the fragment is attached and has a context.
         Fragment fragment = (SettingsFragment) dispatcher.payload;
         if (fragment.isAdded() && fragment.getContext() != null) {
            Toast.makeText(fragment.getContext(), "Billing: " + message, 0).show();
         }
         return;
      }
      case 11: {
         SerialExecutorImpl executor = (SerialExecutorImpl) receiver;
         Runnable runnable = (Runnable) payload;
         // WorkManager's serial executor task: the finally starts the next queued task even when
         // this one throws, and the exception still propagates.
         try {
            runnable.run();
         } finally {
            SerialExecutorAccess.scheduleNext(executor);
         }
         return;
      }
      case 12: {
         JobService service = (JobInfoSchedulerService) receiver;
         JobParameters parameters = (JobParameters) payload;
         // Tells the scheduler the job is done. The false argument means the job is not to be
         // rescheduled.
         service.jobFinished(parameters, false);
         return;
      }
      case 13: {
         Activity activity = (LoginActivity) receiver;
         String content = (String) payload;
         // Builds a QR bitmap from the content. When the bitmap is null nothing further happens;
         // otherwise the bitmap and the content go to a TaskRunner run on the UI thread.
         Bitmap bitmap = DeviceHelper.generateQrCode(320, content);
         if (bitmap != null) {
            activity.runOnUiThread(new TaskRunner(activity, bitmap, content, 17));
         }
         return;
      }
      case 14: {
         MainActivity activity = (MainActivity) receiver;
         String message = (String) payload;
         // Shows the message with an "Error: " prefix in a short toast.
         Toast.makeText(activity, "Error: " + message, 0).show();
         return;
      }
      case 15: {
         MultiCallbackHandler handler = (MultiCallbackHandler) receiver;
         JSONArray array = (JSONArray) payload;
         // EPG for one channel. One EpgProgram is built per JSON entry, each is flagged as live or
         // past against the current time, and the list is shown.
         EpgFragment fragment = (EpgFragment) handler.target;
         // A null or empty array shows the "no programme available" error. An array whose entries
         // all fail to parse reaches the "no programme found" error below instead.
         if (array != null && array.length() != 0) {
            ArrayList programs = new ArrayList<>();
            // Feed timestamps are compared as epoch seconds, so the millisecond clock is divided
            // by 1000.
            long now = System.currentTimeMillis() / 1000L;
            for (int i = 0; i < array.length(); i++) {
               try {
                  JSONObject item = array.getJSONObject(i);
                  String title = LiveTvFragment.decodeIfBase64(item.optString("title", "Sans titre"));
                  String description = LiveTvFragment.decodeIfBase64(item.optString("description", ""));
                  String start = item.optString("start", "");
                  String end = item.optString("end", "");
                  String startTimestamp = item.optString("start_timestamp", "");
                  String stopTimestamp = item.optString("stop_timestamp", "");
                  long startSeconds;
                  // A missing or unparsable start timestamp becomes 0. A value of 0 makes the live
                  // test below false.
                  if (!startTimestamp.isEmpty()) {
                     try {
                        startSeconds = Long.parseLong(startTimestamp);
                     } catch (Exception e) {
                        startSeconds = 0L;
                     }
                  } else {
                     startSeconds = 0L;
                  }
                  long stopSeconds;
                  if (!stopTimestamp.isEmpty()) {
                     try {
                        stopSeconds = Long.parseLong(stopTimestamp);
                     } catch (Exception e) {
                        stopSeconds = 0L;
                     }
                  } else {
                     stopSeconds = 0L;
                  }
                  String startText = LiveTvFragment.formatTime(start, startTimestamp);
                  String endText = LiveTvFragment.formatTime(end, stopTimestamp);
                  // A programme is live only when both bounds are known and now lies inside them,
                  // ends included. With start 1000 and stop 2000, now 2000 is live, while now 2001
                  // is past. Past needs only a known stop, so a programme with start 0 can still
                  // be marked past.
                  boolean live = startSeconds > 0L && stopSeconds > 0L && now >= startSeconds && now <= stopSeconds;
                  boolean past = stopSeconds > 0L && now > stopSeconds;
                  programs.add(new EpgProgram(title, description, startText, endText, startSeconds, stopSeconds, live, past));
               } catch (Exception e) {
                  // malformed entries are skipped
               }
            }
            if (!programs.isEmpty()) {
               View emptyView = fragment.emptyView;
               if (emptyView != null) {
                  emptyView.setVisibility(8);
               }
               View listView = fragment.epgList;
               if (listView != null) {
                  listView.setVisibility(0);
               }
               MultiTypeAdapter adapter = fragment.adapter;
               // The adapter takes this list by reference rather than a copy.
               adapter.items = programs;
               adapter.notifyDataSetChanged();
               // scroll to the program currently on air
               for (int i = 0; i < programs.size(); i++) {
                  // Only the first live programme is scrolled to. Posting to the list view queues
                  // the scroll on its message queue instead of running it inside this data change.
                  if (((EpgProgram) programs.get(i)).isLive) {
                     fragment.epgList.post(new app.task.UiTaskRunner(i, 6, fragment));
                     return;
                  }
               }
               return;
            }
            fragment.showError("Aucun programme trouvé pour cette chaîne.");
         } else {
            fragment.showError("Aucun programme disponible pour cette chaîne.");
         }
         return;
      }
      case 16: {
         MultiCallbackHandler handler = (MultiCallbackHandler) receiver;
         // Network failure while loading the EPG: the IOException message is shown through the
         // fragment's error display.
         Throwable error = (IOException) payload;
         ((EpgFragment) handler.target).showError("Erreur réseau : " + error.getMessage());
         return;
      }
      case 17: {
         LiveTvFragment fragment = (LiveTvFragment) receiver;
         String query = (String) payload;
         // Looks up catchup channels for the query, then passes them to task 18 through the
         // fragment's main handler, which applies them to the fragment's views.
         Context context = fragment.getContext();
         // Without a context the fragment is detached, so no query runs and no follow-up is
         // posted.
         if (context != null) {
            ArrayList channels = DataHelper.getInstance(context).getCatchupChannels(query);
            fragment.mainHandler.post(new UiTaskRunner(fragment, 18, channels));
         }
         return;
      }
      case 18: {
         LiveTvFragment fragment = (LiveTvFragment) receiver;
         ArrayList channels = (ArrayList) payload;
         // allChannels is replaced in place, then the current search text is applied again, so a
         // query such as "news" already typed also filters the new list.
         ArrayList allChannels = fragment.allChannels;
         if (fragment.isAdded()) {
            View loadingIndicator = fragment.loadingIndicator;
            if (loadingIndicator != null) {
               loadingIndicator.setVisibility(8);
            }
            allChannels.clear();
            allChannels.addAll(channels);
            EditText searchField = fragment.searchField;
            fragment.filterChannels(searchField != null ? searchField.getText().toString() : emptyText);
         }
         return;
      }
      case 19: {
         DelegatingAdapter callback = (DelegatingAdapter) receiver;
         Response response = (Response) payload;
         // The archive request returned an HTTP error. The loading view is hidden and the code is
         // shown in the empty text, for example "Erreur HTTP 500".
         LiveTvFragment fragment = (LiveTvFragment) callback.target;
         if (fragment.isAdded()) {
            View archiveLoading = fragment.archiveLoading;
            if (archiveLoading != null) {
               archiveLoading.setVisibility(8);
            }
            TextView archiveErrorText = fragment.archiveEmptyText;
            if (archiveErrorText != null) {
               archiveErrorText.setText("Aucun programme trouvé (Erreur HTTP " + response.code() + ")");
               fragment.archiveEmptyText.setVisibility(0);
            }
         }
         return;
      }
      case 20: {
         DelegatingAdapter callback = (DelegatingAdapter) receiver;
         JSONArray array = (JSONArray) payload;
         // Archive listing: archivePrograms is rebuilt from the JSON, and filterArchiveByDay then
         // works from that rebuilt list.
         LiveTvFragment fragment = (LiveTvFragment) callback.target;
         if (fragment.isAdded()) {
            ArrayList archivePrograms = fragment.archivePrograms;
            // The list is cleared even when the array is null, so a null response leaves an empty
            // archive before filtering.
            archivePrograms.clear();
            if (array != null) {
               long now = System.currentTimeMillis() / 1000L;
               for (int i = 0; i < array.length(); i++) {
                  try {
                     JSONObject item = array.getJSONObject(i);
                     String title = LiveTvFragment.decodeIfBase64(item.optString("title", "Sans titre"));
                     LiveTvFragment.decodeIfBase64(item.optString("description", ""));
                     String start = item.optString("start", "");
                     String end = item.optString("end", "");
                     String startTimestamp = item.optString("start_timestamp", "");
                     String stopTimestamp = item.optString("stop_timestamp", "");
                     long startSeconds;
                     if (!startTimestamp.isEmpty()) {
                        try {
                           startSeconds = Long.parseLong(startTimestamp);
                        } catch (Exception e) {
                           startSeconds = 0L;
                        }
                     } else {
                        startSeconds = 0L;
                     }
                     long stopSeconds;
                     if (!stopTimestamp.isEmpty()) {
                        try {
                           stopSeconds = Long.parseLong(stopTimestamp);
                        } catch (Exception e) {
                           stopSeconds = 0L;
                        }
                     } else {
                        stopSeconds = 0L;
                     }
                     String startText = LiveTvFragment.formatTime(start, startTimestamp);
                     String endText = LiveTvFragment.formatTime(end, stopTimestamp);
                     // Duration comes from the difference in seconds; for example, start 1000 and
                     // stop 4600 pass 3600.
                     String duration = LiveTvFragment.formatDuration(stopSeconds - startSeconds);
                     String day;
                     // The day key prefers the first ten characters of the start string, the same
                     // width as yyyy-MM-dd. Otherwise it formats the start timestamp, or it is
                     // empty when neither is available.
                     if (start.length() >= 10) {
                        day = start.substring(0, 10);
                     } else if (startSeconds > 0L) {
                        // Seconds are multiplied by 1000 because Date takes milliseconds.
                        // SimpleDateFormat uses the device's default time zone, and Locale.US
                        // keeps the digits ASCII.
                        day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(startSeconds * 1000L));
                     } else {
                        day = "";
                     }
                     if (stopSeconds > 0L) {
                        int comparison = now < stopSeconds ? -1 : now == stopSeconds ? 0 : 1;
                     }
                     ArchiveProgram program = new ArchiveProgram();
                     program.programId = title;
                     program.title = startText;
                     program.description = endText;
                     program.timeLabel = duration;
                     program.startMillis = startSeconds;
                     program.endMillis = stopSeconds;
                     program.dayKey = day;
                     archivePrograms.add(program);
                  } catch (Exception e) {
                     // malformed entries are skipped
                  }
               }
            }
            // Called whether or not any entry parsed, including when the archive list is empty.
            fragment.filterArchiveByDay();
         }
         return;
      }
      case 21: {
         DelegatingAdapter callback = (DelegatingAdapter) receiver;
         Throwable error = (IOException) payload;
         // Archive network failure: handled like task 19, but the exception message is shown
         // instead of a status code.
         LiveTvFragment fragment = (LiveTvFragment) callback.target;
         if (fragment.isAdded()) {
            View archiveLoading = fragment.archiveLoading;
            if (archiveLoading != null) {
               archiveLoading.setVisibility(8);
            }
            TextView archiveErrorText = fragment.archiveEmptyText;
            if (archiveErrorText != null) {
               archiveErrorText.setText("Impossible de charger les programmes : " + error.getMessage());
               fragment.archiveEmptyText.setVisibility(0);
            }
         }
         return;
      }
      case 22: {
         // Paged catalog search results. Page 0 replaces the content and sets up the header or
         // empty state, later pages append, and an empty result marks the search exhausted.
         CatalogFragment fragment = (CatalogFragment) receiver;
         ArrayList results = (ArrayList) payload;
         if (fragment.isAdded()) {
            fragment.progressBar.setVisibility(8);
            // Clears the in-progress flag for this page load.
            fragment.loading = false;
            if (results.isEmpty()) {
               // exhausted is set for any empty result. The empty state is shown only on page 0,
               // so an empty later page leaves the items already shown in place.
               fragment.exhausted = true;
               if (fragment.page == 0) {
                  View emptyView = fragment.emptyView;
                  if (emptyView != null) {
                     emptyView.setVisibility(0);
                  }
                  TextView infoText = fragment.infoText;
                  if (infoText != null) {
                     infoText.setText("Aucun résultat pour \"" + fragment.query + "\"");
                  }
                  View placeholderView = fragment.placeholderView;
                  if (placeholderView != null) {
                     placeholderView.setVisibility(8);
                  }
                  View resultsHeader = fragment.resultsHeader;
                  if (resultsHeader != null) {
                     resultsHeader.setVisibility(8);
                  }
               }
            } else {
               if (fragment.page == 0) {
                  View emptyView = fragment.emptyView;
                  if (emptyView != null) {
                     emptyView.setVisibility(8);
                  }
                  View placeholderView = fragment.placeholderView;
                  if (placeholderView != null) {
                     placeholderView.setVisibility(8);
                  }
                  View resultsHeader = fragment.resultsHeader;
                  if (resultsHeader != null) {
                     resultsHeader.setVisibility(0);
                  }
                  TextView resultsTitle = fragment.resultsTitle;
                  if (resultsTitle != null) {
                     resultsTitle.setText("Résultats pour \"" + fragment.query + "\"");
                  }
               }
               // contentType picks the adapter: "series" and "live" have their own, and any other
               // value goes to the movie adapter.
               if ("series".equals(fragment.contentType)) {
                  ContentAdapter2 adapter = fragment.seriesAdapter;
                  if (adapter != null) {
                     // Page 0 replaces the items through setItems. Later pages append to the
                     // existing list, creating it first if it is null, then notify the adapter.
                     if (fragment.page == 0) {
                        adapter.setItems(results);
                     } else if (!results.isEmpty()) {
                        if ((List) adapter.items == null) {
                           adapter.items = new ArrayList<>();
                        }
                        ((List) adapter.items).addAll(results);
                        adapter.notifyDataSetChanged();
                     }
                  }
               } else if ("live".equals(fragment.contentType)) {
                  ChannelListAdapter adapter = fragment.liveAdapter;
                  if (adapter != null) {
                     if (fragment.page == 0) {
                        // Page 0 of live channels goes to the adapter as a new copy of the
                        // results.
                        adapter.setChannelsPaged(new ArrayList<>(results));
                     } else {
                        ArrayList copy = new ArrayList<>(results);
                        if (!copy.isEmpty()) {
                           // Later live pages are added straight to visibleItems, followed by a
                           // full notify.
                           adapter.visibleItems.addAll(copy);
                           adapter.notifyDataSetChanged();
                        }
                     }
                  }
               } else {
                  ContentAdapter2 adapter = fragment.movieAdapter;
                  if (adapter != null) {
                     if (fragment.page == 0) {
                        adapter.setItems(results);
                     } else if (!results.isEmpty()) {
                        if ((List) adapter.items == null) {
                           adapter.items = new ArrayList<>();
                        }
                        ((List) adapter.items).addAll(results);
                        adapter.notifyDataSetChanged();
                     }
                  }
               }
               // page advances only after a non-empty result. After pages 0 and 1 have loaded, for
               // example, page is 2.
               fragment.page++;
            }
         }
         return;
      }
      case 23: {
         Fragment fragment = (CatalogFragment) receiver;
         // The preview failed to load: the progress bar passed in is hidden and a short toast is
         // shown, provided the fragment is still attached.
         View progress = (ProgressBar) payload;
         if (fragment.isAdded()) {
            progress.setVisibility(8);
            Toast.makeText(fragment.requireContext(), "Error loading preview", 0).show();
         }
         return;
      }
      case 24: {
         SearchTextWatcher watcher = (SearchTextWatcher) receiver;
         CharSequence text = (CharSequence) payload;
         // The search text changed. Paging is reset to index 0 and not at the end, the visible
         // rows and adapter are cleared, and the trimmed query goes into the view model.
         ChannelFragment fragment = (ChannelFragment) watcher.target;
         fragment.pageIndex = 0;
         fragment.endReached = false;
         fragment.visibleList.clear();
         fragment.channelAdapter.setItems(new ArrayList<>());
         ChannelViewModel viewModel = fragment.viewModel;
         // Trimming makes " news " and "news" the same query.
         String query = text.toString().trim();
         viewModel.searchQuery.setValue(query);
         viewModel.refreshChannels();
         // The reset and the new query both happen before loadNextPage, so the reload starts at
         // page 0 with the new filter.
         fragment.loadNextPage();
         return;
      }
      case 25: {
         ChannelMenuCallback callback = (ChannelMenuCallback) receiver;
         String message = (String) payload;
         // Shows the menu action's message in a short toast, using the callback's fragment as the
         // context.
         Toast.makeText(callback.fragment.requireContext(), message, 0).show();
         return;
      }
      case 26: {
         ChannelViewModel viewModel = (ChannelViewModel) receiver;
         Channel2 channel = (Channel2) payload;
         // Stores one channel's favourite flag as 1 or 0, found by its id, through the DAO's
         // shared update statement.
         PlaylistDao dao = viewModel.dao;
         long channelId = channel.id;
         // Writes the channel's flag, which every caller flips before this thread starts.
         int newValue = channel.isFavorite ? 1 : 0;
         androidx.room.RoomDatabase database = (GithubIptvDatabase_Impl) dao.database;
         // Room throws here on the main thread unless main-thread queries are allowed, so this
         // task has to run on a background thread.
         database.assertNotMainThread();
         androidx.room.SharedSQLiteStatement statement = (DaoStatement) dao.favoriteAdapter;
         androidx.sqlite.db.SupportSQLiteStatement sqlStatement = statement.acquire();
         // Binding order follows the statement's placeholders: 1 is the new flag and 2 is the
         // channel id.
         sqlStatement.bindLong(1, newValue);
         sqlStatement.bindLong(2, channelId);
         // toggles the flag inside a transaction, then releases the shared statement
         try {
            database.beginTransaction();
            try {
               sqlStatement.executeUpdateDelete();
               database.setTransactionSuccessful();
            } finally {
               database.endTransaction();
            }
         } finally {
            statement.release(sqlStatement);
         }
         return;
      }
      case 27: {
         BillingManager billing = (BillingManager) receiver;
         String deviceName = (String) payload;
         // Activation result. A non-empty device name only shows a long toast naming it. Otherwise
         // premium is saved on this device and reported to the callback, if one is set.
         Activity activity = billing.activity;
         if (deviceName != null && !deviceName.isEmpty()) {
            Toast.makeText(activity, "🎉 Félicitations ! Abonnement Nova VIP activé avec succès sur la TV (" + deviceName + ") !", 1).show();
         } else {
            BillingManager.setPremium(activity, true);
            PremiumCallback callback = billing.callback;
            if (callback != null) {
               callback.setPremium(true);
            }
         }
         // In both branches the banner view is set to GONE and its height forced to 0, so it takes
         // no layout space.
         View banner = activity.findViewById(2131361866);
         if (banner != null) {
            banner.setVisibility(View.GONE);
            if (banner.getLayoutParams() != null) {
               banner.getLayoutParams().height = 0;
            }
         }
         return;
      }
      case 28: {
         PurchaseStatusCallback callback = (PurchaseStatusCallback) receiver;
         // Passes the result's success flag, along with the whole result, to the purchase status
         // callback.
         ActivationResult result = (ActivationResult) payload;
         callback.onPremiumStatus(result.success, result);
         return;
      }
      default: {
         // Any other taskId: for an activity that is still alive, each active banner of that
         // activity has its pending refresh cancelled and a new ad requested.
         AdManager adManager = (AdManager) receiver;
         Activity activity = (Activity) payload;
         // A finishing or destroyed activity gets no new banner requests.
         if (!activity.isFinishing() && !activity.isDestroyed()) {
            for (Map.Entry entry : (Set<Map.Entry>) ((ConcurrentHashMap) adManager.bannerHolders).entrySet()) {
               BannerHolder holder = (BannerHolder) entry.getValue();
               // Holders of other activities, destroyed holders and null entries are skipped.
               if (holder != null && holder.activity == activity && !holder.destroyed) {
                  BannerTask refreshTask = holder.refreshTask;
                  if (refreshTask != null) {
                     ((Handler) adManager.handler).removeCallbacks(refreshTask);
                  }
                  // The scheduled refresh is removed before this request, so the two do not both
                  // run for the same holder.
                  adManager.requestBanner(holder, AdsManager.pickAdVariant());
               }
            }
         }
         return;
      }
      }
   }
}

/*
 * Lets one class play many unrelated callback roles: the constructor fixes `kind` and the untyped
 * `target`, and each method casts `target` to the type its role needs. Roles include Firebase
 * event logging through a lazily created shared instance, Cast session handling that moves
 * VideoPlayerActivity between local and cast playback, and an OkHttp callback that turns a
 * category JSON array into movie sections for MoviesFragment. Others cover Cast request results,
 * ad signal webview setup, cipher lookup, bitmap letterboxing, map value boxing, app set ID
 * retries and ContentInfo building. Only `accept` and `toString` branch on `kind`. Calling a
 * method on an instance built for another role fails when the cast runs.
 */
package app.ads;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;
import android.util.Pair;
import android.view.ContentInfo;
import android.view.View;
import android.view.inputmethod.InputContentInfo;
import android.widget.TextView;

import androidx.core.view.ContentInfoCompat;
import androidx.emoji2.viewsintegration.EmojiTextViewHelper;
import androidx.work.impl.WorkDatabase;

import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.ads.I7;
import com.google.android.gms.internal.ads.L5;
import com.google.android.gms.internal.ads.N7;
import com.google.android.gms.internal.ads.gc;
import com.google.android.gms.internal.ads.hx;
import com.google.android.gms.internal.ads.n8;
import com.google.android.gms.internal.measurement.f2_2;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.crypto.tink.subtle.EngineWrapper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zallavo.iptvnova.VideoPlayerActivity;
import com.zallavo.iptvnova.model.CategorySectionMovies;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

import adconfig.RequestConfig;
import app.work2.AppHelper;
import adsettings.AdsRegistry;
import adsruntime.AdsRuntime;
import adutil.AdExecutors;
import adlogging.AdLog;
import apicall.CallHandle;
import apicall.ResultSink;
import apicall.TaskCallback;
import app.appset.AppSetIdClient;
import bundles.BundleUtils;
import app.cache.CacheStore;
import castclient.ChannelRequestHolder;
import castclient.DeviceClient;
import castclient.DeviceService;
import castclient.ExtrasSetter;
import castclient.LogTag;
import castclient.ResultEvent;
import castclient.SessionClient;
import castclient.SessionService;
import castclient.TaskCallbackStub;
import castremote.CastChannel;
import castremote.CastChannelOwner;
import castrequests.RequestResult;
import castrequests.ResultHolder;
import castrequests.ResultListener;
import castrequests.ResultUtil;
import castsession.CastContextHelper;
import clients.ServiceClient;
import crypto.CipherSource;
import app.ui.MoviesFragment;
import app.ui.UiTaskRunner;
import app.ui.dispatch.MultiTypeHandler;
import imaging.BitmapConsumer;
import imaging.BitmapLoader;
import listeners.UriBuilderSink;
import query.QueryCallback;
import retry.DelayedRetry;
import routing.StateKey;
import routing.StateKeyHolder;
import routing.StateMachine;
import routing.StateSnapshot;
import signals.QueryTask;
import signals.SignalCollector;
import signals.WebViewHandle;
import tasks.TaskSupplier;
import typeface.TypefaceHolder;
import utils.AppSetHolder;
import utils.ClipBuilderLegacy;
import app.util.FavoriteUtils;
import viewcompat.ContentBuilder;
import viewcompat.ViewWrapper;
import widget.Tagged;
import workdata.DataTypes;
import mediaroute.RouteDescriptor;

public final class PlaybackAnalyticsAdapter implements CipherSource, hx, ResultSink, OnSuccessListener, UriBuilderSink, ExtrasSetter, BitmapConsumer, ContentBuilder, Callback, SessionManagerListener<Session>, Tagged, TaskSupplier {
   /**
    * Published only by `getAnalytics`. The volatile write lets other threads see a fully built
    * adapter without taking the lock.
    */
   public static volatile PlaybackAnalyticsAdapter instance;
   /**
    * Only `accept` (8 versus anything else) and `toString` (29) read this. Every other method
    * trusts the caller to have built the matching role.
    */
   public final int kind;
   /**
    * Its type depends on the constructor. It stays null after the kind-only constructor unless
    * assigned later, as `getAnalytics` does.
    */
   public Object target;

   public PlaybackAnalyticsAdapter(int kind) {
      this.kind = kind;
   }

   /**
    * Kind 7 starts with an empty HashMap, which `putAllBoxed` fills.
    */
   public PlaybackAnalyticsAdapter() {
      this.kind = 7;
      this.target = new HashMap();
   }

   /**
    * Kind 13 holds a ContentInfo.Builder used by `build`, `setExtras`, `setFlags` and `setUri`.
    * ContentInfo exists only from API 31.
    */
   public PlaybackAnalyticsAdapter(ClipData clip, int source) {
      this.kind = 13;
      this.target = new ContentInfo.Builder(clip, source);
   }

   /**
    * The caller must supply a `target` matching the role: for example a CastChannelOwner for kind
    * 8 in `accept`, or a ComponentName for kind 29 in `toString`.
    */
   public PlaybackAnalyticsAdapter(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * Only `callback` is kept as the target.
    */
   public PlaybackAnalyticsAdapter(TaskCallback callback, CallHandle handle) {
      this.kind = 19;
      this.target = callback;
   }

   public PlaybackAnalyticsAdapter(TextView textView) {
      this.kind = 21;
      this.target = new EmojiTextViewHelper(textView);
   }

   /**
    * On API 25 and above the platform InputContentInfo is built. Below that, ClipBuilderLegacy
    * receives the same three arguments.
    */
   public PlaybackAnalyticsAdapter(Uri contentUri, ClipDescription description, Uri linkUri) {
      this.kind = 16;
      if (Build.VERSION.SDK_INT >= 25) {
         this.target = new InputContentInfo(contentUri, description, linkUri);
      } else {
         this.target = new ClipBuilderLegacy(contentUri, description, linkUri, 9);
      }
   }

   /**
    * On API 30 and above a ViewWrapper is used, with its `view` field assigned again after
    * construction. Older devices get a MultiTypeHandler.
    */
   public PlaybackAnalyticsAdapter(View view) {
      this.kind = 14;
      if (Build.VERSION.SDK_INT >= 30) {
         ViewWrapper wrapper = new ViewWrapper(view, 12);
         wrapper.view = view;
         this.target = wrapper;
      } else {
         this.target = new MultiTypeHandler(view, 12);
      }
   }

   /**
    * Only `names` is kept. The default branch of `accept` writes it into the outgoing parcel.
    */
   public PlaybackAnalyticsAdapter(ChannelRequestHolder holder, String[] names) {
      this.kind = 15;
      this.target = names;
   }

   /**
    * Throws before storing anything when `database` is null.
    */
   public PlaybackAnalyticsAdapter(WorkDatabase database) {
      this.kind = 17;
      Intrinsics.checkNotNullParameter(database, "workDatabase");
      this.target = database;
   }

   /**
    * Calls `N7.a` with the context first. When both `n8.j` and the `N7.La` setting are true, it
    * queues a QueryTask on the background executor and returns. If either is false, it falls
    * through to `gc.A` with `config.request`.
    */
   public static void generateQuery(Context context, RequestConfig config, QueryCallback callback) {
      N7.a(context);
      if ((Boolean)n8.j.o()) {
         I7 backgroundFlag = N7.La;
         if ((Boolean)AdsRegistry.instance.settings.getValue(backgroundFlag)) {
            AdExecutors.BACKGROUND.execute(new QueryTask(context, config, callback, 3));
            return;
         }
      }

      new gc(context, 0, config.request).A(callback);
   }

   /**
    * Double-checked locking. If FirebaseAnalytics initialisation throws, the adapter is still
    * published with a null target, so every later `logEvent` does nothing and initialisation is
    * never retried.
    */
   public static PlaybackAnalyticsAdapter getAnalytics(Context context) {
      if (instance == null) {
         synchronized (PlaybackAnalyticsAdapter.class) {
            if (instance == null) {
               PlaybackAnalyticsAdapter adapter = new PlaybackAnalyticsAdapter(0);
               try {
                  // The application context keeps the shared instance from holding on to the
                  // caller's Activity.
                  adapter.target = FirebaseAnalytics.getInstance(context.getApplicationContext());
               } catch (Throwable e) {
                  Log.w("NovaAnalytics", "FirebaseAnalytics init skipped: " + e.getMessage());
               }

               instance = adapter;
            }
         }
      }

      return instance;
   }

   /**
    * Null becomes an empty string, and anything over 90 characters is cut to its first 90. A
    * 120-character title becomes 90 characters; one of exactly 90 is returned as is.
    */
   public static String truncate(String value) {
      if (value == null) {
         return "";
      } else {
         return value.length() > 90 ? value.substring(0, 90) : value;
      }
   }

   /**
    * Kind 8 sends the owner's channel in transaction 18 and an empty transaction 17 on the session
    * service, then completes `completion` with null. Any other kind wraps `completion` in a
    * TaskCallbackStub and sends it with `names` in transaction 6, so the task is not completed
    * here.
    */
   @Override
   public void accept(Object client, Object completion) {
      switch(this.kind) {
      case 8: {
         ServiceClient sessionClient = (SessionClient)client;
         TaskCompletionSource task = (TaskCompletionSource)completion;
         L5 service = (SessionService)sessionClient.getService();
         CastChannel channel = ((CastChannelOwner)this.target).channel;
         // Each transaction starts with a fresh parcel from `j1`.
         Parcel parcel = service.j1();
         com.google.android.gms.internal.cast.t_2.d(parcel, channel);
         service.a5(parcel, 18);
         L5 stopService = (SessionService)sessionClient.getService();
         stopService.a5(stopService.j1(), 17);
         // Reached only after both transactions return, so a throwing call leaves the task
         // unresolved.
         task.setResult(null);
         return;
      }
      default: {
         ServiceClient deviceClient = (DeviceClient)client;
         TaskCompletionSource task = (TaskCompletionSource)completion;
         TaskCallbackStub callback = new TaskCallbackStub(1, task);
         L5 service = (DeviceService)deviceClient.getService();
         String[] names = (String[])this.target;
         Parcel parcel = service.j1();
         com.google.android.gms.internal.cast.t_2.d(parcel, callback);
         parcel.writeStringArray(names);
         service.a5(parcel, 6);
         return;
      }
      }
   }

   @Override
   public ContentInfoCompat build() {
      return ContentInfoCompat.toContentInfoCompat(((ContentInfo.Builder)this.target).build());
   }

   /**
    * Collects whichever of the two named providers are installed, in that order, and returns the
    * first cipher one of them produces. Their exceptions are swallowed. If no provider is
    * installed or all fail, it makes a last attempt with no provider, and any exception from that
    * attempt reaches the caller.
    */
   @Override
   public Object getCipher(String transformation) throws GeneralSecurityException {
      EngineWrapper factory = (EngineWrapper)this.target;
      String[] providerNames = new String[]{"GmsCore_OpenSSL", "AndroidOpenSSL"};
      ArrayList providers = new ArrayList();

      int index;
      for(index = 0; index < 2; ++index) {
         Provider provider = Security.getProvider(providerNames[index]);
         if (provider != null) {
            providers.add(provider);
         }
      }

      int count = providers.size();
      Exception firstError = null;

      for(index = 0; index < count; ++index) {
         Provider provider = (Provider)providers.get(index);

         try {
            return factory.getInstance(transformation, provider);
         } catch (Exception e) {
            if (firstError == null) {
               firstError = e;
            }
         }
      }

      return factory.getInstance(transformation, (Provider)null);
   }

   /**
    * Works on a StateMachine target. When `key` is the pending key and `event` is non-null, it
    * builds a snapshot for the event's id, notifies with code 3 if the snapshot is not the current
    * object, then clears the pending state. A pending key with a null event, or any key equal to
    * `expected`, goes to the second branch instead. Keys matching neither are ignored.
    */
   public void handleStateChange(StateKey key, RouteDescriptor event, Collection changes) {
      StateMachine machine = (StateMachine)this.target;
      if (key == machine.pending && event != null) {
         StateKeyHolder keyHolder = machine.context.key;
         String id = event.getId();
         StateSnapshot snapshot = new StateSnapshot(keyHolder, id, machine.buildId(keyHolder, id));
         snapshot.update(event);
         if (machine.current != snapshot) {
            // `machine.context` and `machine.pending` are passed here before being nulled, so the
            // clearing must come after this call.
            machine.notifyChange(machine, snapshot, machine.pending, 3, machine.context, changes);
            machine.context = null;
            machine.pending = null;
         }
      } else if (key == machine.expected) {
         // A null event skips `applyEvent`, but `changes` are still applied to the current
         // snapshot.
         if (event != null) {
            machine.applyEvent(machine.current, event);
         }

         machine.current.updateAll(changes);
      }

   }

   /**
    * A null target, left by a failed `getAnalytics` init, makes this a no-op. Any Throwable from
    * logging is caught and logged under the NovaAnalytics tag, so analytics never breaks the
    * caller.
    */
   public void logEvent(Bundle params, String name) {
      try {
         FirebaseAnalytics analytics = (FirebaseAnalytics)this.target;
         if (analytics != null) {
            analytics.logEvent(name, params);
         }
      } catch (Throwable e) {
         f2_2.s(e, f2_2.r("Failed to log event '", name, "': "), "NovaAnalytics");
      }
   }

   /**
    * `content_name` is added only for a non-empty name, cut to 90 characters. `action` records
    * whether the item was added or removed.
    */
   public void logFavoriteToggled(String mediaType, String contentName, boolean added) {
      Bundle params = new Bundle();
      params.putString("media_type", mediaType);
      if (contentName != null && !contentName.isEmpty()) {
         params.putString("content_name", truncate(contentName));
      }

      String action;
      if (added) {
         action = "favorite_add";
      } else {
         action = "favorite_remove";
      }

      params.putString("action", action);
      this.logEvent(params, "favorite_toggled");
   }

   /**
    * `error_code` is always sent. Title and message are added only when non-empty, each cut to 90
    * characters.
    */
   public void logPlaybackError(int errorCode, String mediaType, String title, String message) {
      Bundle params = new Bundle();
      params.putString("media_type", mediaType);
      if (title != null && !title.isEmpty()) {
         params.putString("content_title", truncate(title));
      }

      params.putInt("error_code", errorCode);
      if (message != null && !message.isEmpty()) {
         params.putString("error_message", truncate(message));
      }

      this.logEvent(params, "content_playback_error");
   }

   /**
    * Stream and category ids are sent untruncated. Each optional field is skipped when null or
    * empty.
    */
   public void logPlaybackStarted(String mediaType, String title, String streamId, String categoryId) {
      Bundle params = new Bundle();
      params.putString("media_type", mediaType);
      if (title != null && !title.isEmpty()) {
         params.putString("content_title", truncate(title));
      }

      if (streamId != null && !streamId.isEmpty()) {
         params.putString("stream_id", streamId);
      }

      if (categoryId != null && !categoryId.isEmpty()) {
         params.putString("category_id", categoryId);
      }

      this.logEvent(params, "content_playback_started");
   }

   /**
    * Keeps the source width and puts the unscaled image, vertically centred, into a frame of
    * height round(width × 9/16). For 1280×600, the frame is 720 high with `top` = 60, giving
    * 60-pixel bands above and below. For 1280×1024, `top` = −152, so 152 rows are cut from the top
    * and bottom. A null source passes null on.
    */
   @Override
   public void onBitmap(Bitmap source) {
      LogTag log = BitmapLoader.LOG;
      Bitmap result;
      if (source == null) {
         result = null;
      } else {
         float width = (float)source.getWidth();
         int height = source.getHeight();
         // letterbox the image into a 16:9 frame
         int frameHeight = (int)((width * 9.0F / 16.0F + 0.5F));
         float top = (frameHeight - height) / 2.0F;
         RectF destination = new RectF(0.0F, top, width, (float)height + top);
         Bitmap.Config sourceConfig = source.getConfig();
         Bitmap.Config config = sourceConfig;
         // A bitmap with no reported config falls back to ARGB_8888.
         if (sourceConfig == null) {
            config = Bitmap.Config.ARGB_8888;
         }

         result = Bitmap.createBitmap((int)width, frameHeight, config);
         (new Canvas(result)).drawBitmap(source, null, destination, null);
      }

      ((BitmapLoader)this.target).setBitmap(result, 0);
   }

   /**
    * Failure path of the webview setup. It reports the error and emits an "sgf" event with the
    * current retry count. It retries only if flag `n9` is on, the collector is not yet
    * initialised, and the count before incrementing is below the `o9` setting. With a limit of 2,
    * the failures seen at counts 0 and 1 retry, and the one at count 2 stops.
    */
   @Override
   public void zza(Throwable error) {
      AdsRuntime.instance.errorReporter.report("SignalGeneratorImpl.initializeWebViewForSignalCollection", error);
      Pair[] params = new Pair[6];
      SignalCollector collector = (SignalCollector)this.target;
      params[0] = new Pair("sgf_reason", error.getMessage());
      params[1] = new Pair("se", "query_g");
      params[2] = new Pair("ad_format", "BANNER");
      params[3] = new Pair("rtype", Integer.toString(6));
      params[4] = new Pair("scar", "true");
      AtomicInteger retryCount = collector.retryCount;
      params[5] = new Pair("sgi_rn", Integer.toString(retryCount.get()));
      AppHelper.emitAdEvent(collector.eventSink, "sgf", params);
      AdLog.error("Failed to initialize webview for loading SDKCore. ", error);
      I7 retryFlag = N7.n9;
      AdsRegistry registry = AdsRegistry.instance;
      // Short-circuiting means the counter is bumped only when the flag is on and initialisation
      // has not succeeded.
      if ((Boolean)registry.settings.getValue(retryFlag) && !collector.initialized.get() && retryCount.getAndIncrement() < (Integer)registry.settings.getValue(N7.o9)) {
         collector.initializeWebView();
      }

   }

   /**
    * Success path. The "sgs" event and the `initialized` mark both depend on flag `n9`, the same
    * flag `zza` checks before retrying.
    */
   @Override
   public void zzb(Object result) {
      SignalCollector collector = (SignalCollector)this.target;
      WebViewHandle handle = (WebViewHandle)result;
      AdLog.debug("Initialized webview successfully for SDKCore.");
      I7 reportFlag = N7.n9;
      if ((Boolean)AdsRegistry.instance.settings.getValue(reportFlag)) {
         AppHelper.emitAdEvent(collector.eventSink, "sgs", new Pair("se", "query_g"), new Pair("ad_format", "BANNER"), new Pair("rtype", Integer.toString(6)), new Pair("scar", "true"), new Pair("sgi_rn", Integer.toString(collector.retryCount.get())));
         collector.initialized.set(true);
      }
   }

   /**
    * OkHttp calls this off the main thread, so the retry is posted with `runOnUiThread`. A
    * detached fragment, or one without an activity, drops the failure.
    */
   @Override
   public void onFailure(Call call, IOException error) {
      MoviesFragment fragment = (MoviesFragment)this.target;
      if (fragment.isAdded()) {
         Activity activity = fragment.getActivity();
         if (activity != null) {
            activity.runOnUiThread(new DelayedRetry(this, 21));
         }

      }
   }

   /**
    * The result is built from `statusCode`. An IllegalStateException from a result already being
    * set is logged rather than thrown, so listeners are still notified.
    */
   @Override
   public void onRequestCompleted(String requestTag, long requestId, int statusCode, Object customData, long startTime, long endTime) {
      ResultHolder holder = (ResultHolder)this.target;
      try {
         Status status = new Status(statusCode, null, null, null);
         ResultEvent event = customData instanceof ResultEvent ? (ResultEvent)customData : null;
         holder.setResult(new RequestResult(status, 2));
      } catch (IllegalStateException e) {
         LogTag log = ResultUtil.LOG;
         Log.e(log.tag, log.format("Result already set when calling onRequestCompleted", new Object[0]), e);
      }

      // Iterating a CopyOnWriteArrayList walks a snapshot, so listeners added or removed during
      // the callbacks do not disturb the loop.
      for (ResultListener listener : (CopyOnWriteArrayList<ResultListener>)holder.callbacks.listeners) {
         listener.onResult(requestTag, requestId, statusCode, startTime, endTime);
      }
   }

   /**
    * Like `onRequestCompleted`, but both the stored status and the listener call use the fixed
    * code 2103.
    */
   @Override
   public void onRequestReplaced(String requestTag, long requestId, long startTime, long endTime) {
      ResultHolder holder = (ResultHolder)this.target;
      try {
         Status status = new Status(2103, null, null, null);
         holder.setResult(new RequestResult(status, 1));
      } catch (IllegalStateException e) {
         LogTag log = ResultUtil.LOG;
         Log.e(log.tag, log.format("Result already set when calling onRequestReplaced", new Object[0]), e);
      }

      for (ResultListener listener : (CopyOnWriteArrayList<ResultListener>)holder.callbacks.listeners) {
         listener.onResult(requestTag, requestId, 2103, startTime, endTime);
      }
   }

   /**
    * Runs on OkHttp's thread, so the database calls happen off the main thread and only the final
    * list goes to the UI thread. An unsuccessful response does nothing. An IOException from
    * reading the body propagates, and any exception after that abandons the whole update.
    */
   @Override
   public void onResponse(Call call, Response response) throws IOException {
      MoviesFragment fragment = (MoviesFragment)this.target;
      if (response.isSuccessful()) {
         String body = response.body().string();

         try {
            JSONArray categories = new JSONArray(body);
            // Counts are keyed by category id. Ids missing from the map get 0 through
            // `getOrDefault`.
            HashMap counts = fragment.database.countMoviesByCategory();
            ArrayList sections = new ArrayList();
            // The "add_category" entry goes only into the list shown on screen, never into the
            // cache.
            sections.add(new CategorySectionMovies("add_category", fragment.getString(2131886112), new ArrayList()));
            ArrayList cachedSections = new ArrayList();
            // Cache order is: favorites, custom groups, history (only when a movie was last seen),
            // top rated, then server categories in response order.
            cachedSections.add(new CategorySectionMovies("favorites", fragment.getString(2131886192), new ArrayList()));
            ArrayList customCategories = fragment.database.getCustomGroups("movie");
            int customCount = customCategories.size();

            for (int index = 0; index < customCount; ++index) {
               HashMap custom = (HashMap)customCategories.get(index);
               CategorySectionMovies section = new CategorySectionMovies("custom_" + (String)custom.get("id"), (String)custom.get("name"), new ArrayList());
               // A custom group id that is not numeric makes `parseInt` throw, which discards the
               // entire response.
               section.movieCount = fragment.database.countGroupMovies(Integer.parseInt((String)custom.get("id")));
               cachedSections.add(section);
            }

            if (fragment.database.hasLastSeenType("movie")) {
               cachedSections.add(new CategorySectionMovies("history", fragment.getString(2131886194), new ArrayList()));
            }

            cachedSections.add(new CategorySectionMovies("top_rated", fragment.getString(2131886193), new ArrayList()));
            boolean hidingEnabled = FavoriteUtils.isHidingEnabled(fragment.getContext());

            for (int index = 0; index < categories.length(); ++index) {
               JSONObject category = categories.getJSONObject(index);
               // A missing `category_id` becomes an empty id that is still stored. A missing name
               // falls back to "Sans nom" ("unnamed").
               String categoryId = category.optString("category_id", "");
               String categoryName = category.optString("category_name", "Sans nom");
               // Every category is upserted before the hidden check, so hidden ones still reach
               // the database.
               fragment.database.upsertVodCategory(categoryId, categoryName);
               if (!hidingEnabled || !FavoriteUtils.isHidden(fragment.getContext(), categoryId)) {
                  CategorySectionMovies section = new CategorySectionMovies(categoryId, categoryName, new ArrayList());
                  section.movieCount = (Integer)counts.getOrDefault(categoryId, 0);
                  cachedSections.add(section);
               }
            }

            // A null context skips caching, but the sections are still built and, if the fragment
            // is attached, shown.
            if (fragment.getContext() != null) {
               CacheStore.save(fragment.getContext(), CacheStore.key("cats_movies", null), cachedSections, new com.google.android.exoplayer2.source.chunk.b_2(24));
            }

            sections.addAll(cachedSections);
            if (fragment.isAdded()) {
               Activity activity = fragment.getActivity();
               if (activity != null) {
                  activity.runOnUiThread(new UiTaskRunner(this, 0, sections));
               }
            }
         } catch (Exception e) {
            // a malformed response leaves the current list untouched
         }
      }

   }

   /**
    * If a cast player exists, its position is saved and it is stopped. Local playback then resumes
    * from `resumePosition`, so without a cast player the last saved position is used. The order
    * matters: attach the view, seek, prepare, then play.
    */
   @Override
   public void onSessionEnded(Session session, int error) {
      CastSession castSession = (CastSession)session;
      VideoPlayerActivity activity = (VideoPlayerActivity)this.target;
      CastPlayer castPlayer = activity.castPlayer;
      if (castPlayer != null) {
         activity.resumePosition = castPlayer.getCurrentPosition();
         activity.castPlayer.stop();
      }

      activity.playerView.setPlayer(activity.exoPlayer);
      activity.exoPlayer.seekTo(activity.resumePosition);
      activity.exoPlayer.prepare();
      activity.exoPlayer.play();
   }

   @Override
   public void onSessionEnding(Session session) {
      CastSession castSession = (CastSession)session;
   }

   @Override
   public void onSessionResumeFailed(Session session, int error) {
      CastSession castSession = (CastSession)session;
   }

   /**
    * Resuming a session switches to cast just like starting one. The remaining session callbacks
    * only cast their argument and do nothing else.
    */
   @Override
   public void onSessionResumed(Session session, boolean wasSuspended) {
      CastSession castSession = (CastSession)session;
      VideoPlayerActivity.switchToCast((VideoPlayerActivity)this.target);
   }

   @Override
   public void onSessionResuming(Session session, String sessionId) {
      CastSession castSession = (CastSession)session;
   }

   @Override
   public void onSessionStartFailed(Session session, int error) {
      CastSession castSession = (CastSession)session;
   }

   @Override
   public void onSessionStarted(Session session, String sessionId) {
      CastSession castSession = (CastSession)session;
      VideoPlayerActivity.switchToCast((VideoPlayerActivity)this.target);
   }

   @Override
   public void onSessionStarting(Session session) {
      CastSession castSession = (CastSession)session;
   }

   @Override
   public void onSessionSuspended(Session session, int reason) {
      CastSession castSession = (CastSession)session;
   }

   /**
    * `getClass` throws NullPointerException when the target is null. The map read from the bundle
    * is not kept.
    */
   @Override
   public void onSuccess(Object result) {
      CastContextHelper helper = (CastContextHelper)this.target;
      Bundle bundle = (Bundle)result;
      helper.getClass();
      BundleUtils.readMap(bundle, "com.google.android.gms.cast.MAP_CAST_STATUS_CODES_TO_CAST_REASON_CODES");
   }

   /**
    * The dirty flag is cleared only for a typeface the holder matches. Other typefaces leave it as
    * it was.
    */
   @Override
   public void onTypeface(Typeface typeface) {
      TypefaceHolder holder = (TypefaceHolder)this.target;
      if (holder.matches(typeface)) {
         holder.setDirty(false);
      }

   }

   // copies the values, turning primitive arrays into boxed arrays
   public void putAllBoxed(HashMap values) {
      // Null values are stored as null. The listed boxed types, String and their arrays are stored
      // as is. Primitive arrays are copied element by element into boxed arrays, so int[]{1, 2}
      // becomes Integer[]{1, 2}. Any other type throws IllegalArgumentException naming the key,
      // and entries copied before it stay in the target.
      for (Map.Entry entry : (Set<Map.Entry>)values.entrySet()) {
         String key = (String)entry.getKey();
         Object value = entry.getValue();
         HashMap boxed = (HashMap)this.target;
         if (value == null) {
            boxed.put(key, null);
            continue;
         }

         Class type = value.getClass();
         if (type != Boolean.class && type != Byte.class && type != Integer.class && type != Long.class && type != Float.class
               && type != Double.class && type != String.class && type != Boolean[].class && type != Byte[].class
               && type != Integer[].class && type != Long[].class && type != Float[].class && type != Double[].class
               && type != String[].class) {
            int index = 0;
            if (type == boolean[].class) {
               boolean[] source = (boolean[])value;
               String tag = DataTypes.TAG;
               Boolean[] copy = new Boolean[source.length];
               for (; index < source.length; ++index) {
                  copy[index] = source[index];
               }

               boxed.put(key, copy);
               continue;
            }

            if (type == byte[].class) {
               byte[] source = (byte[])value;
               String tag = DataTypes.TAG;
               Byte[] copy = new Byte[source.length];
               for (; index < source.length; ++index) {
                  copy[index] = source[index];
               }

               boxed.put(key, copy);
               continue;
            }

            if (type == int[].class) {
               int[] source = (int[])value;
               String tag = DataTypes.TAG;
               Integer[] copy = new Integer[source.length];
               for (; index < source.length; ++index) {
                  copy[index] = source[index];
               }

               boxed.put(key, copy);
               continue;
            }

            if (type == long[].class) {
               long[] source = (long[])value;
               String tag = DataTypes.TAG;
               Long[] copy = new Long[source.length];
               for (; index < source.length; ++index) {
                  copy[index] = source[index];
               }

               boxed.put(key, copy);
               continue;
            }

            if (type == float[].class) {
               float[] source = (float[])value;
               String tag = DataTypes.TAG;
               Float[] copy = new Float[source.length];
               for (; index < source.length; ++index) {
                  copy[index] = source[index];
               }

               boxed.put(key, copy);
               continue;
            }

            // double[] is the last type tried. Reaching this test with anything else is an error.
            if (type != double[].class) {
               throw new IllegalArgumentException("Key " + key + " has invalid type " + type);
            }

            double[] source = (double[])value;
            String tag = DataTypes.TAG;
            Double[] copy = new Double[source.length];
            for (; index < source.length; ++index) {
               copy[index] = source[index];
            }

            boxed.put(key, copy);
            continue;
         }

         boxed.put(key, value);
      }

   }

   /**
    * A task is replaced only if it is neither successful nor cancelled and its exception is an
    * ApiError. Codes 43001, 43002, 43003 and 17 retry through the network client's fetch. 43000
    * and 15 become failed tasks carrying internal-error and timeout messages. Every other case
    * returns the original task.
    */
   @Override
   public Object onTaskComplete(Task task) {
      AppSetHolder holder = (AppSetHolder)this.target;
      if (!task.isSuccessful() && !task.isCanceled()) {
         Exception error = task.getException();
         if (error instanceof ApiException) {
            int code = ((ApiException)error).getStatusCode();
            if (code != 43001 && code != 43002 && code != 43003 && code != 17) {
               if (code == 43000) {
                  Exception internalError = new Exception("Failed to get app set ID due to an internal error. Please try again later.");
                  return Tasks.forException(internalError);
               }

               if (code == 15) {
                  Exception timeoutError = new Exception("The operation to get app set ID timed out. Please try again later.");
                  return Tasks.forException(timeoutError);
               }
            } else {
               return ((AppSetIdClient)holder.client).fetchAppSetId();
            }
         }
      }

      return task;
   }

   @Override
   public void setExtras(Bundle extras) {
      ((ContentInfo.Builder)this.target).setExtras(extras);
   }

   @Override
   public void setFlags(int flags) {
      ((ContentInfo.Builder)this.target).setFlags(flags);
   }

   /**
    * The URI is stored as the builder's link URI.
    */
   @Override
   public void setUri(Uri uri) {
      ((ContentInfo.Builder)this.target).setLinkUri(uri);
   }

   /**
    * Only kind 29 prints its ComponentName in short form. Every other kind falls back to Object's
    * default text.
    */
   @Override
   public String toString() {
      switch(this.kind) {
      case 29:
         return "ProviderMetadata{ componentName=" + ((ComponentName)this.target).flattenToShortString() + " }";
      default:
         return super.toString();
      }
   }
}

/*
 * Adapts a single target object to many unrelated callback interfaces. Each callback casts target
 * to the type it expects, so a callback whose expected type does not match the target fails with
 * ClassCastException. The kind field steers behavior in three places only: the int constructor
 * picks which target to create, get chooses what to provide, and toString switches to the consent
 * string for kind 13. The reflection helpers getField and setField let the menu and app bar
 * callbacks read and write fields that those classes do not expose. For the session tracker
 * target, checkForeground and onResume may both start a session through startSession.
 */
package util.functional;

import actions.MenuAction;

import adview.AdHost;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.MenuItemHoverListener;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.profileinstaller.ProfileInstallReceiver;

import app.ads.PremiumCallback;
import app.channels.Category;
import app.channels.ChannelFragment;
import app.channels.MoveCallback;
import app.ui.ItemKeyExtractor;
import app.ui.UiTaskRunner;
import app.ui2.LiveTvFragment;

import com.google.android.gms.internal.ads.cf;
import com.google.android.gms.internal.ads.vf;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.appbar.AppBarLayout;
import com.zallavo.iptvnova.portal.LoginActivity;

import injection.ApplicationModule;
import injection.Binding;
import injection.Bindings;
import injection.BoundProvider;
import injection.Checks;
import injection.MenuModeCallback;
import injection.Provider;

import tasks.LoadRunnable;

import measurement.ConsentSource;
import measurement.ConsentType;
import measurement.MeasurementHost;
import measurement.MeasurementLogger;
import measurement.MeasurementPrefs;
import measurement.SessionTracker;

import menus.CascadingMenuPopup;
import menus.ShownMenu;

import menuwidgets.MenuItemClickListener;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import profile.InstallCallback;

import app.cache.CacheStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public final class DelegatingAdapter implements Provider, PremiumCallback, MenuItemHoverListener, Callback, MenuBuilder.Callback, MenuItemClickListener, InstallCallback, OnSuccessListener, OnFailureListener, OnCanceledListener, vf, OnApplyWindowInsetsListener {

    /**
     * The other methods ignore this value.
     */
    public final int kind;

    public final Object target;

    @Override
    public void onDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public void onResult(int i, Object o) {
        String msg = switch (i) {
            case 1 -> "RESULT_INSTALL_SUCCESS";
            case 10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS";
            case 11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS";
            case 2 -> "RESULT_ALREADY_INSTALLED";
            case 3 -> "RESULT_UNSUPPORTED_ART_VERSION";
            case 4 -> "RESULT_NOT_WRITABLE";
            case 5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED";
            case 6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND";
            case 7 -> "RESULT_IO_EXCEPTION";
            case 8 -> "RESULT_PARSE_EXCEPTION";
            default -> "";
        };
        // Codes 6, 7 and 8 log at error level with o cast to Throwable, so callers must pass a
        // Throwable or null for them. Every other code logs at debug level, and an unknown code
        // logs an empty message. The receiver gets the raw code in every case.
        switch (i) {
            case 6, 7:
            case 8:
                Log.e("ProfileInstaller", msg, (Throwable) o);
                break;
            default:
                Log.d("ProfileInstaller", msg);
                break;
        }
        ((ProfileInstallReceiver) target).setResultCode(i);
    }

    /**
     * Removes only the delayed action that onItemHoverEnter posted for this menu, because that
     * action was posted with menuModel as its token.
     */
    @Override
    public void onItemHoverExit(MenuBuilder menuModel, MenuItem menuItem) {
        ((CascadingMenuPopup) target).handler.removeCallbacksAndMessages(menuModel);
    }

    /**
     * A latch with a count of one, as the kind 18 constructor makes, is released by whichever of
     * onSuccess, onFailure or onCanceled arrives first. Later calls have no further effect.
     */
    @Override
    public void onCanceled() {
        ((CountDownLatch) target).countDown();
    }

    /**
     * Does nothing when the fragment is detached or its activity is finishing. Otherwise it hands
     * CacheStore.moveItem the fragment's categories, source index i, destination 0 and the
     * category id under the "order_freetv_categories" key.
     */
    public void moveToTop(Category category, int i) {
        ChannelFragment channelFragment = (ChannelFragment) target;
        FragmentActivity activity = channelFragment.getActivity();
        if (activity != null && !activity.isFinishing()) {
            CacheStore.moveItem(activity, "order_freetv_categories", channelFragment.categories,
                    i, 0, category.id, new ItemKeyExtractor(9),
                    new MoveCallback(channelFragment, 4));
        }
    }

    /**
     * The flag is handled in a StatusResultRunnable on the activity's UI thread, so the caller may
     * be on any thread.
     */
    @Override
    public void setPremium(boolean bl) {
        ((LoginActivity) target).runOnUiThread(
                new app.portal.handlers.StatusResultRunnable(2, this, bl));
    }

    @Override
    public void onSuccess(Object object) {
        ((CountDownLatch) target).countDown();
    }

    @Override
    public void onError(String string) {
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        AppBarLayout appBarLayout = (AppBarLayout) target;
        // Insets are kept only when the app bar fits system windows; otherwise null is stored.
        WindowInsetsCompat applied = appBarLayout.getFitsSystemWindows() ? insets : null;
        // Redraw and layout happen only when the kept insets differ from the private lastInsets
        // field. The incoming insets are returned unchanged either way, so none are consumed.
        if (!Objects.equals(getField(AppBarLayout.class, appBarLayout, "lastInsets"), applied)) {
            setField(AppBarLayout.class, appBarLayout, "lastInsets", applied);
            boolean willNotDraw = true;
            // The top inset is that of the insets just kept (AppBarLayout.getTopInset is not public).
            if (appBarLayout.getStatusBarForeground() != null && applied != null && applied.getSystemWindowInsetTop() > 0) {
                willNotDraw = false;
            }
            appBarLayout.setWillNotDraw(willNotDraw);
            appBarLayout.requestLayout();
        }
        return insets;
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menuModel, MenuItem menuItem) {
        // Reaches the Toolbar's own listener in two reflective steps. The menu view's listener
        // must be a DelegatingAdapter whose target is the Toolbar, and a missing menu view
        // listener returns false.
        MenuItemClickListener listener = (MenuItemClickListener) getField(ActionMenuView.class, target, "mOnMenuItemClickListener");
        return listener != null && ((Toolbar.OnMenuItemClickListener) getField(Toolbar.class, ((DelegatingAdapter) listener).target, "mOnMenuItemClickListener")).onMenuItemClick(menuItem);
    }

    /**
     * Runs on the tracker's worker thread. An expired session sets the new-session flag. A session
     * starts at once only when the process importance is 100, ActivityManager's foreground value;
     * otherwise the flag waits for onResume.
     */
    public void checkForeground() {
        SessionTracker tracker = (SessionTracker) target;
        tracker.checkOnWorkerThread();
        MeasurementPrefs prefs = tracker.prefs();
        MeasurementHost host = (MeasurementHost) tracker.host;
        // getClass only forces a NullPointerException when the clock is missing; the time itself
        // comes from System.currentTimeMillis.
        host.clock.getClass();
        if (prefs.isSessionExpired(System.currentTimeMillis())) {
            tracker.prefs().startNewSession.set(true);
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(runningAppProcessInfo);
            if (runningAppProcessInfo.importance == 100) {
                tracker.logger().debug.log("Detected application was in foreground");
                host.clock.getClass();
                startSession(System.currentTimeMillis());
            }
        }
    }

    /**
     * An expired session at time j sets the new-session flag and resets the ID manager. The last
     * activity time is then updated in every case. A session starts whenever the flag is set,
     * whether it was set just now or left set earlier by checkForeground.
     */
    public void onResume(long j) {
        SessionTracker tracker = (SessionTracker) target;
        tracker.checkOnWorkerThread();
        tracker.checkInitialized();
        if (tracker.prefs().isSessionExpired(j)) {
            tracker.prefs().startNewSession.set(true);
            ((MeasurementHost) tracker.host).idManager().reset();
        }
        tracker.prefs().lastActivityTime.set(j);
        if (tracker.prefs().startNewSession.get()) {
            startSession(j);
        }
    }

    /**
     * Maps the numeric source to a ConsentSource and overwrites the entry for type. -30 gives TCF,
     * -20 and 0 give API, -10 gives MANIFEST, 30 gives INITIALIZATION, and any other value, such
     * as 5, gives UNSET.
     */
    public void setSource(ConsentType type, int i) {
        ConsentSource source = i != -30 ? i != -20 ?
                i != -10 ? i != 0 ? i != 30 ? ConsentSource.UNSET : ConsentSource.INITIALIZATION
                : ConsentSource.API : ConsentSource.MANIFEST : ConsentSource.API : ConsentSource.TCF;
        ((EnumMap) target).put(type, source);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menuModel) {
        MenuBuilder.Callback callback = (MenuBuilder.Callback) getField(ActionMenuView.class, target, "mMenuBuilderCallback");
        if (callback != null) {
            callback.onMenuModeChange(menuModel);
        }
    }

    @Override
    public void onItemHoverEnter(MenuBuilder menuModel, MenuItem item) {
        final CascadingMenuPopup popup = (CascadingMenuPopup) target;
        // Clearing every pending callback cancels a delayed action from an earlier hover before a
        // new one is scheduled.
        popup.handler.removeCallbacksAndMessages(null);
        ArrayList arrayList = popup.shownMenus;
        // A linear search, by identity, for the shown menu that owns the hovered item. i ends at
        // -1 when no shown menu matches, and then nothing is posted.
        int i = 0;
        int size = arrayList.size();
        while (true) {
            if (i >= size) {
                i = -1;
                break;
            } else if (menuModel == ((ShownMenu) arrayList.get(i)).menu) {
                break;
            } else {
                i++;
            }
        }
        if (i != -1) {
            int i2 = i + 1;
            // The next menu is the one shown after the match, or null when the match is the last
            // shown menu.
            final ShownMenu nextMenu = i2 < arrayList.size() ? (ShownMenu) arrayList.get(i2) : null;
            // The action is tokened by menuModel and runs 200 ms later on the uptime clock, so
            // onItemHoverExit for the same menu can cancel it before it fires.
            popup.handler.postAtTime(new MenuAction(this, nextMenu, item, menuModel, 11, false), menuModel, SystemClock.uptimeMillis() + 200);
        }
    }

    @Override
    public void onFailure(Call call, IOException iOException) {
        // A cancelled call posts nothing; any other I/O failure reaches the UI as task 21 carrying
        // the exception.
        if (call.isCanceled()) {
            return;
        }
        Handler handler = ((LiveTvFragment) target).mainHandler;
        handler.post(new UiTaskRunner(this, 21, iOException));
    }

    @Override
    public void onResponse(Call call, Response response) {
        LiveTvFragment liveTvFragment = (LiveTvFragment) target;
        Handler handler = liveTvFragment.mainHandler;
        boolean isSuccessful = response.isSuccessful();
        // An unsuccessful HTTP status posts task 19 with the response and skips body parsing.
        if (!isSuccessful) {
            handler.post(new UiTaskRunner(this, 19, response));
            return;
        }
        try {
            String string = response.body() != null ? response.body().string() : "";
            JSONArray jsonArray = null;
            // Accepts either an object whose epg_listings field holds the array, or a bare array.
            // An object without that field, an empty or null body, or any other text leaves
            // jsonArray null, and task 20 is still posted with null.
            if (string.trim().startsWith("{")) {
                JSONObject jsonObject = new JSONObject(string);
                if (jsonObject.has("epg_listings")) {
                    jsonArray = jsonObject.getJSONArray("epg_listings");
                }
            } else if (string.trim().startsWith("[")) {
                jsonArray = new JSONArray(string);
            }
            handler.post(new UiTaskRunner(this, 20, jsonArray));
        } catch (Exception unused) {
            Runnable epgFetchRunnable = new LoadRunnable(this, 5);
            handler.post(epgFetchRunnable);
        }
    }

    @Override
    public void onFailure(Exception exc) {
        ((CountDownLatch) target).countDown();
    }

    public void putSource(ConsentType type, ConsentSource source) {
        ((EnumMap) target).put(type, source);
    }

    public boolean isDebugLogging() {
        MeasurementHost host = (MeasurementHost) target;
        // Returns true only when the app ID is empty and the logger accepts level 3; a set app ID
        // gives false.
        if (TextUtils.isEmpty(host.appId)) {
            MeasurementLogger logger = host.logger;
            MeasurementHost.checkInitialized(logger);
            if (logger.isLoggable(3)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Nothing happens while the host is disabled. The session ID is j in whole seconds, so j =
     * 5250 gives 5. It is written as the "_sid" user property, stored in prefs and sent with the
     * "_s" event. Clearing the new-session flag stops onResume from starting another session.
     */
    public void startSession(long j) {
        SessionTracker tracker = (SessionTracker) target;
        tracker.checkOnWorkerThread();
        MeasurementHost host = (MeasurementHost) tracker.host;
        if (host.isEnabled()) {
            tracker.prefs().lastActivityTime.set(j);
            host.clock.getClass();
            long elapsedRealtime = SystemClock.elapsedRealtime();
            tracker.logger().debug.logValue(elapsedRealtime, "Session started, time");
            long j2 = j / 1000;
            tracker.eventLogger().setUserProperty(j, Long.valueOf(j2), "auto", "_sid");
            tracker.prefs().sessionId.set(j2);
            tracker.prefs().startNewSession.set(false);
            Bundle bundle = new Bundle();
            bundle.putLong("_sid", j2);
            tracker.eventLogger().logEvent("auto", "_s", j, bundle);
            // A non-empty stored referrer is also reported as the "_ffr" value of an "_ssr" event
            // at the same time j.
            String m = tracker.prefs().referrer.get();
            if (!TextUtils.isEmpty(m)) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("_ffr", m);
                tracker.eventLogger().logEvent("auto", "_ssr", j, bundle2);
            }
        }
    }

    /**
     * Ignores every argument and forwards to the host's client only when one is set.
     */
    @Override
    public void t(String string, int i, String string2, boolean z) {
        cf listener = ((AdHost) target).client;
        if (listener != null) {
            listener.f0();
        }
    }

    @Override
    public String toString() {
        // For kind 13 the string is "1" followed by one source code per ConsentType in enum order,
        // with UNSET standing in for any missing entry.
        switch (kind) {
            case 13:
                StringBuilder str = new StringBuilder("1");
                for (ConsentType type : ConsentType.values()) {
                    ConsentSource source = (ConsentSource) ((EnumMap) target).get(type);
                    if (source == null) {
                        source = ConsentSource.UNSET;
                    }
                    str.append(source.code);
                }
                return str.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Builds its own target from kind: 18 gives a latch with a count of one, 20 gives an empty
     * concurrent map, and every other kind gives an empty ConsentType map.
     */
    public DelegatingAdapter(int i) {
        kind = i;
        switch (i) {
            case 18:
                target = new CountDownLatch(1);
                break;
            case 20:
                target = new ConcurrentHashMap();
                new AtomicInteger(0);
                break;
            default:
                target = new EnumMap(ConsentType.class);
                break;
        }
    }

    @Override
    public Object get() {
        // Kinds 3 and 4 build a new object on every call. Kind 3 needs target to be another
        // DelegatingAdapter that wraps the Application. Every other kind returns target itself.
        switch (kind) {
            case 3:
                Application application = (Application) ((DelegatingAdapter) target).target;
                return new ApplicationModule(application);
            case 4:
                Binding binding = Bindings.DEFAULT;
                Checks.checkNotNull(binding);
                return new BoundProvider((MenuModeCallback) target, binding);
            default:
                return target;
        }
    }

    /**
     * Reads a non-public field of a served library class by its real name (the copied AppBarLayout
     * and menu cases use state the classes do not expose).
     */
    private static Object getField(Class<?> type, Object owner, String name) {
        // getDeclaredField looks only at the named class and not its superclasses, so type must be
        // the class that declares the field. Lookup and access failures surface as
        // IllegalStateException.
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Uses the same lookup rules as getField and writes value into the field on owner.
     */
    private static void setField(Class<?> type, Object owner, String name, Object value) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public DelegatingAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Copies the entries into a new map, so later setSource or putSource calls leave the argument
     * untouched. Kind 13 makes toString produce the consent string.
     */
    public DelegatingAdapter(EnumMap enumMap) {
        this.kind = 13;
        this.target = new EnumMap(ConsentType.class);
        ((EnumMap) target).putAll(enumMap);
    }
}

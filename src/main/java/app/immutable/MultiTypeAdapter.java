/*
 * Acts as one adapter object for many unrelated callback interfaces. Each callback method casts
 * the single value field to the type it expects and forwards the call to it, so an instance only
 * works for the callbacks that match what value holds; a mismatched pairing throws
 * ClassCastException. The type field chooses the behaviour of toString and provide. Some
 * constructors fix the type: a DescriptionSource gives type 16 with a String value, and the
 * no-argument form gives type 17 with an access-ordered map.
 */
package app.immutable;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import adconfig.AdConfig;
import adconfig.DescriptionSource;

import app.channels.ChannelFragment;
import app.channels.MessageRunnable;
import app.ads.PremiumCallback;
import app.ads.RewardListener;
import app.ui.MultiCallbackHandler;

import com.google.android.gms.internal.ads.I7;
import com.google.android.gms.internal.ads.N7;
import com.google.android.gms.internal.ads.eb;
import com.google.android.gms.internal.ads.xu;
import com.google.android.material.appbar.CollapsingToolbarAccess;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zallavo.iptvnova.portal.M3uLoginActivity;

import enums.Ordinals;

import events.ConnectionListener;
import events.ValueListener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import adlogging.AdLog;

import measurement.AnalyticsClient;
import measurement.ConfigFlags;
import measurement.ConsentState;
import measurement.ConsentStates;
import measurement.LogLevels;
import measurement.MeasurementService;
import measurement.PersistedState;
import measurement.QueryCallback;
import measurement.ServiceLogger;
import measurement.SessionCallback;
import measurement.UploadHandler;
import measurement.Worker;

import metrics.MetricsCounter;

import overlay.OverlayController;

import widget.MenuItemListener;
import widget.ToolbarMenus;

public class MultiTypeAdapter implements ValueListener, LifecycleCallback, ConnectionListener, PremiumCallback, MenuItemListener, MenuBuilder.Callback, RewardListener, QueryCallback, Provider2, SessionCallback, OnApplyWindowInsetsListener {

    public final int type;
    /**
     * The target of every callback; its runtime type must match the callback being invoked.
     */
    public Object value;

    /**
     * value stays null until it is assigned; onRewardEarned is the only callback that checks for
     * null.
     */
    public MultiTypeAdapter(int type) {
        this.type = type;
    }

    public static MultiTypeAdapter fromStatusString(String status) {
        // Only a one-character status is decoded, through ConsentStates.fromChar; null, empty or
        // longer strings fall back to UNINITIALIZED. The result is created with type 11.
        ConsentState state = !TextUtils.isEmpty(status) && status.length() <= 1 ? ConsentStates.fromChar(status.charAt(0)) : ConsentState.UNINITIALIZED;
        return new MultiTypeAdapter(state, 11);
    }

    /**
     * Stores the response in the AtomicReference held in value, so whoever holds that reference
     * sees the latest response.
     */
    @Override
    public void onValue(ServerResponse response) {
        ((AtomicReference) this.value).set(response);
    }

    @Override
    public void releaseLock() {
        SessionState sessionState = (SessionState) this.value;
        // Clears the busy flag under the session's own lock, so threads that synchronize on that
        // lock see the change.
        synchronized (sessionState.lock) {
            sessionState.busy = false;
        }
    }

    @Override
    public void onEvent(String origin, String name, Bundle bundle) {
        AnalyticsClient analyticsClient = (AnalyticsClient) this.value;
        // Only an empty or null origin is accepted; the bundle is then logged as an event named
        // _err from origin auto, stamped with the current time.
        if (!TextUtils.isEmpty(origin)) {
            throw new IllegalStateException("Unexpected call on client side");
        }
        analyticsClient.logEvent("auto", "_err", bundle, true, true, System.currentTimeMillis());
    }

    @Override
    public void onStateChanged(int state) {}

    @Override
    public void onSelected(int index) {}

    @Override
    public void setPremium(boolean activated) {
        M3uLoginActivity activity = (M3uLoginActivity) this.value;
        // Only activation does anything: it shows a toast and continues the playlist import.
        // Deactivation is ignored.
        if (activated) {
            Toast.makeText(activity, "Premium activated! You can now save your profile.", Toast.LENGTH_LONG).show();
            activity.importPlaylist();
        }
    }

    @Override
    public void onResponse(String url, int status, Throwable error, byte[] body, Map headers) {
        ((UploadHandler) this.value).handleResponse(url, status, error, body, headers);
    }

    @Override
    public void onError(String message) {
        Toast.makeText((M3uLoginActivity) this.value, "Error: ".concat(message), Toast.LENGTH_SHORT).show();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) this.value;
        // Insets are kept only when the layout fits system windows; otherwise null is recorded.
        WindowInsetsCompat windowInsetsCompat3 = (collapsingToolbarLayout.getFitsSystemWindows()) ? windowInsetsCompat : null;
        // Layout is requested again only when the recorded insets actually change, which avoids
        // repeated passes for identical insets.
        if (!Objects.equals(CollapsingToolbarAccess.lastInsets(collapsingToolbarLayout), windowInsetsCompat3)) {
            CollapsingToolbarAccess.setLastInsets(collapsingToolbarLayout, windowInsetsCompat3);
            collapsingToolbarLayout.requestLayout();
        }
        // The system-window insets are always consumed, whether or not they were recorded.
        return windowInsetsCompat.consumeSystemWindowInsets();
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        return false;
    }

    @Override
    public void onRewardEarned() {
        Runnable runnable = (Runnable) this.value;
        // With a null Runnable, earning the reward does nothing.
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public void onScrolled(int index, float offset) {}

    public void postMessage(String message) {
        Fragment fragment = (ChannelFragment) this.value;
        // Posting is skipped when the fragment is detached or its activity is null or finishing;
        // otherwise the runnable runs on the UI thread.
        if (fragment.isAdded()) {
            Activity activity = fragment.getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new MessageRunnable(this, message, 1));
            }
        }
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        ToolbarMenus toolbar = (ToolbarMenus) this.value;
        // Leave the menu providers alone while the overflow menu is open.
        if (toolbar.menuView.isOverflowMenuShowing()) {
            return;
        }
        // Every menu provider prepares the menu.
        toolbar.menuHostHelper.onPrepareMenu(menu);
    }

    public void logMessage(int level, String message, List args, boolean serviceSide, boolean remote) {
        ServiceLogger logger = (ServiceLogger) this.value;
        eb channel;
        // Maps the level through a switch table to a log channel. The error and warning cases
        // branch further: service-side takes priority over remote, and with neither flag set the
        // plain channel is used. Unmapped levels fall back to info.
        switch (LogLevels.SWITCH_MAP[Ordinals.of(level)]) {
            case 1:
                channel = logger.getLog().debug;
                break;
            case 2:
                if (serviceSide) {
                    channel = logger.getLog().serviceError;
                    break;
                }
                if (!remote) {
                    channel = logger.getLog().error;
                    break;
                }
                channel = logger.getLog().remoteError;
                break;
            case 3:
                if (serviceSide) {
                    channel = logger.getLog().serviceWarning;
                    break;
                }
                if (!remote) {
                    channel = logger.getLog().warning;
                    break;
                }
                channel = logger.getLog().remoteWarning;
                break;
            case 4:
                channel = logger.getLog().verbose;
                break;
            default:
                channel = logger.getLog().info;
                break;
        }
        // The argument count selects the channel method; with zero or more than three arguments
        // only the message is passed on.
        int size = args.size();
        if (size == 1) {
            channel.e(args.get(0), message);
        } else if (size == 2) {
            channel.g(message, args.get(0), args.get(1));
        } else if (size == 3) {
            channel.h(message, args.get(0), args.get(1), args.get(2));
        } else {
            channel.f(message);
        }
    }

    public void storeParameters(Bundle bundle, String source) {
        MeasurementService service = (MeasurementService) this.value;
        PersistedState state = service.state;
        Worker worker = service.worker;
        // Runs the worker readiness and thread checks before any state is read or written.
        MeasurementService.checkWorkerReady(worker);
        worker.checkOnThread();
        if (!service.isDisabled()) {
            String encoded;
            // An empty bundle encodes to null, which leaves the stored value untouched.
            if (bundle.isEmpty()) {
                encoded = null;
            } else {
                // Encodes the parameters as a relative URI: the path is the source, or auto when
                // the source is empty, and each bundle entry becomes a query parameter. For
                // example, source ui with key a=1 gives ui?a=1.
                String path = source.isEmpty() ? "auto" : source;
                Uri.Builder builder = new Uri.Builder();
                builder.path(path);
                for (String key : bundle.keySet()) {
                    builder.appendQueryParameter(key, bundle.getString(key));
                }
                encoded = builder.build().toString();
            }
            if (!TextUtils.isEmpty(encoded)) {
                MeasurementService.checkInitialized(state);
                // The string and its timestamp are written together; hasStoredParameters treats a
                // timestamp above zero as meaning parameters are present.
                state.storedParams.set(encoded);
                MeasurementService.checkInitialized(state);
                MetricsCounter timestamp = state.storedParamsTime;
                timestamp.set(System.currentTimeMillis());
            }
        }
    }

    public void handleOverlayEvent(xu event) {
        OverlayController controller = (OverlayController) this.value;
        String id = event.b;
        int code = event.a;
        // A non-empty id becomes the controller's current id unless the AdConfig flag is set.
        if (!TextUtils.isEmpty(id)) {
            I7 flag = N7.bb;
            if (!(Boolean) AdConfig.INSTANCE.flags.get(flag)) {
                controller.currentId = id;
            }
        }
        // The open, click and close codes send named events with empty payloads. 8157 resets the
        // controller's id, data and active flag without sending anything. 8160 to 8162 report a
        // failed open, carrying the code as an error string. Other codes are ignored.
        switch (code) {
            case 8152:
                controller.notifyEvent("onLMDOverlayOpened", new HashMap<>());
                return;
            case 8153:
                controller.notifyEvent("onLMDOverlayClicked", new HashMap<>());
                return;
            case 8155:
                controller.notifyEvent("onLMDOverlayClose", new HashMap<>());
                return;
            case 8157:
                controller.currentId = null;
                controller.currentData = null;
                controller.active = false;
                return;
            case 8160:
            case 8161:
            case 8162: {
                HashMap map = new HashMap<>();
                map.put("error", String.valueOf(code));
                controller.notifyEvent("onLMDOverlayFailedToOpen", map);
                return;
            }
            default:
                return;
        }
    }

    public boolean hasStoredParameters() {
        PersistedState state = ((MeasurementService) this.value).state;
        MeasurementService.checkInitialized(state);
        return state.storedParamsTime.get() > 0L;
    }

    public boolean areParametersExpired() {
        MeasurementService service = (MeasurementService) this.value;
        if (hasStoredParameters()) {
            long currentTimeMillis = System.currentTimeMillis();
            PersistedState state = service.state;
            MeasurementService.checkInitialized(state);
            // Parameters are expired only when they exist and their age in milliseconds exceeds
            // the configured PARAMS_EXPIRY. For example, stored at 1,000, now 5,000 and expiry
            // 3,000 gives an age of 4,000, so the result is true.
            if (currentTimeMillis - state.storedParamsTime.get() > service.config.getLong(null, ConfigFlags.PARAMS_EXPIRY)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        switch (type) {
            case 16:
                // A type 16 instance holds the description string, which may be null.
                return (String) this.value;
            default:
                return super.toString();
        }
    }

    @Override
    public Object provide() {
        // Type 0 expects AppPrefs in value and builds a handler from its parent, passing 5. Every
        // other type treats value as a Provider2 that yields the Application to wrap.
        switch (type) {
            case 0: {
                AppPrefs prefs = (AppPrefs) this.value;
                return new MultiCallbackHandler((AppPrefs) prefs.parent, 5);
            }
            default: {
                Application application = (Application) ((Provider2) this.value).provide();
                return new ApplicationWrapper(application);
            }
        }
    }

    public MultiTypeAdapter(Object value, int type) {
        this.type = type;
        this.value = value;
    }

    public MultiTypeAdapter(DescriptionSource source) {
        this.type = 16;
        String description;
        // A RemoteException is logged and leaves the description null instead of propagating.
        try {
            description = source.getDescription();
        } catch (RemoteException e) {
            AdLog.warn("", e);
            description = null;
        }
        this.value = description;
    }

    /**
     * Type 17 holds an empty LinkedHashMap with initial capacity 0 and load factor 0.75. Because
     * access order is on, each get moves its entry to the end, so iteration runs from least to
     * most recently used.
     */
    public MultiTypeAdapter() {
        this.type = 17;
        // Access-ordered map.
        this.value = new LinkedHashMap<>(0, 0.75F, true);
    }
}

/*
 * Gathers many unrelated callbacks in one class: each instance carries a type code and an untyped
 * target, and each callback method casts target to the one type it serves, such as a menu helper,
 * a billing manager, an EPG fragment or a request body. Methods shared by two users, such as
 * setPremium, onError(String) and the menu callbacks, pick their branch from the type code. The
 * caller must pair the right target with the interface it registers the instance for, because a
 * wrong pairing shows up only as a ClassCastException when the callback fires. The no-argument
 * constructor builds a migration registry instead.
 */
package app.ui;

import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.JsonWriter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.room.migration.Migration;

import analytics.LogEventTask;
import app.ads.BillingManager;
import app.ads.ConsentFormCallback;
import app.ads.DeviceHelper;
import app.ads.PremiumCallback;
import app.channels.ChannelFragment;
import app.channels.ChannelMenuCallback;
import app.channels.ChannelReloader;
import app.channels.MoveCallback;
import app.data.playlist.Channel2;
import app.task.UiTaskRunner;
import app.ui2.EpgFragment;
import compat.ActivityDelegate;
import androidx.appcompat.app.AlertDialog;
import events.ErrorListener;
import events.StatusListener;
import inject.ContextProvider;
import measurement.EventLogger;
import measurement.MeasurementHost;
import measurement.MeasurementLog;
import measurement.MeasurementRuntime;
import tasks.LoadRunnable;
import netlog.BodyWriter;
import netlog.HashUtils;
import netlog.LogState;
import reporting.AdRequestTracker;
import support.ResultHandler;
import tasks.RequestGate;
import tasks.ValueHolder;
import tasks.ValueSource;
import widget.ActionMenuHelper;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.google.android.exoplayer2.Player;
import com.google.android.gms.internal.ads.H3;
import com.google.android.gms.internal.ads.J3_2;
import com.google.android.gms.internal.ads.Mt;
import com.google.android.gms.internal.ads.Vd;
import com.google.android.material.behavior.SwipeDismissAccess;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.ump.FormError;
import com.zallavo.iptvnova.VideoPlayerActivity;
import com.zallavo.iptvnova.portal.XtreamLoginActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MultiCallbackHandler implements PremiumCallback, MenuPresenter.Callback, AccessibilityViewCommand, StatusListener, ValueSource, ErrorListener, Callback, MenuBuilder.Callback, BillingClientStateListener, EventLogger, Mt, H3, BodyWriter, ResultHandler {

    /**
     * Selects the branch in methods that serve two targets; the no-argument constructor sets it to
     * 17.
     */
    public final int type;
    /**
     * The one-int constructor leaves this null, which buildControlArgs, getValue and
     * onMenuItemSelected treat as a case of their own.
     */
    public Object target;

    public MultiCallbackHandler(int i) {
        this.type = i;
    }

    /**
     * Starts an empty registry keyed by start version, holding under each key a TreeMap from end
     * version to migration; addMigrations fills it.
     */
    public MultiCallbackHandler() {
        this.type = 17;
        this.target = new LinkedHashMap();
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        // Type 1 hands closing to the activity delegate. Any other type closes the whole menu tree
        // from the root of a submenu and then tells the helper's listener, if one is set.
        switch (this.type) {
            case 1:
                ((ActivityDelegate) this.target).closeActionMenu(menu);
                return;
            default:
                if (menu instanceof SubMenuBuilder) {
                    ((SubMenuBuilder) menu).getRootMenu().close(false);
                }
                MenuPresenter.Callback callback = ((ActionMenuHelper) this.target).callback;
                if (callback != null) {
                    callback.onCloseMenu(menu, allMenusAreClosing);
                    return;
                }
                return;
        }
    }

    /**
     * Reports elapsed time as now minus j, so j must be the request start in
     * System.currentTimeMillis terms; a start 250 ms ago reports 250.
     */
    @Override
    public void onRequestFailed(int i, String str, long j) {
        ((AdRequestTracker) this.target).reporter.reportFailure(i, System.currentTimeMillis() - j, null, null, str);
    }

    @Override
    public void logEvent(String str, String str2, Bundle bundle) {
        MeasurementHost host = (MeasurementHost) this.target;
        // A null or empty app id is never scheduled. It only logs a warning, and logs nothing at
        // all when the runtime is absent.
        if (TextUtils.isEmpty(str)) {
            MeasurementRuntime runtime = host.runtime;
            if (runtime != null) {
                MeasurementLog log = runtime.log;
                MeasurementRuntime.checkInitialized(log);
                log.warning.e(str2, "AppId not known when logging event");
                return;
            }
            return;
        }
        // The event is logged later on the host's scheduler, with this handler passed along to
        // LogEventTask.
        host.getScheduler().execute(new LogEventTask(this, str, str2, bundle));
    }

    /**
     * Same elapsed-time rule as onRequestFailed, without an error message.
     */
    @Override
    public void onRequestSucceeded(int i, long j) {
        ((AdRequestTracker) this.target).reporter.reportSuccess(i, System.currentTimeMillis() - j);
    }

    @Override
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        int i;
        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) this.target;
        boolean s = swipeDismissBehavior.canSwipeDismissView(view);
        int i2 = 0;
        // Only a view the behavior agrees it can dismiss is moved; otherwise false tells
        // accessibility that the action was not performed.
        if (s) {
            // 1 is View.LAYOUT_DIRECTION_RTL, so i2 is 1 for right-to-left layouts.
            if (view.getLayoutDirection() == 1) {
                i2 = 1;
            }
            int i3 = SwipeDismissAccess.swipeDirection(swipeDismissBehavior);
            // The view moves left by its width when the swipe direction is 0 in RTL or 1 in LTR,
            // and right otherwise. With a width of 300, direction 0 and LTR, the offset is +300.
            if (i3 == 0 && i2 != 0) {
                i = -view.getWidth();
            } else if (i3 != 1 || i2 != 0) {
                i = view.getWidth();
            } else {
                i = -view.getWidth();
            }
            ViewCompat.offsetLeftAndRight(view, i);
            // Alpha 0 leaves the moved view invisible before the dismiss listener is called.
            view.setAlpha(0.0f);
            SwipeDismissBehavior.OnDismissListener listener = swipeDismissBehavior.getListener();
            if (listener != null) {
                listener.onDismiss(view);
            }
            return true;
        }
        return false;
    }

    @Override
    public void setPremium(boolean premium) {
        // Type 0 resumes playback and enters picture-in-picture when premium is granted, and any
        // other type retries the login. A false value does nothing in either case.
        int i = this.type;
        Object obj = this.target;
        switch (i) {
            case 0:
                VideoPlayerActivity videoPlayerActivity = (VideoPlayerActivity) obj;
                if (premium) {
                    Toast.makeText(videoPlayerActivity, videoPlayerActivity.getString(2131886692), 1).show();
                    Player player = videoPlayerActivity.exoPlayer;
                    if (player != null) {
                        player.play();
                    }
                    videoPlayerActivity.enterPictureInPicture();
                    return;
                }
                return;
            default:
                XtreamLoginActivity xtreamLoginActivity = (XtreamLoginActivity) obj;
                if (premium) {
                    Toast.makeText(xtreamLoginActivity, "Premium activated! You can now save your profile.", 1).show();
                    xtreamLoginActivity.attemptLogin();
                    return;
                }
                return;
        }
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder menu) {
        switch (this.type) {
            case 1:
                // The menu-opened event is forwarded to the window callback, and true is returned
                // even when there is no callback.
                Window.Callback callback = ((ActivityDelegate) this.target).window.getCallback();
                if (callback != null) {
                    callback.onMenuOpened(108, menu);
                }
                return true;
            default:
                ActionMenuHelper helper = (ActionMenuHelper) this.target;
                // The root menu is never handled here. Any other menu is assumed to be a
                // SubMenuBuilder, and its item id is recorded before the callback is forwarded.
                if (menu != helper.menu) {
                    helper.openSubMenuId = ((SubMenuBuilder) menu).getItem().getItemId();
                    MenuPresenter.Callback menuCallback = helper.callback;
                    if (menuCallback != null) {
                        return menuCallback.onOpenSubMenu(menu);
                    }
                }
                return false;
        }
    }

    @Override
    public Object get() {
        // Supplies the package name of the provided context; a null name becomes a
        // NullPointerException rather than a return value.
        String packageName = ((Context) ((ContextProvider) this.target).get()).getPackageName();
        if (packageName != null) {
            return packageName;
        }
        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public void onError(String str) {
        int i = this.type;
        Object obj = this.target;
        switch (i) {
            case 0:
                VideoPlayerActivity videoPlayerActivity = (VideoPlayerActivity) obj;
                // Shows the message and, for the player, resumes playback whatever the error was.
                Toast.makeText(videoPlayerActivity, "Error: ".concat(str), 0).show();
                Player player = videoPlayerActivity.exoPlayer;
                if (player != null) {
                    player.play();
                    return;
                }
                return;
            default:
                Toast.makeText((XtreamLoginActivity) obj, "Error: ".concat(str), 0).show();
                return;
        }
    }

    @Override
    public void i(J3_2 item) {
        ((Vd) this.target).d(item);
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem menuItem) {
        // A null target means no move callback was set, so no item is claimed.
        MoveCallback moveCallback = (MoveCallback) this.target;
        if (moveCallback == null) {
            return false;
        }
        ChannelFragment channelFragment = moveCallback.fragment;
        ArrayList items = channelFragment.visibleList;
        int itemId = menuItem.getItemId();
        // Item 11 opens the VIP dialog, creating the billing manager on first use and reusing it
        // after that. Item 1 asks to log out, 2 shows categories, 3 moves the first visible
        // channel and 4 reloads channels. Other ids return false so that other handlers can take
        // them.
        if (itemId == 11) {
            if (channelFragment.getActivity() != null) {
                if (channelFragment.playerHelper == null) {
                    channelFragment.playerHelper = new BillingManager(channelFragment.requireActivity(), new ChannelMenuCallback(channelFragment));
                }
                DeviceHelper.showVipDialog(channelFragment.requireActivity(), channelFragment.playerHelper);
            }
        } else if (itemId == 1) {
            if (channelFragment.getContext() != null) {
                new AlertDialog.Builder(channelFragment.requireContext()).setTitle("Déconnexion Free TV")
                        .setMessage("Voulez-vous vous déconnecter et supprimer les chaînes locales pour libérer la mémoire ?")
                        .setPositiveButton("Déconnecter", new DialogClickListener(channelFragment, 5))
                        .setNegativeButton(channelFragment.getString(2131886145), null).show();
            }
        } else if (itemId == 2) {
            channelFragment.showCategories();
            Toast.makeText(channelFragment.getContext(), "Cliquez sur le numéro d'une catégorie pour la déplacer", 0).show();
        } else if (itemId == 3) {
            if (!items.isEmpty()) {
                channelFragment.moveChannel((Channel2) items.get(0), 0);
            } else {
                Toast.makeText(channelFragment.getContext(), "Aucune chaîne à déplacer", 0).show();
            }
        } else if (itemId == 4) {
            if (channelFragment.isAdded()) {
                Toast.makeText(channelFragment.requireContext(), "🔄 Actualisation des chaînes...", 0).show();
                // The toast is shown on the calling thread before the reload starts on its own new
                // thread.
                new Thread(new ChannelReloader(channelFragment, 1)).start();
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onStatus(FormError formError) {
        ((ConsentFormCallback) this.target).onConsentFormDismissed(formError);
    }

    @Override
    public void writeTo(JsonWriter jsonWriter) throws IOException {
        Object obj = LogState.lock;
        jsonWriter.name("params").beginObject();
        // The target is the raw body, which is Base64-encoded with default flags before the size
        // check.
        byte[] bArr = (byte[]) this.target;
        int length = bArr.length;
        String encodeToString = Base64.encodeToString(bArr, 0);
        // Bodies under 10000 bytes are written in full as Base64, and larger ones are replaced by
        // an MD5 of that Base64 text, omitted if the digest is null. The raw length is always
        // written, so a 12000-byte body gives bodydigest plus bodylength 12000.
        if (length < 10000) {
            jsonWriter.name("body").value(encodeToString);
        } else {
            String digest = HashUtils.digest(encodeToString, "MD5");
            if (digest != null) {
                jsonWriter.name("bodydigest").value(digest);
            }
        }
        jsonWriter.name("bodylength").value(length);
        jsonWriter.endObject();
    }

    @Override
    public void onError(FormError formError) {
        RequestGate gate = (RequestGate) this.target;
        // A consent form error only clears the gate's pending flag, under the gate's lock.
        synchronized (gate.lock) {
            gate.pending = false;
        }
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
    }

    public void addMigrations(Migration... migrationArr) {
        Intrinsics.checkNotNullParameter(migrationArr, "migrations");
        // Migrations are grouped by start version, each group in a TreeMap so that end versions
        // stay sorted; for 1→2 and 1→3 the map holds {1: {2, 3}}.
        for (Migration migration : migrationArr) {
            int i = migration.startVersion;
            int i2 = migration.endVersion;
            LinkedHashMap linkedHashMap = (LinkedHashMap) this.target;
            Object obj = linkedHashMap.get(Integer.valueOf(i));
            if (obj == null) {
                obj = new TreeMap();
                linkedHashMap.put(Integer.valueOf(i), obj);
            }
            TreeMap treeMap = (TreeMap) obj;
            // A second migration with the same start and end replaces the first, after a warning
            // that names both.
            if (treeMap.containsKey(Integer.valueOf(i2))) {
                Log.w("ROOM", "Overriding migration " + treeMap.get(Integer.valueOf(i2)) + " with " + migration);
            }
            treeMap.put(Integer.valueOf(i2), migration);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        BillingManager billingManager = (BillingManager) this.target;
        // Response code 0 is BillingResponseCode.OK; any other result, or a null one, skips the
        // subscription check.
        if (billingResult != null && billingResult.getResponseCode() == 0) {
            billingManager.checkSubscription();
        }
    }

    @Override
    public void onFailure(Call call, IOException iOException) {
        Fragment fragment = (EpgFragment) this.target;
        // A cancelled call fails silently. Other failures are logged and handed to the UI thread
        // with the exception, as long as the fragment still has an activity.
        if (!call.isCanceled()) {
            Log.e("EPG_DEBUG", "Échec réseau : " + iOException.getMessage());
            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new app.ui.UiTaskRunner(this, 16, iOException));
            }
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        Fragment fragment = (EpgFragment) this.target;
        // A status outside 200–299 posts only the status code to the UI thread.
        if (!response.isSuccessful()) {
            int code = response.code();
            Log.e("EPG_DEBUG", "Erreur HTTP : " + code);
            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new UiTaskRunner(code, 7, this));
                return;
            }
            return;
        }
        try {
            String str = "";
            // A missing body is treated as an empty string, which matches neither branch below and
            // leaves the array null.
            if (response.body() != null) {
                str = response.body().string();
            }
            Log.d("EPG_DEBUG", "Réponse JSON → " + str);
            JSONArray jSONArray = null;
            // Two response shapes are accepted: an object whose epg_listings array is used, or a
            // bare array. Anything else, including an object without epg_listings, passes null to
            // the UI task.
            if (str.trim().startsWith("{")) {
                JSONObject jsonObject = new JSONObject(str);
                if (jsonObject.has("epg_listings")) {
                    jSONArray = jsonObject.getJSONArray("epg_listings");
                }
            } else if (str.trim().startsWith("[")) {
                jSONArray = new JSONArray(str);
            }
            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new app.ui.UiTaskRunner(this, 15, jSONArray));
            }
        } catch (Exception e) {
            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new LoadRunnable(this, 3));
            }
        }
    }

    /**
     * Used by callers that know the target up front; the type and target must match the interface
     * the instance is registered for.
     */
    public MultiCallbackHandler(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    public MediaRouteSelector buildControlArgs() {
        ArrayList arrayList = (ArrayList) this.target;
        if (arrayList == null) {
            // A null category list yields MediaRouteSelector.EMPTY instead of an empty bundle.
            return MediaRouteSelector.EMPTY;
        }
        // The same list is stored in the bundle under controlCategories and also passed as the
        // selector's own list.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("controlCategories", (ArrayList) this.target);
        return new MediaRouteSelector(bundle, (ArrayList) this.target);
    }

    public MeasurementLog getDatabase() {
        // Looks up the measurement runtime for the service in target and returns its log after
        // checkInitialized.
        MeasurementRuntime runtime = MeasurementRuntime.getInstance((Service) this.target, null, null);
        MeasurementLog log = runtime.log;
        MeasurementRuntime.checkInitialized(log);
        return log;
    }

    @Override
    public Object getValue() {
        ValueHolder holder = (ValueHolder) this.target;
        // A null holder throws IllegalStateException instead of returning null.
        if (holder != null) {
            return holder.getValue();
        }
        throw new IllegalStateException();
    }
}

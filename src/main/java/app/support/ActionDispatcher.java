/*
 * Routes many unrelated callback interfaces to one object kept in payload, and each method casts
 * it to the type its callback expects. Where a method behaves differently per use, the kind number
 * set at construction picks the branch. The dedicated constructors fix both: kind 14 wraps
 * heartbeat preferences, 13 a platform ContentInfo, 15 a string array for a remote call, and 7 an
 * asynchronous main-thread Handler. The heartbeat methods share that preferences store and
 * synchronize on this instance: recordUsage writes dates under agent keys plus a count, the remove
 * and move methods rearrange them, and getPendingHeartBeats and keepOnlyToday read and prune them.
 */
package app.support;

import callbacks.CallbackResult;
import callbacks.TaskListener;

import castclient.CastChannel;
import castclient.CastClient;

import viewcompat.ChannelViewModel;
import viewcompat.ContentInfoSource;
import viewcompat.ViewHelper;

import remote.ProgramInfo;
import remote.RemoteApi;
import remote.RemoteServiceProxy;
import remote.ResultCallback;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.os.HandlerCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.webkit.JavaScriptReplyProxy;

import com.google.android.gms.internal.ads.L5;
import com.google.android.gms.internal.ads.Ps;
import com.google.android.gms.internal.ads.Us;
import com.google.android.gms.internal.ads.fs;
import com.google.android.gms.internal.ads.gy;
import com.google.android.gms.internal.ads.hx;
import com.google.android.gms.internal.ads.ou;
import com.google.android.gms.internal.ads.wj;
import com.google.android.gms.internal.cast.t_2;
import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.model.SeriesItem;

import app.ui.SeriesFragment;
import app.ui.CallbackAdapter;
import app.ui.ItemActionListener;
import app.ui.ChannelListLoader;
import app.ui.SettingsFragment;
import app.ui.LiveFragment;
import app.ui.UiTaskRunner;
import app.ui.HomeFragment;
import app.ui.dispatch.MultiTypeHandler;
import app.ui.actions.InsetsPaddingHelper;
import app.ui2.SeriesActionListener;
import app.ads.PremiumCallback;
import app.ads.AdsManager;
import app.ads.RewardListener;
import app.work2.AppHelper;
import app.workers.CategorySelectAction;
import app.async.AsyncResult;
import retry.DelayedRetry;
import dialog.AlertBuilder;
import webcompat.ClientRequest;
import webcompat.WebMessageBoundaryCompat;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;
import app.util.FavoriteUtils;
import util.LayoutInflaterUtils;
import activation.DialogViewFactory;
import com.google.crypto.tink.subtle.EngineWrapper;
import crypto.EngineFactory;
import tasks.RemoteCall;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.resources.CancelableFontCallback;
import imaging.BitmapCallback;
import imaging.ImageRequest;
import suppliers.ValueSupplier;
import providers.ObjectProvider;
import launch.LaunchListener;
import clients.ParcelableRequest;
import clients.ServiceClient;
import service.ServiceClientImpl;
import service.ServiceProxy;
import fontstate.FontTextState; // a package named "fonts" would hide Robolectric's fonts/ resource
import sessions.SessionService;
import heartbeat.HeartBeatResult;
import contexts.ContextHolder;
import contexts.ContextProvider;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface;
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActionDispatcher implements WebMessageListenerBoundaryInterface, EngineFactory, ChannelViewModel, hx, OnApplyWindowInsetsListener, RemoteCall, CancelableFontCallback.ApplyFont, BitmapCallback, ContentInfoSource, ValueSupplier, ObjectProvider, LaunchListener, RewardListener, SeriesActionListener, PremiumCallback {
    /**
     * Chooses the branch in the methods that switch on it: 15 versus any other value in accept, 3
     * versus others for insets, 23 versus others in provide, and 13 in toString. Methods that do
     * not switch on it ignore it.
     */
    public final int kind;
    /**
     * The one object every callback casts to its own expected type. It is public and mutable so it
     * can be set after the kind-only constructor, and a payload of the wrong type surfaces as a
     * ClassCastException when the callback runs.
     */
    public Object payload;

    /**
     * Leaves payload null, so it must be assigned before any callback that reads it.
     */
    public ActionDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public WebViewProviderBoundaryInterface createWebView(WebView webView) {
        // Asks the wrapped factory for a provider object and recasts it through the
        // support-library boundary so it can be called as the typed interface.
        return (WebViewProviderBoundaryInterface) BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebViewProviderBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) payload).createWebView(webView));
    }

    @Override
    public String[] getWebViewFeatures() {
        return ((WebViewProviderFactoryBoundaryInterface) payload).getSupportedFeatures();
    }

    @Override
    public void onRefresh() {
        // Search results are no category's list: no page is loaded under them.
        SeriesFragment fragment = (SeriesFragment) payload;
        // Whitespace-only search text counts as empty, so a refresh then reloads the current
        // category.
        if (fragment.searchInput != null && !fragment.searchInput.getText().toString().trim().isEmpty()) return;
        fragment.fetchCategory();
    }

    @Override
    public void accept(Object clientObject, Object completionObject) {
        // Kind 15 comes from the RemoteApi constructor, whose payload is the string array; every
        // other kind expects a ParcelableRequest or null as payload.
        try {
            switch (kind) {
                case 15: {
                    ServiceClient serviceClient = (ProgramInfo) clientObject;
                    TaskCompletionSource taskCompletionHolder2 = (TaskCompletionSource) completionObject;
                    // The completion source is wrapped in a callback that goes into the parcel
                    // ahead of the string array, so the write order here is the order the receiver
                    // reads.
                    ResultCallback resultCallback = new ResultCallback(0, taskCompletionHolder2);
                    L5 serviceProxy = (RemoteServiceProxy) serviceClient.getService();
                    String[] values = (String[]) payload;
                    Parcel parcel = serviceProxy.j1();
                    t_2.d(parcel, resultCallback);
                    parcel.writeStringArray(values);
                    serviceProxy.a5(parcel, 5);
                    return;
                }
                default: {
                    ServiceClient serviceClient = (ServiceClientImpl) clientObject;
                    TaskCompletionSource taskCompletionHolder = (TaskCompletionSource) completionObject;
                    L5 serviceProxy = (ServiceProxy) serviceClient.getService();
                    ParcelableRequest request = (ParcelableRequest) payload;
                    Parcel parcel = Parcel.obtain();
                    parcel.writeInterfaceToken(serviceProxy.B);
                    // Standard parcel convention for an optional value: 0 marks a null request,
                    // and 1 precedes the request's own fields.
                    if (request == null) {
                        parcel.writeInt(0);
                    } else {
                        parcel.writeInt(1);
                        request.writeToParcel(parcel, 0);
                    }
                    try {
                        // Transaction code 1 is sent with flag 1, Binder's one-way flag, and no
                        // reply parcel, so the call does not wait. The task is completed with null
                        // right after sending, not after the remote side has handled it.
                        serviceProxy.A.transact(1, parcel, null, 1);
                    } finally {
                        // Recycled in finally so the pooled parcel is returned even when transact
                        // throws.
                        parcel.recycle();
                    }
                    taskCompletionHolder.setResult(null);
                    return;
                }
            }
        } catch (Throwable th) {
            // A RemoteException or cast failure in either branch leaves the task unsettled and
            // reaches the caller unchanged.
            throw sneakyThrow(th);
        }
    }

    @Override
    public void onItemClick(SeriesItem item) {
        SeriesFragment f = (SeriesFragment) payload;
        // Protection is keyed by id, falling back to title when id is null or empty. The category
        // falls back the same way to the fragment's current category.
        String seriesKey = (item.id != null && !item.id.isEmpty()) ? item.id : item.title;
        String categoryKey = (item.category_id != null && !item.category_id.isEmpty()) ? item.category_id : f.category;
        if (FavoriteUtils.isSeriesProtected(f.getContext(), seriesKey) || FavoriteUtils.isCategoryProtected(f.getContext(), categoryKey)) {
            // A lock on either the series or its category is enough to require unlocking; the item
            // is handed to the unlock callback instead of being played here.
            FavoriteUtils.requestUnlock(f.getContext(), new AsyncResult(this, 20, item));
        } else {
            f.playSeries(item);
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        ((ImageRequest) payload).deliverBitmap(bitmap, 3);
    }

    @Override
    public void setPremium(boolean isPremium) {
        Fragment f = (SettingsFragment) payload;
        // Does nothing once the fragment is detached; the follow-up runs on the UI thread through
        // the activity.
        if (!f.isAdded()) return;
        Activity activity = f.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new DelayedRetry(this, 25));
        }
    }

    @Override
    public void onItemLongPress(SeriesItem item) {
        SeriesFragment fragment = (SeriesFragment) payload;
        // Returns before building anything when the fragment has no context.
        if (fragment.getContext() == null) return;
        ArrayList mOptions = new ArrayList<>();
        // Three fixed entries come first, then the protection toggle, then the custom-category
        // entry. For a category id starting with "custom_" the dialog lists five entries,
        // otherwise four; ItemActionListener gets this same list and both flags.
        mOptions.add(fragment.getString(2131886874));
        mOptions.add(fragment.getString(2131886370));
        mOptions.add(fragment.getString(2131886498));

        String sKey = (item.id != null && !item.id.isEmpty()) ? item.id : item.title;
        boolean favSeries = FavoriteUtils.isSeriesProtected(fragment.getContext(), sKey);
        // The fourth entry's label depends on whether the series key is currently protected.
        mOptions.add(fragment.getString(favSeries ? 2131886868 : 2131886429));

        boolean inCustomCat = fragment.category != null && fragment.category.startsWith("custom_");
        
        if (inCustomCat) {
            mOptions.add(fragment.getString(2131886716));
        }

        AlertBuilder builder = new AlertBuilder(fragment.requireContext(), 0);
        View customTitle = DialogViewFactory.createTitleView(fragment.requireContext(), item.title);
        // The custom title view shows the item's title above the option list.
        builder.params.customTitle = customTitle;

        builder.setItems((CharSequence[]) mOptions.toArray(new String[0]), 
            new ItemActionListener(this, mOptions, item, sKey, favSeries, inCustomCat, 2));
        builder.show();
    }

    @Override
    public String[] getSupportedFeatures() {
        // Feature names this listener reports; WEB_MESSAGE_ARRAY_BUFFER lets onPostMessage receive
        // byte-array payloads as well as strings.
        return new String[]{"WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER"};
    }

    @Override
    public void onError(String message) {
        Fragment f = (SettingsFragment) payload;
        // Same attached-fragment and activity checks as setPremium, with the error message passed
        // on to the UI task.
        if (!f.isAdded()) return;
        Activity activity = f.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new UiTaskRunner(this, 10, message));
        }
    }
    
    @Override
    public void apply(Typeface typeface) {
        FontTextState fontState = (FontTextState) payload;
        // The text is refreshed only when the typeface was actually applied.
        if (fontState.applyTypeface(typeface)) {
            fontState.refresh(false);
        }
    }

    @Override
    public ClipData getClip() {
        // These accessors read straight from the wrapped platform ContentInfo, a class that exists
        // from API 31.
        return ((ContentInfo) payload).getClip();
    }

    @Override
    public ContentInfo getWrapped() {
        return (ContentInfo) payload;
    }

    @Override
    public int getSource() {
        return ((ContentInfo) payload).getSource();
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) payload).getFlags();
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        return (StaticsBoundaryInterface) BoundaryInterfaceReflectionUtil.castToSuppLibClass(StaticsBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) payload).getStatics());
    }

    @Override
    public void onRewardEarned() {
        HomeFragment f = (HomeFragment) payload;
        // Uniform roll from 0 to 99: below 40 gives 1 hour (40%), 40–69 gives 3 (30%), 70–89 gives
        // 6 (20%), and 90–99 gives 24 (10%). For example, a roll of 75 grants 6 hours.
        int roll = new Random().nextInt(100);
        int hours;
        String label;
        if (roll < 40) {
            hours = 1;
            label = "1 Hour";
        } else if (roll < 70) {
            hours = 3;
            label = "3 Hours";
        } else if (roll < 90) {
            hours = 6;
            label = "6 Hours";
        } else {
            hours = 24;
            label = "24 Hours";
        }
        // Premium time and the 10 points are stored before the isAdded check, so they are granted
        // even when no UI update follows.
        AdsManager.addTempPremiumHours(f.requireContext(), hours);
        AdsManager.addUserPoints(f.requireContext(), 10);
        if (f.isAdded()) {
            // Toast duration 1 is Toast.LENGTH_LONG, and the label fills the string's format
            // argument.
            Toast.makeText(f.requireContext(), f.getString(2131886605, label), 1).show();
            f.updatePointsUi();
            if (f.getActivity() instanceof HomeActivity) {
                ((HomeActivity) f.getActivity()).showContentRoot();
            }
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        switch (this.kind) {
            case 3:
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.payload;
                WindowInsetsCompat insetsImpl = windowInsetsCompat;
                // Mirrors CoordinatorLayout's own insets handling. It runs only when the insets
                // differ from the last ones seen, so repeated identical dispatches do nothing.
                if (!Objects.equals(coordinatorLayout.getLastWindowInsets(), windowInsetsCompat)) {
                    // The private fields are written by name through setField.
                    setField(CoordinatorLayout.class, coordinatorLayout, "mLastInsets", windowInsetsCompat);
                    boolean hasTopInset = windowInsetsCompat.getSystemWindowInsetTop() > 0;
                    setField(CoordinatorLayout.class, coordinatorLayout, "mDrawStatusBarBackground", hasTopInset);
                    // Drawing stays enabled when there is a top inset to paint a status-bar
                    // background behind, or when the layout has a background of its own.
                    coordinatorLayout.setWillNotDraw(!hasTopInset && coordinatorLayout.getBackground() == null);
                    if (!insetsImpl.isConsumed()) {
                        int childCount = coordinatorLayout.getChildCount();
                        int i = 0;
                        while (true) {
                            if (i >= childCount) {
                                break;
                            }
                            View childAt = coordinatorLayout.getChildAt(i);
                            WeakHashMap viewMap = ViewHelper.viewMap;
                            if (childAt.getFitsSystemWindows()) {
                                if (((CoordinatorLayout.LayoutParams) childAt.getLayoutParams()).getBehavior() != null && insetsImpl.isConsumed()) {
                                    break;
                                }
                            }
                            i++;
                        }
                    }
                    // Requests a layout so children are measured again with the new insets.
                    coordinatorLayout.requestLayout();
                }
                // Both branches return the insets unconsumed, so dispatch continues to the
                // children.
                return windowInsetsCompat;
            default:
                InsetsPaddingHelper paddingHelper = (InsetsPaddingHelper) this.payload;
                // Only the bottom, left and right insets are copied; the padding helper never
                // receives the top inset.
                paddingHelper.insetBottom = windowInsetsCompat.getSystemWindowInsetBottom();
                paddingHelper.insetLeft = windowInsetsCompat.getSystemWindowInsetLeft();
                paddingHelper.insetRight = windowInsetsCompat.getSystemWindowInsetRight();
                paddingHelper.applyInsets();
                return windowInsetsCompat;
        }
    }

    @Override
    public Object get() {
        // Returns the payload as is, whatever its type.
        return this.payload;
    }

    @Override
    public void zza(Throwable th) {
        wj callbackTarget = (wj) payload;
        String message = th.getMessage();
        // Both zza and zzb call the target while holding its monitor, so a failure and a success
        // are never delivered to it at the same time. The message is null when the throwable has
        // none.
        synchronized (callbackTarget) {
            callbackTarget.x1(new gy(message, 6));
        }
    }

    @Override
    public void zzb(Object result) {
        wj callbackTarget = (wj) payload;
        CallbackResult callbackResult = (CallbackResult) result;
        synchronized (callbackTarget) {
            callbackTarget.x1(new ou(callbackResult, 16));
        }
    }

    @Override
    public void launchApplication(Task taskSink) {
        // Sends a "launchApplication" request over the CastClient's channel, with the given task
        // passed along as its sink.
        CastChannel.sendRequest((CastChannel) ((CastClient) payload).channel, "launchApplication", taskSink);
    }

    public ActionDispatcher(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public Object provide() {
        switch (this.kind) {
            case 23:
                // Kind 23 holds another dispatcher whose payload is the ContextHolder, and wraps
                // that context in a new ContextProvider on every call. Other kinds return the
                // context directly.
                Context context = ((ContextHolder) ((ActionDispatcher) this.payload).payload).context;
                return new ContextProvider(context);
            default:
                return ((ContextHolder) payload).context;
        }
    }

    @Override
    public Object getInstance(String str) throws GeneralSecurityException {
        // Only the algorithm name is passed; no explicit provider is given.
        return ((EngineWrapper) payload).getInstance(str, null);
    }

    /**
     * Returns one HeartBeatResult for each stored agent key, holding its dates except today's; a
     * key whose only date is today yields nothing. The stored sets are left as they are, and the
     * call time is recorded under "fire-global".
     */
    public ArrayList getPendingHeartBeats() {
        ArrayList arrayList = new ArrayList();
        synchronized (this) {
            for (Map.Entry entry : ((SharedPreferences) payload).getAll().entrySet()) {
                if (entry.getValue() instanceof Set) {
                    // The set is copied before today is removed, because sets returned by
                    // SharedPreferences must not be modified.
                    HashSet usedDates = new HashSet((Set) entry.getValue());
                    usedDates.remove(formatDate(System.currentTimeMillis()));
                    if (!usedDates.isEmpty()) {
                        String key = (String) entry.getKey();
                        ArrayList dates = new ArrayList(usedDates);
                        arrayList.add(new HeartBeatResult(key, dates));
                    }
                }
            }
            long currentTimeMillis = System.currentTimeMillis();
            // Taking this instance's lock again is allowed, because Java monitors are reentrant.
            synchronized (this) {
                ((SharedPreferences) payload).edit().putLong("fire-global", currentTimeMillis).commit();
            }
        }
        return arrayList;
    }

    /**
     * Finds which agent key holds the date and drops the date from that set, deleting the key when
     * its set becomes empty. Nothing happens if no key holds the date, and the stored count is not
     * changed.
     */
    public synchronized void removeUsage(String date) {
        String dateKey = findDateFor(date);
        if (dateKey == null) {
            return;
        }
        HashSet hashSet = new HashSet(((SharedPreferences) payload).getStringSet(dateKey, new HashSet()));
        hashSet.remove(date);
        if (hashSet.isEmpty()) {
            ((SharedPreferences) payload).edit().remove(dateKey).commit();
        } else {
            ((SharedPreferences) payload).edit().putStringSet(dateKey, hashSet).commit();
        }
    }

    /**
     * Removes the date from whichever key held it, then adds it under userAgent. recordUsage calls
     * this only after findDateFor has found the date, so the count stays the same.
     */
    public synchronized void moveUsage(String userAgent, String date) {
        removeUsage(date);
        HashSet hashSet = new HashSet(((SharedPreferences) payload).getStringSet(userAgent, new HashSet()));
        hashSet.add(date);
        ((SharedPreferences) payload).edit().putStringSet(userAgent, hashSet).commit();
    }

    // Drops the oldest stored date and lowers the stored count by one.
    public synchronized void removeLatestFire() {
        String oldestKey = "";
        String oldestDate = null;
        // Dates are zero-padded year-month-day strings, which compare in calendar order, so the
        // smallest by compareTo is the earliest.
        long fireCount = ((SharedPreferences) payload).getLong("fire-count", 0L);
        for (Map.Entry entry : ((SharedPreferences) payload).getAll().entrySet()) {
            if (entry.getValue() instanceof Set) {
                for (String date : (Set<String>) entry.getValue()) {
                    if (oldestDate == null || oldestDate.compareTo(date) > 0) {
                        oldestKey = (String) entry.getKey();
                        oldestDate = date;
                    }
                }
            }
        }
        HashSet hashSet = new HashSet(((SharedPreferences) payload).getStringSet(oldestKey, new HashSet()));
        hashSet.remove(oldestDate);
        ((SharedPreferences) payload).edit().putStringSet(oldestKey, hashSet).putLong("fire-count", fireCount - 1).commit();
    }

    // Keeps only entries that contain today's date and resets the count to their number.
    public synchronized void keepOnlyToday() {
        // All changes go through one editor and are written in a single commit at the end, and
        // entries that are not sets are left alone apart from fire-count. For example, with three
        // agent keys of which two hold today, both become {today}, the third is removed, and
        // fire-count becomes 2.
        SharedPreferences.Editor editor = ((SharedPreferences) payload).edit();
        int kept = 0;
        for (Map.Entry entry : ((SharedPreferences) payload).getAll().entrySet()) {
            if (entry.getValue() instanceof Set) {
                Set dates = (Set) entry.getValue();
                String today = formatDate(System.currentTimeMillis());
                String key = (String) entry.getKey();
                if (dates.contains(today)) {
                    HashSet<String> todayOnly = new HashSet<>();
                    todayOnly.add(today);
                    kept++;
                    editor.putStringSet(key, todayOnly);
                    continue;
                }
                editor.remove(key);
            }
        }
        // When no key holds today, the count is removed rather than stored as zero.
        if (kept == 0) {
            editor.remove("fire-count");
        } else {
            editor.putLong("fire-count", kept);
        }
        editor.commit();
    }

    @Override
    public void onPostMessage(WebView webView, InvocationHandler invocationHandler, Uri uri, boolean isMainFrame, InvocationHandler invocationHandler2) {
        // The incoming message is recast through the support-library boundary, and each of its
        // ports is wrapped in a MultiTypeHandler.
        WebMessageBoundaryCompat webMessageBoundaryInterface = (WebMessageBoundaryCompat) BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebMessageBoundaryCompat.class, invocationHandler);
        InvocationHandler[] ports = webMessageBoundaryInterface.getPorts();
        MultiTypeHandler[] portHandlers = new MultiTypeHandler[ports.length];
        for (int i = 0; i < ports.length; i++) {
            InvocationHandler portHandler = ports[i];
            MultiTypeHandler multiTypeHandler = new MultiTypeHandler(4);
            multiTypeHandler.target = (WebMessagePortBoundaryInterface) BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebMessagePortBoundaryInterface.class, portHandler);
            portHandlers[i] = multiTypeHandler;
        }
        ClientRequest clientRequest;
        // With array-buffer support, payload type 0 is a string and type 1 a byte array; any other
        // type yields null and the message is ignored. Without that support, the data is always
        // read as a string.
        if (ContentListRunnable.WEB_MESSAGE_ARRAY_BUFFER.isSupportedByWebView()) {
            WebMessagePayloadBoundaryInterface webMessagePayloadBoundaryInterface = (WebMessagePayloadBoundaryInterface) BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebMessagePayloadBoundaryInterface.class, webMessageBoundaryInterface.getMessagePayload());
            int type = webMessagePayloadBoundaryInterface.getType();
            if (type == 0) {
                String asString = webMessagePayloadBoundaryInterface.getAsString();
                clientRequest = new ClientRequest(asString);
            } else if (type != 1) {
                clientRequest = null;
            } else {
                byte[] asArrayBuffer = webMessagePayloadBoundaryInterface.getAsArrayBuffer();
                clientRequest = new ClientRequest(asArrayBuffer);
            }
        } else {
            String data = webMessageBoundaryInterface.getData();
            clientRequest = new ClientRequest(data);
        }
        if (clientRequest != null) {
            IsomorphicObjectBoundaryInterface isomorphicObjectBoundaryInterface = (JsReplyProxyBoundaryInterface) BoundaryInterfaceReflectionUtil.castToSuppLibClass(JsReplyProxyBoundaryInterface.class, invocationHandler2);
            JavaScriptReplyProxy replyProxy = (JavaScriptReplyProxy) isomorphicObjectBoundaryInterface.getOrCreatePeer(new TaskListener(isomorphicObjectBoundaryInterface, 1));
            SessionService sessionService = (SessionService) ((fs) payload).z;
            HashMap map = (HashMap) sessionService.sessions;
            int accessorType = clientRequest.type;
            // Only string payloads are accepted; an ArrayBuffer message throws an
            // IllegalStateException.
            if (accessorType != 0) {
                String message = LayoutInflaterUtils.appendAll(new StringBuilder("Wrong data accessor type detected. "),
                        accessorType != 0 ? accessorType != 1 ? "Unknown" : "ArrayBuffer" : "String", " expected, but got ", "String");
                throw new IllegalStateException(message);
            }
            try {
                // Expects JSON with a "method" field and a data.adSessionId. startSession starts a
                // session under that id, finishSession finishes the stored session and drops it
                // from the map, and any other method is ignored.
                JSONObject jSONObject = new JSONObject(clientRequest.data);
                String method = jSONObject.getString("method");
                String sessionId = jSONObject.getJSONObject("data").getString("adSessionId");
                if (method.equals("startSession")) {
                    SessionService.startSession(sessionService, sessionId);
                    return;
                }
                if (method.equals("finishSession")) {
                    Us us = (Us) map.get(sessionId);
                    if (us != null) {
                        us.a();
                        map.remove(sessionId);
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing field is logged instead of thrown.
                Ps.r("Error parsing JS message in JavaScriptSessionService.", e);
            }
        }
    }

    public synchronized String formatDate(long millis) {
        // On API 26 and later the day is taken in UTC; older versions use SimpleDateFormat. Both
        // give yyyy-MM-dd.
        if (Build.VERSION.SDK_INT >= 26) {
            return new Date(millis).toInstant().atOffset(ZoneOffset.UTC).toLocalDateTime().format(DateTimeFormatter.ISO_LOCAL_DATE);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(new Date(millis));
    }

    public synchronized String findDateFor(String date) {
        // Scans every set-valued entry and returns the first key whose set contains the date, or
        // null if none does.
        for (Map.Entry entry : ((SharedPreferences) payload).getAll().entrySet()) {
            if (entry.getValue() instanceof Set) {
                for (String storedDate : (Set<String>) entry.getValue()) {
                    if (date.equals(storedDate)) {
                        return (String) entry.getKey();
                    }
                }
            }
        }
        return null;
    }

    public void onAction(String category, String title) {
        LiveFragment f = (LiveFragment) payload;
        // "add_category" is a sentinel entry rather than a real category: it opens the rename
        // dialog, and only when the fragment has a context.
        if ("add_category".equals(category)) {
            if (f.getContext() == null) return;
            AppHelper.showRenameDialog(f.requireContext(), new ChannelListLoader(f), new CallbackAdapter(f, 3));
        } else if (FavoriteUtils.isCategoryProtected(f.getContext(), category)) {
            FavoriteUtils.requestUnlock(f.getContext(), new CategorySelectAction(this, category, title, 1));
        } else {
            f.selectCategory(category, title);
        }
    }

    // Keeps the stored count below 30 by dropping the oldest date first.
    public synchronized void recordUsage(String userAgent, long millis) {
        // A day's first use adds today under userAgent, raises the count and remembers the day.
        // Later uses on the same day only make sure today is stored under this userAgent.
        String today = formatDate(millis);
        if (!((SharedPreferences) payload).getString("last-used-date", "").equals(today)) {
            long fireCount = ((SharedPreferences) payload).getLong("fire-count", 0L);
            // For example, with a stored count of 29, removeLatestFire drops the earliest date and
            // stores 28; the count is read again and 29 is written back.
            if (fireCount + 1 == 30) {
                removeLatestFire();
                fireCount = ((SharedPreferences) payload).getLong("fire-count", 0L);
            }
            HashSet hashSet = new HashSet(((SharedPreferences) payload).getStringSet(userAgent, new HashSet()));
            hashSet.add(today);
            ((SharedPreferences) payload).edit().putStringSet(userAgent, hashSet).putLong("fire-count", fireCount + 1).putString("last-used-date", today).commit();
        } else {
            // If no key holds today, nothing is done; if another key holds it, today is moved to
            // userAgent.
            String dateKey = findDateFor(today);
            if (dateKey == null) {
                return;
            }
            if (!dateKey.equals(userAgent)) {
                moveUsage(userAgent, today);
            }
        }
    }

    /**
     * Builds an asynchronous main-thread Handler, whose messages are not held back by
     * synchronization barriers.
     */
    public ActionDispatcher() {
        this.kind = 7;
        Handler handler;
        Looper mainLooper = Looper.getMainLooper();
        if (Build.VERSION.SDK_INT >= 28) {
            handler = HandlerCompat.createAsync(mainLooper);
        } else {
            try {
                // Before API 28, the hidden Handler(Looper, Callback, boolean) constructor is
                // called by reflection with async set to true.
                handler = (Handler) Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE).newInstance(mainLooper, null, Boolean.TRUE);
            } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
                // If reflection cannot reach that constructor, a plain synchronous handler is used
                // instead.
                Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
                handler = new Handler(mainLooper);
            } catch (InvocationTargetException e) {
                // Exceptions thrown by the constructor itself are rethrown unwrapped, and checked
                // ones are wrapped in a RuntimeException.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw ((RuntimeException) cause);
                }
                if (!(cause instanceof Error)) {
                    throw new RuntimeException(cause);
                }
                throw ((Error) cause);
            }
        }
        this.payload = handler;
    }

    public ActionDispatcher(Context context, String suffix) {
        this.kind = 14;
        // Each suffix gets its own preferences file, opened with mode 0, which is MODE_PRIVATE.
        this.payload = context.getSharedPreferences("FirebaseHeartBeat" + suffix, 0);
    }

    public ActionDispatcher(ContentInfo contentInfo) {
        this.kind = 13;
        // Dereferences the argument so that null fails here with a NullPointerException.
        contentInfo.getClass();
        this.payload = (ContentInfo) contentInfo;
    }

    public ActionDispatcher(RemoteApi api, String[] values) {
        // Only the strings are stored, for the kind-15 branch of accept.
        this.kind = 15;
        this.payload = values;
    }

    public String toString() {
        switch (this.kind) {
            case 13:
                // Kind 13 prints the wrapped ContentInfo inside ContentInfoCompat{...}; other
                // kinds use Object's default.
                return "ContentInfoCompat{" + ((ContentInfo) this.payload) + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Sets a private field of a served library class by its real name (the copied CoordinatorLayout
     * case writes state the class keeps private).
     */
    private static void setField(Class<?> type, Object owner, String name, Object value) {
        // Any reflective failure, such as a missing field name, becomes an IllegalStateException.
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable leaves unchanged. The return type
        // only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}

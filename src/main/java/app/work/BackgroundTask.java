/*
 * Bundles five unrelated jobs into one Runnable. The kind field picks the branch in run(), and the
 * four Object slots plus the Serializable payload carry that branch's inputs, cast to types fixed
 * per kind. Kind 0 updates a named periodic WorkManager job in place, or enqueues it afresh
 * through EnqueueAction, and settles an OperationImpl; kind 1 fills a home screen's three result
 * rows. Kind 2 revalidates activation through a handshake; kind 3 runs the device handshake,
 * stores its results in preferences and syncs playlists into DataHelper. Kind 4 sets price labels,
 * and any other kind shows subtitle search results; the branches that touch views rely on
 * Android's rule that views change only on the main thread.
 */
package app.work;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Operation;
import androidx.work.WorkInfo;
import androidx.work.WorkRequest;
import androidx.work.impl.OperationImpl;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;

import com.google.android.gms.internal.measurement.f2_2;

import app.ads.BillingManager;
import app.ads.DeviceHelper;
import app.ads.PurchaseStatusCallback;
import app.callback.AsyncResult;
import app.database.DataHelper;
import app.ui.ActivationResult;
import app.ui.DeviceHandshakeClient;
import app.ui.HomeFragment;
import app.ui.MovieListAdapter;
import app.ui.MultiTypeAdapter;
import app.ui.UiTaskRunner;
import activation.LocalActivationManager;
import activation.ValidationTask;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BackgroundTask implements Runnable {
    // Selects which of the bundled tasks run() performs.
    public final int kind;
    /**
     * The meaning of each slot depends on kind. Kind 0, for example, reads first as the
     * WorkManagerImpl, second as the OperationImpl, third as the EnqueueAction and fourth as the
     * WorkRequest, with payload holding the unique work name; slot types that don't match the kind
     * fail with ClassCastException in run().
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Serializable payload;

    /**
     * Fixes kind 1: the second argument feeds the live row, the third the movie row, the fourth
     * the series row, and str is the format argument for the header text.
     */
    public BackgroundTask(HomeFragment homeFragment, ArrayList arrayList, ArrayList arrayList2, ArrayList arrayList3, String str) {
        this.kind = 1;
        this.first = homeFragment;
        this.second = arrayList;
        this.third = arrayList2;
        this.fourth = arrayList3;
        this.payload = str;
    }

    /**
     * General form for any kind. The Serializable is the second argument yet lands in payload,
     * while obj2 to obj4 fill second to fourth, so callers must match the casts run() makes for
     * kind i.
     */
    public BackgroundTask(Object obj, Serializable serializable, Object obj2, Object obj3, Object obj4, int i) {
        this.kind = i;
        this.first = obj;
        this.payload = serializable;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kinds 0 to 4 each have their own case; any other value falls to default, the subtitle
        // result branch.
        switch (this.kind) {
            case 0:
                WorkManagerImpl workManagerImpl = (WorkManagerImpl) this.first;
                Object obj = this.payload;
                OperationImpl completer = (OperationImpl) this.second;
                EnqueueAction enqueueAction = (EnqueueAction) this.third;
                WorkRequest workRequest = (WorkRequest) this.fourth;
                // Throws a NullPointerException before any database read when no request was
                // given.
                Intrinsics.checkNotNullParameter(workRequest, "$workRequest");
                WorkDatabase workDatabase = workManagerImpl.getWorkDatabase();
                WorkSpecDao workSpecDao = workDatabase.workSpecDao();
                // Every spec registered under the unique name; more than one means a chain of
                // work, which this update path rejects.
                List ids = workSpecDao.getWorkSpecIdAndStatesForName((String) obj);
                if (ids.size() > 1) {
                    completer.markState(new Operation.State.FAILURE(new UnsupportedOperationException("Can't apply UPDATE policy to the chains of work.")));
                    return;
                }
                // An empty list yields null, meaning no work has the name yet, so the request is
                // simply enqueued.
                WorkSpec.IdAndState workSpecRef = (WorkSpec.IdAndState) CollectionsKt.firstOrNull(ids);
                if (workSpecRef == null) {
                    enqueueAction.invoke();
                    return;
                }
                String id = workSpecRef.id;
                WorkSpec workSpec = workSpecDao.getWorkSpec(id);
                // Guards against an id that resolves to no stored spec; the failure message
                // carries both the id and the name.
                if (workSpec == null) {
                    completer.markState(new Operation.State.FAILURE(new IllegalStateException(f2_2.n("WorkSpec with ", id, ", that matches a name \"", (String) obj, "\", wasn't found"))));
                    return;
                }
                // Only a stored periodic spec is updated here; a stored one-time spec ends the
                // operation with a failure instead of being replaced.
                if (!workSpec.isPeriodic()) {
                    completer.markState(new Operation.State.FAILURE(new UnsupportedOperationException("Can't update OneTimeWorker to Periodic Worker. Update operation must preserve worker's type.")));
                    return;
                }
                // A cancelled work skips the in-place update: after workSpecDao.delete(id) the
                // request is enqueued as new work.
                if (workSpecRef.state == WorkInfo.State.CANCELLED) {
                    workSpecDao.delete(id);
                    enqueueAction.invoke();
                    return;
                }
                // Built from the new request but keeps the existing id from workSpecRef.id, so the
                // old entry is replaced rather than joined by a second one. (The update takes the
                // generation from the stored spec, so WorkSpec's new-id copy constructor serves.)
                WorkSpec copyWith = new WorkSpec(workSpecRef.id, workRequest.getWorkSpec());
                // Anything thrown while building or submitting the update settles the completer
                // with a failure instead of escaping run().
                try {
                    // work-runtime 2.8.1 keeps WorkerUpdater's update from the processor, database,
                    // configuration and schedulers private; WorkManagerImpl.updateWork runs that
                    // update with a request's spec and tags on the serial task executor (after
                    // this task), and its outcome is passed on to the completer.
                    WorkRequest updateRequest = new WorkRequest(UUID.fromString(copyWith.id), copyWith, workRequest.getTags()) {
                    };
                    // With directExecutor the callback runs on whichever thread completes the
                    // future, so the completer is marked only once the update has finished.
                    Futures.addCallback(workManagerImpl.updateWork(updateRequest), new FutureCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            completer.markState(Operation.SUCCESS);
                        }

                        @Override
                        public void onFailure(Throwable th) {
                            completer.markState(new Operation.State.FAILURE(th));
                        }
                    }, MoreExecutors.directExecutor());
                    return;
                } catch (Throwable th) {
                    completer.markState(new Operation.State.FAILURE(th));
                    return;
                }
            case 1:
                HomeFragment homeFragment = (HomeFragment) this.first;
                ArrayList arrayList = (ArrayList) this.third;
                ArrayList arrayList2 = (ArrayList) this.second;
                ArrayList arrayList3 = (ArrayList) this.fourth;
                String str = (String) this.payload;
                ConcurrentLinkedQueue concurrentLinkedQueue = HomeFragment.pendingAds;
                // getClass() throws early if the fragment is null, before any list is read.
                homeFragment.getClass();
                // Combined count of the three lists: with sizes 0, 0, 0 the header becomes VISIBLE
                // (0); with 2, 0, 1 the total is 3 and it becomes GONE (8).
                int size = arrayList2.size() + arrayList.size() + arrayList3.size();
                View view = homeFragment.headerText;
                if (view != null) {
                    view.setVisibility(size == 0 ? 0 : 8);
                    // The text is set even while the header is hidden, formatting the string
                    // resource with str as its argument.
                    homeFragment.headerText.setText(homeFragment.getString(2131886741, str));
                }
                View view2 = homeFragment.searchSectionView;
                if (view2 != null) {
                    // Each section view is GONE (8) when its own list is empty and VISIBLE (0)
                    // otherwise, independently of the other lists.
                    view2.setVisibility(arrayList2.isEmpty() ? 8 : 0);
                }
                // Every view is null-checked, so a missing view skips only its own update. The
                // second list fills liveRow, the third (movies) moviesRow and the fourth (series) seriesRow.
                RecyclerView recyclerView = homeFragment.liveRow;
                if (recyclerView != null) {
                    // A fresh adapter per call replaces the previous one rather than updating it;
                    // all three rows pass the same two false flags.
                    recyclerView.setAdapter(new MovieListAdapter(homeFragment, homeFragment.requireContext(), arrayList2, false, false));
                }
                View view3 = homeFragment.searchHeaderView;
                if (view3 != null) {
                    view3.setVisibility(arrayList.isEmpty() ? 8 : 0);
                }
                RecyclerView recyclerView2 = homeFragment.moviesRow;
                if (recyclerView2 != null) {
                    recyclerView2.setAdapter(new MovieListAdapter(homeFragment, homeFragment.requireContext(), arrayList, false, false));
                }
                View view4 = homeFragment.searchFooterView;
                if (view4 != null) {
                    view4.setVisibility(arrayList3.isEmpty() ? 8 : 0);
                }
                RecyclerView recyclerView3 = homeFragment.seriesRow;
                if (recyclerView3 != null) {
                    recyclerView3.setAdapter(new MovieListAdapter(homeFragment, homeFragment.requireContext(), arrayList3, false, false));
                    return;
                }
                return;
            case 2:
                LocalActivationManager localActivationManager = (LocalActivationManager) this.first;
                String str2 = (String) this.payload;
                String str3 = (String) this.second;
                String str4 = (String) this.third;
                AsyncResult asyncResult = (AsyncResult) this.fourth;
                localActivationManager.getClass();
                try {
                    Log.d("LocalActivationManager", "Starting background server revalidation for " + str2 + "...");
                    // Unlike kind 3, the handshake here sends no stored virtual MAC (the last
                    // argument is null).
                    ActivationResult performHandshake = DeviceHandshakeClient.performHandshake(str2, str3, str4, null);
                    // On success, an activation assertion, if one came back, is committed with the
                    // server timestamp; without one, a valid license alone marks the manager
                    // committed and moves it to state 2.
                    if (performHandshake.success) {
                        JSONObject jSONObject = performHandshake.activationAssertion;
                        if (jSONObject != null) {
                            localActivationManager.commitServerAssertion(jSONObject, performHandshake.serverTimestamp);
                        } else if (performHandshake.licenseValid) {
                            localActivationManager.committed = true;
                            int i = localActivationManager.state;
                            // Listeners are notified only on an actual transition, so repeated
                            // revalidations while already in state 2 stay silent.
                            if (i != 2) {
                                localActivationManager.state = 2;
                                localActivationManager.notifyStateChanged(2, localActivationManager.token);
                            }
                        }
                        // The result is posted through the manager's mainHandler with code 0 for
                        // success and 1 for failure; a null callback skips only the posting, not
                        // the state update.
                        if (asyncResult != null) {
                            localActivationManager.mainHandler.post(new ValidationTask(localActivationManager, asyncResult, 0));
                        }
                    } else {
                        localActivationManager.onServerUnavailable(performHandshake.errorMessage);
                        if (asyncResult != null) {
                            localActivationManager.mainHandler.post(new ValidationTask(localActivationManager, asyncResult, 1));
                        }
                    }
                } catch (Throwable th2) {
                    try {
                        // A thrown error is handled like an unavailable server, and the callback
                        // receives the throwable itself.
                        localActivationManager.onServerUnavailable(th2.getMessage());
                        if (asyncResult != null) {
                            localActivationManager.mainHandler.post(new TaskRunner(localActivationManager, asyncResult, th2, 15));
                        }
                    } catch (Throwable th3) {
                        // If the failure handling throws as well, the flag is still cleared before
                        // rethrowing, so revalidating is reset on every exit from this case.
                        localActivationManager.revalidating.set(false);
                        throw th3;
                    }
                }
                localActivationManager.revalidating.set(false);
                return;
            case 3:
                Context context = (Context) this.first;
                String str5 = (String) this.payload;
                String str6 = (String) this.second;
                String str7 = (String) this.third;
                PurchaseStatusCallback purchaseStatusCallback = (PurchaseStatusCallback) this.fourth;
                // Sends the previously stored virtual_mac from the private device_identity_prefs
                // file, or null when none has been stored.
                ActivationResult performHandshake2 = DeviceHandshakeClient.performHandshake(str5, str6, str7, context.getSharedPreferences("device_identity_prefs", 0).getString("virtual_mac", null));
                // Nothing is stored on failure, but the callback below still receives the failed
                // result.
                if (performHandshake2.success) {
                    SharedPreferences.Editor edit = context.getSharedPreferences("device_identity_prefs", 0).edit();
                    String str8 = performHandshake2.virtualMac;
                    // Identity and link strings are written only when non-null and non-empty, so
                    // an empty reply keeps the earlier stored values.
                    if (str8 != null && !str8.isEmpty()) {
                        edit.putString("virtual_mac", performHandshake2.virtualMac);
                    }
                    String str9 = performHandshake2.deviceKey;
                    if (str9 != null && !str9.isEmpty()) {
                        edit.putString("device_key", performHandshake2.deviceKey);
                    }
                    String str10 = performHandshake2.barcodeUrl;
                    if (str10 != null && !str10.isEmpty()) {
                        edit.putString("barcode_url", performHandshake2.barcodeUrl);
                    }
                    String str11 = performHandshake2.qrUrl;
                    if (str11 != null && !str11.isEmpty()) {
                        edit.putString("qr_url", performHandshake2.qrUrl);
                    }
                    String str12 = performHandshake2.portalUrl;
                    if (str12 != null && !str12.isEmpty()) {
                        edit.putString("portal_url", performHandshake2.portalUrl);
                    }
                    // Status fields are always written: a null license_status becomes expired, and
                    // null expires_at and plan_name become empty strings.
                    edit.putBoolean("is_activated", performHandshake2.activated);
                    edit.putInt("connection_count", performHandshake2.connectionCount);
                    edit.putBoolean("is_license_valid", performHandshake2.licenseValid);
                    String str13 = performHandshake2.licenseStatus;
                    if (str13 == null) {
                        str13 = "expired";
                    }
                    edit.putString("license_status", str13);
                    edit.putInt("days_remaining", performHandshake2.daysRemaining);
                    String str14 = performHandshake2.expiresAt;
                    if (str14 == null) {
                        str14 = "";
                    }
                    edit.putString("expires_at", str14);
                    String str15 = performHandshake2.planName;
                    edit.putString("plan_name", str15 != null ? str15 : "");
                    JSONObject jSONObject2 = performHandshake2.features;
                    if (jSONObject2 != null) {
                        // Feature flags are written only when a features object is present; each
                        // missing key defaults to paid_only, except github_playlist, which
                        // defaults to enabled.
                        edit.putString("feat_ads", jSONObject2.optString("ads_mode", "paid_only"));
                        edit.putString("feat_multi_playlists", performHandshake2.features.optString("multi_playlists", "paid_only"));
                        edit.putString("feat_external_player", performHandshake2.features.optString("external_player", "paid_only"));
                        edit.putString("feat_background_play", performHandshake2.features.optString("background_play", "paid_only"));
                        edit.putString("feat_multiview", performHandshake2.features.optString("multiview", "paid_only"));
                        edit.putString("feat_recording", performHandshake2.features.optString("recording", "paid_only"));
                        edit.putString("feat_github_playlist", performHandshake2.features.optString("github_playlist", "enabled"));
                    }
                    // apply() updates the in-memory preferences at once and writes them to disk
                    // asynchronously.
                    edit.apply();
                    // Premium needs both a valid license and the status active in any letter case:
                    // valid plus ACTIVE gives true, while valid plus a null status gives false
                    // because equalsIgnoreCase(null) is false.
                    BillingManager.setPremium(context, performHandshake2.licenseValid && "active".equalsIgnoreCase(performHandshake2.licenseStatus));
                    JSONArray jSONArray = performHandshake2.playlists;
                    if (jSONArray != null) {
                        try {
                            DataHelper dataHelper = DataHelper.getInstance(context);
                            ArrayList arrayList4 = new ArrayList();
                            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                                JSONObject jSONObject3 = jSONArray.getJSONObject(i2);
                                HashMap hashMap = new HashMap();
                                // A missing id becomes the string "0"; ids are kept as strings,
                                // and the fallback below parses one back to an int.
                                hashMap.put("id", String.valueOf(jSONObject3.optLong("id", 0L)));
                                hashMap.put("name", jSONObject3.optString("name", "Cloud IPTV"));
                                String optString = jSONObject3.optString("type", "xtream");
                                hashMap.put("type", optString);
                                // Type is compared without regard to case. Xtream entries carry
                                // host, user and pass, while any other type keeps only m3u_url
                                // with blank credentials.
                                if ("xtream".equalsIgnoreCase(optString)) {
                                    hashMap.put("url", jSONObject3.optString("xtream_host", ""));
                                    hashMap.put("username", jSONObject3.optString("xtream_user", ""));
                                    hashMap.put("password", jSONObject3.optString("xtream_pass", ""));
                                } else {
                                    hashMap.put("url", jSONObject3.optString("m3u_url", ""));
                                    hashMap.put("username", "");
                                    hashMap.put("password", "");
                                }
                                arrayList4.add(hashMap);
                            }
                            dataHelper.syncServerProfiles(arrayList4);
                            HashMap activeProfile = dataHelper.getActiveProfile();
                            // When the sync leaves no active profile, the first stored profile
                            // becomes active; an id that is not an integer is silently skipped.
                            if (activeProfile.isEmpty() || !activeProfile.containsKey("id")) {
                                ArrayList allProfiles = dataHelper.getProfiles();
                                if (!allProfiles.isEmpty()) {
                                    try {
                                        Object obj2 = allProfiles.get(0);
                                        dataHelper.setActiveProfile(Integer.parseInt((String) ((HashMap) obj2).get("id")));
                                    } catch (Exception unused) {
                                    }
                                }
                            }
                        } catch (Throwable th3) {
                            // Any playlist error is logged and swallowed, leaving the already
                            // applied preferences in place.
                            Log.e("DeviceManager", "syncRemotePlaylists error: " + th3.getMessage());
                        }
                    }
                }
                if (purchaseStatusCallback != null) {
                    // The callback runs on the main looper through UiTaskRunner with code 28 and
                    // the handshake result, whether or not the handshake succeeded.
                    new Handler(Looper.getMainLooper()).post(new UiTaskRunner(purchaseStatusCallback, 28, performHandshake2));
                    return;
                }
                return;
            case 4:
                // Arguments follow the kind 4 constructor's order: payload first, then first,
                // second and the two labels.
                DeviceHelper.setPriceLabels((String) this.payload, (String) this.first, (String) this.second, (TextView) this.third, (TextView) this.fourth);
                return;
            default:
                ProgressBar progressBar = (ProgressBar) this.first;
                ArrayList arrayList5 = (ArrayList) this.payload;
                ArrayList arrayList6 = (ArrayList) this.second;
                TextView textView = (TextView) this.third;
                MultiTypeAdapter multiTypeAdapter = (MultiTypeAdapter) this.fourth;
                // Hides the spinner, then replaces the contents of the shown list with the search
                // results; clearing first means an empty result leaves no stale rows.
                progressBar.setVisibility(8);
                arrayList5.clear();
                // An empty result shows the message view instead of rows and leaves the list
                // empty.
                if (arrayList6.isEmpty()) {
                    textView.setVisibility(0);
                    textView.setText("Aucun sous-titre trouvé pour cette recherche.");
                } else {
                    textView.setVisibility(8);
                    arrayList5.addAll(arrayList6);
                }
                // A full data-set notification, because the list contents were replaced wholesale.
                multiTypeAdapter.notifyDataSetChanged();
                return;
        }
    }

    /**
     * Kind 4 constructor: the first string goes to payload, the other two to first and second, and
     * the target labels to third and fourth.
     */
    public BackgroundTask(String str, String str2, String str3, TextView textView, TextView textView2) {
        this.kind = 4;
        this.payload = str;
        this.first = str2;
        this.second = str3;
        this.third = textView;
        this.fourth = textView2;
    }
}

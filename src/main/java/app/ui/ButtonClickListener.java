/*
 * Routes each tap on a settings-screen button to one action, chosen by the integer kind fixed at
 * construction, against the SettingsFragment given with it. Most kinds call a fragment method or
 * start an activity; others open dialogs whose choices go to ProfileDialogListener,
 * PlayerEngineListener or CategoryMenuListener, or start asynchronous work that reports back
 * through SettingsCallbacks, DelayedRetry or MultiTypeHandler. Kinds 1 and 12 leave for
 * LoginActivity and finish the hosting activity, and kind 12 also clears the shared
 * ActiveProfileHolder state that kind 10 checks. Kind 28, and any number without its own case,
 * falls to the language picker.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.zallavo.iptvnova.CategorySelectionActivity;
import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.portal.LoginActivity;
import com.zallavo.iptvnova.ui.SpeedTestActivity;

import app.ads.AdsManager;
import app.ads.DeviceHelper;
import app.ads.PrivacyFormCallback;
import com.google.android.ump.UserMessagingPlatform;
import alert.AlertParams;
import androidx.appcompat.app.AlertDialog;
import app.ui.dispatch.MultiTypeHandler;
import app.ui2.GuideFragment;
import app.profile.ActiveProfileHolder;
import retry.DelayedRetry;
import dialog.AlertBuilder;
import app.util.FavoriteUtils;

import java.util.concurrent.Executors;

/**
 * Dispatches settings-screen button taps by kind. Several kinds share one action: 0, 11, 17, 21
 * and 23 start a purchase, 2 and 14 copy the MAC address, 13 and 15 copy the device key, and 19
 * and 20 open the activation URL. 29 and 30 open the favourite movie and series categories.
 */
public final class ButtonClickListener implements View.OnClickListener {
    /**
     * Fragment whose methods, views and context every case uses; onClick never null-checks it, so
     * it must be non-null.
     */
    public final SettingsFragment fragment;
    /**
     * Selects the case run by onClick and never changes, so each button needs its own listener
     * instance.
     */
    public final int kind;

    public ButtonClickListener(SettingsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    /**
     * Runs exactly one case and returns; every case ends in a return, so none falls through to the
     * next.
     */
    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        SettingsFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                fragment.startPurchaseFlow();
                return;
            case 1:
                fragment.getClass();
                // Starts the login screen and then finishes the hosting activity; unlike kind 12,
                // this path does not null-check getActivity().
                Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
                intent.setFlags(268468224);
                fragment.startActivity(intent);
                fragment.getActivity().finish();
                return;
            case 2:
                fragment.copyMacAddress();
                return;
            case 3:
                fragment.getClass();
                fragment.startActivity(new Intent(fragment.requireContext(), SpeedTestActivity.class));
                return;
            case 4:
                fragment.getClass();
                // If no app can handle the view intent, startActivity throws and the catch shows a
                // short notice instead of letting the tap crash the screen.
                try {
                    Intent intent2 = new Intent("android.intent.action.VIEW");
                    intent2.setData(Uri.parse("https://wa.me/15550001234?text=Bonjour%2C%20je%20souhaite%20ajouter%20une%20option%20%C3%A0%20l%27application%20IPTVNOVA"));
                    fragment.startActivity(intent2);
                    return;
                } catch (Exception e) {
                    Toast.makeText(fragment.requireContext(), "WhatsApp n'est pas installé", 0).show();
                    return;
                }
            case 5:
                Context context = fragment.requireContext();
                String str = "support@helpdesk.example";
                if (context != null) {
                    // The support address comes from device_identity_prefs under support_email,
                    // falling back to the built-in default when that key is absent.
                    str = context.getSharedPreferences("device_identity_prefs", 0).getString("support_email", "support@helpdesk.example");
                }
                // If no mail app handles the mailto intent, the address itself is shown in a toast
                // so the user can still read it.
                try {
                    Intent intent3 = new Intent("android.intent.action.SENDTO");
                    intent3.setData(Uri.parse("mailto:" + str));
                    intent3.putExtra("android.intent.extra.SUBJECT", "Support - IPTV NOVA");
                    fragment.startActivity(intent3);
                    return;
                } catch (Exception e2) {
                    Toast.makeText(fragment.requireContext(), str, 0).show();
                    return;
                }
            // Kinds 6, 7 and 8 open the same category filter, differing only in the content type
            // string passed: live, movies or series.
            case 6:
                fragment.openCategoryFilter("live");
                return;
            case 7:
                fragment.openCategoryFilter("movies");
                return;
            case 8:
                fragment.openCategoryFilter("series");
                return;
            case 29:
                fragment.startActivity(new Intent(fragment.requireContext(), CategorySelectionActivity.class).putExtra("mode", "movies"));
                return;
            case 30:
                fragment.startActivity(new Intent(fragment.requireContext(), CategorySelectionActivity.class).putExtra("mode", "series"));
                return;
            case 9:
                // Confirmation dialog: only the positive button acts, through
                // ProfileDialogListener kind 1, while the negative button just dismisses it.
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                builder.setTitle(2131886721).setMessage(2131886251);
                builder.setPositiveButton(2131886721, new ProfileDialogListener(fragment, 1)).setNegativeButton(2131886146, null).show();
                return;
            case 10:
                // A profileId of -1 means no active profile, the value kind 12 sets on logout; in
                // that case only a toast is shown instead of the confirmation dialog.
                if (ActiveProfileHolder.profileId != -1) {
                    new AlertDialog.Builder(fragment.requireContext()).setTitle(fragment.getString(2131886253)).setMessage(fragment.getString(2131886252)).setPositiveButton(fragment.getString(2131886857), new ProfileDialogListener(fragment, 2)).setNegativeButton(fragment.getString(2131886146), null).show();
                    return;
                } else {
                    Toast.makeText(fragment.requireContext(), fragment.getString(2131886617), 0).show();
                    return;
                }
            case 11:
                fragment.startPurchaseFlow();
                return;
            case 12:
                // The profile id is saved before the reset so the background task started at the
                // end of this case still receives it.
                int i = ActiveProfileHolder.profileId;
                // Clears every field of the static active-profile holder; from here on any check
                // of profileId, such as kind 10's, sees no active profile.
                ActiveProfileHolder.profileId = -1;
                ActiveProfileHolder.profileName = null;
                ActiveProfileHolder.activeProfileUrl = null;
                ActiveProfileHolder.activeProfileKey = null;
                // Each count label is null-checked before being reset to 0, so a missing view does
                // not stop the logout.
                TextView textView = fragment.liveCountText;
                if (textView != null) {
                    textView.setText("0");
                }
                TextView textView2 = fragment.movieCountText;
                if (textView2 != null) {
                    textView2.setText("0");
                }
                TextView textView3 = fragment.seriesCountText;
                if (textView3 != null) {
                    textView3.setText("0");
                }
                Toast.makeText(fragment.requireContext(), fragment.getLocalizedString(2131886693), 0).show();
                // In app_prefs, last_fragment becomes login and target_fragment is removed;
                // apply() writes the change asynchronously.
                if (fragment.getContext() != null) {
                    fragment.getContext().getSharedPreferences("app_prefs", 0).edit().putString("last_fragment", "login").remove("target_fragment").apply();
                }
                Intent intent4 = new Intent(fragment.getActivity(), LoginActivity.class);
                // LoginActivity receives the skip_autologin extra set to true.
                intent4.putExtra("skip_autologin", true);
                intent4.setFlags(268468224);
                fragment.startActivity(intent4);
                if (fragment.getActivity() != null) {
                    fragment.getActivity().finish();
                }
                // UiTaskRunner gets the saved profile id and kind 5 and runs on a new
                // single-thread executor after the activity was asked to finish; it holds the
                // application context, which outlives the activity.
                Executors.newSingleThreadExecutor().execute(new app.task.UiTaskRunner(i, 5, fragment.requireContext().getApplicationContext()));
                return;
            case 13:
                fragment.copyDeviceKey();
                return;
            case 14:
                fragment.copyMacAddress();
                return;
            case 15:
                fragment.copyDeviceKey();
                return;
            case 16:
                // Only while attached: a progress toast is shown and the device info is sent, with
                // SettingsCallbacks kind 0 given as the callback.
                if (fragment.getContext() != null) {
                    Toast.makeText(fragment.getContext(), "Synchronisation en cours...", 0).show();
                    DeviceHelper.sendDeviceInfo(fragment.getContext(), new SettingsCallbacks(fragment, 0));
                    return;
                }
                return;
            case 17:
                fragment.startPurchaseFlow();
                return;
            case 18:
                // The QR dialog opens only while the fragment is added and its activity exists and
                // is not finishing; otherwise the tap does nothing.
                if (fragment.isAdded() && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    DeviceHelper.showMacQrDialog(fragment.getActivity());
                }
                return;
            case 19:
                fragment.openActivationUrl();
                return;
            case 20:
                fragment.openActivationUrl();
                return;
            case 21:
                fragment.startPurchaseFlow();
                return;
            case 22:
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    androidx.fragment.app.FragmentActivity activity = fragment.getActivity();
                    // DelayedRetry kind 24 is handed to PrivacyFormCallback for the form, and is
                    // also run directly when the activity is finishing or destroyed or the form
                    // call throws.
                    DelayedRetry retry = new DelayedRetry(fragment, 24);
                    InterstitialAd adState = AdsManager.adState;
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        // Any Throwable from the form call, not only Exception, is caught, logged
                        // and replaced by running the retry, so it does not propagate out of the
                        // click.
                        try {
                            UserMessagingPlatform.showPrivacyOptionsForm(activity, new PrivacyFormCallback(retry));
                        } catch (Throwable e) {
                            Log.w("AdsManager", "Exception in showPrivacyOptionsForm: " + e.getMessage());
                            retry.run();
                        }
                    } else {
                        retry.run();
                    }
                }
                return;
            case 23:
                fragment.startPurchaseFlow();
                return;
            case 24:
                SettingsFragment settingsFragment = fragment;
                TextView textView4 = settingsFragment.playerEngineLabel;
                Context context2 = settingsFragment.getContext();
                if (context2 != null) {
                    // Labels and stored engine values are parallel arrays: index 0 is the built-in
                    // player and 1 and 2 the external ones; PlayerEngineListener gets both so it
                    // can map a chosen row to its value.
                    String[] strArr = {settingsFragment.getString(2131886674), "VLC Media Player (Externe)", "MX Player (Externe)"};
                    String[] strArr2 = {"exoplayer", "vlc", "mx"};
                    SharedPreferences prefs = context2.getSharedPreferences("app_prefs", 0);
                    String currentEngine = prefs.getString("player_engine", "exoplayer");
                    // The checked row comes from the stored engine: vlc gives 1, mx gives 2, and
                    // exoplayer, any unknown value or a missing key give 0.
                    int i2 = 0;
                    if ("vlc".equals(currentEngine)) {
                        i2 = 1;
                    } else if ("mx".equals(currentEngine)) {
                        i2 = 2;
                    }
                    AlertBuilder alertBuilder = new AlertBuilder(context2, 0);
                    alertBuilder.setTitleRes(2131886675);
                    PlayerEngineListener engineListener = new PlayerEngineListener(settingsFragment, prefs, strArr2, textView4, strArr);
                    // The single-choice list is set on the builder's params directly; checkedItem
                    // marks the current engine and taps go to engineListener.
                    AlertParams choiceParams = alertBuilder.params;
                    choiceParams.items = strArr;
                    choiceParams.itemClickListener = engineListener;
                    choiceParams.checkedItem = i2;
                    choiceParams.singleChoice = true;
                    alertBuilder.setCancelButton(android.R.string.cancel).show();
                    return;
                }
                return;
            case 25:
                if (fragment.getContext() != null) {
                    // The category menu sits behind a PIN prompt; SettingsCallbacks kind 1, whose
                    // release() builds that menu, is passed as the callback.
                    FavoriteUtils.showPinPrompt(fragment.requireContext(), new SettingsCallbacks(fragment, 1));
                    return;
                }
                return;
            case 26:
                // Inside HomeActivity the guide is shown through its own showFragment; in any
                // other host it replaces fragment_container and is added to the back stack, so
                // back returns to this screen.
                if (fragment.getActivity() instanceof HomeActivity) {
                    ((HomeActivity) fragment.getActivity()).showFragment(new GuideFragment());
                } else if (fragment.getActivity() != null) {
                    androidx.fragment.app.FragmentManager parentFragmentManager = fragment.getParentFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = parentFragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_container, new GuideFragment());
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                return;
            case 27:
                if (fragment.getActivity() != null) {
                    // Shows a rewarded ad, with MultiTypeHandler kind 28 as the callback; nothing
                    // happens when the fragment has no activity.
                    AdsManager.showRewardedAd(fragment.getActivity(), new MultiTypeHandler(fragment, 28));
                    return;
                }
                return;
            default:
                // Language picker: it lists fragment.languageLabels, passes each choice to
                // ProfileDialogListener kind 0, and is skipped when context or activity is null.
                Context context3 = fragment.getContext();
                androidx.fragment.app.FragmentActivity activity = fragment.getActivity();
                if (context3 != null && activity != null) {
                    AlertDialog.Builder languageDialog = new AlertDialog.Builder(context3);
                    languageDialog.setTitle(fragment.getString(2131886204));
                    languageDialog.setItems(fragment.languageLabels, new ProfileDialogListener(fragment, 0));
                    languageDialog.setNegativeButton(fragment.getString(2131886145), null);
                    languageDialog.show();
                }
                return;
        }
    }
}

/*
 * Builds and drives the settings screen: onCreateView inflates the layout, caches its views in
 * fields, restores each preference control from SharedPreferences or the shared PreferenceStore,
 * and wires click, switch and spinner listeners. Account, licence and VIP state is drawn by
 * refreshAccountViews, which calls refreshDeviceInfo and loadStatsAsync and, while a temporary
 * premium window is open, updateCountdown. Many view fields may be absent from the layout, so
 * their writes are null-guarded, and many methods return early when the fragment is detached.
 * onResume repeats the refresh path and posts refreshTask on the main thread; onPause and
 * onDestroyView remove it again.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.zallavo.iptvnova.CategoryFilterActivity;
import com.zallavo.iptvnova.R;

import app.ads.AdsManager;
import app.ads.BillingManager;
import app.ads.DeviceHelper;
import app.database.PreferenceStore;
import app.profile.ActiveProfileHolder;
import app.support.ActionDispatcher;
import app.playback.ProgressUpdater;
import app.ui.actions.ClickDispatcher;
import app.util.AppUtils;

/**
 * SettingsFragment — Profile, account, preferences, and VOD sort settings.
 */
public class SettingsFragment extends Fragment {

    /**
     * Created in onCreateView with an ActionDispatcher callback and handed to the VIP dialog by
     * startPurchaseFlow, so it is null until the view has been created.
     */
    public BillingManager billingManager;

    public Spinner deviceTypeSpinner;
    /**
     * Parallel to deviceTypeValues: the label at position i is shown for the stored display mode
     * at the same position, so both arrays must keep four entries in the same order.
     */
    public final String[] deviceTypeLabels = {"Automatique (recommandé)", "Smartphone", "Tablette", "Android TV"};
    /**
     * Display-mode codes matched against DeviceHelper.getDisplayMode; a stored mode outside 1 to 4
     * matches nothing and the spinner stays on its first entry.
     */
    public final int[] deviceTypeValues = {1, 2, 3, 4};

    public boolean autoPlayFlag = true;
    public TextView languageText;
    public TextView languageSettingText;
    /**
     * Nine labels shown for the saved language; position i must line up with languageCodes[i],
     * because onCreateView finds the index in languageCodes and then reads this array at that
     * index.
     */
    public final String[] languageLabels = {"English \ud83c\uddec\ud83c\udde7",
            "\u0939\u093f\u0928\u094d\u0926\u0940 \ud83c\uddee\ud83c\uddf3", "Espa\u00f1ol \ud83c\uddea\ud83c\uddf8",
            "\u0627\u0644\u0639\u0631\u0628\u064a\u0629 \u0627\u0644\u0641\u0635\u062d\u0649 \ud83c\uddf8\ud83c\udde6",
            "Fran\u00e7ais \ud83c\uddeb\ud83c\uddf7", "\u09ac\u09be\u0982\u09b2\u09be \ud83c\udde7\ud83c\udde9",
            "Portugu\u00eas \ud83c\uddf5\ud83c\uddf9", "Bahasa Indonesia \ud83c\uddee\ud83c\udde9",
            "\u0627\u0631\u062f\u0648 \ud83c\uddf5\ud83c\uddf0"};

    /**
     * Labels for the aspect-ratio spinner, paired by index with aspectRatioValues through
     * setupChoiceSpinner.
     */
    public final String[] aspectRatioLabels = {"Ajuster (Original)", "Plein écran (Fill)", "Zoom (Recadrer)", "Largeur fixe", "Hauteur fixe"};
    /**
     * Stored under pref_player_aspect_ratio; "fit" is the default read in onCreateView, so it maps
     * to the first label.
     */
    public final String[] aspectRatioValues = {"fit", "fill", "zoom", "fixed_width", "fixed_height"};

    /**
     * Audio-language labels; position i pairs with audioLanguageValues[i], and "default" at
     * position 0 is also the fallback read from preferences.
     */
    public final String[] audioLanguageLabels = {
        "Auto / Par défaut", "Français", "English", "Español", "Deutsch", "Türkçe", "Português", "\u0627\u0644\u0639\u0631\u0628\u064a\u0629"
    };
    /**
     * Codes written to pref_player_audio_language by the spinner listener; eight entries, matching
     * the eight labels.
     */
    public final String[] audioLanguageValues = {
        "default", "fr", "en", "es", "de", "tr", "pt", "ar"
    };

    /**
     * Subtitle labels carry an extra "off" entry in front, so each language sits one position
     * later here than in the audio arrays; keep this array and subtitleValues shifted together.
     */
    public final String[] subtitleLabels = {
        "Désactivés", "Auto / Par défaut", "Français", "English", "Español", "Deutsch", "Türkçe", "Português", "\u0627\u0644\u0639\u0631\u0628\u064a\u0629"
    };
    /**
     * Stored under pref_player_subtitle_language; the default read in onCreateView is "off", which
     * selects position 0.
     */
    public final String[] subtitleValues = {
        "off", "default", "fr", "en", "es", "de", "tr", "pt", "ar"
    };

    /**
     * Resume-mode labels paired with resumeModeValues; default "always" selects the first label.
     */
    public final String[] resumeModeLabels = {"Toujours reprendre", "Demander à chaque fois", "Toujours recommencer au début"};
    /**
     * Values written to pref_player_resume_mode; an unknown stored value falls back to position 0,
     * that is "always".
     */
    public final String[] resumeModeValues = {"always", "ask", "never"};

    /**
     * Poster-size labels paired with posterSizeValues; the stored default "medium" selects the
     * middle entry.
     */
    public final String[] posterSizeLabels = {"Compacte (5 colonnes)", "Moyenne (4 colonnes)", "Grande (3 colonnes)"};
    /**
     * Values written to pref_poster_size by the listener built in onCreateView.
     */
    public final String[] posterSizeValues = {"compact", "medium", "large"};

    /**
     * Live-channel sort labels paired with liveSortValues and stored under
     * pref_sort_live_channels.
     */
    public final String[] liveSortLabels = {"Par défaut (Ordre playlist)", "Alphabétique (A - Z)", "Numéro de chaîne"};
    /**
     * "default" is both the first entry and the fallback, so an unknown stored value still shows
     * the first label.
     */
    public final String[] liveSortValues = {"default", "az", "number"};

    /**
     * Shared by the movie and the series sort spinners; each spinner writes its own key,
     * pref_sort_movies or pref_sort_series.
     */
    public final String[] vodSortLabels = {"Par défaut", "Alphabétique (A - Z)", "Meilleures notes", "Année de sortie (Plus récents)"};
    /**
     * Four sort codes matched by position to vodSortLabels; "default" is the fallback for both
     * keys.
     */
    public final String[] vodSortValues = {"default", "az", "rating", "year"};

    /**
     * Language codes compared with AppUtils.getSavedLanguage; the matching index picks the label
     * from languageLabels.
     */
    public final String[] languageCodes = {"en", "hi", "es", "ar", "fr", "bn", "pt", "id", "ur"};

    public View tvActivateButton, tvRow, aboutRow, helpRow, privacyRow, termsRow;
    public Button aboutDeveloperButton;
    public TextView versionText, pointsText;
    public TextView macAddressText;
    public TextView deviceKeyText;

    public View vipActivateRow, renewRow;
    public TextView planTitleText;
    public TextView planNoteText;
    public TextView deviceNoteText;
    public TextView helpNoteText;
    public TextView supportNoteText;
    public TextView contactNoteText;
    public TextView footerNoteText;

    public Button premiumPromoButton;
    public Button redeemButton;

    public TextView novaStatusText;
    /**
     * Stored strings for app_orientation, paired by index with orientationLabels, which
     * onCreateView fills from resources.
     */
    public final String[] orientationValues = {"portrait", "landscape"};
    /**
     * The font-size spinners store a position in this array, not the text; the default position 3
     * shows "16px", so a stored value must stay within 0 to 8.
     */
    public final String[] fontSizeValues = {"10px", "12px", "14px", "16px", "18px", "20px", "24px", "28px", "32px"};
    public Spinner orientationSpinner, titleFontSpinner, categoryFontSpinner, descriptionFontSpinner;
    /**
     * Auto-sync intervals in hours, paired with syncIntervalLabels; 0 sits with the manual label
     * and 168 hours is seven days.
     */
    public final int[] syncIntervalValues = {0, 2, 6, 12, 24, 48, 168};
    public Spinner syncIntervalSpinner;
    public boolean autoPlayEnabledFlag = true;

    public Spinner aspectRatioSpinner;
    public Spinner audioLanguageSpinner;
    public Spinner subtitleSpinner;
    public Spinner resumeModeSpinner;
    public SwitchCompat autoNextSwitch;
    public boolean favoritesFlag = true;
    public Spinner posterSizeSpinner;
    public Spinner liveSortSpinner;
    public Spinner movieSortSpinner;
    public Spinner seriesSortSpinner;
    public SwitchCompat favoritesFirstSwitch;
    public SwitchCompat startupChannelSwitch;
    public SwitchCompat watchHistorySwitch;
    public Button playerSettingsButton;
    public View adminRow, adminHeader;
    public Button adminSaveButton;
    public CardView vipCard, vodPreferencesCard;
    public LinearLayout vipPanel;
    public TextView playerEngineLabel;
    public View playerEngineRow;
    public FrameLayout adContainer;
    public Button shareButton;
    public Button logoutButton;
    public Button primaryActionButton;
    public Button secondaryActionButton;
    public Button renewButton;

    /**
     * Bound to the main looper so refreshTask runs on the UI thread, where the views it may touch
     * are owned.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted in onResume and removed in onPause and onDestroyView, so it is queued only while the
     * fragment is resumed.
     */
    public final ProgressUpdater refreshTask = new ProgressUpdater(this, 12);

    public TextView planText;
    public TextView accountText;
    public TextView userIdText;
    public TextView statusText;
    public TextView liveCountText;
    public TextView movieCountText;
    public TextView seriesCountText;
    public TextView sectionTitleA, sectionTitleB, sectionTitleC, sectionTitleD, sectionTitleE, sectionTitleF, sectionTitleG, sectionTitleH, sectionTitleI, sectionTitleJ, sectionTitleK;
    public Button activateButton;
    public Button backupButton, restoreButton, clearCacheButton;
    public TextView adbStatusText;
    public TextView countdownRow;
    public TextView helpLinkText;

    public TextView deviceStatusText;

    public TextView planStatusText;
    public TextView vipStatusText;
    /**
     * Filled in onCreateView from string resources, since getString needs the fragment to be
     * attached and cannot run in a field initializer.
     */
    public String[] orientationLabels;

    /**
     * Seven labels built in onCreateView; position i must match syncIntervalValues[i].
     */
    public String[] syncIntervalLabels;

    /**
     * Resolves a string in the language chosen inside the app instead of the system locale: it
     * builds a context with the saved language through AppUtils.setAppLocale and formats the
     * resource with formatArgs. Returns an empty string when the fragment is detached or when any
     * step throws, so callers always get a non-null text.
     */
    public final String getLocalizedString(int resId, Object... formatArgs) {
        if (!isAdded() || getContext() == null) return "";
        try {
            String lang = AppUtils.getSavedLanguage(getContext());
            Context localizedContext = AppUtils.setAppLocale(getContext(), lang);
            return localizedContext.getResources().getString(resId, formatArgs);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Draws the remaining time of the temporary premium window stored as temp_premium_expiry in
     * the encrypted ad_prefs, and resets it once it has passed. A bought premium
     * (BillingManager.isPremium) suppresses both the countdown and the reset.
     */
    public final void updateCountdown() {
        if (!isAdded() || getContext() == null) return;
        Context ctx = getContext();
        SharedPreferences adPrefs = app.ads.EncryptedPrefs.getPrefs(ctx, "ad_prefs");
        long tempExpiry = adPrefs.getLong("temp_premium_expiry", 0L);
        long now = System.currentTimeMillis();
        boolean isPremium = BillingManager.isPremium(ctx);

        // The countdown runs only while the expiry lies in the future and no purchase is active.
        if (now < tempExpiry && !isPremium) {
            // Example: 3,725,000 ms left gives h = 1, m = 62 % 60 = 2, s = 3725 % 60 = 5,
            // formatted as "01:02:05". Hours are not wrapped, so 25 hours show as "25:00:00".
            long diffMillis = tempExpiry - now;
            long h = diffMillis / 3600000;
            long m = (diffMillis / 60000) % 60;
            long s = (diffMillis / 1000) % 60;
            // String.format uses the default locale; %02d pads each part to at least two digits.
            String timeStr = String.format("%02d:%02d:%02d", h, m, s);

            if (vipStatusText != null) {
                vipStatusText.setText(getString(R.string.settings_vip_temp_active));
                vipStatusText.setTextColor(0xFFFFD700);
            }
            if (novaStatusText != null) {
                novaStatusText.setText(getString(R.string.settings_vip_temp_countdown, timeStr));
            }
            if (countdownRow != null) countdownRow.setVisibility(View.VISIBLE);
        } else {
            // tempExpiry > 0 keeps a cleared window from triggering a refresh on every call; after
            // it is zeroed, refreshAccountViews sees no temporary window and does not call back
            // into this method.
            if (now >= tempExpiry && tempExpiry > 0 && !isPremium) {
                // Le temps est expiré, on repasse en mode normal et on refresh le statut
                adPrefs.edit().putLong("temp_premium_expiry", 0L).apply();
                refreshAccountViews();
            }
        }
    }

    /**
     * Reads the virtual MAC, device key and licence data from DeviceHelper and draws them, then
     * labels the TV activation view according to whether the licence is active. Called at the
     * start and end of refreshAccountViews as well as from onCreateView and onResume.
     */
    public final void refreshDeviceInfo() {
        if (!isAdded() || getContext() == null) return;
        Context ctx = getContext();
        String macAddr = DeviceHelper.getVirtualMac(ctx);
        String devKey = DeviceHelper.getDeviceKey(ctx);
        String licStatus = DeviceHelper.getLicenseStatus(ctx);
        int days = DeviceHelper.getDaysRemaining(ctx);
        boolean isLicenseValid = DeviceHelper.isLicenseValid(ctx);
        if (macAddressText != null) {
            // An empty MAC is shown as a dashed placeholder so the row never appears blank.
            String displayMac = macAddr.isEmpty() ? "--:--:--:--:--:--" : macAddr;
            macAddressText.setText(displayMac);
        }

        if (deviceKeyText != null) {
            String displayKey = devKey.isEmpty() ? "------" : devKey;
            deviceKeyText.setText(displayKey);
        }

        if (deviceStatusText != null) {
            // A licence counts as active only when DeviceHelper reports it valid and its status
            // equals "active", compared without case; either alone falls through to the free text.
            if (isLicenseValid && "active".equalsIgnoreCase(licStatus)) {
                deviceStatusText.setText("\u2705 Abonnement VIP Actif (" + days + " jours restants)");
                deviceStatusText.setTextColor(0xFF10B981);

                // Traduction du bouton selon la langue
                String currentLang = AppUtils.getSavedLanguage(ctx).toLowerCase();
                // English label used whenever the saved language is none of the six codes checked
                // below, for example "hi" or "id".
                String translatedBtnText = "\ud83d\udcfa Activate another device (TV)"; // Valeur par défaut (Anglais)

                // The saved language was lower-cased above, so a stored "FR" still picks the
                // French label.
                if ("ar".equals(currentLang)) {
                    translatedBtnText = "\ud83d\udcfa \u062a\u0641\u0639\u064a\u0644 \u062c\u0647\u0627\u0632 \u0622\u062e\u0631 (TV)";
                } else if ("fr".equals(currentLang)) {
                    translatedBtnText = "\ud83d\udcfa Activer un autre appareil (TV)";
                } else if ("es".equals(currentLang)) {
                    translatedBtnText = "\ud83d\udcfa Activar otro dispositivo (TV)";
                } else if ("de".equals(currentLang)) {
                    translatedBtnText = "\ud83d\udcfa Anderes Ger\u00e4t aktivieren (TV)";
                } else if ("tr".equals(currentLang)) {
                    translatedBtnText = "\ud83d\udcfa Ba\u015fka cihaz etkinle\u015ftir (TV)";
                } else if ("pt".equals(currentLang)) {
                    translatedBtnText = "\ud83d\udcfa Ativar outro dispositivo (TV)";
                }

                // The label is written only when the activation view is a text view; any other
                // View type keeps its layout text.
                if (tvActivateButton instanceof TextView) {
                    ((TextView) tvActivateButton).setText(translatedBtnText);
                } else if (tvActivateButton instanceof Button) {
                    ((Button) tvActivateButton).setText(translatedBtnText);
                }

            } else {
                // Shown for every state that is not an active licence, including a valid licence
                // whose status is something else.
                deviceStatusText.setText("\u26a0\ufe0f Version Gratuite / Non activ\u00e9e");
                deviceStatusText.setTextColor(0xFFEF4444);

                // Si non activé, on garde un texte simple
                if (tvActivateButton instanceof TextView) {
                    ((TextView) tvActivateButton).setText("\ud83d\udc8e Activer Nova VIP");
                } else if (tvActivateButton instanceof Button) {
                    ((Button) tvActivateButton).setText("\ud83d\udc8e Activer Nova VIP");
                }
            }
        }
    }

    /**
     * Shows the admin row and its header only when the User Messaging Platform reports that
     * privacy options are REQUIRED; any other status or any failure hides both. Without an admin
     * row it returns at once and the header is left untouched.
     */
    public final void refreshAdminVisibility() {
        if (adminRow == null || getContext() == null) return;
        Context ctx = getContext();
        InterstitialAd nativeAd = AdsManager.nativeAd;
        boolean showAdmin;
        if (ctx != null) {
            // Throwable rather than Exception is caught so that an error raised by the consent SDK
            // still ends in the hidden state instead of crashing the screen.
            try {
                // Visible uniquement lorsque le statut renvoyé vaut 3 (REQUIRED)
                showAdmin = UserMessagingPlatform.getConsentInformation(ctx).getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
            } catch (Throwable e) {
                showAdmin = false;
            }
        } else {
            showAdmin = false;
        }
        // The row and the header share one flag, so they are always shown or hidden together when
        // the row exists.
        adminRow.setVisibility(showAdmin ? View.VISIBLE : View.GONE);
        if (adminHeader != null) {
            adminHeader.setVisibility(showAdmin ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Copies the device key to the clipboard and confirms with a toast that repeats the key.
     */
    public final void copyDeviceKey() {
        if (!isAdded() || getContext() == null) return;
        String devKey = DeviceHelper.getDeviceKey(getContext());
        // An empty key is neither copied nor announced.
        if (!devKey.isEmpty()) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Without a clipboard service nothing is copied and no toast appears.
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText("Device Key", devKey);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getContext(), "Clé d'appareil copiée : " + devKey, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same flow as copyDeviceKey for the virtual MAC: nothing happens when the MAC is empty or the
     * clipboard service is missing.
     */
    public final void copyMacAddress() {
        if (!isAdded() || getContext() == null) return;
        String macAddr = DeviceHelper.getVirtualMac(getContext());
        if (!macAddr.isEmpty()) {
            ClipboardManager clipboard = (ClipboardManager)
                getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText("MAC Address", macAddr);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getContext(), "MAC copié dans le presse-papiers : " + macAddr, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Central refresh of the account area: device info first, then either the signed-out layout or
     * plan, licence, VIP, points, ads and connection status, and finally loadStatsAsync and a
     * second refreshDeviceInfo.
     */
    public final void refreshAccountViews() {
        if (!isAdded() || getContext() == null) return;
        Context ctx = getContext();
        // Runs before the signed-out check so MAC, key and licence rows are filled even when
        // nobody is signed in.
        refreshDeviceInfo();

        // A null username or a profileId of -1 means no profile is signed in. In that case only the
        // signed-out state is drawn: promo shown, VIP views hidden, counters set to "0". The
        // method then returns before any licence or ad logic runs.
        if (ActiveProfileHolder.username == null || ActiveProfileHolder.profileId == -1) {
            if (premiumPromoButton != null)
                premiumPromoButton.setVisibility(View.VISIBLE);

            if (activateButton != null)
                activateButton.setVisibility(View.GONE);

            if (vipCard != null)
                vipCard.setVisibility(View.GONE);
            if (vipPanel != null)
                vipPanel.setVisibility(View.GONE);
            else if (planText != null && planText.getParent() != null && planText.getParent().getParent() instanceof View) {
                ((View) planText.getParent().getParent()).setVisibility(View.GONE);
            }
            if (statusText != null) {
                statusText.setText(getLocalizedString(R.string.connection_required_status));
                statusText.setTextColor(0xFFFF3D00);
            }
            if (renewButton != null)
                renewButton.setVisibility(View.GONE);
            if (liveCountText != null)
                liveCountText.setText("0");
            if (movieCountText != null)
                movieCountText.setText("0");
            if (seriesCountText != null)
                seriesCountText.setText("0");
            return;
        }

        // From here on a profile is signed in, so every view hidden by the signed-out branch is
        // shown again.
        if (renewButton != null) renewButton.setVisibility(View.VISIBLE);

        if (vipCard != null)
            vipCard.setVisibility(View.VISIBLE);

        if (premiumPromoButton != null) premiumPromoButton.setVisibility(View.GONE);
        if (activateButton != null) activateButton.setVisibility(View.VISIBLE);

        if (vipPanel != null)
            vipPanel.setVisibility(View.VISIBLE);
        else if (planText != null && planText.getParent() != null && planText.getParent().getParent() instanceof View) {
            ((View) planText.getParent().getParent()).setVisibility(View.VISIBLE);
        }

        // Example: plan "Gold" with expiryDate "X" gives "Gold (Exp: X)"; a null plan gives "-"
        // and an empty expiry adds nothing.
        String planTitle = ActiveProfileHolder.planName != null ? ActiveProfileHolder.planName : "-";
        if (ActiveProfileHolder.expiryDate != null && !ActiveProfileHolder.expiryDate.isEmpty()) {
            planTitle += " (Exp: " + ActiveProfileHolder.expiryDate + ")";
        }
        if (planText != null) planText.setText(planTitle);
        if (accountText != null) accountText.setText(ActiveProfileHolder.username);
        if (userIdText != null) userIdText.setText(String.valueOf(ActiveProfileHolder.profileId));
        if (planStatusText != null) {
            planStatusText.setText(ActiveProfileHolder.planName != null ? ActiveProfileHolder.planName : "-");
        }

        // Three separate sources decide the VIP state: a purchase from BillingManager, a device
        // licence from DeviceHelper and the temporary window in ad_prefs.
        boolean isPremium = BillingManager.isPremium(ctx);
        boolean isLicenseValid = DeviceHelper.isLicenseValid(ctx);
        String licStatus = DeviceHelper.getLicenseStatus(ctx);
        int days = DeviceHelper.getDaysRemaining(ctx);

        SharedPreferences adPrefs = app.ads.EncryptedPrefs.getPrefs(ctx, "ad_prefs");
        // A missing or cleared expiry reads as 0, which is never in the future, so the temporary
        // window counts as inactive.
        boolean isTemporalActive = System.currentTimeMillis() < adPrefs.getLong("temp_premium_expiry", 0L);

        // Priority order: active licence first, then purchase, then temporary window, then free;
        // only the first matching state is drawn.
        if (vipStatusText != null) {
            if (isLicenseValid && "active".equalsIgnoreCase(licStatus)) {
                vipStatusText.setText("Abonnement VIP Actif (" + days + " jours)");
                vipStatusText.setTextColor(0xFF00E676);
            } else if (isPremium) {
                vipStatusText.setText(getString(R.string.settings_vip_premium_active));
                vipStatusText.setTextColor(0xFFFFD700);
            } else if (isTemporalActive) {
                vipStatusText.setText(getString(R.string.settings_vip_temp_active));
                vipStatusText.setTextColor(0xFFFFD700);
            } else {
                vipStatusText.setText(getString(R.string.settings_vip_free));
                vipStatusText.setTextColor(0xFF8888AA);
            }
        }

        // The countdown row is kept for any paid or temporary state; only the fully free state
        // hides it.
        if (countdownRow != null) {
            countdownRow.setVisibility((isPremium || isLicenseValid || isTemporalActive) ? View.VISIBLE : View.GONE);
        }

        // Points are read from the encrypted ad_prefs under user_points, defaulting to 0, and
        // formatted through a string resource.
        if (pointsText != null) {
            InterstitialAd nativeAd = AdsManager.nativeAd;
            int userPoints = app.ads.EncryptedPrefs.getPrefs(ctx, "ad_prefs").getInt("user_points", 0);
            pointsText.setText(getString(R.string.settings_vip_points, userPoints));
        }

        // With an active licence the text is set twice and the second resource text is what stays;
        // in the temporary state updateCountdown draws it.
        if (novaStatusText != null) {
            if (isLicenseValid && "active".equalsIgnoreCase(licStatus)) {
                novaStatusText.setText("Nova VIP (" + days + " jours restants)");
                novaStatusText.setText(getString(2131886638));
            } else if (isTemporalActive) {
                updateCountdown();
            } else {
                novaStatusText.setText(getString(R.string.settings_vip_free));
            }
        }

        // The banner depends only on the purchase flag: a licence or temporary window without a
        // purchase still attaches a banner to adContainer.
        if (!isPremium) {
            if (adContainer != null && getContext() != null) {
                AdsManager.attachBanner(getContext(), adContainer, null, AdsManager.pickAdVariant());
            }
        } else {
            if (adContainer != null) adContainer.setVisibility(View.GONE);
        }

        // Marks the connection as active in the localized text, the counterpart of the signed-out
        // status drawn above.
        if (statusText != null) {
            statusText.setText(getLocalizedString(R.string.connection_active_status));
            statusText.setTextColor(0xFF00E676);
        }
        // Counts are reloaded on every refresh, and device info is drawn again last.
        loadStatsAsync();
        refreshDeviceInfo();
    }

    /**
     * Sets the three counters to "0" when no profile is selected; otherwise starts a background
     * thread with a UiTaskRunner to load them.
     */
    public final void loadStatsAsync() {
        if (ActiveProfileHolder.profileId == -1) {
            if (liveCountText != null)
                liveCountText.setText("0");
            if (movieCountText != null)
                movieCountText.setText("0");
            if (seriesCountText != null)
                seriesCountText.setText("0");
            return;
        }
        // The application context is passed to the thread instead of the fragment's context; when
        // the fragment has no context, no thread starts and the counters keep their current text.
        Context appCtx = (getContext() != null) ? getContext().getApplicationContext() : null;
        if (appCtx != null) {
            new Thread(new UiTaskRunner(this, 9, appCtx)).start();
        }
    }

    /**
     * Opens the category filter screen; type travels as the filter_type extra for that activity to
     * read.
     */
    public final void openCategoryFilter(String type) {
        Intent intent = new Intent(getActivity(), CategoryFilterActivity.class);
        intent.putExtra("filter_type", type);
        startActivity(intent);
    }

    /**
     * Inflates the layout, caches views in fields, restores every control from stored preferences
     * and attaches listeners, then draws localized texts and account state. Views found optional
     * are null-checked; redeem, activate, backup, restore, clear-cache and the two
     * favourite-category buttons are dereferenced directly, so the layout must contain them.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built here because getString needs an attached fragment; the array order must stay
        // portrait then landscape to match orientationValues.
        orientationLabels = new String[]{getString(R.string.orientation_portrait), getString(R.string.orientation_landscape)};
        syncIntervalLabels = new String[]{getString(R.string.sync_manual), getString(R.string.sync_2_hours), getString(R.string.sync_6_hours), getString(R.string.sync_12_hours), getString(R.string.sync_1_day), getString(R.string.sync_2_days), getString(R.string.sync_7_days)};
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        TextView pSettingsTitle = v.findViewById(R.id.player_settings_title);
        TextView promoSettingTitle = v.findViewById(R.id.ad_percentage_title);
        TextView sectionVodSettings = v.findViewById(R.id.section_vod_settings);
        TextView sectionTitles = v.findViewById(R.id.section_titles);
        adContainer = v.findViewById(R.id.setting_bottom_banner_container);
        shareButton = v.findViewById(R.id.share_app_button);
        vodPreferencesCard = v.findViewById(R.id.vod_preferences_card);
        // Created before any click listener is set, since the VIP dialog opened from those
        // listeners receives this instance.
        billingManager = new BillingManager(getActivity(), new ActionDispatcher(this, 29));
        if (shareButton != null) {
            shareButton.setOnClickListener(new ButtonClickListener(this, 0));
        }
        redeemButton = v.findViewById(R.id.redeem_code_button);
        activateButton = v.findViewById(R.id.activate_portal_button);

        primaryActionButton = v.findViewById(R.id.primary_action_button);
        secondaryActionButton = v.findViewById(R.id.secondary_action_button);
        ProgressBar progressBar = v.findViewById(R.id.loading_indicator_progressbar);
        TextView userNameText = v.findViewById(R.id.user_name_display);
        planText = v.findViewById(R.id.value_plan);
        accountText = v.findViewById(R.id.value_device);
        userIdText = v.findViewById(R.id.value_user_id);
        statusText = v.findViewById(R.id.value_status);
        liveCountText = v.findViewById(R.id.stat_live_count);
        movieCountText = v.findViewById(R.id.stat_movie_count);
        seriesCountText = v.findViewById(R.id.stat_series_count);

        vipPanel = v.findViewById(R.id.vip_status_panel);
        renewButton = v.findViewById(R.id.renew_button);
        vipCard = v.findViewById(R.id.vip_status_card);
        backupButton = v.findViewById(R.id.backup_button);
        restoreButton = v.findViewById(R.id.restore_button);
        clearCacheButton = v.findViewById(R.id.clear_cache_button);
        logoutButton = v.findViewById(R.id.logout_button);
        adbStatusText = v.findViewById(R.id.tv_adb_status);
        planStatusText = v.findViewById(R.id.value_plan_status);
        vipStatusText = v.findViewById(R.id.value_vip_status);
        novaStatusText = v.findViewById(R.id.value_nova_status);
        aboutRow = v.findViewById(R.id.row_about);
        helpRow = v.findViewById(R.id.row_help);
        aboutDeveloperButton = v.findViewById(R.id.about_developer_button);
        countdownRow = v.findViewById(R.id.countdown_text);
        versionText = v.findViewById(R.id.version_text);
        pointsText = v.findViewById(R.id.points_text);

        deviceStatusText = v.findViewById(2131363228);
        macAddressText = v.findViewById(R.id.tv_mac_address);
        deviceKeyText = v.findViewById(R.id.tv_device_key);

        helpLinkText = v.findViewById(R.id.tv_help_link);

        vipActivateRow = v.findViewById(R.id.row_vip_activate);
        renewRow = v.findViewById(R.id.row_renew_subscription);
        View virtualKeyRow = v.findViewById(R.id.row_admin_virtual_key);
        tvActivateButton = v.findViewById(R.id.tv_activate_button);
        tvRow = v.findViewById(R.id.row_tv);

        privacyRow = v.findViewById(R.id.row_privacy);
        termsRow = v.findViewById(R.id.row_terms);

        // Each row gets its own listener instance tagged with a distinct integer, so two rows
        // share a handler only when they share a tag, as adminRow and adminSaveButton do below.
        if (renewRow != null)
            renewRow.setOnClickListener(new ButtonClickListener(this, 2));

        if (virtualKeyRow != null)
            virtualKeyRow.setOnClickListener(new ButtonClickListener(this, 13));

        if (privacyRow != null)
            privacyRow.setOnClickListener(new ButtonClickListener(this, 14));

        if (termsRow != null)
            termsRow.setOnClickListener(new ButtonClickListener(this, 15));

        if (vipActivateRow != null)
            vipActivateRow.setOnClickListener(new ButtonClickListener(this, 16));

        if (tvActivateButton != null)
            tvActivateButton.setOnClickListener(new ButtonClickListener(this, 17));

        if (tvRow != null)
            tvRow.setOnClickListener(new ButtonClickListener(this, 18));

        if (helpLinkText != null)
            helpLinkText.setOnClickListener(new ButtonClickListener(this, 19));

        View telegramRow = v.findViewById(R.id.row_join_telegram);
        if (telegramRow != null) {
            telegramRow.setOnClickListener(new ButtonClickListener(this, 20));
        }

        if (versionText != null)
            versionText.setText(getString(R.string.settings_version, "3.8.1 (Build 52)"));

        View curiousCard = v.findViewById(R.id.custom_curious_card);
        if (curiousCard != null) {
            curiousCard.setOnClickListener(new ButtonClickListener(this, 11));
        }

        // Called once the MAC, key and status views have been found, so the device rows are filled
        // before the account refresh runs.
        refreshDeviceInfo();
        if (aboutRow != null)
            aboutRow.setOnClickListener(new ButtonClickListener(this, 21));

        if (aboutDeveloperButton != null)
            aboutDeveloperButton.setOnClickListener(new ButtonClickListener(this, 23));

        if (helpRow != null)
            helpRow.setOnClickListener(new ButtonClickListener(this, 25));

        View humanUpdateRow = v.findViewById(R.id.row_human_update_support);
        if (humanUpdateRow != null)
            humanUpdateRow.setOnClickListener(new ButtonClickListener(this, 26));

        View warrantyRow = v.findViewById(R.id.row_warranty_policy);
        if (warrantyRow != null)
            warrantyRow.setOnClickListener(new ButtonClickListener(this, 27));

        SwitchCompat backgroundPlaySwitch = v.findViewById(R.id.switch_background_play);
        SwitchCompat externalPlayerSwitch = v.findViewById(R.id.switch_use_external_player);
        Context btnCtx = getContext() != null ? getContext() : v.getContext();
        // Both switches read and write the plain app_prefs file, not the encrypted ad_prefs; each
        // defaults to off.
        SharedPreferences prefsBtn = btnCtx.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        if (backgroundPlaySwitch != null) {
            backgroundPlaySwitch.setChecked(prefsBtn.getBoolean("background_play", false));
            backgroundPlaySwitch.setOnCheckedChangeListener(new PremiumToggleListener(this, prefsBtn, 0));
        }
        if (externalPlayerSwitch != null) {
            externalPlayerSwitch.setChecked(prefsBtn.getBoolean("external_player", false));
            externalPlayerSwitch.setOnCheckedChangeListener(new PremiumToggleListener(this, prefsBtn, 1));
        }
        // The language row shows the label whose index matches the saved code; if no code matches,
        // the layout's own text is kept.
        languageText = v.findViewById(R.id.value_language);
        languageSettingText = v.findViewById(R.id.language_setting_text);
        View settingsLangRow = v.findViewById(R.id.row_select_language);
        if (settingsLangRow != null) {
            if (languageText != null && getContext() != null) {
                String currentLangCode = AppUtils.getSavedLanguage(getContext());
                for (int i = 0; i < languageCodes.length; i++) {
                    if (languageCodes[i].equals(currentLangCode)) {
                        languageText.setText(languageLabels[i]);
                        break;
                    }
                }
            }
            settingsLangRow.setOnClickListener(new ButtonClickListener(this, 28));
        }
        // The stored display mode is matched to a spinner position; with no match the spinner
        // stays on the first, automatic entry.
        deviceTypeSpinner = v.findViewById(R.id.device_type_spinner);
        if (deviceTypeSpinner != null && getContext() != null) {
            Context ctx = getContext();
            StyledArrayAdapter adapter = new StyledArrayAdapter(ctx, android.R.layout.simple_spinner_item, deviceTypeLabels, 3);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            deviceTypeSpinner.setAdapter(adapter);

            int currentMode = DeviceHelper.getDisplayMode(ctx);
            for (int i = 0; i < deviceTypeValues.length; i++) {
                if (deviceTypeValues[i] == currentMode) {
                    deviceTypeSpinner.setSelection(i);
                    break;
                }
            }
            deviceTypeSpinner.setOnItemSelectedListener(new DisplayModeSelectionListener(this, ctx, 0));
        }

        // --- Player settings initialization ---
        aspectRatioSpinner = v.findViewById(R.id.player_aspect_ratio_spinner);
        audioLanguageSpinner = v.findViewById(R.id.player_audio_language_spinner);
        subtitleSpinner = v.findViewById(R.id.player_subtitle_spinner);
        resumeModeSpinner = v.findViewById(R.id.player_resume_mode_spinner);
        autoNextSwitch = v.findViewById(R.id.switch_player_auto_next);

        posterSizeSpinner = v.findViewById(R.id.poster_size_spinner);
        liveSortSpinner = v.findViewById(R.id.live_sort_spinner);
        movieSortSpinner = v.findViewById(R.id.movie_sort_spinner);
        seriesSortSpinner = v.findViewById(R.id.series_sort_spinner);

        favoritesFirstSwitch = v.findViewById(R.id.switch_favorites_first);
        startupChannelSwitch = v.findViewById(R.id.switch_startup_channel);
        watchHistorySwitch = v.findViewById(R.id.switch_watch_history);
        playerSettingsButton = v.findViewById(R.id.button_player_settings);
        adminRow = v.findViewById(2131362835);
        adminHeader = v.findViewById(2131362279);
        adminSaveButton = v.findViewById(R.id.admin_save_button);

        // The player, poster, sort and switch preferences all live in the PreferenceStore's
        // preferences object, so everything inside this block is skipped when there is no context.
        if (getContext() != null) {
            PreferenceStore store = PreferenceStore.getInstance(requireContext());
            SharedPreferences storePrefs = (SharedPreferences) store.preferences;
            // Each choice spinner takes the stored value with its default and an IndexedEntry tag
            // naming which store setting its listener writes.
            setupChoiceSpinner(aspectRatioSpinner, aspectRatioLabels, aspectRatioValues, storePrefs.getString("pref_player_aspect_ratio", "fit"), new IndexedEntry(store, 0));

            setupChoiceSpinner(audioLanguageSpinner, audioLanguageLabels, audioLanguageValues, storePrefs.getString("pref_player_audio_language", "default"), new IndexedEntry(store, 1));

            // The default "off" lines up with the first subtitle entry, not with "default".
            setupChoiceSpinner(subtitleSpinner, subtitleLabels, subtitleValues, storePrefs.getString("pref_player_subtitle_language", "off"), new IndexedEntry(store, 2));

            setupChoiceSpinner(resumeModeSpinner, resumeModeLabels, resumeModeValues, storePrefs.getString("pref_player_resume_mode", "always"), new IndexedEntry(store, 3));

            if (autoNextSwitch != null) {
                autoNextSwitch.setChecked(storePrefs.getBoolean("pref_player_auto_next_episode", true));
                autoNextSwitch.setOnCheckedChangeListener(new SettingsCheckListener(store, 3));
            }

            // Trouvez le view cible et initialisez le texte sauvegardé
            playerEngineRow = v.findViewById(R.id.row_player_engine);
            playerEngineLabel = v.findViewById(R.id.player_engine_label);

            // The engine is read from app_prefs rather than the store; an absent key means
            // "exoplayer", which setPlayerLabel shows as the internal player.
            if (getContext() != null) {
                SharedPreferences nativePrefs = requireContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
                String engine = nativePrefs.getString("player_engine", "exoplayer");
                setPlayerLabel(playerEngineLabel, engine);

                if (playerEngineRow != null) {
                    playerEngineRow.setOnClickListener(new ButtonClickListener(this, 24));
                }
            }

            setupChoiceSpinner(posterSizeSpinner, posterSizeLabels, posterSizeValues, storePrefs.getString("pref_poster_size", "medium"), new IndexedEntry(store, 4));

            setupChoiceSpinner(liveSortSpinner, liveSortLabels, liveSortValues, storePrefs.getString("pref_sort_live_channels", "default"), new IndexedEntry(store, 5));

            setupChoiceSpinner(movieSortSpinner, vodSortLabels, vodSortValues, storePrefs.getString("pref_sort_movies", "default"), new IndexedEntry(store, 6));

            setupChoiceSpinner(seriesSortSpinner, vodSortLabels, vodSortValues, storePrefs.getString("pref_sort_series", "default"), new IndexedEntry(store, 7));

            if (favoritesFirstSwitch != null) {
                favoritesFirstSwitch.setChecked(storePrefs.getBoolean("pref_show_favorites_first", true));
                favoritesFirstSwitch.setOnCheckedChangeListener(new SettingsCheckListener(store, 0));
            }

            if (startupChannelSwitch != null) {
                // The stored value is a mode string, so the switch is on only for "last_watched";
                // the default "none" or any other value leaves it off.
                startupChannelSwitch.setChecked("last_watched".equals(storePrefs.getString("pref_startup_channel_mode", "none")));
                startupChannelSwitch.setOnCheckedChangeListener(new SettingsCheckListener(store, 1));
            }

            if (watchHistorySwitch != null) {
                watchHistorySwitch.setChecked(storePrefs.getBoolean("pref_enable_watch_history", true));
                watchHistorySwitch.setOnCheckedChangeListener(new SettingsCheckListener(store, 2));
            }

            if (playerSettingsButton != null) {
                playerSettingsButton.setOnClickListener(new ClickDispatcher(this, 8, store));
            }

            // Computed before the admin listeners are set; the row and the save button share one
            // listener instance.
            refreshAdminVisibility();
            ButtonClickListener adminClickListener = new ButtonClickListener(this, 22);
            if (adminRow != null) {
                adminRow.setOnClickListener(adminClickListener);
            }
            if (adminSaveButton != null) {
                adminSaveButton.setOnClickListener(adminClickListener);
            }
        }
        orientationSpinner = v.findViewById(R.id.orientation_spinner);
        View orientationRow = v.findViewById(R.id.orientation_row);
        View appearanceTitle = v.findViewById(R.id.appearance_title);

        // --- Orientation updates ---
        if (ActiveProfileHolder.isRestricted(requireContext())) {
            // Restricted profiles see neither the orientation row nor the appearance title, and
            // the orientation spinner then gets no adapter or listener.
            if (orientationRow != null) orientationRow.setVisibility(View.GONE);
            if (appearanceTitle != null) appearanceTitle.setVisibility(View.GONE);
        } else if (orientationSpinner != null && getContext() != null) {
            Context ctx = getContext();
            StyledArrayAdapter orientAdapter = new StyledArrayAdapter(ctx, android.R.layout.simple_spinner_item, orientationLabels, 4);
            orientAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            orientationSpinner.setAdapter(orientAdapter);

            // A stored orientation other than "portrait" or "landscape" leaves the spinner on its
            // first position.
            SharedPreferences orientPrefs = ctx.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
            String currentOrient = orientPrefs.getString("app_orientation", "portrait");
            for (int i = 0; i < orientationValues.length; i++) {
                if (orientationValues[i].equals(currentOrient)) {
                    orientationSpinner.setSelection(i);
                    break;
                }
            }
            orientationSpinner.setOnItemSelectedListener(new DisplayModeSelectionListener(this, ctx, 1));
        }

        // --- UI Fonts setup ---
        titleFontSpinner = v.findViewById(R.id.movie_title_font_spinner);
        categoryFontSpinner = v.findViewById(R.id.category_font_spinner);
        descriptionFontSpinner = v.findViewById(R.id.description_font_spinner);

        // Each font spinner stores its position under its own key in app_prefs.
        setupFontSizeSpinner(titleFontSpinner, "font_size_titles");
        setupFontSizeSpinner(categoryFontSpinner, "font_size_cats");
        setupFontSizeSpinner(descriptionFontSpinner, "font_size_desc");

        // --- Sync Interval settings ---
        syncIntervalSpinner = v.findViewById(R.id.sync_interval_spinner);
        // The sync spinner appears only with a context; its labels were built at the top of this
        // method.
        if (syncIntervalSpinner != null && getContext() != null) {
            StyledArrayAdapter syncAdapter = new StyledArrayAdapter(getContext(), android.R.layout.simple_spinner_item, syncIntervalLabels, 0);
            syncAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            syncIntervalSpinner.setAdapter(syncAdapter);

            final SharedPreferences syncPrefs = requireContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
            // Example: the default 24 hours matches syncIntervalValues[4], selecting the fifth
            // label; a stored value outside the list leaves position 0.
            int currentHours = syncPrefs.getInt("auto_sync_interval_hours", 24);

            for (int i = 0; i < syncIntervalValues.length; i++) {
                if (syncIntervalValues[i] == currentHours) {
                    syncIntervalSpinner.setSelection(i);
                    break;
                }
            }
            // Receives the same app_prefs handle so the chosen interval is written back to
            // auto_sync_interval_hours's file.
            syncIntervalSpinner.setOnItemSelectedListener(new SyncSettingSelectionListener(this, syncPrefs));
        }

        premiumPromoButton = v.findViewById(R.id.btn_premium_promo);
        if (premiumPromoButton != null) {
            premiumPromoButton.setOnClickListener(new ButtonClickListener(this, 1));
        }

        sectionTitleA = v.findViewById(R.id.section_title_a);
        sectionTitleB = v.findViewById(R.id.section_title_b);
        sectionTitleC = v.findViewById(R.id.section_title_c);
        sectionTitleD = v.findViewById(R.id.section_title_d);
        sectionTitleE = v.findViewById(R.id.section_title_e);
        sectionTitleF = v.findViewById(R.id.section_title_f);
        sectionTitleG = v.findViewById(R.id.section_title_g);
        sectionTitleH = v.findViewById(R.id.section_title_h);
        sectionTitleI = v.findViewById(R.id.section_title_i);
        sectionTitleJ = v.findViewById(R.id.section_title_j);
        sectionTitleK = v.findViewById(R.id.section_title_k);

        planTitleText = v.findViewById(R.id.plan_title_text);
        planNoteText = v.findViewById(R.id.plan_note_text);
        deviceNoteText = v.findViewById(R.id.device_note_text);
        helpNoteText = v.findViewById(R.id.help_note_text);
        supportNoteText = v.findViewById(R.id.support_note_text);
        contactNoteText = v.findViewById(R.id.contact_note_text);
        footerNoteText = v.findViewById(2131363269);

        // redeemButton is used without a null check here, unlike the optional buttons around it.
        redeemButton.setOnClickListener(new ButtonClickListener(this, 3));

        if (primaryActionButton != null)
            primaryActionButton.setOnClickListener(new ButtonClickListener(this, 4));
        if (secondaryActionButton != null)
            secondaryActionButton.setOnClickListener(new ButtonClickListener(this, 5));

        backupButton.setOnClickListener(new ButtonClickListener(this, 6));
        restoreButton.setOnClickListener(new ButtonClickListener(this, 7));
        clearCacheButton.setOnClickListener(new ButtonClickListener(this, 8));
        // These two lookups are chained directly, so both buttons must exist in the layout.
        v.findViewById(R.id.fav_cats_movies_button).setOnClickListener(new ButtonClickListener(this, 29));
        v.findViewById(R.id.fav_cats_series_button).setOnClickListener(new ButtonClickListener(this, 30));

        if (logoutButton != null)
            logoutButton.setOnClickListener(new ButtonClickListener(this, 9));

        if (renewButton != null)
            renewButton.setOnClickListener(new ButtonClickListener(this, 10));

        activateButton.setOnClickListener(new ButtonClickListener(this, 12));

        // First account refresh, after all views are cached; the counters load right after.
        refreshAccountViews();
        loadStatsAsync();

        if (adbStatusText != null && getContext() != null) {
            try {
                // Reads the system ADB and developer-options flags from Settings.Global, where a
                // missing value reads as 0.
                boolean adbEnabled = Settings.Global.getInt(
                        getContext().getContentResolver(),
                        Settings.Global.ADB_ENABLED, 0) != 0;
                boolean devSettings = Settings.Global.getInt(
                        getContext().getContentResolver(),
                        Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;

                // Shown as off only when both flags are 0; either one turned on shows the on text.
                if (!adbEnabled && !devSettings) {
                    adbStatusText.setText(getString(R.string.adb_off));
                    adbStatusText.setTextColor(0xFFFF5252);
                } else {
                    adbStatusText.setText(getString(R.string.adb_on));
                    adbStatusText.setTextColor(0xFF00E676);
                }
            } catch (Exception e) {
                // Any failure while reading the system settings leaves the neutral "N/A" text.
                adbStatusText.setText("N/A");
            }
        }

        // All texts below go through getLocalizedString so they follow the in-app language instead
        // of the system locale.
        if (isAdded() && getContext() != null) {
            if (sectionTitleA != null)
                sectionTitleA.setText(getLocalizedString(2131886804));
            if (sectionTitleB != null)
                sectionTitleB.setText(getLocalizedString(2131886604));
            if (sectionTitleC != null)
                sectionTitleC.setText(getLocalizedString(2131886678));
            if (sectionTitleD != null)
                sectionTitleD.setText(getLocalizedString(2131886606));
            if (sectionTitleE != null)
                sectionTitleE.setText(getLocalizedString(2131886871));
            if (sectionTitleF != null)
                sectionTitleF.setText(getLocalizedString(2131886408));
            if (sectionTitleG != null)
                sectionTitleG.setText(getLocalizedString(2131886209));
            if (sectionTitleH != null)
                sectionTitleH.setText(getLocalizedString(2131886501));
            if (sectionTitleI != null)
                sectionTitleI.setText(getLocalizedString(2131886756));
            if (premiumPromoButton != null)
                premiumPromoButton.setText(getLocalizedString(R.string.btn_premium_promo));
            if (renewButton != null)
                renewButton.setText(getLocalizedString(R.string.renew_subscription));
            if (sectionTitleJ != null)
                sectionTitleJ.setText(getLocalizedString(2131886264));
            if (sectionTitleK != null)
                sectionTitleK.setText(getLocalizedString(2131886256));
            if (planTitleText != null)
                planTitleText.setText(getLocalizedString(2131886885));
            if (planNoteText != null)
                planNoteText.setText(getLocalizedString(2131886291));
            if (primaryActionButton != null)
                primaryActionButton.setText(getLocalizedString(2131886885));
            if (secondaryActionButton != null)
                secondaryActionButton.setText(getLocalizedString(2131886291));
            if (deviceNoteText != null)
                deviceNoteText.setText(getLocalizedString(2131886255));
            if (helpNoteText != null)
                helpNoteText.setText(getLocalizedString(2131886837));
            if (supportNoteText != null)
                supportNoteText.setText(getLocalizedString(2131886666));
            if (contactNoteText != null)
                contactNoteText.setText(getLocalizedString(2131886289));
            if (footerNoteText != null)
                footerNoteText.setText(getLocalizedString(2131886870));
            if (languageSettingText != null)
                languageSettingText.setText(getLocalizedString(R.string.app_language_section));
            if (redeemButton != null)
                redeemButton.setText(getLocalizedString(2131886831));
            if (activateButton != null)
                activateButton.setText(getLocalizedString(R.string.btn_activate));

            // Account state is drawn again after the texts above have been applied, the second
            // call in this method.
            refreshAccountViews();
        }

        return v;
    }

    /**
     * Drops any pending refreshTask so it cannot run against a destroyed view.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        mainHandler.removeCallbacks(refreshTask);
    }

    /**
     * Stops the repeating refresh while the fragment is not in the foreground; onResume posts it
     * again.
     */
    @Override
    public final void onPause() {
        super.onPause();
        mainHandler.removeCallbacks(refreshTask);
    }

    /**
     * Redraws admin, device and account state on each return to the screen, since licence,
     * purchase or consent may have changed meanwhile, then starts refreshTask.
     */
    @Override
    public final void onResume() {
        super.onResume();
        refreshAdminVisibility();
        refreshDeviceInfo();
        refreshAccountViews();
        loadStatsAsync();
        // post rather than a direct call, so the task runs on the next main-loop turn after this
        // lifecycle step finishes.
        mainHandler.post(refreshTask);
    }

    /**
     * Opens the VIP dialog only when the fragment is attached and its activity is alive, since
     * showing a dialog on a finishing activity can fail.
     */
    public final void startPurchaseFlow() {
        if (!isAdded() || getActivity() == null || getActivity().isFinishing()) return;
        DeviceHelper.showVipDialog(getActivity(), billingManager);
    }

    /**
     * Opens the portal address from DeviceHelper in a browser.
     */
    public final void openActivationUrl() {
        if (!isAdded() || getContext() == null) return;
        try {
            String portalUrl = DeviceHelper.getPortalUrl(getContext());
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(portalUrl));
            startActivity(browserIntent);
        } catch (Exception e) {
            // Any failure, such as no app able to handle the address, ends in this toast instead
            // of a crash.
            Toast.makeText(getContext(), "Impossible d'ouvrir le navigateur", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps an engine id to its display text: "vlc" and "mx" are the two external engines; every
     * other id, including null, shows the internal-player string.
     */
    public final void setPlayerLabel(TextView tv, String engine) {
        if (tv == null || getContext() == null) return;
        if ("vlc".equals(engine)) {
            tv.setText("VLC Media Player (Externe)");
        } else if ("mx".equals(engine)) {
            tv.setText("MX Player (Externe)");
        } else {
            tv.setText(getString(R.string.player_internal));
        }
    }

    /**
     * Fills a font spinner with fontSizeValues and restores the stored position for key, default
     * 3, that is "16px". The stored value is used as a position directly, so it must lie between 0
     * and 8.
     */
    public final void setupFontSizeSpinner(Spinner spinner, String key) {
        if (spinner == null || getContext() == null) return;
        StyledArrayAdapter adapter = new StyledArrayAdapter(getContext(), android.R.layout.simple_spinner_item, fontSizeValues, 1);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        SharedPreferences fontPrefs = getContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        int curSize = fontPrefs.getInt(key, 3);
        spinner.setSelection(curSize);
        spinner.setOnItemSelectedListener(new SyncSettingSelectionListener(fontPrefs, key));
    }

    /**
     * Binds a spinner to parallel labels and values arrays and selects the entry whose value
     * equals currentValue, ignoring case; the listener maps a picked position back to values and
     * hands it to onSelected.
     */
    public final void setupChoiceSpinner(Spinner spinner, String[] labels, String[] values, String currentValue, IndexedEntry onSelected) {
        if (spinner == null || getContext() == null) return;
        Context ctx = getContext();
        StyledArrayAdapter adapter = new StyledArrayAdapter(ctx, android.R.layout.simple_spinner_item, labels, 2);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // Stays 0 when nothing matches, including a null currentValue, so an unknown stored value
        // shows the first entry.
        int initialSelection = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i].equalsIgnoreCase(currentValue)) {
                initialSelection = i;
                break;
            }
        }
        // Example: currentValue "FILL" against aspectRatioValues matches "fill" at index 1 and
        // selects the second label.
        spinner.setSelection(initialSelection);

        // The listener receives values rather than labels, so what is stored is the code and the
        // visible text can change freely.
        spinner.setOnItemSelectedListener(new SpinnerSelectionListener(values, onSelected));
    }

    /**
     * Shows a premium prompt with the given message; the positive button runs DialogClickListener
     * tag 3, and the negative button has no listener, so it only closes the dialog.
     */
    public final void showPremiumDialog(String message) {
        if (getContext() == null) return;

        // Builds the dialog from the fragment's context and returns silently when there is none.
        new AlertDialog.Builder(getContext())
                .setTitle("IPTVNOVA Premium")
                .setMessage(message)
                .setPositiveButton("Passer au Premium", new DialogClickListener(this, 3))
                .setNegativeButton("Plus tard", null)
                .show();
    }

}

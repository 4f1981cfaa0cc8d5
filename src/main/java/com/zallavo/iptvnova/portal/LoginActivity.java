/*
 * Serves as the entry screen. On creation it first tries to skip straight to the home screen using
 * the active profile stored in the database. Only if that does not finish the activity does it
 * inflate the login layout, look up its views and attach click and focus listeners, each built
 * with this activity. The licence state, device identifier and key from DeviceHelper drive
 * updateActivationUi, which fills the status card and picks the QR link. refreshStatus sends
 * device info at most once per 25 seconds unless forced. onResume repeats the activation and
 * status refresh, then runs the ad consent flow and banner loading; the views and flags are public
 * fields.
 */
package com.zallavo.iptvnova.portal;

import app.util.AppUtils;

import app.profile.ActiveProfileHolder;

import android.app.UiModeManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zallavo.iptvnova.R;

import app.ui.DialogClickListener;
import app.ui.FocusScaleListener;
import app.ui.UiTaskRunner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import util.functional.DelegatingAdapter;

import app.database.DataHelper;

import app.ads.AdsManager;
import app.ads.BillingManager;
import app.ads.DeviceHelper;

import app.portal.handlers.LoginDialogRunnable;
import app.portal.handlers.LoginMenuClickListener;

public class LoginActivity extends AppCompatActivity {
	
	/**
	 * Runs before onCreate, so routing the base context through AppUtils.applySavedLocale here
	 * affects every resource lookup this activity makes afterwards.
	 */
	@Override
	public final void attachBaseContext(Context newBase) {
		super.attachBaseContext(AppUtils.applySavedLocale(newBase));
	}
	public View primaryButton;
        public View secondaryButton;
        public View githubPlaylistButton;
        public View syncButton;
        public View settingsButton;
        public View tvOnlyView;
        public TextView orientationText;
 	public TextView macText;
 	public TextView keyText;
 	public TextView contactButton;
 	public View refreshButton;
 	public ImageView qrImageView;
 	/**
 	 * Bitmap last shown in the QR view; updateActivationUi reuses it instead of starting a new
 	 * background job when the computed link equals qrUrl.
 	 */
 	public android.graphics.Bitmap qrBitmap;
 	/**
 	 * Link that qrBitmap was built from; compared with the freshly computed link on every
 	 * updateActivationUi call.
 	 */
 	public String qrUrl;
	public TextView statusText;
	/**
	 * Flipped only by toggleMenu and checked first in onBackPressed, so Back closes an open menu
	 * instead of leading to exit.
	 */
	public boolean menuOpen = false;
	/**
	 * Time in ms of the last refreshStatus call that was not throttled; starting at 0 lets the
	 * very first non-forced call through the 25 s check.
	 */
	public long lastRefreshTime = 0;
 	
 	public FloatingActionButton fabMenu;
 	public FloatingActionButton fabSecondary;
 	public android.view.View copyKeyButton;
 	public android.view.View copyMacButton;
 	public android.view.View languageButton;
 	public android.view.View themeButton;
 	public android.view.View changeLanguageButton;
 	public LinearLayout menuLayout;

	public BillingManager activationManager;

	public TextView supportEmailText;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Theme is applied before super.onCreate so the window and inflated views pick it up.
		ActiveProfileHolder.ApplyTheme(this);
		// Drops the saved state of the refresh button from the framework's view hierarchy bundle,
		// keyed by view id under android:views, before super.onCreate can restore it; any failure
		// while digging into the bundle is ignored and restoration proceeds normally.
		if (savedInstanceState != null) {
			try {
				Bundle b = savedInstanceState.getBundle("android:viewHierarchyState");
				if (b != null) {
					android.util.SparseArray<Parcelable> sp = b.getSparseParcelableArray("android:views");
					if (sp != null) {
						sp.remove(R.id.btnRefreshStatus);
					}
				}
			} catch (Throwable ignored) {}
		}

		// Must follow the pruning above, because the bundle is read by the superclass during this
		// call.
		super.onCreate(savedInstanceState);

		// Edge-to-edge and status bar styling are best effort; a failure here leaves the default
		// window look and does not stop the screen.
		try {
			androidx.activity.EdgeToEdge.enable(this);
			ActiveProfileHolder.SetStatusBar(getWindow(), false);
		} catch (Throwable ignored) {}

		// Auto-login with the saved profile when its data is available
		if (getIntent() == null || !getIntent().getBooleanExtra("skip_autologin", false)) {
			// Reached unless the launching intent carries skip_autologin set to true, so other
			// screens can return here without being bounced back to home.
			DataHelper dh = DataHelper.getInstance(this);
			java.util.HashMap<String, String> savedProfile = dh.getActiveProfile();
			// A profile map without an id key means there is no active profile, and the whole
			// auto-login block is skipped.
			if (savedProfile.containsKey("id")) {
				final String savedUsername = savedProfile.get("username");
				// A username counts only when it is non-blank after trimming; for example "  "
				// gives false and the profile is treated as needing cached content.
				final boolean isXtream = (savedUsername != null && !savedUsername.trim().isEmpty());
				
				boolean liveReady;
				int pId = -1;
				// pId stays -1 when the id is not an integer, which sends a profile without a
				// username to the not-ready branch.
				try { pId = Integer.parseInt(savedProfile.get("id")); } catch (Exception ignored) {}

				if (isXtream) {
					// Profiles with a username log in directly
					liveReady = true;
				} else if (pId > 0) {
					// Other profiles: require cached content in the DB for this profile
					android.database.sqlite.SQLiteDatabase adb = dh.getReadableDatabase();
					boolean hasLive = false, hasVod = false, hasSeries = false;
					// The three probes run in order and each runs only while nothing was found
					// yet; LIMIT 1 stops at the first row and a query error counts as no rows. A
					// profile with only series rows runs all three queries, while one with live
					// channels runs only the first.
					try (android.database.Cursor c = adb.rawQuery("SELECT 1 FROM live_channels WHERE profile_id=? LIMIT 1", new String[]{String.valueOf(pId)})) { hasLive = c.moveToFirst(); } catch (Throwable ignored) {}
					if (!hasLive) try (android.database.Cursor c = adb.rawQuery("SELECT 1 FROM vod_movies WHERE profile_id=? LIMIT 1", new String[]{String.valueOf(pId)})) { hasVod = c.moveToFirst(); } catch (Throwable ignored) {}
					if (!hasLive && !hasVod) try (android.database.Cursor c = adb.rawQuery("SELECT 1 FROM vod_series WHERE profile_id=? LIMIT 1", new String[]{String.valueOf(pId)})) { hasSeries = c.moveToFirst(); } catch (Throwable ignored) {}
					liveReady = hasLive || hasVod || hasSeries;
				} else {
					liveReady = false;
				}

				// When ready, the static profile fields are set before HomeActivity starts so it
				// sees them; finish() marks this activity as finishing, and an exception here
				// simply leaves the login screen to be built below.
				if (liveReady) {
					try {
						ActiveProfileHolder.profileId = pId;
						ActiveProfileHolder.username = savedUsername;
						ActiveProfileHolder.profileName = savedProfile.get("name");
						startActivity(new Intent(this, com.zallavo.iptvnova.HomeActivity.class));
						finish();
					} catch (Exception e) {
					}
				}
			}
		}

		// Stops when auto-login finished the activity, so the layout is never inflated for an
		// activity that is going away.
		if (isFinishing()) return;

		setContentView(R.layout.activity_login);

		// These five views are dereferenced right away without null checks, so activity_login has
		// to contain all five ids; the views looked up later are optional and guarded.
		primaryButton = findViewById(R.id.btnLoginXtream);
		secondaryButton = findViewById(R.id.btnLoginM3U);
                githubPlaylistButton = findViewById(R.id.btnGitHubPlaylist);
                syncButton = findViewById(R.id.btnQuickSync);
                settingsButton = findViewById(R.id.btnSettings);

		// Every click on this screen goes through LoginMenuClickListener; only the integer passed
		// alongside this activity differs between views.
		primaryButton.setOnClickListener(new LoginMenuClickListener(this, 9));
		secondaryButton.setOnClickListener(new LoginMenuClickListener(this, 2));
                githubPlaylistButton.setOnClickListener(new LoginMenuClickListener(this, 4));
                syncButton.setOnClickListener(new LoginMenuClickListener(this, 5));
                settingsButton.setOnClickListener(new LoginMenuClickListener(this, 6));
                tvOnlyView = findViewById(R.id.tvOnlyView);
                orientationText = findViewById(R.id.orientation_text);
                // The orientation view is hidden on TV devices; elsewhere it is shown, its text
                // filled from the stored orientation and made clickable.
                if (ActiveProfileHolder.isTvDevice(this)) {
                        if (tvOnlyView != null) tvOnlyView.setVisibility(View.GONE);
                } else {
                        if (tvOnlyView != null) {
                                tvOnlyView.setVisibility(View.VISIBLE);
                                updateOrientationText();
                                tvOnlyView.setOnClickListener(new LoginMenuClickListener(this, 13));
                        }
                }
	 	
 	        // Assigned only if the view really is a TextView; otherwise statusText stays null and
 	        // updateActivationUi skips the status line.
 	        android.view.View statusTextV = findViewById(R.id.status_text);
 	        if (statusTextV instanceof TextView) {
 	            statusText = (TextView) statusTextV;
 	        }

 	        // Support email from the device identity prefs
 	        android.content.SharedPreferences idPrefs = getSharedPreferences("device_identity_prefs", Context.MODE_PRIVATE);
 	        // The default is used when no support email is stored; the value is written into both
 	        // support email views further down.
 	        String supportEmail = idPrefs.getString("support_email", "contact@mail.example");
 
 	        macText = (TextView) findViewById(R.id.mac_text);
 	        keyText = (TextView) findViewById(R.id.key_text);
 	        contactButton = (TextView) findViewById(R.id.contact_button);

 	        refreshButton = findViewById(R.id.btnRefreshStatus);
 	        copyKeyButton = findViewById(R.id.btn_copy_key);
 	        copyMacButton = findViewById(R.id.btn_copy_mac);
 	        languageButton = findViewById(R.id.btnLanguage);
 	        themeButton = findViewById(R.id.btnTheme);
 	        changeLanguageButton = findViewById(R.id.btnChangeLanguage);
 	        qrImageView = (ImageView) findViewById(R.id.qr_image_view);

 	        if (copyKeyButton != null) {
 	            copyKeyButton.setOnClickListener(new LoginMenuClickListener(this, 7));
 	        }
 	        if (copyMacButton != null) {
 	            copyMacButton.setOnClickListener(new LoginMenuClickListener(this, 8));
 	        }
 	        if (languageButton != null) {
 	            languageButton.setOnClickListener(new LoginMenuClickListener(this, 10));
 	        }
 	        if (themeButton != null) {
 	            themeButton.setOnClickListener(new LoginMenuClickListener(this, 11));
 	        }
 	        if (refreshButton != null) {
 	            refreshButton.setOnClickListener(new LoginMenuClickListener(this, 12));
 	        }
 	        if (changeLanguageButton != null) {
 	            changeLanguageButton.setOnClickListener(new LoginMenuClickListener(this, 14));
 	        }
 	        if (contactButton != null) {
 	            contactButton.setOnClickListener(new LoginMenuClickListener(this, 15));
 	        }

 	        // Kept as a local rather than a field, so only its listeners reference it after
 	        // onCreate.
 	        android.view.View btnChangerPortail = findViewById(R.id.btnChangerPortail);
 	        if (btnChangerPortail != null) {
 	            btnChangerPortail.setOnClickListener(new LoginMenuClickListener(this, 16));
 	        }
 
 	        // Made clickable and focusable so the QR image can be reached and pressed with a D-pad
 	        // as well as by touch.
 	        if (qrImageView != null) {
 	            qrImageView.setClickable(true);
 	            qrImageView.setFocusable(true);
 	            qrImageView.setOnClickListener(new LoginMenuClickListener(this, 17));
 	        }
 	        android.view.View btnActiver = findViewById(R.id.btnActiver);
 	        if (btnActiver != null) {
 	            btnActiver.setClickable(true);
 	            btnActiver.setFocusable(true);
 	            btnActiver.setOnClickListener(new LoginMenuClickListener(this, 18));
 	        }
 
 	        // First fill of the texts. refreshStatus(false) passes the throttle here because
 	        // lastRefreshTime is 0; the call in onResume that follows within milliseconds is then
 	        // skipped, since now minus lastRefreshTime is far below 25000.
 	        updateActivationUi();
                 updateOrientationText();
                 updateOrientationText();
                 refreshStatus(false);
                 // Created after the views are wired, with a DelegatingAdapter that also holds
                 // this activity.
                 activationManager = new BillingManager(this, new DelegatingAdapter(this, 6));
 
 	        // One FocusScaleListener instance is shared by every focusable control on the screen.
 	        android.view.View.OnFocusChangeListener focusListener = new FocusScaleListener(9);
 	        if (btnActiver != null) btnActiver.setOnFocusChangeListener(focusListener);
 	        if (qrImageView != null) qrImageView.setOnFocusChangeListener(focusListener);
 	        if (btnChangerPortail != null) btnChangerPortail.setOnFocusChangeListener(focusListener);
 	 
 	        // Assigned after the first updateActivationUi call, so that call leaves this button
 	        // and its label untouched; their label and background are first set by the call in
 	        // onResume.
 	        activateAnotherButton = findViewById(R.id.btnActivateAnotherTv);
 	        if (activateAnotherButton != null) {
 	            activateAnotherButton.setOnClickListener(new LoginMenuClickListener(this, 19));
 	            activateAnotherButton.setOnFocusChangeListener(focusListener);

 	        }

                if (primaryButton != null) primaryButton.setOnFocusChangeListener(focusListener);
                if (secondaryButton != null) secondaryButton.setOnFocusChangeListener(focusListener);
                if (githubPlaylistButton != null) githubPlaylistButton.setOnFocusChangeListener(focusListener);
                if (syncButton != null) syncButton.setOnFocusChangeListener(focusListener);
                if (settingsButton != null) settingsButton.setOnFocusChangeListener(focusListener);
	        if (copyKeyButton != null) copyKeyButton.setOnFocusChangeListener(focusListener);
	        if (copyMacButton != null) copyMacButton.setOnFocusChangeListener(focusListener);
	        if (refreshButton != null) refreshButton.setOnFocusChangeListener(focusListener);
	        if (languageButton != null) languageButton.setOnFocusChangeListener(focusListener);
	        if (themeButton != null) themeButton.setOnFocusChangeListener(focusListener);
	        if (changeLanguageButton != null) changeLanguageButton.setOnFocusChangeListener(focusListener);

	        faqButton = findViewById(R.id.btnFAQ);
 	        supportEmailText = (TextView) findViewById(R.id.support_email_text);
 	        helpButton = findViewById(R.id.btnHelp);
 	        activateButtonText = (TextView) findViewById(R.id.activateAnotherButtonText);
 	        
 	        // The FAQ and help views, like the others above, are optional and only wired when
 	        // present in the layout.
 	        if (faqButton != null) {
 	            faqButton.setOnClickListener(new LoginMenuClickListener(this, 20));
 	            faqButton.setOnFocusChangeListener(focusListener);
 	        }
 	        if (helpButton != null) {
 	            helpButton.setOnClickListener(new LoginMenuClickListener(this, 0));
 	            helpButton.setOnFocusChangeListener(focusListener);
 	        }
 	
 	        // On TV devices initial focus is placed on primaryButton so the remote has a starting
 	        // point.
 	        if (ActiveProfileHolder.isTvDevice(this)) {
 	            if (primaryButton != null) {
 	                primaryButton.setFocusable(true);
 	                primaryButton.requestFocus();
 	            }
 	        }

 	    this.fabMenu = findViewById(R.id.fab_menu);
 	    this.fabSecondary = findViewById(R.id.fab_secondary);
 	    this.menuLayout = findViewById(R.id.layout_secondary_menu);
 	    LinearLayout menuOverlay = findViewById(R.id.layout_menu_overlay);
	        emailTextView = findViewById(R.id.btn_plainte_tel);
 	        // Both views show the same email read from device_identity_prefs earlier in this
 	        // method.
 	        if (supportEmailText != null) {
 	            supportEmailText.setText(supportEmail);
 	        }
 	        if (emailTextView != null) {
 	            emailTextView.setText(supportEmail);
 	        }

 	    // The two floating buttons are optional; the first one's handler is separate from the one
 	    // for the secondary button.
 	    if (this.fabMenu != null) {
 	        this.fabMenu.setOnClickListener(new LoginMenuClickListener(this, 1));
 	    }

 	    if (this.fabSecondary != null) {
 	        this.fabSecondary.setOnClickListener(new LoginMenuClickListener(this, 3));
 	    }

		// Insets are applied after all views exist; onWindowFocusChanged applies them again later.
		ActiveProfileHolder.ApplyWindowInsets(this);

	    // Until a first language has been chosen, post the first-launch step after a short delay
		android.content.SharedPreferences prefs = getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
		// While has_chosen_first_language is false, a LoginDialogRunnable is posted on the main
		// looper 350 ms after each creation of the activity.
		boolean hasChosen = prefs.getBoolean("has_chosen_first_language", false);
		if (!hasChosen) {
			new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new LoginDialogRunnable(this, 0), 350);
	}
	}
        public TextView activateButtonText;
        public View helpButton;
        public TextView emailTextView;

        public View faqButton;
        public View activateAnotherButton;

        /**
         * Banners load only when the user is not premium and DeviceHelper.isPaidGated returns
         * true; each of the two containers is optional and handled independently.
         */
        public final void loadAds() {
            if (!BillingManager.isPremium(this) && DeviceHelper.isPaidGated(this)) {
                FrameLayout container = findViewById(R.id.ad_container);
                if (container != null) AdsManager.loadBanner(this, container, null);
                FrameLayout container2 = findViewById(R.id.ad_container_secondary);
                if (container2 != null) AdsManager.loadBanner(this, container2, null);
            }
        }

        /**
         * Clears both banner containers; if auto-login finished the activity before
         * setContentView, the containers are absent and the null checks skip them.
         */
        @Override
        public final void onDestroy() {
            super.onDestroy();
            FrameLayout bannerContainerBottom = findViewById(R.id.ad_container);
            if (bannerContainerBottom != null) AdsManager.clearBannerContainer(bannerContainerBottom);
            FrameLayout bannerContainerTv = findViewById(R.id.ad_container_secondary);
            if (bannerContainerTv != null) AdsManager.clearBannerContainer(bannerContainerTv);
        }

	/**
	 * Runs on every return to this screen: records it as last_activity, refreshes the licence
	 * texts, attempts a throttled status refresh, then starts the consent flow and banner loading.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		// Remember the last visible activity
		getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putString("last_activity", "LoginActivity").apply();
		updateActivationUi();
		refreshStatus(false);
		
		AdsManager.runConsentFlow(this, new LoginDialogRunnable(this, 1));
		loadAds();
	}

	/**
	 * With force false, a call 10000 ms after the previous one returns at once, while one 30000 ms
	 * after runs. The timestamp is stored before the request is sent, so a failed request still
	 * holds back the next 25 s of non-forced calls; the force flag is passed on to the callback.
	 */
	public final void refreshStatus(boolean force) {
		long now = System.currentTimeMillis();
		if (!force && now - lastRefreshTime < 25000) return; // throttle: ignore if called < 25s ago
		lastRefreshTime = now;
		DeviceHelper.sendDeviceInfo(this, new app.portal.handlers.LoginStatusCallback(4, this, force));
	}

	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
		// Insets are reapplied whenever the window regains focus, for example after a dialog
		// closes.
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			ActiveProfileHolder.ApplyWindowInsets(this);
		}
	}


	/**
	 * Reads all licence values once per call; mac and key are used with isEmpty directly, so
	 * DeviceHelper is relied on to return non-null strings.
	 */
	public final void updateActivationUi() {
	    String mac = DeviceHelper.getVirtualMac(this);
	    String key = DeviceHelper.getDeviceKey(this);
	    String status = DeviceHelper.getLicenseStatus(this);
	    int daysRemaining = DeviceHelper.getDaysRemaining(this);
	    boolean licenseValid = DeviceHelper.isLicenseValid(this);

	    if (macText != null) {
	        boolean landscape = getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
	        // Empty identifiers show a dash placeholder; in landscape each colon gets spaces, so
	        // "01:02" is shown as "01 : 02".
	        String displayMac = mac.isEmpty() ? "--:--:--:--:--:--" : (landscape ? mac.replace(":", " : ") : mac);
	        macText.setText(displayMac);
	    }
	    if (keyText != null) keyText.setText(key.isEmpty() ? "------" : key);

	    if (statusText != null) {
	        // Shown as active only when isLicenseValid is true and the status string equals
	        // "active" ignoring case; any other combination falls to the inactive red text.
	        if (licenseValid && "active".equalsIgnoreCase(status)) {
	            statusText.setText("✅ Application Activée (" + daysRemaining + " jours restants)");
	            statusText.setTextColor(0xFF10B981);

	            // Background of the "Activate another MAC" button depends on orientation
	            if (activateAnotherButton != null) {
	                boolean isLandscape = getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
	                android.content.SharedPreferences idPrefs = getSharedPreferences("device_identity_prefs", Context.MODE_PRIVATE);
	                String expiresAt = idPrefs.getString("expires_at", "");
	                if (expiresAt != null && !expiresAt.trim().isEmpty()) {
	                    String d = expiresAt;
	                    if (d.contains(" ")) d = d.split(" ")[0];
	                }
	                
	                // Update Button Labels based on language
	                String lang = AppUtils.getSavedLanguage(this).toLowerCase();
	                String baseLabel = "Activate another MAC (TV)";
	                
	                if ("fr".equals(lang)) {
	                    baseLabel = "Activer autre MAC (TV)";
	                } else if ("es".equals(lang)) {
	                    baseLabel = "Activar otro MAC (TV)";
	                } else if ("de".equals(lang)) {
	                    baseLabel = "Anderen MAC aktivieren";
	                } else if ("tr".equals(lang)) {
	                    baseLabel = "Başka MAC etkinleştir";
	                } else if ("pt".equals(lang)) {
	                    baseLabel = "Ativar outro MAC (TV)";
	                } else if ("ar".equals(lang)) {
	                    baseLabel = "تفعيل جهاز آخر (TV)";
	                }
	                
	                if (activateButtonText != null) {
	                    activateButtonText.setText("📺 " + baseLabel);
	                }

	                // The background drawable is chosen by the current configuration orientation
	                // on every call, so a rotation followed by a new call switches it.
	                activateAnotherButton.setBackgroundResource(isLandscape ? R.drawable.service_button_background_centered : R.drawable.service_button_background);
	            }
	        } else {
	            statusText.setText("⚠️ Version Gratuite / Non activée (Activez sur le site)");
	            statusText.setTextColor(0xFFEF4444);
	            // Background for the non-activated state
	            if (activateAnotherButton != null) {
	                boolean isLandscape = getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
	                
	                // Fixed label for the inactive state
	                if (activateButtonText != null) {
	                    // In the inactive state the label is fixed and does not follow the saved
	                    // language.
	                    activateButtonText.setText("Activer Nova VIP");
	                }
	                
	                activateAnotherButton.setBackgroundResource(isLandscape ? R.drawable.service_button_background_centered_orange : R.drawable.service_button_background_orange);
	            }
	        }
	    }

	    if (qrImageView != null) {
	        // The portal URL is used only when it is non-empty and already contains "mac=";
	        // otherwise a link is built with mac and key passed through Uri.encode, which turns
	        // each ':' into "%3A".
	        String deepLink = DeviceHelper.getPortalUrl(this);
	        // Use the portal URL only if it already carries the mac parameter
	        if (deepLink == null || deepLink.isEmpty() || !deepLink.contains("mac=")) {
	            String encodedMac = android.net.Uri.encode(mac);
	            String encodedKey = android.net.Uri.encode(key);
	            deepLink = "https://portal.example/manage-app?mac=" + encodedMac + "&key=" + encodedKey;
	        }

	        // Only regenerate if URL changed or bitmap is null
	        if (qrBitmap == null || !deepLink.equals(qrUrl)) {
	            new Thread(new UiTaskRunner(this, 13, deepLink)).start();
            } else {
                qrImageView.setImageBitmap(qrBitmap);
            }
        }
        
        // Also ensure this layout is visible
        View statusCard = findViewById(R.id.statusCard);
        // The status card is forced visible on every call, whatever the licence state.
        if (statusCard != null) statusCard.setVisibility(View.VISIBLE);

        if (githubPlaylistButton != null) {
            android.content.SharedPreferences idPrefsFeat = getSharedPreferences("device_identity_prefs", Context.MODE_PRIVATE);
            // The playlist button is hidden only when the stored flag equals "disabled" ignoring
            // case; a missing key defaults to "enabled" and keeps it visible.
            String f = idPrefsFeat.getString("feat_github_playlist", "enabled");
            githubPlaylistButton.setVisibility("disabled".equalsIgnoreCase(f) ? View.GONE : View.VISIBLE);
        }
    }

	/**
	 * Reads the stored orientation from ActiveProfileHolder, not the current configuration; any
	 * value other than "landscape" shows the portrait label.
	 */
	public final void updateOrientationText() {
	    if (orientationText != null) {
	        boolean isLandscape = "landscape".equalsIgnoreCase(ActiveProfileHolder.getOrientation(this));
	        orientationText.setText(isLandscape ? "Paysage" : "Portrait");
	    }
	}

	/**
	 * The flag flips before the animation starts, so a second call during an animation starts the
	 * reverse one at once. Opening fades the menu in from 40 px below over 200 ms and turns the
	 * button 45 degrees; closing reverses over 180 ms and runs a LoginDialogRunnable at the end.
	 */
	public final void toggleMenu() {
	    menuOpen = !menuOpen;
	    if (menuOpen) {
	        if (menuLayout != null) {
	            menuLayout.setVisibility(View.VISIBLE);
	            menuLayout.setAlpha(0f);
	            menuLayout.setTranslationY(40f);
	            menuLayout.animate()
	                .alpha(1f)
	                .translationY(0f)
	                .setDuration(200)
	                .start();
	        }
	        if (fabMenu != null) fabMenu.animate().rotation(45f).setDuration(200).start();
	    } else {
	        if (menuLayout != null) {
	            menuLayout.animate()
	                .alpha(0f)
	                .translationY(40f)
	                .setDuration(180)
	                .withEndAction(new LoginDialogRunnable(this, 2))
	                .start();
	        }
	        if (fabMenu != null) fabMenu.animate().rotation(0f).setDuration(180).start();
	    }
	}

	/**
	 * Does nothing when the identifier is empty or no clipboard service is returned; otherwise it
	 * copies the value and shows it in a short toast.
	 */
	public final void copyMacAddress() {
	    String mac = DeviceHelper.getVirtualMac(this);
	    if (!mac.isEmpty()) {
	        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
	        if (clipboard != null) {
	            ClipData clip = ClipData.newPlainText("MAC Address", mac);
	            clipboard.setPrimaryClip(clip);
	            Toast.makeText(this, "MAC copié dans le presse-papiers : " + mac, Toast.LENGTH_SHORT).show();
	        }
	    }
	}

	/**
	 * Same flow as copyMacAddress, applied to the device key.
	 */
	public final void copyDeviceKey() {
	    String key = DeviceHelper.getDeviceKey(this);
	    if (!key.isEmpty()) {
	        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
	        if (clipboard != null) {
	            ClipData clip = ClipData.newPlainText("Device Key", key);
	            clipboard.setPrimaryClip(clip);
	            Toast.makeText(this, "Clé d'appareil copiée : " + key, Toast.LENGTH_SHORT).show();
	        }
	    }
	}


	/**
	 * Any exception while building or starting the view intent, such as no activity able to handle
	 * it, ends in a short toast instead of a crash.
	 */
	public final void openBrowser() {
	    try {
	        String url = DeviceHelper.getPortalUrl(this);
	        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url));
	        startActivity(intent);
	    } catch (Exception e) {
	        Toast.makeText(this, "Impossible d'ouvrir le navigateur", Toast.LENGTH_SHORT).show();
	    }
	}

	/**
	 * ACTION_SENDTO with a mailto URI limits the choice to email apps; if none can handle it, the
	 * address itself is shown in a toast.
	 */
	public final void sendSupportEmail() {
	    try {
	        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SENDTO);
	        intent.setData(android.net.Uri.parse("mailto:support@helpdesk.example"));
	        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Support - IPTVNOVA");
	        startActivity(intent);
	    } catch (Exception e) {
	        Toast.makeText(this, "support@helpdesk.example", Toast.LENGTH_SHORT).show();
	    }
	}

	/**
	 * Time in ms of the last Back press that showed the exit toast; 0 means the first press never
	 * exits.
	 */
	public long lastBackPressTime = 0;

	/**
	 * Order matters: an open menu is closed first, then television UI mode shows the exit dialog
	 * every time and returns, so the double-press path below is reached only on other UI modes.
	 */
	@Override
	public final void onBackPressed() {
		// Close secondary menu if open
		if (menuOpen) {
			toggleMenu();
			return;
		}

		com.google.android.gms.ads.interstitial.InterstitialAd interstitial = AdsManager.admobInterstitial;
		boolean shouldShowAds = false;
		
		try {
			UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
			if (uiModeManager != null && uiModeManager.getCurrentModeType() == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION) {
				shouldShowAds = true;
			}
		} catch (Exception e) {}

		if (shouldShowAds) {
			// The negative button has no listener, so pressing it only dismisses the dialog and
			// the screen stays.
			new AlertDialog.Builder(this)
				.setTitle(getString(R.string.exit_ad_dialog_title))
				.setMessage(getString(R.string.exit_ad_dialog_message))
				.setPositiveButton(getString(R.string.exit_ad_dialog_positive), new DialogClickListener(this, 1))
				.setNegativeButton(getString(R.string.exit_confirm_dialog_negative), null)
				.show();
			return;
		}

		// Standard double-tap to exit
		if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
			finishAffinity();
			System.exit(0);
		} else {
			Toast.makeText(this, getString(R.string.exit_toast), Toast.LENGTH_SHORT).show();
			lastBackPressTime = System.currentTimeMillis();
		}
	}

     /**
      * Repeats the theme application and refresh button pruning from onCreate, since the framework
      * restores view state again here.
      */
     @Override
     public final void onRestoreInstanceState(Bundle savedInstanceState) {
       ActiveProfileHolder.ApplyTheme(this);
       if (savedInstanceState != null) {
            try {
                Bundle b = savedInstanceState.getBundle("android:viewHierarchyState");
                if (b != null) {
                    android.util.SparseArray<Parcelable> sp = b.getSparseParcelableArray("android:views");
                    if (sp != null) {
                        sp.remove(R.id.btnRefreshStatus);
                    }
                }
            } catch (Throwable ignored) {}
        }
        
        // An IllegalArgumentException whose message mentions btnQuickSync is logged and swallowed,
        // leaving the rest of the state unrestored; any other exception is rethrown unchanged.
        try {
             super.onRestoreInstanceState(savedInstanceState);
        } catch (IllegalArgumentException e) {
            if (e.getMessage() != null && e.getMessage().contains("btnQuickSync")) {
                android.util.Log.w("LoginActivity", "Handled legacy saved state class mismatch for btnQuickSync: " + e.getMessage());
            } else {
                throw e;
            }
        }
	}
 }

/*
 * Collects a profile name and an M3U URL, checks them, pulls the username and password out of the
 * URL query, stores a new "m3u" profile and hands the import to a background runnable. onCreate
 * wires the back and submit buttons to M3uLoginClickListener instances that share this activity.
 * importPlaylist reads both inputs, writes the profile row, disables submit and runs
 * M3uLoginProfileRunnable on the single-thread executor. The executor belongs to this activity and
 * is shut down in onDestroy.
 */
package com.zallavo.iptvnova.portal;

import app.util.AppUtils;

import app.profile.ActiveProfileHolder;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;

import com.zallavo.iptvnova.R;

import app.ads.AdsManager;
import app.ads.DeviceHelper;

import app.database.ContentSyncTask;
import app.database.DataHelper;

import app.portal.handlers.M3uLoginClickListener;
import app.portal.handlers.M3uLoginProfileRunnable;

import app.ui.DialogClickListener;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Adds an M3U playlist profile from its URL; the credentials are read from the URL's query.
 */
public class M3uLoginActivity extends AppCompatActivity {

    public EditText nameInput;
    public EditText urlInput;
    public Button   submitButton;
    /**
     * A single worker thread, so imports submitted from this screen run one at a time in
     * submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public final void attachBaseContext(Context newBase) {
        // The incoming context is wrapped through AppUtils.applySavedLocale before the activity
        // uses it, so resources are resolved from the returned context.
        super.attachBaseContext(AppUtils.applySavedLocale(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, so the first inflation
        // already uses it.
        ActiveProfileHolder.ApplyTheme(this);
        EdgeToEdge.enable(this);
        ActiveProfileHolder.SetStatusBar(getWindow(), false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m3u_login);

        nameInput = findViewById(R.id.nameInput);
        urlInput  = findViewById(R.id.urlInput);
        submitButton = findViewById(R.id.submitButton);

        ImageView backButton = findViewById(R.id.btnBack);
        // The integer selects which action the shared listener class performs: the back button
        // passes 0 and submit passes 1.
        backButton.setOnClickListener(new M3uLoginClickListener(this, 0));

        submitButton.setOnClickListener(new M3uLoginClickListener(this, 1));

        // Banner Ad
        AdsManager.loadBanner(this, (FrameLayout) findViewById(R.id.adContainer), null);

        ActiveProfileHolder.ApplyWindowInsets(this);
    }

    // ═════════════════════════════════════════════════════════════════════════
    // M3U Import
    // ═════════════════════════════════════════════════════════════════════════

    public final void importPlaylist() {
        String profileName = nameInput.getText().toString().trim();
        String m3uUrl      = urlInput.getText().toString().trim();

        // Both fields were trimmed above, so input made only of spaces counts as empty.
        if (profileName.isEmpty() || m3uUrl.isEmpty()) {
            Toast.makeText(this, R.string.please_fill_all_fields, Toast.LENGTH_SHORT).show();
            return;
        }

        // Normalise the scheme: keep http:// or https://, default to http:// when none is given
        if (!m3uUrl.startsWith("https://") && !m3uUrl.startsWith("http://")) {
            m3uUrl = "http://" + m3uUrl;
        }

        DataHelper db = DataHelper.getInstance(this);

        // Without the "multi_playlists" feature, adding is refused as soon as countProfiles
        // reports one or more profiles.
        if (!DeviceHelper.isFeatureEnabled(this, "multi_playlists") && db.countProfiles() >= 1) {
            new AlertDialog.Builder(this)
                    .setTitle("IPTVNOVA Premium 💎")
                    .setMessage("La version gratuite est limitée à 1 liste de lecture active. Passez à la version Premium pour ajouter des listes de lecture illimitées et supprimer toutes les publicités pour seulement 2.99€/an !")
                    .setPositiveButton("Passer au Premium", new DialogClickListener(this, 2))
                    .setNegativeButton("Plus tard", null)
                    .show();
            return;
        }

        // This is only a substring test, and the keys may sit anywhere in the URL. The extracted
        // values are checked separately below.
        if (!m3uUrl.contains("username=") || !m3uUrl.contains("password=")) {
            Toast.makeText(this, R.string.m3u_format_error, Toast.LENGTH_LONG).show();
            return;
        }

        String username = "", password = "";
        // Takes the text after the first "username=" up to the next "&". For
        // "...?username=bob&password=pw&type=m3u" this gives "bob". If the URL ends with
        // "username=", split drops the trailing empty piece, index 1 throws, and the value stays
        // empty.
        try { username = m3uUrl.split("username=")[1].split("&")[0].trim(); } catch (Exception ignored) {}
        System.out.println("username ____ " + username);
        try { password = m3uUrl.split("password=")[1].split("&")[0].trim(); } catch (Exception ignored) {}

        if (username.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Impossible d'extraire username/password du lien M3U", Toast.LENGTH_LONG).show();
            return;
        }

        // The profile row is written before the import starts, so it exists even if the later sync
        // fails. The returned long id is narrowed to int for the runnable.
        long profileId = db.insertProfile(profileName, "m3u", username, password, m3uUrl);

        // Disabling submit keeps further taps from inserting another profile while this import is
        // queued or running; nothing in this class re-enables it.
        submitButton.setEnabled(false);
        ContentSyncTask contentSync = new ContentSyncTask(this);

        M3uLoginProfileRunnable runnable = new M3uLoginProfileRunnable(
                this,
                contentSync,
                profileName,
                m3uUrl,
                username,
                password,
                db,
                (int) profileId
        );
        executor.execute(runnable);
    }

    // ═════════════════════════════════════════════════════════════════════════
    // Lifecycle
    // ═════════════════════════════════════════════════════════════════════════

    @Override
    public final void onResume() {
        super.onResume();
        // Re-apply theme on resume
        ActiveProfileHolder.ApplyTheme(this);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ActiveProfileHolder.ApplyWindowInsets(this);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clear the banner ad container
        AdsManager.clearBannerContainer(findViewById(R.id.adContainer));
        // shutdownNow interrupts a running import and drops any queued one; any later execute call
        // on this executor is rejected.
        executor.shutdownNow();
    }
}

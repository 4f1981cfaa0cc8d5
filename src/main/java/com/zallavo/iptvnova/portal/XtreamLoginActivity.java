/*
 * Creates a playlist profile from a form holding a name, username, password and portal address.
 * attemptLogin rejects empty fields. When "multi_playlists" is not enabled and a profile already
 * exists, it shows an upgrade dialog instead of saving. Otherwise it builds a get.php playlist
 * URL, inserts the profile and hands the new id, credentials and a ContentSyncTask to
 * ProfileLaunchRunnable on the single background thread, which onDestroy shuts down.
 */
package com.zallavo.iptvnova.portal;

import app.profile.ActiveProfileHolder;

import app.ads.AdsManager;
import app.ads.DeviceHelper;
import app.database.ContentSyncTask;
import app.database.DataHelper;
import app.portal.handlers.LoginButtonListener;
import app.portal.handlers.ProfileLaunchRunnable;
import app.ui.DialogClickListener;
import app.util.AppUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;

import com.zallavo.iptvnova.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XtreamLoginActivity extends AppCompatActivity {

    public EditText profileNameInput;
    public EditText usernameInput;
    public EditText passwordInput;
    public EditText portalUrlInput;
    public Button saveProfileBtn;

    /**
     * One worker thread, so launch jobs run off the main thread one at a time in submission order;
     * shutdownNow in onDestroy interrupts any running job.
     */
    public final ExecutorService executorService = Executors.newSingleThreadExecutor();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ActiveProfileHolder.ApplyTheme(this);
        EdgeToEdge.enable(this);
        
        // Called with false before super.onCreate, together with the theme, so it runs before the
        // layout is inflated.
        ActiveProfileHolder.SetStatusBar(this.getWindow(), false);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_xtream_login);

        profileNameInput = findViewById(R.id.et_profile_name);
        usernameInput = findViewById(R.id.et_username);
        passwordInput = findViewById(R.id.et_password);
        portalUrlInput = findViewById(R.id.et_portal_url);
        saveProfileBtn = findViewById(R.id.btn_save_profile);

        ImageView exitButton = findViewById(R.id.iv_exit);
        // The exit icon and the save button share one listener class and differ only by index, 0
        // or 1.
        exitButton.setOnClickListener(new LoginButtonListener(this, 0));

        saveProfileBtn.setOnClickListener(new LoginButtonListener(this, 1));

        FrameLayout bannerContainer = findViewById(R.id.bannerContainer);
        AdsManager.loadBanner(this, bannerContainer, null);

        ActiveProfileHolder.ApplyWindowInsets(this);
    }

    public final void attemptLogin() {
        String pName = profileNameInput.getText().toString().trim();
        String user = usernameInput.getText().toString().trim();
        String pass = passwordInput.getText().toString().trim();
        String host = portalUrlInput.getText().toString().trim();

        // All four values are trimmed first, so whitespace-only input counts as empty and nothing
        // is saved.
        if (pName.isEmpty() || user.isEmpty() || pass.isEmpty() || host.isEmpty()) {
            Toast.makeText(this, R.string.msg_fill_all_fields, Toast.LENGTH_SHORT).show();
            return;
        }

        DataHelper db = DataHelper.getInstance(this);
        // Free version is limited to a single playlist
        if (!DeviceHelper.isFeatureEnabled(this, "multi_playlists") && db.countProfiles() >= 1) {
            // The negative button has no listener and only dismisses the dialog; the positive one
            // gets DialogClickListener with this activity and index 3. Either way, the return
            // leaves no profile inserted.
            new AlertDialog.Builder(this)
                    .setTitle("IPTVNOVA Premium \ud83d\udc8e")
                    .setMessage("La version gratuite est limitée à 1 liste de lecture active. Passez à la version Premium pour ajouter des listes de lecture illimitées et supprimer toutes les publicités pour seulement 2.99€/an !")
                    .setPositiveButton("Passer au Premium", new DialogClickListener(this, 3))
                    .setNegativeButton("Plus tard", null)
                    .show();
            return;
        }

        if (!host.startsWith("http://") && !host.startsWith("https://")) host = "http://" + host;
        host = host.replaceAll("/+$", "");
        String m3uUrl = host + "/get.php?username=" + user + "&password=" + pass + "&type=m3u_plus";
        // Disabled before the insert so a second tap cannot add a duplicate; this method never
        // re-enables it.
        saveProfileBtn.setEnabled(false);
        long newId = db.insertProfile(pName, "xtream", user, pass, m3uUrl);
        // insertProfile returns a long row id; the cast keeps only its low 32 bits.
        int profileId = (int) newId;
        ContentSyncTask syncTask = new ContentSyncTask(this);
        ProfileLaunchRunnable launchRunnable = new ProfileLaunchRunnable(this, syncTask, pName, host, user, pass, db, profileId);
        executorService.execute(launchRunnable);
    }

    @Override
    public final void onResume() {
        super.onResume();
        ActiveProfileHolder.ApplyTheme(this);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) ActiveProfileHolder.ApplyWindowInsets(this);
    }

    @Override 
    public final void attachBaseContext(Context base) { 
        super.attachBaseContext(AppUtils.applySavedLocale(base)); 
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        View bc = findViewById(R.id.bannerContainer);
        AdsManager.clearBannerContainer(bc);
        executorService.shutdownNow();
    }
}

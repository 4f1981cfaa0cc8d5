/*
 * Opens the active profile's hub screen. It reads the active profile from the database, copies its
 * id, name and username into ActiveProfileHolder, and derives serverUrl, username and password
 * from the stored playlist URL. Only then does it start SyncTask with this activity. The public
 * fields are filled before any listener or task is created, so those objects, which hold this
 * activity, see them set. Pressing back while logoutPanel is visible clears every profile's active
 * flag and restarts at LoginActivity.
 */
package com.zallavo.iptvnova.portal;

import helpers.ActivityHelper;

import app.profile.ActiveProfileHolder;

import app.ads.AdsManager;
import app.database.DataHelper;
import app.portal.handlers.SyncMenuClickListener;
import app.portal.handlers.SyncTask;
import app.ui.DeviceHandshakeClient;
import app.util.AppUtils;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zallavo.iptvnova.R;

import java.util.HashMap;

import okhttp3.OkHttpClient;

public class SyncActivity extends AppCompatActivity {
    public ProgressBar progressBar;
    public TextView statusView;
    public DataHelper database;
    public boolean active = false;
    public String serverUrl, username, password;
    public OkHttpClient httpClient;

    public View logoutPanel;
    public TextView titleView;
    public Button actionButton;
    public FloatingActionButton fabFavorites, fabHistory;
    public LinearLayout cardsContainer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ActiveProfileHolder.ApplyTheme(this);
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_screen);
        this.progressBar = (ProgressBar) findViewById(R.id.statusProgress);
        this.statusView = (TextView) findViewById(R.id.sync_status);
        this.database = DataHelper.getInstance(this);
        this.httpClient = DeviceHandshakeClient.getSslClient();
        ActivityHelper.prepareActivity(this);
        // A map without a "url" key means there is no active profile: the toast shows, and the
        // return skips all view and task setup.
        HashMap<String, String> activeData = this.database.getActiveProfile();
        if (!activeData.containsKey("url")) {
            Toast.makeText(this, R.string.no_active_list, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        try {
            // The three assignments share one try: if the id is missing or not numeric, parseInt
            // throws first, so profileName and username keep their previous values.
            ActiveProfileHolder.profileId = Integer.parseInt(activeData.get("id"));
            ActiveProfileHolder.profileName = activeData.get("name");
            ActiveProfileHolder.username = activeData.get("username");
        } catch (Exception ignored) {}
        String url = activeData.get("url");
        this.username = activeData.get("username");
        this.password = activeData.get("password");
        try {
            Uri uri = Uri.parse(url);
            String qUser = uri.getQueryParameter("username");
            if (qUser != null) this.username = qUser;
            String qPass = uri.getQueryParameter("password");
            if (qPass != null) this.password = qPass;
            String scheme = uri.getScheme();
            String host = uri.getHost();
            int port = uri.getPort();
            StringBuilder sb = new StringBuilder();
            sb.append(scheme);
            sb.append("://");
            sb.append(host);
            if (port != -1) {
                sb.append(":");
                sb.append(port);
            }
            this.serverUrl = sb.toString();
            // Raw-string fallback for credentials that are still null: it takes the text after the
            // first "username=" up to the next "&", so "...?username=a&password=b" yields "a".
            if (this.username == null && url.contains("username=")) this.username = url.split("username=")[1].split("&")[0];
            if (this.password == null && url.contains("password=")) this.password = url.split("password=")[1].split("&")[0];
            if (this.serverUrl.contains("/get.php")) {
                String base = this.serverUrl;
                this.serverUrl = base.substring(0, base.indexOf("/get.php"));
            }
        } catch (Exception e) {
            // The URL could not be parsed: split the raw string instead
            if (url != null && url.contains("/get.php")) {
                this.serverUrl = url.substring(0, url.indexOf("/get.php"));
                if (url.contains("username=")) this.username = url.split("username=")[1].split("&")[0];
                if (url.contains("password=")) this.password = url.split("password=")[1].split("&")[0];
            }
        }
        
        this.logoutPanel = findViewById(R.id.action_panel);
        this.titleView = (TextView) findViewById(R.id.title);
        this.actionButton = (Button) findViewById(R.id.conn_details);
        this.fabFavorites = (FloatingActionButton) findViewById(R.id.profile_delete);
        this.fabHistory = (FloatingActionButton) findViewById(R.id.profile_edit);
        FloatingActionButton fabRefresh = (FloatingActionButton) findViewById(R.id.profile_select);
        this.cardsContainer = (LinearLayout) findViewById(R.id.cards_layout);
        LinearLayout channelsCard = (LinearLayout) findViewById(R.id.card_live_tv_channels);
        LinearLayout moviesCard = (LinearLayout) findViewById(R.id.card_movies);
        TextView appVer = (TextView) findViewById(R.id.app_version);
        TextView email = (TextView) findViewById(R.id.email);
        if (email != null) {
            email.setText("contact@support.example");
        }

        FrameLayout bannerContainer = (FrameLayout) findViewById(R.id.bannerContainer);
        AdsManager.loadBanner(this, bannerContainer, null);

        // Each listener gets this activity and an index (0, 1 or 2) as its only difference;
        // fabHistory gets one only when its view was found.
        fabFavorites.setOnClickListener(new SyncMenuClickListener(this, 0));
        if (fabHistory != null) fabHistory.setOnClickListener(new SyncMenuClickListener(this, 1));
        actionButton.setOnClickListener(new SyncMenuClickListener(this, 2));

        // Started after every public field is assigned, since the task receives this activity and
        // can read serverUrl, username, password and the views through it.
        new SyncTask(this).execute();
        ActiveProfileHolder.ApplyWindowInsets(this);
    }



    @Override 
    public final void onResume() {
        super.onResume();
        ActiveProfileHolder.ApplyTheme(this);
    }

    @Override 
    public final void attachBaseContext(Context base) { 
        // The base context is replaced by the one AppUtils.applySavedLocale returns before the
        // activity uses it, so resources resolve through that context.
        super.attachBaseContext(AppUtils.applySavedLocale(base)); 
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) ActiveProfileHolder.ApplyWindowInsets(this);
    }

    @Override 
    public final void onBackPressed() {
        // With the logout panel shown, back deactivates the profile and returns to login
        if (logoutPanel != null && logoutPanel.getVisibility() == View.VISIBLE) {
            try {
                // The UPDATE has no WHERE clause, so every profile row is marked inactive; a
                // failure here is swallowed and navigation to login still happens.
                database.getWritableDatabase().execSQL("UPDATE profiles SET is_active = 0");
                ActiveProfileHolder.profileId = -1;
                ActiveProfileHolder.username = null;
            } catch (Exception ignored) {}
            
            Intent i = new Intent(this, LoginActivity.class);
            // CLEAR_TASK with NEW_TASK empties the current task before LoginActivity starts, so
            // back from login cannot return here.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The container is looked up again by id because onCreate kept it only in a local
        // variable.
        View bc = findViewById(R.id.bannerContainer);
        AdsManager.clearBannerContainer(bc);
    }
}

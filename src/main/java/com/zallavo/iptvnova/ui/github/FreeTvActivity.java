/*
 * Hosts a ChannelFragment in one container and sends the back key through it first. Only when the
 * fragment does not consume back does the activity restart LoginActivity as a new task with
 * autologin skipped. The fragment reference is created on first launch and looked up again from
 * the fragment manager after recreation, so back handling reaches the instance that is actually
 * attached.
 */
package com.zallavo.iptvnova.ui.github;

import app.util.AppUtils;

import app.profile.ActiveProfileHolder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.channels.ChannelFragment;

import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.portal.LoginActivity;

import androidx.appcompat.app.AppCompatActivity;

public class FreeTvActivity extends AppCompatActivity {

    /**
     * Set in onCreate. After recreation it is null if no fragment is found in the container, and
     * onBackPressed allows for that.
     */
    public ChannelFragment freeTvFragment;

    @Override
    public final void attachBaseContext(Context newBase) {
        // Wrapping the base context with the saved locale before attaching it makes resources
        // resolve in the user's chosen language.
        super.attachBaseContext(AppUtils.applySavedLocale(newBase));
    }

    @Override
    public final void onBackPressed() {
        if (freeTvFragment != null && freeTvFragment.isAdded()) {
            if (freeTvFragment.handleBack()) {
                return;
            }
        }
        // Forward navigation to LoginActivity with skip flag
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("skip_autologin", true);
        // CLEAR_TASK together with NEW_TASK empties the current task, so pressing back on the
        // login screen cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate so that the views inflated later pick
        // it up.
        ActiveProfileHolder.ApplyTheme(this);
        super.onCreate(savedInstanceState);

        // Any failure from edge-to-edge or status bar setup is swallowed, so the screen still
        // opens with default window styling.
        try {
            androidx.activity.EdgeToEdge.enable(this);
            ActiveProfileHolder.SetStatusBar(getWindow(), false);
        } catch (Throwable ignored) {
        }

        setContentView(R.layout.activity_free_tv);

        // The fragment is added only on a fresh start. On restore the fragment manager has already
        // re-added it, and replacing it would create a second instance.
        if (savedInstanceState == null) {
            freeTvFragment = new ChannelFragment();

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.free_tv_container, freeTvFragment);
            ft.commit();
        } else {
            // Recuperation du fragment existant
            freeTvFragment = (ChannelFragment) getSupportFragmentManager().findFragmentById(R.id.free_tv_container);
        }
    }
}

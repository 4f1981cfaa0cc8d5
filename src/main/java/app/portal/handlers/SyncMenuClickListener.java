/*
 * Serves as the click handler for three controls of the sync screen, with the action code choosing
 * what a click does. Code 0 opens or closes the floating card menu with an animation. Code 1 opens
 * an email compose screen. Any other code logs out: it clears the active flag on every stored
 * profile, resets the shared ActiveProfileHolder and restarts at the login screen in a new task.
 */
package app.portal.handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.profile.ActiveProfileHolder;

import com.zallavo.iptvnova.portal.LoginActivity;
import com.zallavo.iptvnova.portal.SyncActivity;

import tasks.LoadRunnable;

public final class SyncMenuClickListener implements View.OnClickListener {
    public final int action;
    public final SyncActivity activity;

    public SyncMenuClickListener(SyncActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        SyncActivity activity = this.activity;
        switch (action) {
            case 0: {
                // Toggle the floating menu open or closed
                boolean wasActive = activity.active;
                // The flag is flipped before either animation starts, so a second tap while one is
                // running takes the other branch.
                activity.active = !wasActive;
                if (!wasActive) {
                    // Visibility, alpha and offset are set before animating, so the cards always
                    // fade in from transparent and slide up 40 px over 200 ms, whatever state they
                    // were left in.
                    activity.cardsContainer.setVisibility(0);
                    activity.cardsContainer.setAlpha(0.0f);
                    activity.cardsContainer.setTranslationY(40.0f);
                    activity.cardsContainer.animate().alpha(1.0f).translationY(0.0f).setDuration(200L).start();
                    activity.fabFavorites.animate().rotation(45.0f).setDuration(200L).start();
                } else {
                    // Closing fades the cards out and moves them 40 px down over 180 ms, then runs
                    // LoadRunnable with code 1 when the animation ends.
                    activity.cardsContainer.animate().alpha(0.0f).translationY(40.0f).setDuration(180L)
                            .withEndAction(new LoadRunnable(activity, 1)).start();
                    activity.fabFavorites.animate().rotation(0.0f).setDuration(180L).start();
                }
                return;
            }
            case 1: {
                try {
                    // SENDTO with a mailto URI limits the chooser to email apps; when none is
                    // installed, startActivity throws and the catch shows a toast.
                    Intent intent = new Intent("android.intent.action.SENDTO");
                    intent.setData(Uri.parse("mailto:support@mail.example"));
                    intent.putExtra("android.intent.extra.SUBJECT", "Support - IPTVNOVA");
                    activity.startActivity(intent);
                } catch (Exception exception) {
                    Toast.makeText(activity, "No email client installed", 0).show();
                }
                return;
            }
            default: {
                try {
                    // The UPDATE has no WHERE clause, so every profile row is marked inactive, not
                    // just the current one.
                    activity.database.getWritableDatabase().execSQL("UPDATE profiles SET is_active = 0");
                    ActiveProfileHolder.profileId = -1;
                    ActiveProfileHolder.profileName = null;
                } catch (Exception exception) {
                    // A failure is only logged, and the user is still sent to the login screen.
                    exception.printStackTrace();
                }
                Intent intent = new Intent(activity, LoginActivity.class);
                // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
                intent.setFlags(268468224);
                activity.startActivity(intent);
                activity.finish();
                return;
            }
        }
    }
}

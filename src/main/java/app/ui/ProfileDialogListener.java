/*
 * Handles four settings dialogs chosen by kind. Kind 0 picks a language, kind 1 clears all stored
 * data for the active profile and opens sync, and kind 2 opens sync for the active profile. Any
 * other kind starts the fragment's purchase flow. The active profile comes from the static
 * ActiveProfileHolder.profileId, where -1 leads to the no-active-profile toast in kind 1.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.zallavo.iptvnova.portal.SyncActivity;

import app.profile.ActiveProfileHolder;
import app.database.DataHelper;
import app.database.PreferenceStore;
import app.util.AppUtils;

public final class ProfileDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final SettingsFragment host;

    public ProfileDialogListener(SettingsFragment settingsFragment, int i) {
        this.kind = i;
        this.host = settingsFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0: {
                final SettingsFragment fragment = this.host;
                // i indexes languageCodes, so that array must match the dialog's items. The code
                // is saved first, then applied to the context.
                final String s = fragment.languageCodes[i];
                final Context requireContext = fragment.requireContext();
                PreferenceStore.getInstance(requireContext).setLanguage(s);
                AppUtils.setAppLocale(requireContext, s);
                final Activity activity = fragment.getActivity();
                if (activity != null && !activity.isFinishing()) {
                    // Restart the activity so the new language is applied, returning to settings
                    final Intent intent = activity.getIntent();
                    // finish runs before startActivity with the same intent, and
                    // overridePendingTransition(0, 0) removes the transition animation.
                    intent.putExtra("target_fragment", "settings");
                    activity.finish();
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                    break;
                }
                break;
            }
            case 1: {
                final SettingsFragment settingsFragment = this.host;
                final int id = ActiveProfileHolder.profileId;
                if (id != -1) {
                    final SQLiteDatabase writableDatabase = DataHelper.getInstance(settingsFragment.requireContext()).getWritableDatabase();
                    // All eleven deletes share one transaction. If any throws,
                    // setTransactionSuccessful is skipped and endTransaction rolls every delete
                    // back, yet the toast and sync screen still follow.
                    writableDatabase.beginTransaction();
                    try {
                        writableDatabase.delete("live_channels", "profile_id=?", new String[] { String.valueOf(id) });
                        writableDatabase.delete("vod_movies", "profile_id=?", new String[] { String.valueOf(id) });
                        writableDatabase.delete("vod_series", "profile_id=?", new String[] { String.valueOf(id) });
                        writableDatabase.delete("live_categories", "profile_id=?", new String[] { String.valueOf(id) });
                        writableDatabase.delete("vod_categories", "profile_id=?", new String[] { String.valueOf(id) });
                        writableDatabase.delete("vod_series_categories", "profile_id=?", new String[] { String.valueOf(id) });
                        writableDatabase.delete("favorites_channels", "profile_id=?", new String[] { String.valueOf(id) });
                        writableDatabase.delete("favorites_movies", "profile_id=?", new String[] { String.valueOf(id) });
                        writableDatabase.delete("favorites_series", "profile_id=?", new String[] { String.valueOf(id) });
                        writableDatabase.delete("last_seen", "profile_id=?", new String[] { String.valueOf(id) });
                        writableDatabase.delete("watch_progress", "profile_id=?", new String[] { String.valueOf(id) });
                        writableDatabase.setTransactionSuccessful();
                    } catch (final Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        writableDatabase.endTransaction();
                    }
                    // Shown after the transaction ends, whether or not it committed.
                    Toast.makeText(settingsFragment.requireContext(), 2131886723, 0).show();
                    settingsFragment.startActivity(new Intent(settingsFragment.getActivity(), SyncActivity.class));
                    break;
                }
                Toast.makeText(settingsFragment.requireContext(), "Aucun profil actif", 0).show();
                break;
            }
            case 2: {
                final SettingsFragment host = this.host;
                host.getClass();
                // No -1 check here, so with no active profile the string "-1" is sent as
                // profile_id.
                final int id2 = ActiveProfileHolder.profileId;
                final Intent intent2 = new Intent(host.getActivity(), SyncActivity.class);
                intent2.putExtra("profile_id", String.valueOf(id2));
                host.startActivity(intent2);
                break;
            }
            default: {
                this.host.startPurchaseFlow();
                break;
            }
        }
    }
}

/*
 * Handles clicks in three choice dialogs, chosen by kind. Kind 0 is the live category option menu
 * (open, reorder, edit a custom group, hide, lock). Kind 1 is the episode menu of the series
 * detail screen (play, restart from the beginning, show info). Any other kind saves a new parental
 * PIN from an entry field and a confirmation field. The four Object fields are cast per kind, so
 * constructor arguments must match the branch. Options are found by comparing the clicked label
 * with string resources, and an unmatched label does nothing.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.internal.measurement.f2_2;
import com.zallavo.iptvnova.SeriesDetailActivity;
import com.zallavo.iptvnova.model.CategorySection;

import java.util.ArrayList;

import app.cache.CacheStore;
import app.util.FavoriteUtils;
import app.ads.Releasable;
import app.database.DataHelper;
import app.ui2.AdMixedAdapter;
import app.ui2.EpisodeInfo;
import alert.AlertParams;
import dialog.AlertBuilder;
import app.work2.AppHelper;
import activation.DialogViewFactory;
import util.UrlBuilder;
import com.google.android.exoplayer2.source.chunk.b_2;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object activity;
    public final Object list;
    public final Object target;
    public final Object text;

    /**
     * Argument order differs from field order: the third argument becomes text and the fourth
     * becomes target. For kind 0, text is the category id and target its display name.
     */
    public DialogActionListener(Object activity, Object arrayList, Object str, Object str2, int i) {
        this.kind = i;
        this.activity = activity;
        this.list = arrayList;
        this.text = str;
        this.target = str2;
    }

    /**
     * Episode menu constructor, fixing kind 1: target is the episode and text the title shown in
     * the info dialog.
     */
    public DialogActionListener(SeriesDetailActivity activity, ArrayList arrayList, EpisodeInfo episodeInfo, String str) {
        this.kind = 1;
        this.activity = activity;
        this.list = arrayList;
        this.target = episodeInfo;
        this.text = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int kind = this.kind;
        Object target = this.target;
        Object text = this.text;
        Object list = this.list;
        switch (kind) {
            case 0:
                final LiveFragment fragment = (LiveFragment) this.activity;
                final ArrayList categories = (ArrayList) list;
                // The id drives loading, visibility, locking and reordering; the name is used only
                // for display.
                final String key = (String) text;
                final String category_name = (String) target;
                final ArrayList categories2 = fragment.categories;
                final String option = (String) categories.get(i);
                if (option.equals(fragment.getString(2131886648))) {
                    fragment.loadCategory(key);
                    final TextView categoryTitle = fragment.headerTitle;
                    if (categoryTitle != null) {
                        categoryTitle.setText(category_name);
                    }
                    fragment.toggleCategoryPanel(false);
                } else {
                    if (!option.equals(fragment.getString(2131886498))) {
                        if (option.equals(fragment.getString(2131886290))) {
                            // The group number follows the custom_ prefix, e.g. custom_3 gives 3;
                            // a non-numeric remainder throws NumberFormatException.
                            final int int1 = Integer.parseInt(key.replace("custom_", ""));
                            AppHelper.showCategoryOptions(fragment.requireContext(), int1, category_name, new ChannelListLoader(fragment), new ChannelLoadTask(fragment, key, 5), new ChannelLoadTask(fragment, key, 6));
                            return;
                        }
                        if (option.equals(fragment.getString(2131886399))) {
                            final DataHelper repository = fragment.repository;
                            // Hiding is skipped when there is no repository, but the account info
                            // is reloaded either way.
                            if (repository != null) {
                                repository.setCategoryVisible("live", key, false);
                            }
                            fragment.loadAccountInfo();
                            return;
                        }
                        if (option.equals(fragment.getString(2131886428)) || option.equals(fragment.getString(2131886867))) {
                            // The lock state is read before access is requested, so the toggle
                            // knows which way to switch.
                            final boolean locked = FavoriteUtils.isLocked(fragment.getContext(), key);
                            FavoriteUtils.requestAccess(fragment.getContext(), new ChannelLockToggle(fragment, key, locked, 2));
                            return;
                        }
                        return;
                    }
                    // Position of the category with this id, or -1 when absent
                    int i2 = 0;
                    while (true) {
                        if (i2 >= categories2.size()) {
                            i2 = -1;
                            break;
                        }
                        if (key.equals(((CategorySection) categories2.get(i2)).id)) {
                            break;
                        }
                        i2++;
                    }
                    // The live category list itself is passed with the found index; -1 or a
                    // fragment with no activity means no dialog.
                    if (i2 != -1 && fragment.getActivity() != null) {
                        CacheStore.showReorderDialog(fragment.getActivity(), CacheStore.buildKey("cats_live", null), categories2, i2, 1, category_name, new b_2(12), new CallbackAdapter(fragment, 5));
                    }
                    return;
                }
                // Every other branch of this case returns, so only the open-category path reaches
                // this break.
                break;
            case 1:
                final SeriesDetailActivity activity = (SeriesDetailActivity) this.activity;
                final ArrayList arrayList = (ArrayList) list;
                final EpisodeInfo episodeInfo = (EpisodeInfo) target;
                final String s = (String) text;
                final String option2 = (String) arrayList.get(i);
                if (option2.equals(activity.getString(2131886880))) {
                    activity.playEpisode(episodeInfo);
                    return;
                }
                // This option is matched on a literal label rather than a resource, so the menu
                // entry must use exactly this text for the branch to run.
                if (option2.equals("Recommencer depuis le début")) {
                    final DataHelper dataStore = activity.dataStore;
                    // The progress row is found by the episode's airTime as stream id, together
                    // with the active profile id.
                    final String airTime = episodeInfo.airTime;
                    // The saved position is removed (saveWatchProgress ignores 0), so playback
                    // starts from the beginning. The list is refreshed before playback starts.
                    dataStore.getWritableDatabase().delete("watch_progress", "stream_id=? AND profile_id=?",
                            new String[]{airTime, String.valueOf(dataStore.getActiveProfileId())});
                    final AdMixedAdapter episodeAdapter = activity.episodeAdapter;
                    if (episodeAdapter != null) {
                        episodeAdapter.notifyDataSetChanged();
                    }
                    activity.playEpisode(episodeInfo);
                    return;
                }
                if (option2.equals(activity.getString(2131886874))) {
                    // Builds lines such as "Titre: Pilot\nSaison: 1  |  Episode: 2".
                    String string = "Titre: " + episodeInfo.title + "\nSaison: " + episodeInfo.season + "  |  Episode: " + episodeInfo.episodeNumber;
                    final String durationText = episodeInfo.durationText;
                    // The duration line is added only for a real value: null, empty, and the
                    // literal strings null and 0 are all treated as missing.
                    if (durationText != null && !durationText.isEmpty() && !episodeInfo.durationText.equals("null") && !episodeInfo.durationText.equals("0")) {
                        string = f2_2.p(UrlBuilder.concat(string, "\nDurée: "), episodeInfo.durationText, " min");
                    }
                    final AlertBuilder alertBuilder = new AlertBuilder(activity, 0);
                    final View v = DialogViewFactory.createTitleView(activity, s);
                    final AlertParams a = alertBuilder.params;
                    a.customTitleView = v;
                    a.message = string;
                    // The positive button gets no listener of its own.
                    alertBuilder.setPositiveButton(17039370, null).show();
                    return;
                }
                return;
            default:
                // PIN setup: activity and list are the PIN and confirmation fields, text is the
                // context, and target is what gets released once the PIN is saved.
                final EditText editText = (EditText) this.activity;
                final EditText editText2 = (EditText) list;
                final Context context = (Context) text;
                final Releasable releasable = (Releasable) target;
                final String trim = editText.getText().toString().trim();
                final String trim2 = editText2.getText().toString().trim();
                // Checks run in order: at least four characters, then equal to the confirmation.
                // For example, "123" fails the first check and "1234" against "1243" fails the
                // second; only then is the PIN written.
                if (trim.length() < 4) {
                    Toast.makeText(context, context.getString(2131886663), 0).show();
                    return;
                } else if (!trim.equals(trim2)) {
                    Toast.makeText(context, context.getString(2131886664), 0).show();
                    return;
                } else {
                    if (context != null) {
                        // Stored under the same preferences file and key that the PIN check in
                        // CategoryDialogListener kind 4 reads.
                        context.getSharedPreferences("parental_prefs", 0).edit().putString("parental_pin", trim.trim()).apply();
                    }
                    Toast.makeText(context, context.getString(2131886665), 0).show();
                    if (releasable != null) {
                        releasable.release();
                        return;
                    }
                    return;
                }
        }
    }
}

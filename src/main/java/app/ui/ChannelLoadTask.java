/*
 * Runs one of several loads or refreshes for the live channel fragment, picked by the kind code
 * fixed at construction. Loading branches read from the fragment's repository or fetch text
 * through ActiveProfileHolder. They then post the result to the UI thread inside another runnable
 * with its own selector, and only while the fragment still looks usable. The categoryId string is
 * every branch's input: a category id, the searchLiveChannels argument for kind 2, or the fetch
 * argument for kinds 3 and 4.
 */
package app.ui;

import app.cache.CacheStore;
import app.profile.ActiveProfileHolder;
import app.task.MovieTask;
import app.work.TaskRunner;

import com.zallavo.iptvnova.model.Channel;
import com.zallavo.iptvnova.model.EpgProgram;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChannelLoadTask implements Runnable {
    /**
     * Selects the branch of run(): values 0 to 5 have their own case, and any other value takes
     * the default branch.
     */
    public final int kind;
    public final LiveFragment fragment;
    public final String categoryId;

    public ChannelLoadTask(LiveFragment liveFragment, String str, int i) {
        this.kind = i;
        this.fragment = liveFragment;
        this.categoryId = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                LiveFragment liveFragment = this.fragment;
                // Reads a 100-row page whose offset is loadGeneration times 100, so generation 0
                // covers rows 0 to 99 and generation 2 covers rows 200 to 299.
                ArrayList<Channel> liveChannelsPage = liveFragment.repository.getLiveChannelsPage(100, liveFragment.loadGeneration * 100, this.categoryId);
                // The query can finish after the fragment is detached, when getActivity() may be
                // null, so the result is dropped instead.
                if (!liveFragment.isAdded()) {
                    return;
                }
                liveFragment.getActivity().runOnUiThread(new TaskRunner(liveFragment, this.categoryId, liveChannelsPage, 11));
                return;
            case 1:
                LiveFragment liveFragment2 = this.fragment;
                String str = this.categoryId;
                try {
                    // Custom group ids carry a custom_ prefix, and removing it leaves the numeric
                    // id, e.g. custom_7 gives 7. A non-numeric rest throws, and the catch below
                    // ends the task with nothing posted.
                    ArrayList<Channel> groupChannels = liveFragment2.repository.getGroupChannels(Integer.parseInt(str.replace("custom_", "")));
                    if (liveFragment2.getContext() != null) {
                        CacheStore.save(liveFragment2.getContext(), CacheStore.key("channels", str), groupChannels, new com.google.android.exoplayer2.source.chunk.b_2(liveFragment2, 10));
                    }
                    // The cache write above happens regardless, but the list is posted only if
                    // this is still the current category, so a slow earlier load cannot replace
                    // the visible one.
                    if (!liveFragment2.isAdded() || !str.equals(liveFragment2.currentCategory)) {
                        return;
                    }
                    liveFragment2.getActivity().runOnUiThread(new LiveUpdateTask(liveFragment2, groupChannels, 1));
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 2:
                LiveFragment liveFragment3 = this.fragment;
                // Always the first 100 matches at offset 0; this branch does no paging.
                ArrayList<Channel> arrayListSearchLiveChannels = liveFragment3.repository.searchLiveChannels(100, 0, this.categoryId);
                if (!liveFragment3.isAdded() || liveFragment3.getActivity() == null) {
                    return;
                }
                liveFragment3.getActivity().runOnUiThread(new LiveUpdateTask(liveFragment3, arrayListSearchLiveChannels, 3));
                return;
            case 3:
                LiveFragment liveFragment4 = this.fragment;
                String str2 = this.categoryId;
                try {
                    String strFetch = ActiveProfileHolder.fetch(str2);
                    // Only text that starts with an opening brace once trimmed is parsed as a JSON
                    // object; null, blank or other text ends the task quietly.
                    if (strFetch != null && !strFetch.trim().isEmpty() && strFetch.trim().startsWith("{")) {
                        JSONArray jSONArrayOptJSONArray = new JSONObject(strFetch).optJSONArray("epg_listings");
                        // Only the first listing is used, so an empty or missing array posts
                        // nothing.
                        if (jSONArrayOptJSONArray != null && jSONArrayOptJSONArray.length() > 0 && liveFragment4.getActivity() != null) {
                            liveFragment4.getActivity().runOnUiThread(new MovieTask(liveFragment4, 22, EpgProgram.fromJson(jSONArrayOptJSONArray.getJSONObject(0))));
                        }
                    }
                    return;
                } catch (Throwable unused2) {
                    return;
                }
            case 4:
                LiveFragment liveFragment5 = this.fragment;
                String str3 = this.categoryId;
                try {
                    String strFetch2 = ActiveProfileHolder.fetch(str3);
                    if (strFetch2 != null && !strFetch2.trim().isEmpty() && strFetch2.trim().startsWith("{")) {
                        JSONArray jSONArrayOptJSONArray2 = new JSONObject(strFetch2).optJSONArray("epg_listings");
                        // Unlike kind 3, an empty listing array still posts, handing the UI an
                        // empty list.
                        if (jSONArrayOptJSONArray2 != null && liveFragment5.getActivity() != null) {
                            ArrayList arrayList = new ArrayList();
                            for (int i = 0; i < jSONArrayOptJSONArray2.length(); i++) {
                                arrayList.add(EpgProgram.fromJson(jSONArrayOptJSONArray2.getJSONObject(i)));
                            }
                            liveFragment5.getActivity().runOnUiThread(new LiveUpdateTask(liveFragment5, arrayList, 5));
                        }
                    }
                    return;
                } catch (Throwable unused3) {
                    return;
                }
            case 5:
                LiveFragment liveFragment6 = this.fragment;
                // Calls loadAccountInfo first, then calls loadCategory only when this category is
                // still current, so a stale request leaves the screen unchanged.
                liveFragment6.loadAccountInfo();
                if (this.categoryId.equals(liveFragment6.currentCategory)) {
                    liveFragment6.loadCategory(this.categoryId);
                    return;
                }
                return;
            default:
                LiveFragment liveFragment7 = this.fragment;
                // Same as kind 5, but refreshChannels takes the place of loadCategory.
                liveFragment7.loadAccountInfo();
                if (this.categoryId.equals(liveFragment7.currentCategory)) {
                    liveFragment7.refreshChannels();
                    return;
                }
                return;
        }
    }
}

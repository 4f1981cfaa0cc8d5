/*
 * Serves two roles for the live TV screen. As a DeviceStore it backs a custom-group editor: it
 * searches channels, checks and changes group membership, and creates live groups, all through the
 * fragment's repository. As an OkHttp Callback it turns a JSON array of live categories into a
 * section list. The list holds an add entry, favorites, custom groups, an optional history entry,
 * then server categories with channel counts from the local database. It caches the sections
 * without the add entry and hands the full list to the UI thread.
 */
package app.ui;

import android.app.Activity;
import android.database.Cursor;

import com.zallavo.iptvnova.model.CategorySection;
import com.zallavo.iptvnova.model.Channel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cache.CacheStore;
import app.category.ChannelItem;
import app.category.DeviceStore;
import app.database.DataHelper;
import app.util.FavoriteUtils;
import app.task.MovieTask;
import com.google.android.exoplayer2.source.chunk.b_2;

public final class ChannelListLoader implements DeviceStore, Callback {
    public final LiveFragment fragment;

    public ChannelListLoader(LiveFragment liveFragment) {
        this.fragment = liveFragment;
    }

    @Override
    public boolean isSelected(int groupId, String streamId) {
        return fragment.repository.isChannelInCustomGroup(groupId, streamId);
    }

    @Override
    public void setSelected(int i, String str) {
        // Despite its name this removes the channel from the group; adding goes through
        // updateDevice.
        fragment.repository.removeChannelFromGroup(i, str);
    }

    @Override
    public ArrayList searchDevices(String str) {
        // Builds results in two passes: repository matches first, then, only if they number fewer
        // than 30, matching channels from the fragment's in-memory list.
        ArrayList arrayList = new ArrayList();
        LiveFragment fragment = this.fragment;
        ArrayList arrayList2 = fragment.allChannels;

        // A null query is searched as an empty string.
        ArrayList arrayList3 = fragment.repository.searchLiveChannels(150, 0, str != null ? str : "");
        if (!arrayList3.isEmpty()) {
            Iterator it = arrayList3.iterator();
            while (it.hasNext()) {
                Channel channel = (Channel) it.next();
                arrayList.add(new ChannelItem(channel.streamId, channel.name, channel.logo));
            }
        }

        // Once the top-up runs it may add every matching in-memory channel, so the result can grow
        // well past 30.
        if (arrayList.size() < 30 && arrayList2 != null && !arrayList2.isEmpty()) {
            String strLowerCase = str != null ? str.trim().toLowerCase() : "";

            Iterator it2 = arrayList2.iterator();
            while (true) {
                if (!it2.hasNext()) {
                    break;
                }
                Channel channel2 = (Channel) it2.next();
                
                // Correspondance avec mots clés
                if (!strLowerCase.isEmpty()) {
                    String strLowerCase2 = channel2.name != null ? channel2.name.toLowerCase() : "";
                    // Every whitespace-separated word must appear in the lowercased name. Example:
                    // "bein sport" matches "beIN SPORTS 1" but not "beIN Movies". An empty query
                    // skips this filter, so every in-memory channel becomes a candidate.
                    String[] words = strLowerCase.split("\\s+");
                    boolean match = true;
                    for (String w : words) {
                        if (!w.isEmpty() && !strLowerCase2.contains(w)) {
                            match = false;
                            break;
                        }
                    }
                    if (!match) continue;
                }

                // Vérifier doublon
                boolean isAdded = false;
                // Duplicates are found by a linear scan over the results so far, comparing ids
                // with the stream id; the cost grows with the square of the list size.
                Iterator itAdded = arrayList.iterator();
                while (itAdded.hasNext()) {
                    ChannelItem item = (ChannelItem) itAdded.next();
                    if (item.id != null && item.id.equals(channel2.streamId)) {
                        isAdded = true;
                        break;
                    }
                }

                if (!isAdded) {
                    arrayList.add(new ChannelItem(channel2.streamId, channel2.name, channel2.logo));
                }
            }
        }

        return arrayList;
    }

    @Override
    public ArrayList getDevices() {
        // The empty-query search: repository results for "" plus, when those number under 30,
        // every in-memory channel not already listed.
        return searchDevices("");
    }

    @Override
    public long getExpiry(String str) {
        // Creates a custom group of type "live" and passes the repository's return value straight
        // through.
        return fragment.repository.createCustomGroup(str, "live");
    }

    @Override
    public void updateDevice(int i, ChannelItem channelItem) {
        fragment.repository.addChannelToGroup(i, channelItem.id);
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) {
        LiveFragment fragment = this.fragment;
        // Unsuccessful or bodiless responses are dropped before parsing.
        if (!response.isSuccessful() || response.body() == null) return;
        try {
            String bodyStr = response.body().string();
            // Only a body whose trimmed text starts with '[' is parsed; an object or an error page
            // is ignored without notice.
            if (bodyStr != null && bodyStr.trim().startsWith("[")) {
                JSONArray jArray = new JSONArray(bodyStr);
                ArrayList final_groups = new ArrayList();
                // The add entry goes only into final_groups and never into newLiveCh, so it is
                // displayed but not cached.
                final_groups.add(new CategorySection("add_category", fragment.getString(2131886112), new ArrayList()));

                ArrayList newLiveCh = new ArrayList();
                CategorySection favItem = new CategorySection("favorites", fragment.getString(2131886192), new ArrayList());
                favItem.channelCount = fragment.repository.getFavoriteChannelMaps().size();
                newLiveCh.add(favItem);

                ArrayList customLst = fragment.repository.getCustomGroups("live");
                for (Object obj : customLst) {
                    HashMap<String, String> map = (HashMap<String, String>) obj;
                    CategorySection customLive = new CategorySection("custom_" + map.get("id"), map.get("name"), new ArrayList());
                    customLive.isCustom = true;
                    // parseInt throws on a missing or non-numeric id, and the outer catch then
                    // discards the whole response.
                    customLive.channelCount = fragment.repository.countGroupChannels(Integer.parseInt(map.get("id")));
                    newLiveCh.add(customLive);
                }
                
                if (fragment.repository.hasLastSeenType("live")) {
                    CategorySection lastLive = new CategorySection("history", fragment.getString(2131886194), new ArrayList());
                    // The count is the size of the last-seen list fetched with 1000 as its first
                    // argument.
                    lastLive.channelCount = fragment.repository.getLastSeen(1000, "live").size();
                    newLiveCh.add(lastLive);
                }

                boolean isLocked = FavoriteUtils.isParentalEnabled(fragment.getContext());
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jsonObject = jArray.getJSONObject(i);
                    // A missing category_id becomes "" and a missing name becomes "Sans nom".
                    String cId = jsonObject.optString("category_id", "");
                    String cName = jsonObject.optString("category_name", "Sans nom");
                    // Every category is upserted before the lock check, so locked categories are
                    // still stored even though they are hidden from the list.
                    fragment.repository.upsertLiveCategory(cId, cName);

                    if (isLocked && FavoriteUtils.isCategoryLocked(fragment.getContext(), cId)) {
                        continue;
                    }

                    CategorySection sec = new CategorySection(cId, cName, new ArrayList());
                    // count synchronous
                    DataHelper repo = fragment.repository;
                    int activeId = repo.getActiveProfileId();
                    int count = 0;
                    // One count query runs per category on this callback's thread; with no active
                    // profile (id of 0 or less) every count stays 0.
                    if (activeId > 0) {
                        Cursor cursor = repo.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM live_channels WHERE category_id=? AND profile_id=?", new String[]{cId, String.valueOf(activeId)});
                        try { if (cursor.moveToFirst()) count = cursor.getInt(0); } finally { cursor.close(); }
                    }
                    sec.channelCount = count;
                    newLiveCh.add(sec);
                }
                if (fragment.getContext() != null) {
                    CacheStore.put(fragment.getContext(), CacheStore.buildKey("cats_live", null), newLiveCh, new b_2(14));
                }
                final_groups.addAll(newLiveCh);

                // Delivery is skipped when the fragment is detached or has no activity; the list
                // is still cached in that case.
                if (fragment.isAdded() && fragment.getActivity() != null) {
                    Activity activity = fragment.getActivity();
                    // The UI update runs as MovieTask with code 24 on the main thread.
                    activity.runOnUiThread(new MovieTask(this, 24, final_groups));
                }
            }
        } catch (Exception e) {}
    }
}

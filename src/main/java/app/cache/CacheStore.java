/*
 * Stores and applies user-chosen orderings: each list's order is a JSON array of item keys in
 * private SharedPreferences, addressed by a key built from a type and an optional sub-id. Lists
 * are sorted by the saved position of each item's key, new items can be pushed to the front, and a
 * dialog lets the user pick a new position for one item, whose listener moves it and saves the
 * result. All state lives in the prefs; the class itself holds none.
 */
package app.cache;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputType;
import android.widget.EditText;

import app.ads.ItemMoveListener;
import app.ads.KeyExtractor;
import app.ads.MapValueComparator;
import app.ads.MoveItemDialogListener;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The user's own order of lists (categories, channels, movies, series, free TV), kept as the item
 * keys in saved order under one key per list in the "cache_store" prefs.
 */
public final class CacheStore {
    private static final String PREFS = "cache_store";

    private CacheStore() {
    }

    // ── Keys ──

    /**
     * The order key of a list: "order_" + type, then "_" + sub when there is one. Example:
     * ("channels", "12") gives "order_channels_12", ("cats_live", null) gives "order_cats_live".
     */
    public static String key(String type, String sub) {
        return sub == null ? "order_" + type : "order_" + type + "_" + sub;
    }

    public static String buildKey(String type, String sub) {
        return key(type, sub);
    }

    public static String keyFor(String type, String sub) {
        return key(type, sub);
    }

    public static String get(String type, String sub) {
        return key(type, sub);
    }

    public static String loadCategoryList(String type, String sub) {
        return key(type, sub);
    }

    // ── Saved order ──

    public static List<String> loadKeys(Context context, String key) {
        // Always returns a new mutable list, even when the context or the data is missing, so
        // callers such as put can edit it directly.
        ArrayList<String> keys = new ArrayList<>();
        if (context == null) return keys;
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
        if (json == null) return keys;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) keys.add(array.getString(i));
        } catch (Exception ignored) {
            // A damaged entry counts as no saved order.
        }
        return keys;
    }

    public static void saveKeys(Context context, String key, List<String> keys) {
        if (context == null) return;
        JSONArray array = new JSONArray();
        for (String k : keys) array.put(k);
        // apply() writes to disk in the background, but the prefs' in-memory copy changes at once,
        // so a following loadKeys already sees the new order.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, array.toString()).apply();
    }

    /**
     * Sorts list in place by the saved order of key. Items without a saved place keep their
     * relative order after the saved ones (the sort is stable).
     */
    public static void applySavedOrder(Context context, String key, List list, KeyExtractor keyExtractor) {
        // Lists of zero or one item need no sorting, so the prefs are not read at all.
        if (list == null || list.size() < 2) return;
        List<String> keys = loadKeys(context, key);
        if (keys.isEmpty()) return;
        HashMap<String, Integer> scores = new HashMap<>();
        // Each saved key maps to its index: saved ["b", "a"] gives b=0 and a=1, so a list [a, c,
        // b] sorts to [b, a, c], with the unsaved c last.
        for (int i = 0; i < keys.size(); i++) scores.put(keys.get(i), i);
        Collections.sort(list, new MapValueComparator(keyExtractor, scores, 0));
    }

    public static void save(Context context, String key, List list, KeyExtractor keyExtractor) {
        applySavedOrder(context, key, list, keyExtractor);
    }

    public static void write(Context context, String key, List list, KeyExtractor keyExtractor) {
        applySavedOrder(context, key, list, keyExtractor);
    }

    public static void put(Context context, String key, List list, KeyExtractor keyExtractor) {
        applySavedOrder(context, key, list, keyExtractor);
    }

    public static void putList(Context context, String key, List list, KeyExtractor keyExtractor) {
        applySavedOrder(context, key, list, keyExtractor);
    }

    public static void saveList(Context context, String key, List list, KeyExtractor keyExtractor) {
        applySavedOrder(context, key, list, keyExtractor);
    }

    /**
     * Puts itemKey first in the saved order of key (a new custom category goes to the top).
     */
    public static void put(Context context, String key, String itemKey) {
        List<String> keys = loadKeys(context, key);
        // remove drops an earlier copy so the key is not stored twice: saved ["x", "y"] with
        // itemKey "y" becomes ["y", "x"].
        keys.remove(itemKey);
        keys.add(0, itemKey);
        saveKeys(context, key, keys);
    }

    public static void putString(Context context, String key, String itemKey) {
        put(context, key, itemKey);
    }

    public static void saveCategoryList(Context context, String key, String itemKey) {
        put(context, key, itemKey);
    }

    /**
     * Place of a key in a saved order; keys without one sort after all saved keys.
     */
    public static double scoreOf(String key, HashMap scores, int scoreType) {
        Object score = key != null ? scores.get(key) : null;
        // A null key, a missing key or a non-number value all give Double.MAX_VALUE; with scores
        // {a=0, b=1}, "b" gives 1.0.
        return score instanceof Number ? ((Number) score).doubleValue() : Double.MAX_VALUE;
    }

    // ── Move dialog ──

    /**
     * Asks for the new 1-based position of list[index] (title names the item). The first
     * fixedCount entries of list stay in place. On OK the item moves, the new order is saved under
     * key and callback runs (an ItemMoveListener gets the new index and list, a Runnable just runs).
     */
    public static void showReorderDialog(Activity activity, String key, List list, int index, int fixedCount,
            String title, KeyExtractor keyExtractor, Object callback) {
        // Only entries past the fixed head can be moved, and nothing is shown when the activity is
        // finishing, so no dialog opens on an activity that is closing.
        if (activity == null || activity.isFinishing() || list == null || index < fixedCount || index >= list.size()) return;
        // Positions shown to the user count only the movable part: size 10, fixedCount 2 and index
        // 4 give the range "1 - 8" and a prefilled 3.
        int count = list.size() - fixedCount;
        EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(String.valueOf(index - fixedCount + 1));
        // Preselecting the text lets a typed number replace the current position at once.
        input.setSelectAllOnFocus(true);
        // A null callback is not an ItemMoveListener, so it gets a RunnableMoveListener, which
        // skips the null when the move happens.
        ItemMoveListener listener = callback instanceof ItemMoveListener
                ? (ItemMoveListener) callback
                : new RunnableMoveListener((Runnable) callback);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage("1 - " + count)
                .setView(input)
                .setPositiveButton(17039370, new MoveItemDialogListener(input, count, fixedCount, index, list,
                        keyExtractor, activity, key, listener))
                .setNegativeButton(17039360, null)
                .show();
    }

    public static void showMoveDialog(Activity activity, String key, List list, int index, int fixedCount,
            String title, KeyExtractor keyExtractor, Object callback) {
        showReorderDialog(activity, key, list, index, fixedCount, title, keyExtractor, callback);
    }

    public static void move(Activity activity, String key, List list, int index, int fixedCount,
            String title, KeyExtractor keyExtractor, Object callback) {
        showReorderDialog(activity, key, list, index, fixedCount, title, keyExtractor, callback);
    }

    public static void moveItem(Activity activity, String key, List list, int index, int fixedCount,
            String title, KeyExtractor keyExtractor, Object callback) {
        showReorderDialog(activity, key, list, index, fixedCount, title, keyExtractor, callback);
    }

    /** Runs a plain callback after a move. */
    private static final class RunnableMoveListener implements ItemMoveListener {
        private final Runnable callback;

        RunnableMoveListener(Runnable callback) {
            this.callback = callback;
        }

        @Override
        public void onItemMoved(int index, List list) {
            // The moved index and list are ignored; only the plain callback runs.
            if (callback != null) callback.run();
        }
    }
}
